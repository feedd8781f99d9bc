package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.fenvezo.polyunion.view.FenvezoTTDislikeListView;
import com.fenvezo.polyunion.view.TTDislikeDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dislike dialog finds its style, layouts and ids by name. */
@RunWith(RobolectricTestRunner.class)
public class DislikeDialogTest {

    @Test
    public void listsTheFilterWords() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TTDislikeDialog dialog = new TTDislikeDialog(activity, List.of(new FilterWord("1", "不感兴趣"), new FilterWord("2", "内容重复")), false);
        dialog.show();
        assertTrue(dialog.isShowing());
        int listId = activity.getResources().getIdentifier("fenvezo_poly_tt_dislike_listview", "id", activity.getPackageName());
        ListAdapter adapter = ((FenvezoTTDislikeListView) dialog.findViewById(listId)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("内容重复", ((TextView) adapter.getView(1, null, null)).getText().toString());
    }
}
