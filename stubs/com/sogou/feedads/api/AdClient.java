// Stand-in for the Sogou feed ad SDK: AdClient and its builder (pid, mid, templates).
package com.sogou.feedads.api;

import android.app.Activity;
import android.content.Context;

import com.sogou.feedads.api.opensdk.SGAdNative;

import java.util.ArrayList;
import java.util.List;

public class AdClient {
    public final String pid;
    public final String mid;
    public final List<Integer> templates;

    private AdClient(Builder b) { pid = b.pid; mid = b.mid; templates = b.templates; }

    public static Builder newClient(Context context) { return new Builder(); }

    public SGAdNative with(Activity activity) { return new SGAdNative(activity, mid); }

    public static class Builder {
        private String pid;
        private String mid;
        private final List<Integer> templates = new ArrayList<>();

        public Builder pid(String p) { pid = p; return this; }
        public Builder mid(String m) { mid = m; return this; }
        public Builder addAdTemplate(int t) { templates.add(t); return this; }
        public AdClient create() { return new AdClient(this); }
    }
}
