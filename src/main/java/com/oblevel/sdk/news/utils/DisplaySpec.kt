package com.oblevel.sdk.news.utils

import androidx.annotation.IntDef
import androidx.annotation.IntRange

/**
 * The top two bits of an Int hold the type and the low 30 bits hold the display value.
 */
object DisplaySpec {

    /** DisplaySpec的类型位移.  */
    const val TYPE_SHIFT = 30

    /** 占位: 新闻内容.  */
    const val TYPE_NEWS = 0

    /** 占位: 广告内容.  */
    const val TYPE_AD = 1073741824

    /** 占位: 自定义内容.  */
    const val TYPE_CUSTOM = -1073741824

    /** DisplaySpec的类型掩码.  */
    const val TYPE_MASK = -1073741824


    @IntDef(
        TYPE_NEWS,
        TYPE_AD,
        TYPE_CUSTOM


    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class TypeSpecType

    /**
     * 生成displaySpec数据.
     *
     * @param display 原始数据
     * @param type    [TypeSpecType]
     * @return 生成好的DisplaySpec
     */
    fun makeDisplaySpec(@IntRange(from = 0, to = 0x3FFFFFFF.toLong()) display: Int, @TypeSpecType type: Int): Int {
        // Display bits above bit 29 are dropped. For example, display 5 with TYPE_AD gives
        // 0x40000005.
        return display and 0x3FFFFFFF or (type and TYPE_MASK)
    }

    /**
     * 获取DisplaySpec的类型. 详见[TypeSpecType]
     *
     * @param displaySpec DisplaySpec
     * @return 类型
     */
    @TypeSpecType
    fun getType(displaySpec: Int): Int {
        // The type is not shifted down, so the result compares directly with TYPE_NEWS, TYPE_AD or
        // TYPE_CUSTOM. A TYPE_CUSTOM spec is negative.
        return displaySpec and TYPE_MASK
    }

    /**
     * 获取DisplaySpec中的display.
     *
     * @param displaySpec DisplaySpec
     * @return Display
     */
    fun getDisplay(displaySpec: Int): Int {
        return displaySpec and 0x3FFFFFFF
    }
}
