package com.oblevel.browser.download;

/** What the rows and the screen of the download list hear about selection and download state. */
public interface SelectionListener {
    void setSelectAllChecked(int fragmentIndex, boolean countChanged);

    void updateSelection(boolean edit, int index, int selectedCount);

    void onStateChanged(int state, String model);

    void resetUi();
}
