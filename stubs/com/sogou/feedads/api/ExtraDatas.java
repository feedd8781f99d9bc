// Stand-in for the Sogou feed ad SDK: ExtraDatas, extra request data (key/value).
package com.sogou.feedads.api;

import java.util.HashMap;

public class ExtraDatas extends HashMap<String, String> {
}
