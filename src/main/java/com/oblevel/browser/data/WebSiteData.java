/*
 * Holds a list of site entries and a per-row count that starts at 6. The list starts empty rather
 * than null, until setList replaces it.
 */
package com.oblevel.browser.data;

import com.oblevel.browser.data.model.WebSiteBean;

import java.util.ArrayList;
import java.util.List;

public class WebSiteData {
    private List<WebSiteBean> list = new ArrayList<>();
    private int rowEach = 6;

    public List<WebSiteBean> getList() {
        return list;
    }

    public int getRowEach() {
        return rowEach;
    }

    public void setList(List<WebSiteBean> list) {
        this.list = list;
    }

    public void setRowEach(int rowEach) {
        this.rowEach = rowEach;
    }
}
