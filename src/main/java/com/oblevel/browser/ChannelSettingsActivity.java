/*
 * Shows a channel editing screen and saves the user's edits when it closes. The user's channels
 * and the remaining candidates are read from ChannelStore and handed to a ChannelView as two named
 * groups. The click and list-change callbacks only write to the log. The edited list is read back
 * only in finish(), where it is serialized with Gson and compared with the stored JSON. It is
 * saved, with result code 273, only when it differs from what is stored and is non-empty.
 */
package com.oblevel.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.oblevel.browser.provider.ChannelStore;
import com.oblevel.browser.view.ChannelView;
import com.oblevel.browser.view.Search_Common_Title_Bar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道编辑页
 */
public class ChannelSettingsActivity extends Search_BaseActivity implements ChannelView.ChannelListener {
    private ChannelView channelView;
    private Search_Common_Title_Bar titleBar;
    private String logTag = ChannelSettingsActivity.class.getSimpleName();

    private void initViews() {
        channelView = (ChannelView) findViewById(R.id.channels);
        titleBar = (Search_Common_Title_Bar) findViewById(R.id.title_bar);
        titleBar.setCommonTitleBarClick(new Search_Common_Title_Bar.TitleBarClickListener() {
            @Override
            public void onFirstIconClick() {
                // Closing through the title bar goes through the overridden finish(), so the
                // edited list is still checked and saved.
                finish();
            }

            @Override
            public void onSecondIconClick() {

            }
        });
        String[] myChannel = ChannelStore.getMyChannels(); //获取我的频道内容
        String[] channelEntities = ChannelStore.getOtherChannels();//获取备选频道数据
        // LinkedHashMap keeps insertion order, so iterating the map yields the added group before
        // the addable group.
        Map<String, String[]> map = new LinkedHashMap<>();
        map.put("已添加频道", myChannel);//已添加频道
        map.put("可添加频道", channelEntities);//可添加频道

        // The view is given one less than the stored fixed count: a stored count of 3 passes 2.
        int fixedSize = ChannelStore.getFixedChannelCount() - 1;
        channelView.setFixedChannel(fixedSize);
        channelView.setChannels(map);
        channelView.setChannelNormalBackground(R.drawable.selector_item_bg);
        channelView.setChannelSelectedBackground(R.drawable.selector_item_selected_bg);
        channelView.setChannelFocusedBackground(R.drawable.selector_item_focused);

        channelView.setOnChannelItemClickListener(this);
    }

    @Override
    public void onChannelItemClick(int position, String text) {
        Log.i(logTag, position + ".." + text);
    }

    @Override
    public void onChannelListChanged(List<String> channels) {
        Log.i(logTag, channels.toString());
    }

    @Override
    public void finish() {
        // The stored JSON and the newly serialized list are compared as strings, so any change in
        // order or content counts as a change, while an identical list skips the write.
        String json = ChannelStore.getChannelJson(getApplicationContext());
        String[] strings = channelView.getMyChannel();
        List<String> channels = new ArrayList<>(Arrays.asList(strings));
        Gson gson = new Gson();
        String channelJson = gson.toJson(channels);
        if (!TextUtils.equals(json, channelJson)) {
            // An empty selection is never saved, so the previously stored list stays and no result
            // code is set.
            if (strings != null && strings.length > 0) {
                ChannelStore.saveChannelJson(getApplicationContext(), channelJson);
                setResult(273);
            }
        }
        // Runs on every path, whether or not anything was saved.
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_video_channels);
        initViews();
    }
}
