/*
 * Callback with two outcomes: a DspRequestInfo result with its request cost time, or an error
 * code.
 */
package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.bean.DspRequestInfo;

public interface DspInfoBack {

    void onDspInfosBack(DspRequestInfo sdkRequestInfo, long requestCostTime, int dataFrom);
    void onError(String adSource, String slotid, int code, int dataFrom);

}
