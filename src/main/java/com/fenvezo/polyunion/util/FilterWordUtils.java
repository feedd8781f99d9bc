/*
 * Flattens a tree of ad filter words into a flat list of its leaf words.
 */
package com.fenvezo.polyunion.util;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

public class FilterWordUtils {

    public static List<FilterWord> flatten(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        if (words == null || words.isEmpty()) {
            return result;
        }
        for (FilterWord w : words) {
            // A word with second options is replaced by its flattened options rather than kept
            // itself.
            if (w.hasSecondOptions()) {
                result.addAll(flatten(w.getOptions()));
            } else {
                result.add(w);
            }
        }
        return result;
    }
}
