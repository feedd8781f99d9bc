/*
 * Builds the same attribute-driven icon title bar as Search_Common_Title_Bar, with three
 * differences. It adds the icons before the title, keeps the title hidden until
 * setCenterTitleVisible(true) is called, and draws a one-pixel line along the bottom. The title
 * spans the width left of the first icon, stays on one line with an end ellipsis, and centers its
 * text by gravity. Taps on either icon are routed by view id to a TitleBarWClickListener.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblevel.browser.R;
import app.log.SdkLogger;

public class Search_Common_Title_Bar_W extends RelativeLayout implements View.OnClickListener{
    String tag = Search_Common_Title_Bar_W.class.getSimpleName();
     String title;

    private TextView titleView;
    private boolean showFirstIcon, showSecondIcon;
    private Drawable firstIconDrawable;
    private Drawable secondIconDrawable;
    private AlphaImageView firstIconView;
    private AlphaImageView secondIconView;
    private TitleBarWClickListener clickListener;

    public Search_Common_Title_Bar_W(Context context) {
        this(context, null);
    }

    public Search_Common_Title_Bar_W(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Search_Common_Title_Bar_W(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Children are added in this order: icons, title, bottom line. Later children draw over
     * earlier ones.
     */
    public Search_Common_Title_Bar_W(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.common_title_bar);
        if (ta != null) {
            // The same positional indices into common_title_bar as the non-W bar, with false or
            // null when an attribute is absent.
            showFirstIcon = ta.getBoolean(4, false);
            showSecondIcon = ta.getBoolean(3, false);
            firstIconDrawable = ta.getDrawable(2);
            secondIconDrawable = ta.getDrawable(1);
            title = ta.getString(0);
        }
        ta.recycle();
        if (showFirstIcon) {
            firstIconView = new AlphaImageView(getContext());
            firstIconView.setTag("xxx");
            // onClick matches this id, and both the second icon's and the title's LEFT_OF rules
            // anchor to it.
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
            // Without a first icon, the second icon pins itself to the right edge; otherwise it
            // sits just left of the first icon.
            if (!showFirstIcon) {
                secondLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            secondLp.addRule(RelativeLayout.LEFT_OF, R.id.search_id_iv_icon1);
            secondLp.addRule(RelativeLayout.CENTER_VERTICAL);
            secondLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_second_icon_margin_right);
            addViewInLayout(secondIconView, getChildCount(), secondLp);
        }
        titleView = new TextView(getContext());
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        // Keeps a long title on one row; valueOf("END") resolves to TruncateAt.END.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // title text size
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));
        titleView.setTextColor(Color.parseColor("#ff000000"));
        titleView.setGravity(Gravity.CENTER);

        // Hidden by default, and GONE gives up its space until setCenterTitleVisible shows it.
        titleView.setVisibility(View.GONE);

        // MATCH_PARENT with LEFT_OF makes the title fill from the left edge to the first icon,
        // less a side margin on each side, and Gravity.CENTER centers the text within that span.
        // Example: with the first icon starting at x=300 and margins of 16, the text area runs
        // from 16 to 284.
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.addRule(RelativeLayout.LEFT_OF, R.id.search_id_iv_icon1);
        titleLp.leftMargin = titleLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_title_side_margin);
        addViewInLayout(titleView, getChildCount(), titleLp);

        View bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(Color.parseColor("#e6e6e6"));
        // The height is a literal 1 pixel, not dp, so the line stays one physical pixel at any
        // density; it is added last so it draws over the bottom edge.
        LayoutParams lineLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addViewInLayout(bottomLine, getChildCount(), lineLp);

    }


    @Override
    public void onClick(View v) {



        // The view id picks the callback; each tap is logged first, and it is dropped while no
        // listener is set.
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
        // Changing the text does not show a hidden title; that takes setCenterTitleVisible.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Reverses the hidden default set in the constructor: true shows the title, and false removes
     * it from layout.
     */
    public void setCenterTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * set click
     *
     * @param listener
     */
    public void setCommonTitleBarClick(TitleBarWClickListener listener) {
        // Only one listener is held; a later call replaces it.
        this.clickListener = listener;
    }

    /**
     * Callbacks for the two icons, invoked from onClick.
     */
    public interface TitleBarWClickListener {
        public void onFirstIconClick();
        public void onSecondIconClick();
    }


}
