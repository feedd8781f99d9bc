/*
 * Groups a list of search items of one kind with optional header, footer and banner rows, and
 * tracks how many items are shown. size() gives the row count an adapter needs: the shown items
 * plus one for each enabled extra row. getmItems returns only the first showCount items. showCount
 * starts at the full list size, and 0 means "show all". The folded and expanded counts start at 2
 * and 7 and are only stored here for callers.
 */
package com.oblevel.browser.data;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchGroup {

    /**
     * Content group kinds run from 1 to 8. The extra row kinds below start at 3000, well above
     * them.
     */
    public static final int TYPE_LOCAL_FILE = 1;    //本地文件
    public static final int TYPE_SMS = 2;   //短信
    public static final int TYPE_CONTACTS = 3;   //联系人

    public static final int TYPE_WEBSITE = 4;    //网站
    public static final int TYPE_LOCAL_APP = 5;     //本地应用
    public static final int TYPE_HISTORY = 6;   //历史记录
    public static final int TYPE_COMMON_URL = 7;//常用网址
    public static final int TYPE_SETTINGS = 8;//系统设置


    public static final int TYPE_HEADER = 3000;   //头布局
    public static final int TYPE_FOOTER = 4000;   //尾布局
    public static final int TYPE_BANNER_AD = 5000;   //横幅广告

    /**
     * Protected and set through setDisplay, so subclasses can assign it directly.
     */
    protected int display;     //信息类型

    private boolean haveHeader;
    private boolean haveFooter;
    private boolean haveBanner;

    private SearchItemHeader header;
    private SearchItemFooter footer;
    private SearchItemBanner banner;

    private int showCount;
    private int showCountCompression;   //折叠时显示多少个item
    private int showCountExpand;    //展开后显示多少个item
    /**
     * The wildcard type makes the list read-only for element types. setmItems takes an ArrayList.
     */
    private List<? extends BaseSearchItem> mItems;

    private static final int searchCompressionCount = 2;
    private static final int searchExpandCount = 7;

    /**
     * The list must be non-null here because its size is read at once. All items are shown at
     * first.
     */
    public BaseSearchGroup(List<? extends BaseSearchItem> mItems) {
        haveHeader = false;
        haveFooter = false;
        haveBanner = false;
        this.mItems = mItems;
        this.showCountCompression = searchCompressionCount;
        this.showCountExpand = searchExpandCount;
        showCount = mItems.size();
    }

    /**
     * 获取全部item的大小
     */
    public int getAllItemsSize() {
        // Unlike size(), this ignores showCount and the extra rows, and returns 0 for a null list.
        return mItems == null ? 0 : mItems.size();
    }

    public SearchItemBanner getBanner() {
        return banner;
    }

    public int getDisplay() {
        return display;
    }

    public SearchItemFooter getFooter() {
        return footer;
    }

    public SearchItemHeader getHeader() {
        return header;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getShowCountCompression() {
        return showCountCompression;
    }

    public int getShowCountExpand() {
        return showCountExpand;
    }

    public List<? extends BaseSearchItem> getmItems() {
        // Returns a subList view backed by mItems, so showCount must not exceed the list size or
        // subList throws IndexOutOfBoundsException.
        return showCount == 0 ? mItems : mItems.subList(0, showCount);
    }

    public boolean isHaveBanner() {
        return haveBanner;
    }

    public boolean isHaveFooter() {
        return haveFooter;
    }

    public boolean isHaveHeader() {
        return haveHeader;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    /**
     * The flag and the row object are set together. Only the flag counts toward size().
     */
    public void setHaveBanner(boolean haveBanner, SearchItemBanner banner) {
        this.haveBanner = haveBanner;
        this.banner = banner;
    }

    public void setHaveFooter(boolean haveFooter, SearchItemFooter footer) {
        this.haveFooter = haveFooter;
        this.footer = footer;
    }

    public void setHaveHeader(boolean haveHeader, SearchItemHeader header) {
        this.haveHeader = haveHeader;
        this.header = header;
    }

    /**
     * Changes the header object only. haveHeader and size() stay as they are.
     */
    public void setHeader(SearchItemHeader header) {
        this.header = header;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShowCountCompression(int showCountCompression) {
        this.showCountCompression = showCountCompression;
    }

    public void setShowCountExpand(int showCountExpand) {
        this.showCountExpand = showCountExpand;
    }

    /**
     * Lowers showCount to the new list size if it would otherwise exceed it.
     */
    public void setmItems(ArrayList<? extends BaseSearchItem> mItems) {
        this.mItems = mItems;
        // A null list leaves showCount unchanged. A shorter list clamps it, which keeps getmItems'
        // subList in range.
        if (mItems != null && showCount > mItems.size()) {
            showCount = mItems.size();
        }
    }

    /**
     * Has a side effect: a showCount of 0 is replaced by the list size. For example, with 5 items,
     * a header and a footer, showCount becomes 5 and the result is 7.
     */
    public int size() {
        //如果 showCount 为 0，默认显示所有的内容
        if (showCount == 0) {
            showCount = mItems == null ? 0 : mItems.size();
        }
        int result = showCount;
        if (haveHeader) {
            result++;
        }
        if (haveFooter) {
            result++;
        }
        if (haveBanner) {
            result++;
        }

        return result;
    }


    @Override
    public String toString() {
        return "BaseSearchGroup{" +
                "mItems=" + mItems +
                ", display=" + display +
                ", haveHeader=" + haveHeader +
                ", haveFooter=" + haveFooter +
                ", haveBanner=" + haveBanner +
                ", header=" + header +
                ", footer=" + footer +
                ", banner=" + banner +
                '}';
    }
}
