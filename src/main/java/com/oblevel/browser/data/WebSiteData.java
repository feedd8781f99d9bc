package com.oblevel.browser.data;

import java.util.ArrayList;
import java.util.List;

public class WebSiteData {
    /**
     * Starts empty rather than null and stays so until setList replaces it. rowEach defaults to
     * six.
     */
    private List<WebSiteItem> list = new ArrayList<>();
    private int rowEach = 6;

    public List<WebSiteItem> getList() {
        return list;
    }

    public int getRowEach() {
        return rowEach;
    }

    public void setList(List<WebSiteItem> list) {
        this.list = list;
    }

    public void setRowEach(int rowEach) {
        this.rowEach = rowEach;
    }
}
