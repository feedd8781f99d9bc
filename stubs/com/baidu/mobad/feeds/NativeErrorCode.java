// Stand-in for the Baidu ad SDK: NativeErrorCode.
package com.baidu.mobad.feeds;

public enum NativeErrorCode { LOAD_AD_FAILED, CONFIG_ERROR, INTERNAL_ERROR }
