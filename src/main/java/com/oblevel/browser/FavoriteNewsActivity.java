/*
 * Lists the user's saved news favorites and lets them select and delete entries. loadFavorites
 * reads the favorites on a background thread and then builds a NewsAdapter on the main thread. The
 * edit button toggles setEditMode, which shows the select-all controls and puts the adapter into
 * select mode. The adapter reports each selection change back through onSelectionChanged, which
 * updates the delete label and the select-all box. The action text deletes the selected rows in
 * edit mode and otherwise closes the screen.
 */
package com.oblevel.browser;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblevel.browser.provider.DataBean;
import com.oblevel.browser.provider.DataProvider;
import com.oblevel.browser.utils.BrowserLauncher;
import com.oblevel.browser.view.EditModeListener;
import com.oblevel.browser.view.SectionItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

/**
 * 收藏的新闻页面
 */
public class FavoriteNewsActivity extends Search_BaseActivity implements View.OnClickListener, EditModeListener {
    private RecyclerView recyclerView;
    private TextView editButton, actionText, selectAllLabel;
    private AppCompatCheckBox selectAllBox;
    /**
     * Changed only in setEditMode, which returns early until the adapter exists, so it stays false
     * until the favorites have loaded.
     */
    private boolean editMode;
    private NewsAdapter adapter;

    private void initViews() {
        selectAllBox = (AppCompatCheckBox) findViewById(R.id.select_all_box);
        actionText = (TextView) findViewById(R.id.action_text);
        editButton = (TextView) findViewById(R.id.edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        selectAllLabel = (TextView) findViewById(R.id.select_all_label);

        selectAllLabel.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        actionText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // The load is asynchronous, so adapter stays null until onPostExecute runs.
        loadFavorites();//加载收藏数据
    }

    private void loadFavorites() {
        // SERIAL_EXECUTOR runs tasks one at a time on a background thread, and onPostExecute is
        // delivered on the main thread, so the views can be touched there.
        new AsyncTask<Void, Void, ArrayList<DataBean>>() {
            @Override
            protected ArrayList<DataBean> doInBackground(Void... voids) {
                return DataProvider.getInstance(getApplicationContext()).getFavorites();//读取收藏数据
            }

            @Override
            protected void onPostExecute(ArrayList<DataBean> data) {
                // The edit button is hidden when the result is null or empty, so edit mode cannot
                // be entered without items.
                if (data == null || data.size() == 0) {
                    editButton.setVisibility(View.GONE);//编辑按钮
                } else {
                    editButton.setVisibility(View.VISIBLE);//编辑按钮
                }
                adapter = new NewsAdapter(data);//数据适配器
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                //对项目实施装饰
                recyclerView.addItemDecoration(new SectionItemDecoration(getApplicationContext(), new SectionItemDecoration.SectionCallback() {
                    @Override
                    public boolean isSectionStart(int position) {
                        return false;
                    }

                    @Override
                    public String getSectionTitle(int position) {
                        return "";
                    }
                }));
                recyclerView.setAdapter(adapter);//设置适配器
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_text://删除收藏
                if (editMode) {
                    // Resets the label to its plain grey form before deleting, because after
                    // deletion nothing is selected.
                    actionText.setText(getString(R.string.str_delete_favorite));
                    actionText.setTextColor(Color.parseColor("#CCCCCC"));
                    adapter.deleteSelected();
                } else {
                    finish();
                }
                break;
            case R.id.edit://编辑按钮
                setEditMode(!editMode);
                break;
            case R.id.select_all_box://全选按钮
                // isChecked is read after the click has already toggled the box, so it is the new
                // state the user chose.
                adapter.selectAll(selectAllBox.isChecked());
                break;
            case R.id.select_all_label://全选label
                // The label forwards to the box, so tapping either one runs the same select-all
                // path.
                selectAllBox.performClick();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_favorite_news_ui);
        initViews();
    }

    private void setEditMode(boolean edit) {
        if (adapter == null)
            return;
        editMode = edit;
        // Entering edit mode clears the select-all box and removes the icon from the action text.
        // Leaving it shows the delete icon with no text.
        if (edit) {
            actionText.setText(R.string.str_delete_favorite);
            selectAllLabel.setVisibility(View.VISIBLE);
            selectAllBox.setVisibility(View.VISIBLE);
            editButton.setText(R.string.str_edit_mode);
            selectAllBox.setChecked(false);
            actionText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getDrawable(R.drawable.ic_delete_active);//取消编辑状态
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first; otherwise the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            actionText.setCompoundDrawables(drawable, null, null, null);
            actionText.setText("");
            selectAllLabel.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.GONE);
            editButton.setText(R.string.title_edit);
        }
        // The adapter keeps only the first listener it is given, so calling this on every toggle
        // does not replace it.
        adapter.setSelectionListener(this);
        // Changing the mode also clears the selection and rebinds every row, so the checkboxes
        // appear or hide.
        adapter.setSelectMode(edit);
    }

    @Override
    public void onSelectionChanged(boolean selectAllMode, int selectAmount) {
        // With a count, the label gets it appended in parentheses and turns red. For example, 3
        // selected gives the delete text followed by "(3)". Zero restores the plain grey label.
        if (selectAmount > 0) {
            actionText.setText(getString(R.string.str_delete_favorite).concat("(").concat(String.valueOf(selectAmount)).concat(")"));
            actionText.setTextColor(Color.parseColor("#F43430"));
        } else {
            actionText.setText(getString(R.string.str_delete_favorite));
            actionText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        selectAllBox.setChecked(selectAllMode);
    }

    /**
     * Selection is tracked by adapter position in selectedPositions, which also sets the
     * checkbox state when a row is bound. allSelected records the last select-all choice.
     */
    class NewsAdapter extends RecyclerView.Adapter {
        /**
         * This is the same list returned by the provider; deleteSelected removes entries from it
         * in place.
         */
        private ArrayList<DataBean> items;
        private boolean selectMode;
        private boolean allSelected;
        /**
         * Holds adapter indices, not item identities, so it is cleared after each deletion, when
         * indices shift.
         */
        private HashSet<Integer> selectedPositions = new HashSet<>();
        private EditModeListener selectionListener;

        public NewsAdapter(ArrayList<DataBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            NewsViewHolder viewHolder = (NewsViewHolder) holder;
            final DataBean bean = items.get(position);
            viewHolder.titleView.setText(bean.getTitle());

            // Views are recycled, so both branches set the row height, the title margin and the
            // cover visibility. This stops a reused row from keeping the previous row's layout.
            // Rows without an icon get the shorter height, hide the cover and show the URL as the
            // source.
            if (TextUtils.isEmpty(bean.getIcon())) {
                viewHolder.itemView.getLayoutParams().height = FavoriteNewsActivity.this.context.getResources().getDimensionPixelSize(R.dimen.video_item_height_1);
                ((ViewGroup.MarginLayoutParams) (viewHolder.titleView.getLayoutParams())).bottomMargin = FavoriteNewsActivity.this.context.getResources().getDimensionPixelSize(R.dimen.keyword_item_margin_bottom_1);
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.sourceView.setText(bean.getUrl());
            } else {
                viewHolder.itemView.getLayoutParams().height = FavoriteNewsActivity.this.context.getResources().getDimensionPixelSize(R.dimen.video_item_height);
                ((ViewGroup.MarginLayoutParams) (viewHolder.titleView.getLayoutParams())).bottomMargin = FavoriteNewsActivity.this.context.getResources().getDimensionPixelSize(R.dimen.keyword_item_margin_bottom);
                //带图item
                viewHolder.sourceView.setText(bean.getLabel());
                loadIcon(bean.getIcon(), viewHolder.iconView);
            }

            viewHolder.timeView.setText(formatDate(bean.getTime()));

            //编辑模式下，显示多选框
            viewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // In select mode each bound box takes the tracked selection state.
            if (selectMode) {
                viewHolder.checkBox.setChecked(selectedPositions.contains(position));//选中状态
            }
            // The listener runs after the click has toggled the box, so adding or removing the
            // captured position follows the new visible state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.checkBox.isChecked())
                        selectedPositions.add(position);
                    else
                        selectedPositions.remove(position);

                    if (selectionListener != null) {
                        int size = selectedPositions.size();
                        // Select-all is reported only when every item is selected. With 5 items, 5
                        // selected gives true and 4 gives false.
                        selectionListener.onSelectionChanged(items.size() == size, size);//更新全选状态
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectMode) {
                        // In select mode a row tap goes through the checkbox, so it toggles and
                        // notifies exactly as a direct tap would.
                        viewHolder.checkBox.performClick();
                    } else {
                        // Outside select mode the row opens the saved URL with the activity's
                        // context field.
                        BrowserLauncher.openUrl(context, bean.getUrl());
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_news_favorite_item, viewGroup, false));
        }

        public void setSelectionListener(EditModeListener listener) {
            // Only the first listener is kept; later calls are ignored.
            if (selectionListener == null)
                this.selectionListener = listener;
        }

        public void setSelectMode(boolean selectMode) {
            // Every mode change, entering or leaving, drops the current selection, and
            // notifyDataSetChanged rebinds the rows to show or hide the boxes.
            this.allSelected = false;
            selectedPositions.clear();//选中的index list
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }

        /**
         * 格式化日期显示
         */
        private String formatDate(long milliSeconds) {
            // Only month and day are shown, in the default time zone. A time on 5 March formats as
            // "03-05"; the year and the time of day are dropped.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            return dateFormat.format(new Date(milliSeconds));
        }

        void loadIcon(String icon, ImageView view) {
            view.setVisibility(View.VISIBLE);
            // Glide ties the load to the lifecycle of the given context and sets the image into
            // the view when it arrives.
            Glide.with(context).load(icon).into(view);
        }

        /**
         * 全选或取消全选
         */
        public void selectAll(boolean select) {
            this.allSelected = select;
            // Adds every index from 0 to size-1. With 4 items the set becomes {0,1,2,3}, and the
            // listener receives true and 4.
            if (select) {
                for (int i = 0; i < items.size(); i++) {
                    selectedPositions.add(i);//选中所有位置
                }
            } else {
                selectedPositions.clear();
            }
            if (selectionListener != null)
                selectionListener.onSelectionChanged(select, selectedPositions.size());
            notifyDataSetChanged();//更新
        }

        /**
         * 删除选中的收藏
         */
        public void deleteSelected() {
            // With nothing selected this does nothing, although the caller has already reset the
            // label.
            if (selectedPositions.size() == 0)
                return;
            allSelected = false;
            ArrayList<Integer> positions = new ArrayList<>(selectedPositions);
            // Indices are sorted in descending order so that removing one does not shift those
            // still to be removed. With {1,3}, removing 3 and then 1 is correct. Ascending order
            // would remove 1 first, move the old index 3 to 2, and then remove the wrong item.
            Collections.sort(positions, new Comparator<Integer>() {
                @Override
                public int compare(Integer integer, Integer t1) {
                    return t1 - integer;
                }
            });

            for (int i = 0; i < positions.size(); i++) {
                int position = positions.get(i);
                // position is an int, so List.remove(int) removes by index rather than matching an
                // object.
                DataBean bean = items.remove(position);
                // Each removed item is also deleted through DataProvider, one call per item on the
                // main thread.
                DataProvider.getInstance(context.getApplicationContext()).deleteFavorite(bean);
            }

            // When the list ends up empty, the edit and select-all controls are hidden, since
            // nothing is left to act on.
            if (items.size() == 0) {
                editButton.setVisibility(View.GONE);
                selectAllBox.setVisibility(View.GONE);
                selectAllLabel.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
            // Cleared after the refresh because the old indices no longer match the shortened
            // list.
            selectedPositions.clear();
        }
    }

    /**
     * Looks up each row's child views once so binding does not search for them again.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckBox checkBox;
        public TextView timeView;
        public TextView titleView;
        public ImageView iconView;
        public TextView sourceView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            checkBox = (AppCompatCheckBox) v.findViewById(R.id.select);
            timeView = (TextView) v.findViewById(R.id.time);
            titleView = (TextView) v.findViewById(R.id.title);
            iconView = (ImageView) v.findViewById(R.id.cover);
            sourceView = (TextView) v.findViewById(R.id.source);
            // The time view is forced visible for every row this holder creates.
            timeView.setVisibility(View.VISIBLE);
        }
    }
}
