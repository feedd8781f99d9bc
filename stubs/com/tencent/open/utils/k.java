// Stand-in for the Tencent open SDK's utility k: i(String) gives the string's UTF-8 bytes.
package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

public class k {
    public static byte[] i(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
