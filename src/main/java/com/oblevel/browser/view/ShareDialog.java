/*
 * Shows a bottom sheet with four fixed buttons and a horizontal list of share targets, and reports
 * the user's choice to one ShareListener. The constructor inflates the layout, wires the buttons
 * to onClick and fills the list once from buildShareItems. buildShareItems asks the package
 * manager for activities that accept plain-text ACTION_SEND and puts four fixed entries ahead of
 * them. List taps always dismiss the dialog, while button taps dismiss it only when a listener is
 * present, so setListener should be called before the dialog is shown.
 */
package com.oblevel.browser.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.oblevel.browser.R;
import com.oblevel.browser.data.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Callbacks for the dialog's choices; the share callback gets the ShareItem type, plus a
     * component for type 1 entries and null for the fixed ones.
     */
    public interface ShareListener {
        void onCopyLink();

        void onOpenInBrowser();

        void onRefresh();

        /**
         * @see ShareItem
         */
        void onShareTargetSelected(int type, ComponentName componentName);
    }

    public ShareDialog(@NonNull Context context) {
        this(context, R.style.Theme_Dialog);
    }

    /**
     * initView runs first so the content and its views exist before the window is set to sit at
     * the bottom and close on an outside touch.
     */
    public ShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private List<ShareItem> buildShareItems(Context context) {
        List<ShareItem> result = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        // Only activities that declare handling of plain-text ACTION_SEND are returned; each
        // becomes a type 1 entry unless its package is in filters.
        final List<ResolveInfo> resolveActivity = context.getPackageManager().queryIntentActivities(intent, 0);
        // Apps that get their own fixed entries at the top of the list
        List<String> filters = new ArrayList<>();
        filters.add("com.tencent.mobileqq");
        filters.add("com.tencent.mm");
        filters.add("com.android.mms");
        for (final ResolveInfo resolveInfo : resolveActivity) {
            Log.e("txhlog", "packageName = " + resolveInfo.activityInfo.packageName
                    + "  name=" + resolveInfo.loadLabel(getContext().getPackageManager()).toString());
            if (filters.contains(resolveInfo.activityInfo.packageName)) {
                continue;
            }
            ShareItem shareItem = new ShareItem();
            shareItem.setType(1);
            shareItem.setInfo(resolveInfo);
            result.add(shareItem);
        }
        ShareItem wxCircle = new ShareItem(context.getResources().getString(R.string.wechat_circle),
                R.mipmap.wechatzone, 3);
        ShareItem wx = new ShareItem(context.getResources().getString(R.string.wechat),
                R.mipmap.wechat, 2);
        // Inserting at index 0 reverses the order of insertion: after the four inserts the list
        // starts with types 4, 5, 2, 3, followed by the resolved type 1 entries in query order.
        result.add(0, wxCircle);
        result.add(0, wx);

        ShareItem sms = new ShareItem(context.getResources().getString(R.string.qq_friend),
                R.mipmap.qq, 4);

        ShareItem zone = new ShareItem(context.getResources().getString(R.string.qq_zone),
                R.mipmap.qqzone, 5);
        result.add(0, zone);
        result.add(0, sms);

        return result;
    }

    private void initView() {
        // The title feature must be requested before setContentView, and the click bindings and
        // the list need the inflated layout, so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        bindClickListeners();
        setupShareList();
    }

    private void bindClickListeners() {
        findViewById(R.id.copyLink).setOnClickListener(this);
        findViewById(R.id.openInBrowser).setOnClickListener(this);
        findViewById(R.id.refreshPage).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void setupShareList() {
        RecyclerView shareList = (RecyclerView) findViewById(R.id.shareList);
        shareList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        shareList.setAdapter(new ShareAdapter(buildShareItems(getContext())));
    }

    /**
     * Uses GONE so the hidden button frees its space; returns this so the call can be chained
     * after construction.
     */
    public ShareDialog setActionVisible(boolean visible) {
        findViewById(R.id.openInBrowser).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener this returns before dismiss, so no button, cancel included, closes the
        // dialog.
        if (listener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.refreshPage:
                listener.onRefresh();
                break;

            case R.id.openInBrowser:
                listener.onOpenInBrowser();
                break;

            case R.id.copyLink:
                listener.onCopyLink();
                break;
        }
        // The cancel button has no case and reaches this point only to close the dialog.
        dismiss();
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
        private List<ShareItem> items = new ArrayList<>();

        /**
         * Copies the given entries into the adapter's own list, so later changes to the caller's
         * list are not shown.
         */
        public ShareAdapter(List<ShareItem> list) {
            items.clear();
            items.addAll(list);
        }

        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
            final ShareItem item = items.get(position);
            // Type 1 entries take their label and icon from the resolved activity; the others use
            // their stored name and drawable resource.
            if (item.getType() == 1) {
                final ResolveInfo resolveInfo = item.getInfo();
                holder.title.setText(resolveInfo.loadLabel(getContext().getPackageManager()).toString());
                holder.icon.setBackground(resolveInfo.loadIcon(getContext().getPackageManager()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses before calling back, so the sheet closes even when no listener
                        // is set.
                        dismiss();
                        if (listener != null) {
                            // The component names the exact activity that was tapped, so the
                            // caller can send to it directly.
                            listener.onShareTargetSelected(item.getType(),
                                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        }
                    }
                });
            } else {
                holder.title.setText(item.getAppName());
                holder.icon.setBackgroundResource(item.getAppIcon());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (listener != null) {
                            listener.onShareTargetSelected(item.getType(),
                                    null);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_item, parent, false));
        }
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Set through setListener and null until then, which every click handler checks.
     */
    private ShareListener listener;
}
