// Stand-in for the Baidu ad SDK: RequestParameters and its builder (download confirm policy).
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static final int DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 1;
    public static final int DOWNLOAD_APP_CONFIRM_ALWAYS = 2;
    public static final int DOWNLOAD_APP_CONFIRM_NEVER = 3;
    public final int downloadAppConfirmPolicy;

    private RequestParameters(int policy) { downloadAppConfirmPolicy = policy; }

    public static class Builder {
        private int policy = DOWNLOAD_APP_CONFIRM_ONLY_MOBILE;

        public Builder downloadAppConfirmPolicy(int p) { policy = p; return this; }
        public RequestParameters build() { return new RequestParameters(policy); }
    }
}
