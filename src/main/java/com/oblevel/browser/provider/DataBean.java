/*
 * Data item extending BaseSearchItem. Its label, icon and url strings start empty rather than
 * null, alongside time, enabled and score values, and it can be shallow-copied.
 */
package com.oblevel.browser.provider;

import com.oblevel.browser.data.BaseSearchItem;

import java.io.Serializable;

public class DataBean extends BaseSearchItem implements Serializable, Cloneable {
    private String label = "";
    private String icon = "";
    private String url = "";
    private long time;
    private boolean enabled;
    private int score;

    public String getLabel() { return label;}

    public void setIcon(String icon) {this.icon = icon;}

    public boolean isEnabled() {return enabled;}

    public String getIcon() {return icon;}

    public long getTime() {return time;}

    public String getUrl() {return url;}

    public void setUrl(String url) {this.url = url;}

    /**
     * Prints only the inherited title and the url.
     */
    @Override
    public String toString() {
        return "DataBean{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public void setLabel(String label) { this.label = label;}

    public int getScore() {return score;}

    /**
     * Shallow copy through Object.clone. The String fields are immutable, so the copy's own
     * strings can be reassigned independently. Returns null instead of throwing if cloning is
     * refused.
     */
    @Override
    public DataBean clone() {
        try {
            return (DataBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void setScore(int score) {this.score = score;}

    public void setTime(long time) {this.time = time;}

    public void setEnabled(boolean enabled) { this.enabled = enabled;}
}
