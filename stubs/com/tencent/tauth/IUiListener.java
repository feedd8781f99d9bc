// Stand-in for the Tencent open SDK's IUiListener: only onError, the member called.
package com.tencent.tauth;

public interface IUiListener {
    void onError(UiError error);
}
