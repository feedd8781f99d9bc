package com.oblevel.browser.view;

/** Hears the selection of a list in edit mode: whether every item is selected, and how many are. */
public interface EditModeListener {
    void onSelectionChanged(boolean isAllSelected, int selectCount);
}
