/*
 * Base for a custom dislike dialog that turns a tap in its list into a reason string for the
 * callback. onCreate first dismisses when there are no filter words. It then requires
 * getTTDislikeListViewIds to name exactly one view, which must be a FenvezoTTDislikeListView, and
 * throws IllegalArgumentException otherwise. Finally it attaches the internal click listener to
 * that view. The dialog also closes whenever its window loses focus.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a custom dislike dialog. Its layout must hold exactly one FenvezoTTDislikeListView, and
 * each click on it is reported to callback as a reason string.
 */
public abstract class FenvezoTTDislikeDialogAbstract extends TTDislikeDialogAbstract {

    public List<FilterWord> filterWords = new ArrayList<>();
    public DislikeCallback callback;

    public interface DislikeCallback {
        void onReasonSelected(String reason);
    }


    public FenvezoTTDislikeDialogAbstract(@NonNull Context context, @NonNull List<FilterWord> filterWords) {
        // Passes theme 0 on to the three-argument constructor.
        this(context, filterWords, 0);
    }

    public FenvezoTTDislikeDialogAbstract(@NonNull Context context, @NonNull List<FilterWord> filterWords, int themeResId) {
        super(context, themeResId);

        this.filterWords = filterWords;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate carries on after dismiss(), so the list id checks below still run when there
        // are no words.
        if (filterWords == null || filterWords.isEmpty()) {
            //当没有dislike需要显示时，保护性关闭弹窗
            dismiss();
        }

        int[] ids = getTTDislikeListViewIds();

        if (ids == null || ids.length != 1) {
            Log.e("自定义Dislike框未配置列表组件");
            throw new IllegalArgumentException("自定义Dislike框未配置列表组件");
        }

        View view = this.findViewById(ids[0]);
        if (!(view instanceof FenvezoTTDislikeListView)) {
            Log.e("自定义Dislike框仅支持AdroiTTDislikeListView列表");
            throw new IllegalArgumentException("自定义Dislike框仅支持AdroiTTDislikeListView列表");
        }

        ((FenvezoTTDislikeListView) view).setInternalItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a callback, a click is ignored and the dialog stays open.
                if (callback == null) {
                    return;
                }

                // A position outside filterWords, such as 3 in a three-word list, reports "Unknown
                // Reason" instead of throwing.
                if (position >= 0 && position < filterWords.size()) {
                    FilterWord filterWord = filterWords.get(position);
                    callback.onReasonSelected(filterWord.getName());
                } else {
                    callback.onReasonSelected("Unknown Reason");
                }

                // Reached after any reported reason, valid or not, so every handled click closes
                // the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any loss of window focus closes the dialog.
        if (!hasFocus) {
            dismiss();
        }

    }


}
