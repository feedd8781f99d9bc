/*
 * Describes a group header row: a group type, an optional right-side text and a flag for showing
 * it. toString prints the title field inherited from BaseSearchItem, but not rightContent.
 */
package com.oblevel.browser.data;

public class SearchItemHeader extends BaseSearchItem {

    /**
     * Only a flag. Whether rightContent is shown is up to the code that reads it.
     */
    private boolean showRightContont;   //是否显示右侧文字

    private int groupType;

    private String rightContent;

    public int getGroupType() {
        return groupType;
    }

    public String getRightContent() {
        return rightContent;
    }

    public boolean isShowRightContont() {
        return showRightContont;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

    public void setShowRightContont(boolean showRightContont) {
        this.showRightContont = showRightContont;
    }

    @Override
    public String toString() {
        return "SearchItemHeader{" +
                "showRightContont=" + showRightContont +
                ", groupType=" + groupType +
                ", title='" + title + '\'' +
                '}';
    }
}
