package com.oblevel.sdk.news.utils;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.oblevel.sdk.news.ui.city.LocationBean;

/**
 * The SDK-wide live state: the channel config, the location and the Pangle content SDK's init
 * status (0 failed, 1 done, 2 in progress). Kotlin callers read the getters as properties too.
 */
public class SdkAppViewModel extends AndroidViewModel {
    private final MutableLiveData<SdkConfig> sdkConfigLiveData = new MutableLiveData<>();
    private final MutableLiveData<LocationBean> locationInfo = new MutableLiveData<>();
    private final MutableLiveData<Integer> bytedanceDspInitStatus = new MutableLiveData<>();

    public SdkAppViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<SdkConfig> getSdkConfigLiveData() {
        return sdkConfigLiveData;
    }

    public MutableLiveData<LocationBean> getLocationInfo() {
        return locationInfo;
    }

    public MutableLiveData<Integer> getBytedanceDspInitStatus() {
        return bytedanceDspInitStatus;
    }
}
