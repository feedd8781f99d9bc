// Stand-in for the Umeng analytics SDK's UMLogUtils: makeUrl gives the text back unchanged.
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    public static String makeUrl(String text) { return text; }
}
