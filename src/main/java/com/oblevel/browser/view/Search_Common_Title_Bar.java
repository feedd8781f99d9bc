/*
 * Builds a title bar in code from styleable attributes: a bold black title centered in the layout
 * and up to two tappable icons on the right. The constructor reads which icons to show, their
 * drawables and the title, then adds each child view. onClick routes taps on the icons by view id
 * to a TitleBarClickListener set through setCommonTitleBarClick. The title text and the first
 * icon's visibility can be changed afterwards.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblevel.browser.R;
import app.log.SdkLogger;

public class Search_Common_Title_Bar extends RelativeLayout implements View.OnClickListener{
    String tag = Search_Common_Title_Bar.class.getSimpleName();
     String title;

    private TextView titleView;
    private boolean showFirstIcon, showSecondIcon;
    private Drawable firstIconDrawable;
    private Drawable secondIconDrawable;
    private AlphaImageView firstIconView;
    private AlphaImageView secondIconView;
    private TitleBarClickListener clickListener;

    public Search_Common_Title_Bar(Context context) {
        this(context, null);
    }

    public Search_Common_Title_Bar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Search_Common_Title_Bar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here. The attributes are read first because the flags decide
     * which icons get created; an icon that is not enabled stays null, which the setters below
     * check for.
     */
    public Search_Common_Title_Bar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.common_title_bar);
        if (ta != null) {
            // Attributes are read by position in the common_title_bar styleable array; missing
            // ones fall back to false or null.
            showFirstIcon = ta.getBoolean(4, false);
            showSecondIcon = ta.getBoolean(3, false);
            firstIconDrawable = ta.getDrawable(2);
            secondIconDrawable = ta.getDrawable(1);
            title = ta.getString(0);
        }
        ta.recycle();

        titleView = new TextView(getContext());
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        // title text size
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));
        titleView.setTextColor(Color.parseColor("#ff000000"));
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // addViewInLayout adds the child without requesting a new layout pass, which is enough
        // while the view is still being constructed.
        addViewInLayout(titleView, getChildCount(), titleLp);

        if (showFirstIcon) {
            firstIconView = new AlphaImageView(getContext());
            firstIconView.setTag("xxx");
            // onClick switches on this id, and the second icon's LEFT_OF rule points to it.
            firstIconView.setId(R.id.search_id_iv_icon1);
            if (firstIconDrawable != null) {
                firstIconView.setImageDrawable(firstIconDrawable);
            }
            firstIconView.setOnClickListener(this);
            // icon size
            int firstIconSize = getResources().getDimensionPixelSize(R.dimen.title_bar_icon_size);
            LayoutParams firstLp = new LayoutParams(firstIconSize, firstIconSize);
            firstLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            firstLp.addRule(RelativeLayout.CENTER_VERTICAL);
            firstLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_first_icon_margin_right);
            addViewInLayout(firstIconView, getChildCount(), firstLp);
        }

        if (showSecondIcon) {
            secondIconView = new AlphaImageView(getContext());
            secondIconView.setTag("xxx2");
            secondIconView.setId(R.id.search_id_iv_icon2);
            secondIconView.setOnClickListener(this);
            if (secondIconDrawable != null) {
                secondIconView.setImageDrawable(secondIconDrawable);
            }

            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.title_bar_icon_size);
            LayoutParams secondLp = new LayoutParams(dimensionPixelSize, dimensionPixelSize);
            // With no first icon, the second icon pins itself to the right edge; otherwise LEFT_OF
            // places it just left of the first icon, with its own right margin as the gap.
            if (!showFirstIcon) {
                secondLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            secondLp.addRule(RelativeLayout.LEFT_OF, R.id.search_id_iv_icon1);
            secondLp.addRule(RelativeLayout.CENTER_VERTICAL);
            secondLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_second_icon_margin_right);
            addViewInLayout(secondIconView, getChildCount(), secondLp);
        }
    }


    @Override
    public void onClick(View v) {



        // Both icons share this handler, and the view id picks which callback fires. Each tap is
        // logged first, and taps are dropped while no listener is set.
        switch (v.getId()) {
            case R.id.search_id_iv_icon1:
                SdkLogger.logInfo(tag + " search_id_iv_icon1");
                if (clickListener != null) {
                    clickListener.onFirstIconClick();
                }
                break;
            case R.id.search_id_iv_icon2:
                SdkLogger.logInfo(tag + " search_id_iv_icon2");
                if (clickListener != null) {
                    clickListener.onSecondIconClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * set title
     *
     * @param title
     */
    public void setCenterTitle(String title) {
        // Passes the text straight through, without the empty-string substitution the constructor
        // applies.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * set click
     *
     * @param listener
     */
    public void setCommonTitleBarClick(TitleBarClickListener listener) {
        // Only one listener is held; a later call replaces the earlier one, and null turns the
        // icon callbacks off.
        this.clickListener = listener;
    }

    /**
     * Controls whether the right icon is displayed
     *
     * @param isVisible
     */
    public void setRightIconShow(boolean isVisible) {
        // Affects only the first icon and does nothing when the attributes did not enable it; GONE
        // also frees its space.
        if (firstIconView != null) {
            firstIconView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Callbacks for the two icons, invoked from onClick.
     */
    public interface TitleBarClickListener {
        public void onFirstIconClick();
        public void onSecondIconClick();
    }


}
