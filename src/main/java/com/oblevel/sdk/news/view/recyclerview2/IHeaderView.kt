package com.oblevel.sdk.news.view.recyclerview2

/**
 * Header variant of IActionView that adds pull-down drag and release callbacks.
 */
internal interface IHeaderView : IActionView {

    /**
     * 下拉回调，用于通知手指正在向下滑动过程中的回调
     * @param dy 位移量，为正值，与实际布局中的位移可能不同，此处只表示手指拖动的方向
     * @return true 消费此次事件 , return false 不消费，交由recyclerView处理
     */
    fun onPullingDown(dy: Float): Boolean


    /**
     * 手指松开，停止下拉
     */
    fun onEndPullDown()
    fun setOnHeaderViewResetListener(listener: (() -> Unit)?)
}
