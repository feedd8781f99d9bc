// Stand-in for the Tencent open SDK's IUiListener: onComplete, onError and onCancel, the members called.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
