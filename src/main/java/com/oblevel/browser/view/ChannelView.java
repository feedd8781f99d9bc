package com.oblevel.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevel.browser.utils.DimensionUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Channel editor: the groups of setChannels, in order, each a title over a grid of channels; the
 * first group holds the user's channels, the second the ones that can be added. Tapping a channel
 * of the first group moves it to the second and back; the first channels up to the fixed index
 * stay. Fixed channels show the focused background, the user's others the selected one, and
 * channels that can be added the normal one.
 */
public class ChannelView extends LinearLayout {
    private static final int COLUMNS = 4;

    private final List<String> myChannels = new ArrayList<>();
    private final List<String> otherChannels = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int fixedIndex = -1;
    private int normalBackground;
    private int selectedBackground;
    private int focusedBackground;
    private ChannelListener listener;

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Channels 0 to index of the user's group cannot be removed. */
    public void setFixedChannel(int index) {
        fixedIndex = index;
        render();
    }

    public void setChannels(Map<String, String[]> groups) {
        titles.clear();
        myChannels.clear();
        otherChannels.clear();
        int group = 0;
        for (Map.Entry<String, String[]> entry : groups.entrySet()) {
            titles.add(entry.getKey());
            (group++ == 0 ? myChannels : otherChannels).addAll(Arrays.asList(entry.getValue()));
        }
        render();
    }

    public void setChannelNormalBackground(int resId) {
        normalBackground = resId;
        render();
    }

    public void setChannelSelectedBackground(int resId) {
        selectedBackground = resId;
        render();
    }

    public void setChannelFocusedBackground(int resId) {
        focusedBackground = resId;
        render();
    }

    public void setOnChannelItemClickListener(ChannelListener listener) {
        this.listener = listener;
    }

    public String[] getMyChannel() {
        return myChannels.toArray(new String[0]);
    }

    private void render() {
        removeAllViews();
        for (int group = 0; group < titles.size(); group++) {
            TextView title = new TextView(getContext());
            title.setText(titles.get(group));
            title.setTextColor(Color.parseColor("#333333"));
            title.setPadding(DimensionUtilsKt.dpToPx(16f), DimensionUtilsKt.dpToPx(12f), DimensionUtilsKt.dpToPx(16f), DimensionUtilsKt.dpToPx(8f));
            addView(title);
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(COLUMNS);
            grid.setPadding(DimensionUtilsKt.dpToPx(12f), 0, DimensionUtilsKt.dpToPx(12f), 0);
            List<String> channels = group == 0 ? myChannels : otherChannels;
            for (int i = 0; i < channels.size(); i++) {
                grid.addView(channelCell(group, i, channels.get(i)));
            }
            addView(grid);
        }
    }

    private View channelCell(final int group, final int position, final String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.parseColor("#333333"));
        boolean fixed = group == 0 && position <= fixedIndex;
        int background = fixed ? focusedBackground : group == 0 ? selectedBackground : normalBackground;
        if (background != 0) {
            cell.setBackgroundResource(background);
        }
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.height = DimensionUtilsKt.dpToPx(36f);
        params.setMargins(DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(4f));
        cell.setLayoutParams(params);
        if (!fixed) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group == 0) {
                        otherChannels.add(myChannels.remove(position));
                    } else {
                        myChannels.add(otherChannels.remove(position));
                    }
                    render();
                    if (listener != null) {
                        listener.onChannelItemClick(position, text);
                        listener.onChannelListChanged(new ArrayList<>(myChannels));
                    }
                }
            });
        }
        return cell;
    }


    /** Hears taps on channels and the user's channels after each change. */
    public interface ChannelListener {
        void onChannelItemClick(int position, String text);

        void onChannelListChanged(List<String> channels);
    }
}
