package com.fenvezo.union;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class FenveZoService$6 implements Runnable {

    public final FenveZoService service;
    public final JSONArray urls;

    public FenveZoService$6(FenveZoService server, JSONArray array){
        this.service = server;
        this.urls = array;
    }

    @Override
    public void run() {
        int len = urls.length();
        String[] monitors = new String[len];
        for (int i=0;urls.length()>0&&i< urls.length();i++){
            try {
                String url = urls.get(i).toString();
                monitors[i] = AdUtil.decodeUrlIfEncoded(url);
                Logger.info("doActivedMonitor---------monitor_url:  "+url);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        if (len>0){
            for (int i=0;i<len;i++){
                String url = monitors[i];
                AdUtil.httpGetLog(service, url);
            }
        }
    }
}
