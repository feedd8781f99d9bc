package com.oblevel.update

import androidx.annotation.Keep

/**
 * Keeps these constant names unchanged when the app is shrunk or minified.
 */
@Keep
enum class StateEnum {
    AUROQUERY,//自动查询
    CHECKQUERY,//手动查询
    DOWNLOAD,//正在下载
    DONE,//下载完成等待安装
    FAIL, //失败
    EMPTY   //无新版本
}
