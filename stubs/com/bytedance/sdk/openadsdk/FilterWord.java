// Stand-in for the Pangle (TT) ad SDK: FilterWord, a dislike reason.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private final String id;
    private final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) { this.id = id; this.name = name; }

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean getIsSelected() { return false; }
    public List<FilterWord> getOptions() { return options; }
    public boolean hasSecondOptions() { return !options.isEmpty(); }
    public boolean isValid() { return true; }
}
