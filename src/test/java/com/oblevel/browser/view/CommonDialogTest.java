package com.oblevel.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.oblevel.browser.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsItsTextsAndReportsEachButtonToItsListener() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<Boolean> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity, R.style.CommonDialog);
        dialog.applyTitle("清除数据", true);
        dialog.setText("确定清除浏览记录吗？");
        dialog.setPositiveButton("清除");
        dialog.setListener((d, isConfirmClick, data) -> clicks.add(isConfirmClick));
        dialog.show();

        assertEquals("清除数据", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("确定清除浏览记录吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.confirm);
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertEquals("清除", confirm.getText().toString());
        assertEquals("取消", cancel.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.input).getVisibility());

        confirm.performClick();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        cancel.performClick();
        assertEquals(List.of(true, false), clicks);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void cancelLabelGoneHidesTheCancelButton() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        CommonDialog dialog = new CommonDialog(activity, R.style.CommonDialog);
        dialog.setNegativeButton("GONE");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
    }
}
