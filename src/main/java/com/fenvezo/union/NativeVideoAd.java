package com.fenvezo.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class NativeVideoAd {
	public Context context;
	public int type;
	public String appId;
	public String slotId;
	public boolean autoPlay = false;//默认手动播放
	public boolean voiceOn = false;//默认静音
	public NativeVideoAdListener listener;
	public Callback2 callback2;
	
	public NativeVideoAd(Context context, VideoLayoutType type, String appId, String slotId, API API) {
		this(context, type, appId, slotId, "", API);
	}

	public NativeVideoAd(Context context, VideoLayoutType type, String appId,
			String slotId, String extraParams, API API) {
		this.context = context;
		this.appId = appId;
		this.slotId = slotId;
		this.type = type.getValue();

		new NativeVideoLoader(this.context, this, this.appId, this.slotId, this.type,extraParams, API);

	}
	
	public void setListener(NativeVideoAdListener listener) {
		this.listener = listener;
		callback2 = this. new Callback2();
	}
	
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	public void setVoiceOn(boolean voiceOn) {
		this.voiceOn = voiceOn;
	}
	
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	public class Callback2 {

		public void onAdReady(final ArrayList<NativeVideoResponse> response) {
			 mainHandler.post(new Runnable() {
					public void run() {
						if (listener == null) 
							return;
						
						listener.onAdReady(response);
					}
				});
		}

		public void onAdFailed(final String errorMsg) {
			 mainHandler.post(new Runnable() {
					public void run() {
						if (listener == null) 
							return;
						
						listener.onAdFailed(errorMsg);
					}
				});
		}
	}
		
	public Callback2 getListener() {
		  if (callback2 == null) {
			  return new Callback2(); 
		  } else {
			  return callback2;
		  }
		
	}

}
