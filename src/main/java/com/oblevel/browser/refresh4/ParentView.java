/*
 * Vertical container that collapses its top area while a SmartRefreshLayout inside it scrolls,
 * using the nested-scrolling parent callbacks. onFinishInflate takes children by index and
 * registers layout listeners that record the top view and recycler heights once. From these and
 * the status bar height it derives minScrollY and maxScrollY. onNestedPreScroll moves this view's
 * own scroll offset, kept within 0..maxScrollY by scrollTo. onStopNestedScroll then marks the head
 * collapsed, or snaps it back expanded, and notifies the ScrollListener. onMeasure sizes the child
 * at index 3 to the remaining height.
 */
package com.oblevel.browser.refresh4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.oblevel.browser.R;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.browser.utils.LogUtils;

public class ParentView extends LinearLayout implements NestedScrollingParent{

    public ParentView(Context context) {
        this(context,null);
    }

    /**
     * Returns 0 while the head is expanded and 1 once onStopNestedScroll finds it fully collapsed.
     * reset sets it back to 0.
     */
    public int getHeadLayoutState(){
        return headLayoutState;
    }

    @Override
    public int getNestedScrollAxes() {
        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>getNestedScrollAxes");
        return scrollingHelper.getNestedScrollAxes();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //获得顶部HeaderView
        topView = getChildAt(0);
        //获得包含头部滑动控制View和主体的根布局
        View headChild = getChildAt(1);
        // The layout needs at least four children, with index 1 a ViewGroup holding at least two
        // children. Index 2 is not used here.
        tabLayout = getChildAt(3);

        topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Heights are captured only on the first layout that yields a positive
                // measurement. The listeners stay registered, so later layouts pass this check
                // without recomputing.
                if(topViewHeight <= 0){
                    topViewHeight = topView.getMeasuredHeight();
                    LogUtils.logLayout("ParentView",">>>>>>>>>>>>>>>>>topViewHeight:"+topViewHeight);
                    // Example: a 300 px top view, a 200 px recycler and a 60 px status bar give
                    // minScrollY 240 and maxScrollY 440. Both listeners recompute maxScrollY, so
                    // whichever fires last sees both heights.
                    minScrollY = topViewHeight - statusHeight;
                    maxScrollY = topViewHeight + recyclerViewHeight - statusHeight;
                }
            }
        });

        ViewGroup headView = (ViewGroup) headChild;
        recyclerView = headView.getChildAt(0);
        listView = headView.getChildAt(1);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(recyclerViewHeight <= 0){
                    recyclerViewHeight = recyclerView.getMeasuredHeight();
                    LogUtils.logLayout("ParentView",">>>>>>>>>>>>>>>>>recyclerViewHeight:"+recyclerViewHeight);
                    maxScrollY = topViewHeight + recyclerViewHeight - statusHeight;

                }
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams params =  tabLayout.getLayoutParams();

        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>>>>> getMeasuredHeight() :"+getMeasuredHeight()+", tab_category_height "+tab_category_height+", recyclerView.getMeasuredHeight() = "+listView.getMeasuredHeight()+", mStatusHeight "+statusHeight);
        // The tab area gets the height left after the status bar, the list view and the tab layout
        // height. For example, 2000 - 60 - 400 - 120 = 1420 px. The value is written into the
        // layout params after super.onMeasure has already measured the children.
        params.height = getMeasuredHeight() - statusHeight - listView.getMeasuredHeight() - slidingTabTopHeight;

        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>>>>>onMeasure2:"+params.height+",mSlidingTabLayoutTopHeight:"+slidingTabTopHeight+",child0 ="+topView.getMeasuredHeight()+", recyclerView.getMeasuredHeight() ="+listView.getMeasuredHeight());
    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        //返回值：是否处理了fling事件
        //参数1：触发子View的引用即Scrolling View
        //参数2：velocityX
        //参数3：velocityY
        //参数4：是否消耗了该事件，即该事件的方向的滚动达到了极值

        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onNestedFling:"+velocityY+"/"+consumed);

        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onNestedPreFling:"+velocityY);
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onNestedPreScroll:"+dy+"/"+getScrollY());

        //dy是每次Move时的增加的Y偏移量，子类收到后可以对它进行处理，不进行处理则可以继续传递
        if(getScrollY() <= 0 && dy < 0){
            // Already at the top with the finger pulling down: the default handling runs and
            // nothing is consumed here.
            super.onNestedPreScroll(target, dx, dy, consumed);
        }else if (getScrollY() < maxScrollY) {
                // Below maxScrollY all of dy is taken. scrollBy goes through the clamping
                // scrollTo, yet consumed[1] reports the full dy. Once the offset reaches
                // maxScrollY neither branch runs, and the child scrolls its content itself.
                scrollBy(0, dy);
                //告诉子类我已经消耗掉了多少
                consumed[1] = dy;
                scrollListener.onScroll(dy,getScrollY(),minScrollY,maxScrollY);
        }

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onNestedScroll:");

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);

        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onNestedScrollAccepted");
        scrollingHelper.onNestedScrollAccepted(child, target, axes);

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {

        // Only a SmartRefreshLayout target starts nested scrolling with this view. For any other
        // target the pre-scroll and stop callbacks are not delivered.
        LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>>>>>onStartNestedScroll:"+getScrollY()+"/"+target);
        //接受嵌套滑动
        if(target instanceof SmartRefreshLayout){
            return true;
        }

        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);

        // Example with minScrollY 240 and maxScrollY 440. At 440 or more the head counts as
        // collapsed. From 170, that is (440+240)/4, up to 439 nothing changes. From 0 to 50, that
        // is (440-240)/4, it snaps back to 0 and counts as expanded. 51 to 169 matches no branch,
        // and the offset stays.
        scrollingHelper.onStopNestedScroll(target);
        //当滚动停止时回调
        if(getScrollY() >= maxScrollY){

            LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onStopNestedScroll");
            headLayoutState = 1;
            scrollListener.onHeadCollapsed();
        }else if(getScrollY() < maxScrollY && getScrollY() >= (maxScrollY+minScrollY)/4){
            LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onStopNestedScroll2");

        }else if(getScrollY()>=0 && getScrollY() <= (maxScrollY-minScrollY)/4){
            LogUtils.logTagged("ParentView",">>>>>>>>>>>>>>>>onStopNestedScroll3");

            scrollBy(0,-getScrollY());
            headLayoutState = 0;
            scrollListener.onHeadExpanded();
        }

    }

    @Override
    public void scrollTo(int x, int y) {


        if(y < 0){
            y = 0;
        }
        // With the check above, this keeps every offset, including those set through scrollBy,
        // within 0..maxScrollY. Until the layout listeners run, maxScrollY is 0, so the view does
        // not scroll.
        y = y> maxScrollY?maxScrollY:y;
        super.scrollTo(x, y);
    }

    public ParentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private NestedScrollingParentHelper scrollingHelper;
    private View topView;
    private View tabLayout;
    private View recyclerView;
    private View listView;

    private int headLayoutState;

    private int topViewHeight;
    private int recyclerViewHeight;

    private int maxScrollY;
    private int minScrollY;

    private int statusHeight;

    private int tab_category_height;
    private int slidingTabTopHeight;

    private ScrollListener scrollListener;

    private void initView() {

        scrollingHelper = new NestedScrollingParentHelper(this);
        // The status bar height is read once here and subtracted from both scroll bounds and from
        // the tab area height.
        statusHeight = DeviceUtils.getStatusBarHeight(getContext());
        scrollListener = new ScrollListener();
        tab_category_height = getResources().getDimensionPixelSize(R.dimen.tab_category_height);
        slidingTabTopHeight = getResources().getDimensionPixelSize(R.dimen.tab_layout_height);

    }

    /**
     * Returns to fully expanded and notifies the listener even when the offset was already 0.
     */
    public void reset(){
        scrollTo(0,0);
        headLayoutState = 0;
        scrollListener.onHeadExpanded();
    }
}
