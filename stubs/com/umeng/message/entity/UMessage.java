// Stand-in for the Umeng push SDK's message: the fields the app's click handler reads.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String message_id;
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<>();
}
