package app.data.model

/**
 * 快捷收藏条目
 */
data class ShortcutBean(
    val guid: String? = null,
    val title: String, // 快捷标题
    val schema: String, // 快捷 schema
    val imageUrl: String? = null,  // 快捷 缩略图
    val position: Int? = null,    // 位置
    val inactive: Boolean = true,  // 快捷已经下线
)
