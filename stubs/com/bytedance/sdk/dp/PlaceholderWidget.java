// Part of the Pangle content SDK stand-in: a widget whose fragment shows DPRefreshLayout > RecyclerView with
// ten placeholder items per page ("<kind> <channel> page <n> item <i>"); refresh shows page 1 again.
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout;

import java.util.HashMap;

class PlaceholderWidget implements IDPWidget {
    private final String kind;
    private final DPWidgetParams params;
    private final PageFragment fragment = new PageFragment();
    private int page = 1;

    PlaceholderWidget(String kind, DPWidgetParams params) {
        this.kind = kind;
        this.params = params;
        fragment.widget = this;
    }

    public Fragment getFragment() { return fragment; }

    public void scrollToTop() {
        if (fragment.list != null) fragment.list.scrollToPosition(0);
    }

    public void refresh() {
        page++;
        if (fragment.list != null) fragment.list.getAdapter().notifyDataSetChanged();
        if (params.listener != null) params.listener.onDPRefreshFinish();
    }

    public void destroy() {
        params.listener = null;
    }

    String title(int i) {
        return kind + " " + params.channelCategory + " page " + page + " item " + (i + 1);
    }

    public static class PageFragment extends Fragment {
        PlaceholderWidget widget;
        RecyclerView list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            DPRefreshLayout refresh = new DPRefreshLayout(inflater.getContext());
            list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView text = new TextView(parent.getContext());
                    text.setPadding(32, 32, 32, 32);
                    return new RecyclerView.ViewHolder(text) { };
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    ((TextView) holder.itemView).setText(widget == null ? "" : widget.title(position));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (widget != null && widget.params.listener instanceof IDPGridListener) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("position", position);
                                ((IDPGridListener) widget.params.listener).onDPGridItemClick(map);
                            }
                        }
                    });
                }

                public int getItemCount() { return 10; }
            });
            refresh.addView(list);
            root.addView(refresh);
            if (widget != null && widget.params.listener != null) {
                widget.params.listener.onDPRefreshFinish();
                widget.params.listener.onDPPageChange(0);
            }
            return root;
        }
    }
}
