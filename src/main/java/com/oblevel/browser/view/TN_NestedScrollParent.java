/*
 * A vertical layout that acts as a nested-scrolling parent: a header view collapses as this layout
 * scrolls up to headerHeight, and only then does the ViewPager's current page content scroll.
 * onNestedPreScroll takes child drags while the header is partly shown or the content is at its
 * top. dispatchTouchEvent sorts each gesture into horizontal or vertical, tracks velocity and
 * starts its own OverScroller fling on release. computeScroll then splits each fling frame between
 * this layout's scroll and the content. headerHeight, currentContentView and the direction flags
 * are shared by these paths, and updateSearchBg switches the skin callback and the title margin
 * when the header is fully collapsed.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.oblevel.browser.R;
import app.log.SdkLogger;
import com.oblevel.sdk.news.utils.StatusBarUtil;

public class TN_NestedScrollParent extends LinearLayout implements NestedScrollingParent{
    private String TAG = "TN_NestedScrollParent";

    private View headerView;

    private Context context;

    LinearLayout.LayoutParams containerLayoutParams;

    private ViewPager viewPager;

    private ViewGroup titleContainer;

    private FrameLayout contentFrame;

    private ImageView searchBg;

    /**
     * Until a layout pass or the start of a nested scroll sets it, this stays 0, so scrollTo
     * clamps every scroll to 0 and the header cannot collapse.
     */
    private int headerHeight; // header的高度，也就是下拉的最大高度

    private int titleHeight = 0;

    private int lastRawY;

    /**
     * Page content that isChildAtTop, isContentAtTop and scrollContent inspect. It is handled when
     * it is a ScrollView, a RecyclerView, or a RelativeLayout whose first child is a RecyclerView
     * or a SwipeRefreshLayout wrapping one; for any other type those methods return false or do
     * nothing.
     */
    private ViewGroup currentContentView;

    private NestedScrollingParentHelper scrollParentHelper;

    private OverScroller scroller;

    private VelocityTracker velocityTracker;

    private int yVelocity;//记录手指在y轴上的速度

    /**
     * Set to getScrollY() when a fling starts, so the first delta in computeScroll is measured
     * from the current scroll position.
     */
    private int lastScrollerY;//上一帧scroller的y值

    private int minFlingVelocity;//最小滚动速度

    private int maxFlingVelocity;//最大滚动速度

    /**
     * Paging touch slop in pixels; a move must go further than this from the down point before the
     * gesture is locked to an axis.
     */
    private int touchSlop = 0;

    private int downX;
    private int downY;

    /**
     * Direction locks, cleared on every ACTION_DOWN. Whichever axis first passes touchSlop wins,
     * and the other axis is not checked again for that gesture.
     */
    boolean isHorizontal = false;
    boolean isVertical = false;

    /**
     * Set when an upward fling reaches the collapsed header. Until the next ACTION_DOWN or
     * reset(), fling frames go to the content and onNestedPreScroll stops taking drags.
     */
    boolean isContentScrolling = false;

    RequestOptions requestOptions;

    private SkinBackgroundCallback skinCallback;

    public TN_NestedScrollParent(Context context) {
        this(context, null);
    }

    public TN_NestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // NestedScrolling机制，子系近先把滚动事件传给父系，父系可以选择把滚动事件再反给子系，之后子系再处理。
        scrollParentHelper = new NestedScrollingParentHelper(this);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        scroller = new OverScroller(context);
        // The paging slop, not the plain touch slop, decides the direction lock in
        // dispatchTouchEvent.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // headerHeight is read again at each nested scroll start, so a header that changed size
        // since the first layout still gives the current collapse limit.
        headerHeight = headerView.getMeasuredHeight();
        SdkLogger.logInfo(TAG + " onStartNestedScroll--child:" + child + ",\n target:" + target +
                ",\n nestedScrollAxes:" + nestedScrollAxes +
                ", imgHeight:" + headerHeight);

        // Only vertical nested scrolls are accepted; horizontal ones stay with the pager.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        SdkLogger.logInfo(TAG + " onNestedScrollAcceptedchild:" + child +
                ",target:" + target +
                ",nestedScrollAxes:" + nestedScrollAxes);
        scrollParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        SdkLogger.logInfo(TAG + " onNestedPreScroll x2 isLeftOrRight =" + isHorizontal);

        // The parent takes the whole dy and scrolls itself when the gesture is not horizontal and
        // no content fling lock is set, and either a downward drag finds the content at its top
        // with the header partly collapsed, or an upward drag finds the header not fully
        // collapsed. Example: headerHeight 300, scrollY 280, dy 50 reports all 50 as consumed,
        // while scrollTo stops the layout at 300.
        if (!isHorizontal && (isChildAtTop(dy) || canScrollHeaderUp(dy)) && !isContentScrolling) {
            consumed[1] = dy;
            scrollBy(0, dy);
            SdkLogger.logInfo(TAG + " Parent滑动：" + dy);
        }

        SdkLogger.logInfo(TAG + " onNestedPreScroll--getScrollY():" + getScrollY() +
                ",dx:" + dx + ",dy:" + dy + ",consumed:" + consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        SdkLogger.logInfo(TAG + " onNestedScroll--target:" + target +
                ",dxConsumed" + dxConsumed +
                ",dyConsumed:" + dyConsumed +
                ",dxUnconsumed:" + dxUnconsumed +
                ",dyUnconsumed:" + dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        SdkLogger.logInfo(TAG + " onStopNestedScroll--target:" + target);
        scrollParentHelper.onStopNestedScroll(target);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SdkLogger.logInfo(TAG + " onNestedPreFling--target:" + target);
        // Returning true claims every child fling, so the child does not fling itself; flings are
        // driven instead by dispatchTouchEvent's velocity tracking and computeScroll.
        return true;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        SdkLogger.logInfo(TAG + " onNestedFling--target:" + target);
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        SdkLogger.logInfo(TAG + " getNestedScrollAxes");
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Top padding equal to the status bar height keeps the header below the status bar.
        setPadding(0,StatusBarUtil.INSTANCE.getStatusBarHeight(context),0,0);

        headerView = findViewById(R.id.search_head);
        titleContainer =  (ViewGroup)findViewById(R.id.title_container);

        contentFrame = (FrameLayout) findViewById(R.id.search_page_root_container);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        // Kept so that updateSearchBg and reset can change the title container's top margin in
        // place.
        containerLayoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();

        // 主要用于获取imgHeader的真实数值
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // This listener is never removed, so it runs on every layout pass, but it fills
            // headerHeight only while the value is still 0 or less.
            @Override
            public void onGlobalLayout() {
                // 监听界面绘制完毕
                if(headerHeight <=0){
                    headerHeight = headerView.getMeasuredHeight();
                    SdkLogger.logInfo(TAG + " imgHeight:" + headerHeight + ",tvHeight:" + titleHeight);
                }
            }
        });

        titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 监听界面绘制完毕
                if(titleHeight <=0){
                    titleHeight = titleContainer.getMeasuredHeight();
                    SdkLogger.logInfo(TAG + " imgHeight:" + headerHeight + ",tvHeight:" + titleHeight);
                }
            }
        });

        loadPlaceholder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams pagerLp = viewPager.getLayoutParams();
        // Sizes the pager to the layout height minus the header, so that at full collapse (scrollY
        // == headerHeight) the pager fills the visible area; for example, 2000 px measured with a
        // 300 px header gives a 1700 px pager. The height is set after super.onMeasure, so it
        // applies on the next measure pass.
        pagerLp.height = getMeasuredHeight() - headerHeight ;
        SdkLogger.logInfo(TAG + " onMeasure  " + pagerLp.height + ", barHeight=" + titleHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content view is picked again after each size change; setCurrentContentView replaces
        // it when the host switches pages.
        currentContentView = (ViewGroup)viewPager.getChildAt(viewPager.getCurrentItem());
        SdkLogger.logInfo(TAG + " onSizeChanged w:"+w+" h:"+h+ " oldw:"+oldw+" oldh:"+oldh);
    }

    public void setCurrentContentView(ViewGroup currentContentView){
        this.currentContentView = currentContentView;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and fling frames, passes through here and is held
        // within 0..headerHeight. Example: with headerHeight 300, scrollBy(0, 50) at 280 ends at
        // 300.
        if (y < 0) {
            y = 0;
        }
        if (y > headerHeight) {
            y = headerHeight;
        }
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        // Runs each frame while the fling started in dispatchTouchEvent is active, and
        // postInvalidate asks for the next frame. dy is the scroller's movement since the last
        // frame: currY 420 after 400 gives dy 20.
        if (scroller.computeScrollOffset()) {
            postInvalidate();
            final int currY = scroller.getCurrY();
            final int dy = currY - lastScrollerY;
            lastScrollerY = currY;
            if(isContentScrolling){
                scrollContent(dy);
            }else{
                // A finger moving down flings toward the top. With the header collapsed, the
                // layout reopens only once the content is at its top; before that, the content
                // scrolls. At scrollY 0 only content that is not yet at its top moves. In between,
                // the header opens.
                if (yVelocity > 0) {
                    if (getScrollY() >= headerHeight) {
                        if(isContentAtTop()){
                            scrollBy(0, dy);
                        }else{
                            scrollContent(dy);
                        }
                    }else if(getScrollY() == 0){
                        if(!isContentAtTop()){
                            scrollContent(dy);
                        }
                    }else{
                        scrollBy(0, dy);
                    }
                } else if (yVelocity < 0) {
                    if (getScrollY() >= headerHeight) {
                        isContentScrolling = true;
                        scrollContent(dy);
                    } else {
                        scrollBy(0, dy);
                    }
                }
            }
            updateSearchBg();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the velocity tracker before the children get it, so velocity is
        // measured even for moves a child consumes.
        trackVelocity(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isHorizontal = false;
                isVertical = false;
                isContentScrolling = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                lastRawY = (int) (ev.getRawY() + 0.5f);
                // A new touch stops any running fling and clears yVelocity, so computeScroll stops
                // moving views under the finger.
                stopFling();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isHorizontal) {
                    if (Math.abs(ev.getY() - downY) > touchSlop) {
                        isVertical = true;
                        SdkLogger.logInfo(TAG + " dispatchTouchEvent getY() x isUpOrBottom =" + isVertical + ", mTouchSlop = "+touchSlop);
                    }
                }

                if (!isVertical) {
                    if (Math.abs(ev.getX() - downX) > touchSlop) {
                        isHorizontal = true;
                        SdkLogger.logInfo(TAG + " dispatchTouchEvent getX() x isLeftOrRight =" + isHorizontal + ", mTouchSlop = "+touchSlop);
                    }
                }

                lastRawY = (int) (ev.getRawY() + 0.5f);
                updateSearchBg();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is computed in pixels per 500 ms and capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(500, maxFlingVelocity);
                yVelocity = (int) velocityTracker.getYVelocity();
                if(!isHorizontal){
                    SdkLogger.logInfo(TAG + " dispatchTouchEvent getYVelocity:" + yVelocity +",minVelocity:" +
                            minFlingVelocity+",maxVelocity=" + maxFlingVelocity);
                    if (Math.abs(yVelocity) > minFlingVelocity) {
                        lastScrollerY = getScrollY();
                        // The fling starts at the current scrollY with the finger velocity
                        // inverted, within a Y range of -50000 to 5000. computeScroll uses only
                        // frame deltas, so these bounds just limit how far one fling travels.
                        scroller.fling(0, getScrollY(), 0, -yVelocity, 0, 0, -50000, 5000);
                        postInvalidate();
                    }
                }
                // The tracker is released at each up or cancel, and trackVelocity obtains a fresh
                // one on the next event.
                recycleVelocityTracker();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    void updateSearchBg(){
        if(searchBg == null){
            return;
        }

        int dy = getScrollY();
        SdkLogger.logError("showSearchBg getFinalY: dy = " + dy + ", getScrollY() = " + getScrollY() + ",imgHeight=" + headerHeight);
        // At full collapse the skin background is hidden and the title's top margin is removed.
        // Any lesser scroll shows the background again and restores a 15 px top margin.
        if(dy >= headerHeight){
            if(skinCallback != null){
                skinCallback.hideSkinBackground();
            }
            containerLayoutParams.setMargins(0,0,0,0);
            titleContainer.setLayoutParams(containerLayoutParams);
        }else{
            if(skinCallback != null){
                skinCallback.showSkinBackground();
            }
            containerLayoutParams.setMargins(0,15,0,0);
            titleContainer.setLayoutParams(containerLayoutParams);
        }
    }

    public void setCallSkinBackGroud(SkinBackgroundCallback callSkinBackGroud) {
        skinCallback = callSkinBackGroud;
    }
    /**
     * Lets the host show or hide its skin background as updateSearchBg and reset decide.
     */
    public interface SkinBackgroundCallback{
        void showSkinBackground();
        void hideSkinBackground();
    }

    public void setSearchLayout(RelativeLayout searchLayout){
    }

    /**
     * True only for a downward drag (dy < 0) while the header is at least partly collapsed and the
     * content cannot scroll further up. This is the case in which onNestedPreScroll takes the drag
     * to reopen the header.
     */
    public boolean isChildAtTop(int dy) {
        if (dy < 0 && getScrollY() > 0) { // 向下滑动
            if (currentContentView instanceof ScrollView && currentContentView.getScrollY() == 0) {
                return true;
            } else if (currentContentView instanceof RecyclerView && !(currentContentView).canScrollVertically(-1)) {
                return true;
            } else if (currentContentView instanceof  RelativeLayout){
                View child = currentContentView.getChildAt(0);
                if (child instanceof RecyclerView && !child.canScrollVertically(-1)) {
                    return true;
                }else if (child instanceof SwipeRefreshLayout){
                    child = ((SwipeRefreshLayout) child).getChildAt(0);
                    if (child instanceof RecyclerView && !child.canScrollVertically(-1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True for an upward drag while the header is not fully collapsed, e.g. dy 10 at scrollY 100
     * with headerHeight 300.
     */
    public boolean canScrollHeaderUp(int dy) {
        return dy > 0 && getScrollY() < headerHeight;
    }

    /**
     * Passes a fling frame's dy to the content with smoothScrollBy, unwrapping a RelativeLayout
     * and then a SwipeRefreshLayout down to the first child; other content types are not moved.
     */
    public void scrollContent(int dy) {
        if (currentContentView instanceof ScrollView) {
            ((ScrollView) currentContentView).smoothScrollBy(0, dy);
        } else if (currentContentView instanceof RecyclerView) {
            ((RecyclerView) currentContentView).smoothScrollBy(0, dy);
        } else if (currentContentView instanceof  RelativeLayout){
            View  child = currentContentView.getChildAt(0);
            SdkLogger.logInfo(TAG + " scrollContentView 1 child = " + child);
            if (child instanceof RecyclerView) {
                ((RecyclerView) currentContentView.getChildAt(0)).smoothScrollBy(0, dy);
            }

            if (child instanceof SwipeRefreshLayout){
                child = ((SwipeRefreshLayout) child).getChildAt(0);
                SdkLogger.logInfo(TAG + " scrollContentView 2 child = " + child);
                if (child instanceof RecyclerView) {
                    ((RecyclerView) child).smoothScrollBy(0, dy);
                }
            }
        }
    }

    public void stopFling() {
        // computeScrollOffset is true only while a fling is running, so only a live animation is
        // aborted.
        if (scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        yVelocity = 0;
    }

    public void trackVelocity(MotionEvent ev) {
        // The tracker is obtained lazily, because recycleVelocityTracker clears it after each
        // gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }

    /**
     * 内容是否滑动到顶部
     */
    public boolean isContentAtTop() {
        // canScrollVertically(-1) being false means the view cannot scroll any further toward its
        // top.
        if (currentContentView instanceof ScrollView && currentContentView.getScrollY() == 0) {
            return true;
        } else if (currentContentView instanceof RecyclerView && !(currentContentView).canScrollVertically(-1)) {
            return true;
        } else if (currentContentView instanceof  RelativeLayout){
            View child = currentContentView.getChildAt(0);
            if (child instanceof RecyclerView && !child.canScrollVertically(-1)) {
                return true;
            }else if (child instanceof SwipeRefreshLayout){
                child = ((SwipeRefreshLayout) child).getChildAt(0);
                if (child instanceof RecyclerView) {
                    SdkLogger.logError(TAG + " isChildScrollToTop :" + !currentContentView.getChildAt(0).canScrollVertically(-1));
                    if(!child.canScrollVertically(-1)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 复位状态
     */
    public void reset() {
        // Clears the content lock, restores the background and the title margin when searchBg is
        // set, then reopens the header fully with scrollTo(0, 0).
        if(isContentScrolling){
            isContentScrolling = false;
        }
        if(searchBg != null){
            searchBg.setVisibility(GONE);
            if(skinCallback != null) {
                skinCallback.showSkinBackground();
            }
            containerLayoutParams.setMargins(0,15,0,0);
            titleContainer.setLayoutParams(containerLayoutParams);
        }

        scrollTo(0,0);
    }

    void loadPlaceholder(){
        if(null == requestOptions){
            // Built only once, with the loading drawable as the image placeholder.
            requestOptions = new RequestOptions()
                    .placeholder(context.getDrawable(R.drawable.web_loading));
        }
    }

}
