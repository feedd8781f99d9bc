package app.common.ext

import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity
import com.oblevel.sdk.news.data.bean.SimpleNewsBean

fun SimpleNewsBean.toReadHistoryEntity() = ReadHistoryEntity(
    id, title, abstract, source, detailUrl, shareUrl, images, isVideo, isAd, System.currentTimeMillis()
)

fun SimpleNewsBean.toReadFavoriteEntity() = ReadFavoriteEntity(
    id, title, abstract, source, detailUrl, shareUrl, images, isVideo, isAd, System.currentTimeMillis()
)
