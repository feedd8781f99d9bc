/*
 * Lists the available skins in a two-column grid. The list is rebuilt on every resume from JSON in
 * preferences, with a built-in classic skin at the top and the skin in use marked. When the
 * adapter reports a change, the screen reopens MainActivity half a second later and closes itself.
 */
package com.oblevel.browser;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.oblevel.browser.response.AppDataBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.SkinAdapter;
import unnamed.SkinListType;

public class SkinCenterActivity extends Search_BaseActivity implements SkinAdapter.OnSkinChangeListener {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference, so loadSkins refills it in place and then notifies the
     * adapter.
     */
    private List<AppDataBean.SkinBean> skins = new ArrayList<>();
    private SkinAdapter skinAdapter;

    private void loadSkins() {
        // load skins.
        Gson gson = new Gson();
        // Skins come from JSON stored in preferences. A null or empty result leaves only the
        // built-in skin.
        List<AppDataBean.SkinBean> appDatas =
                gson.fromJson(AppPreferences.getSkinsJson(context), new SkinListType<List<AppDataBean.SkinBean>>() {
                }.getType());
        // Cleared first because onResume calls this every time; without it, entries would pile up.
        skins.clear();
        if (appDatas != null && appDatas.size() > 0) {
            skins.addAll(appDatas);
        }
        // first.
        AppDataBean.SkinBean defaultSkin = new AppDataBean.SkinBean();
        defaultSkin.setBg("");
        defaultSkin.setThumbnail("");
        defaultSkin.setAbc("经典皮肤");
        if (skins != null) {
            skins.add(0, defaultSkin);
        }
        if (skins != null && skins.size() > 0) {
            // Marks the first skin whose bg equals the saved one. For example, a saved bg matching
            // the second stored skin marks index 2, since the built-in entry shifts it by one. An
            // empty saved bg marks the built-in skin; a non-empty bg with no match marks none.
            String bg = AppPreferences.getCurrentSkinBg(this);
            if (!TextUtils.isEmpty(bg)) {
                for (AppDataBean.SkinBean skinBean : skins) {
                    if (bg.equals(skinBean.getBg())) {
                        skinBean.setUsed(true);
                        break;
                    }
                }
            } else {
                // default
                AppDataBean.SkinBean dSkin = skins.get(0);
                dSkin.setUsed(true);
            }
        }
        // The adapter exists once onCreate has run, so the grid redraws with the new list.
        if (skinAdapter != null) {
            skinAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSkinChanged() {
        // The Handler is bound to the calling thread's looper. After 500 ms, MainActivity is
        // started and this screen is finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_center);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns; SpacingItemDecoration assumes this span count.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.normal_margin)));
        skinAdapter = new SkinAdapter(this, skins);
        recyclerView.setAdapter(skinAdapter);
        skinAdapter.setOnSkinChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSkins();
    }

    /**
     * Gives every item bottom spacing, and left spacing except in the first column.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            outRect.left = spacing;
            // No left spacing for items in the first column
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }
}
