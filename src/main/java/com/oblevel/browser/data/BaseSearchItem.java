package com.oblevel.browser.data;

/** An entry of the older app's lists (saved news, search results), shown by its title. */
public class BaseSearchItem {
    protected String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
