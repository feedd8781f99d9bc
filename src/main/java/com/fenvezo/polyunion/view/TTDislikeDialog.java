/*
 * Shows a dialog that lists the names of a set of FilterWord entries, with resources looked up by
 * name through ResourceIds. The base class gets its layout and list view id from the overrides
 * here, and onCreate fills that list view with DislikeAdapter. In overlay mode the window is
 * turned into an overlay window; otherwise the dialog needs an Activity context and dismisses
 * itself without one. The dialog also closes whenever it loses window focus.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvezo.polyunion.util.ResourceIds;
import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

public class TTDislikeDialog extends FenvezoTTDislikeDialogAbstract {

    public List<FilterWord> filterWords2 = new ArrayList<FilterWord>();
    public LayoutInflater inflater;
    public boolean overlayMode = false;
    public Context appContext;
    public Context activityContext;

    public TTDislikeDialog(@NonNull Context context, @NonNull List<FilterWord> filterWords, boolean overlayMode) {
        // The dialog style is resolved by resource name at runtime.
        super(context, filterWords, ResourceIds.getStyleId(context, "FenveZoPolyTTBannerDisLikeDialogStyle"));

        activityContext = context;
        // The application context is used for resource lookups; the original context is kept for
        // the Activity check in onCreate.
        appContext = context.getApplicationContext();

        this.filterWords2 = filterWords;
        this.overlayMode = overlayMode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(appContext, "fenvezo_poly_tt_dislike_dialog_layout");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Holds a single id, and onCreate reads element 0.
        return new int[]{ResourceIds.getViewId(appContext, "fenvezo_poly_tt_dislike_listview")};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(overlayMode){
            //设置为系统dialog
            Window window = getWindow();
            if (window != null) {
                // API 26 and above use TYPE_APPLICATION_OVERLAY; older versions use
                // TYPE_SYSTEM_ALERT.
                int mType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                window.setType(mType);
            }
        } else {
            Context context = activityContext;
            if (!(context instanceof Activity)) {
                Log.w("The context of dialog is not activity");
                // Returning here skips setting the adapter on a dialog that is already being
                // dismissed.
                dismiss();
                return;
            }
        }

        ((FenvezoTTDislikeListView) findViewById(getTTDislikeListViewIds()[0])).setAdapter(new DislikeAdapter());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tapping outside the dialog or switching away, which both take focus, closes it.
        if (!hasFocus) {
            dismiss();
        }
    }

    public class DislikeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null word list shows zero rows.
            return filterWords2 == null ? 0 : filterWords2.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords2 == null ? null : filterWords2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DislikeAdapter.DislikeItemHolder holder;
            View resultView = convertView;
            // New rows are inflated once and their title view is cached in the tag; recycled rows
            // reuse that holder.
            if(resultView == null){
                holder = new DislikeAdapter.DislikeItemHolder();
                int layoutid = ResourceIds.getLayoutId(appContext, "fenvezo_poly_tt_dislike_dialog_item_layout");
                resultView = inflater.inflate(layoutid, null);
                holder.titleView = (TextView) resultView.findViewById(ResourceIds.getViewId(appContext, "fenvezo_poly_tt_dislike_item_title"));
                resultView.setTag(holder);
            }else{
                holder = (DislikeAdapter.DislikeItemHolder) resultView.getTag();
            }

            FilterWord filterWord = (FilterWord) getItem(position);
            holder.titleView.setText(filterWord.getName());

            return resultView;
        }

        public class DislikeItemHolder{
            public TextView titleView;
        }

    }

}
