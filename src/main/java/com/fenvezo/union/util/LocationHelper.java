/*
 * Reads the device's last known location through a lazily built singleton, preferring the GPS
 * provider over the network provider. getLastLocation sets the shared locationManager and provider
 * fields each time it runs, and the constructor calls it, so both fields are set before
 * removeListener uses them. The listener unregisters itself on its first location update.
 */
package com.fenvezo.union.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationHelper {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    public static volatile LocationHelper instance;

    public LocationManager locationManager;
    public Context context;
    public String provider = null;

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null)
                    instance = new LocationHelper(context);
            }
        }
        return instance;
    }

    public LocationHelper(Context context) {
        this.context = context;
        if(null == getLastLocation()){
            if(null != provider){
                if(ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                }
            }
        }
    }

    /**
     * Returns null when neither GPS nor network is enabled, when neither fine nor coarse location
     * permission is held, when no cached fix exists, or when the lookup throws. The lint
     * suppression relies on the permission check inside the method.
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 从可用的位置提供器中;GPS和网络
        List<String> providers = locationManager.getProviders(true);
        // getProviders(true) lists only enabled providers, so GPS is chosen whenever both are on.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // GPS方式
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 网络定位方式
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                return null;
            }else{
                Logger.debug("位置权限已获取");
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (null != location) {
                return  location;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public void removeListener() {
        locationManager.removeUpdates(locationListener);
    }

    public LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // Unregisters after the first update, so each registration delivers at most one
            // location.
            removeListener();
        }
    };
}
