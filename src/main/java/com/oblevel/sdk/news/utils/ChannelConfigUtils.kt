/*
 * Stores a config string in one fixed file under the app's files directory and merges a local
 * channel tab list with a server list. The merge puts server inactive tabs first, then active tabs
 * in local order, with tabs found only on the server inserted at their server positions.
 */
package com.oblevel.sdk.news.utils

import android.content.Context
import com.oblevel.sdk.news.data.bean.TabBean
import java.io.File

object ChannelConfigUtils {
    const val CONFIG_FILE_NAME = "oblevel_sdk_config"

    private fun getConfigFile(context: Context): File {
        val configFileName = context.filesDir.path + File.separator + CONFIG_FILE_NAME
        // createNewFile makes the file if it does not exist, so the first read finds a file
        // instead of failing.
        return File(configFileName).apply { createNewFile() }
    }

    fun saveConfigToFile(context: Context, config: String) {
        getConfigFile(context).writeText(config, Charsets.UTF_8)
    }

    fun readConfigFromFile(context: Context): String {
        return getConfigFile(context).readText(Charsets.UTF_8)
    }

    fun getResolvedChannelConfig(local: List<TabBean>?, remote: List<TabBean>?): List<TabBean> {
        if (remote.isNullOrEmpty()) return emptyList()  // 服务器配置为空
        if (local.isNullOrEmpty()) return remote    // 本地配置为空 使用服务器配置

        // 获取服务器中已失效的频道 按其原序添加到待返回数组的开头
        val cachedInactiveChannels = remote.filter { it.inactive }
        // 取出服务器中未失效的频道 用于以下步骤对比后的重构
        val remoteOnlyActiveChannels = remote.filter { !it.inactive }.toMutableList()
        // 按本地配置的顺序 取出本地未失效的频道在服务器配置中对应的实例
        val resultActiveChannels = local
            .filter { !it.inactive }.mapNotNull { vm ->
                remoteOnlyActiveChannels.firstOrNull { it.title == vm.title }
            }.toMutableList()
        // 本地没有的服务器频道 插入到其在服务器配置中的位置
        remoteOnlyActiveChannels.forEachIndexed { index, tabBean ->
            if (!resultActiveChannels.any { it.title == tabBean.title }) {
                // Example: server active [A,B,C] and local [C,A] give [C,A]; B is missing, so it
                // is inserted at index 1, giving [C,B,A].
                resultActiveChannels.add(index, tabBean)
            }
        }

        // Example: server [X(inactive),A,B] and local [B,A] give [X,B,A].
        return cachedInactiveChannels + resultActiveChannels // 合并
    }
}
