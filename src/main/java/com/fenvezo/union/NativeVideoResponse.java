package com.fenvezo.union;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.union.core.AdDataHandler;
import com.fenvezo.union.core.ClickInfo;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.FileCacheUtil;
import com.fenvezo.union.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeVideoResponse {

	public int nativeType = 5; //默认图文类

	//判读该广告是否是app类型
	public boolean appAd = false;

	public String imgUrl;

	public String title;

	public String desc;

	public String logoUrl;

	public int videoDuration;

	public String searchId;

	public long loadTime;

	public String videoUrl;

	public String cachePrefix = "";

	public JSONArray imgUrls;

	public JSONArray videoMonitorUrls;

	public boolean prepared = false;

	public boolean videoVoiceOn = false;

	public boolean autoPlay = false;

	public String localVideoPath;
	public AdDataHandler adsResponseHelper;

	public JSONArray startPlayMonitors = new JSONArray();
	public JSONArray playCompleteMonitors = new JSONArray();

	public NativeVideoActionListener actionListener;
	public Bitmap bitmap;
	public Context appContext;
	public int layoutType;
	public int playType = 1;

	public static final int NATIVEVIDEO_PLAY_TYPE_FIRSTPLAY = 1;
	public static final int NATIVEVIDEO_PLAY_TYPE_RESUMEPLAY = 2;
	public static final int NATIVEVIDEO_PLAY_TYPE_REPLAY = 3;

	// 物料类型含义如下
	public static final int NATIVE_AD_MATERIAL_TYPE_UNKNOWN = -1;
	public static final int NATIVE_AD_MATERIAL_TYPE_TEXT = 0; // 文字类
	public static final int NATIVE_AD_MATERIAL_TYPE_BIG_IMAGE = 1; // 大图类
	public static final int NATIVE_AD_MATERIAL_TYPE_SMALL_IMAGE = 2; // 小图类
	public static final int NATIVE_AD_MATERIAL_TYPE_TRI_IMAGE = 3; // 三图类
	public static final int NATIVE_AD_MATERIAL_TYPE_VIDEO = 4; // 视频类
	public static final int NATIVE_AD_MATERIAL_TYPE_IMAGE_TEXT = 5; // 图文类

	public NativeVideoView videoView;
	public float downX;
	public float upX;
	public float downY;
	public float upY;
	public long downTime;
	public long upTime;
	public long impressionTime;
	public View impressionView;

	public void setAdClick(Context context, View view) {
		try {
			JSONObject clickParams = adsResponseHelper.getClickParams();
			if (clickParams != null) {
				ClickInfo clientInfo = new ClickInfo((int) downX, (int) downY, (int) upX, (int) upY, impressionView != null ? impressionView.getWidth() : 0, impressionView != null ? impressionView.getHeight() : 0, upTime - downTime, impressionTime - requestTime);
				AdUtil.handleActionUrl(context, clickParams, clientInfo, "");
			}
		} catch (Exception e) {
			Logger.printStack(e);
		}
	}

	public long requestTime;

	public void setAdImpression(View view) {
		if (view != null) {
			this.impressionView = view;
			impressionTime = System.currentTimeMillis();
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							downX = event.getX();
							downY = event.getY();
							downTime = System.currentTimeMillis();
							break;
						}
						case MotionEvent.ACTION_UP: {
							upX = event.getX();
							upY = event.getY();
							upTime = System.currentTimeMillis();
						}
					}
					return false;
				}
			});
		}
		adsResponseHelper.reportImpressions(appContext);
	}

	public NativeVideoResponse(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public NativeVideoActionListener getActionListener() {
		return actionListener != null ? actionListener
				: new NativeVideoActionListener() {
			public void onVideoStartPlay() {
			}

			public void onVideoResumePlay() {
			}

			public void onVideoReadyPlay() {
			}

			public void onVideoPlayPause() {
			}

			public void onVideoPlayComplete() {
			}

			public void onVideoError(String errorMsg) {
			}

			public void onAdClick() {

			}
			public void onAdShow() {

			}
			@Override
			public void onVideoSourceSuccess() {
			}

			@Override
			public void onVideoSourceFailed(String errorMsg) {
			}
		};
	}

	public String getDesc() {
		return desc;
	}

	public JSONArray getImgUrls() {
		return imgUrls;
	}

	public String getImg_url() {
		return imgUrl;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public String getLogo_url() {
		return logoUrl;
	}

	public int getNative_type() {
		return nativeType;
	}

	public JSONArray getPlayCompleteMonitors() {
		return playCompleteMonitors;
	}

	public JSONArray getStartPlayMonitors() {
		return startPlayMonitors;
	}

	public String getTitle() {
		return title;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public JSONArray getVideoMonitorUrl() {
		return videoMonitorUrls;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isAppAd() {
		return appAd;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isVideoVoiceOn() {
		return videoVoiceOn;
	}

	/**
	 * 准备视频源  广告调用此方法准备视频
	 */
	synchronized public void prepareVideoSource() {
		if (prepared) {
			return;
		}
		if (nativeType != NATIVE_AD_MATERIAL_TYPE_VIDEO) {
			Logger.debug("图文类原生广告请勿调用该接口");
			return;
		}
		prepared = true;
		AdView.MTHREADPOOL.execute(new Runnable() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			public void run() {
				if (AdUtil.isNotBlank(videoUrl)) {
					HashMap<File, Boolean> fmaps = null;
					fmaps = FileCacheUtil.prepareVideoFile(appContext,
							AdUtil.md5Hex(cachePrefix + videoUrl));
					Logger.debug("get VideoFile");
					if (fmaps != null) {
						Set<File> fileSet = fmaps.keySet();
						// 判断需要下载视频还是播放缓存视频
						if (fileSet != null && fileSet.size() == 1) {
							for (File file : fileSet) {
								Boolean ifInCache = fmaps.get(file);
								// 缓存不存在，需要下载视频
								if (!ifInCache) {
									boolean success = AdUtil.downloadFile(videoUrl,
											file.getParentFile().getAbsolutePath(),
											file.getName());
									if (success) {
										localVideoPath = file.getAbsolutePath();
										if (videoView != null) {
											videoView.handler.post(new RefreshTask(videoView));
										}
									} else {
										prepared = false;
										getActionListener().onVideoSourceFailed("video download failed");
										continue;
									}
								} else {
									localVideoPath = file.getAbsolutePath();
								}
								getActionListener().onVideoSourceSuccess();
							}
						} else {
							prepared = false;
							getActionListener().onVideoSourceFailed("video file error!!!");
						}
					} else {
						prepared = false;
						getActionListener().onVideoSourceFailed("video file error!!!");
					}
				} else {
					prepared = false;
					getActionListener().onVideoSourceFailed("video url is null");
				}
			}
		});

	}

	public void sendPlayCompleteMonitors() {
		try {
			if (playCompleteMonitors != null && playCompleteMonitors.length() > 0) {
				for (int i = 0; i < playCompleteMonitors.length(); i++) {
					String urlpattern = playCompleteMonitors.optString(i);
					urlpattern = AdUtil.replaceHostMacros(appContext, urlpattern);
					if (AdUtil.isNotBlank(urlpattern))
						AdUtil.httpGetAsync(appContext, urlpattern, false);
				}
			}
		} catch (Exception e) {
			Logger.printStack(e);
		}
	}

	public void sendStartPlayMonitors() {
		try {
			if (startPlayMonitors != null && startPlayMonitors.length() > 0) {
				for (int i = 0; i < startPlayMonitors.length(); i++) {
					String urlpattern = startPlayMonitors.optString(i);
					urlpattern = AdUtil.replaceHostMacros(appContext, urlpattern);
					if (AdUtil.isNotBlank(urlpattern))
						AdUtil.httpGetAsync(appContext, urlpattern, false);
				}
			}
		} catch (Exception e) {
			Logger.printStack(e);
		}
	}

	public void sendVideoPlayEndMonitors(int stopPosition, boolean endVideoVoiceStatus, int playtimes, int playrate) {
		try {
			JSONArray videoMonitor = getVideoMonitorUrl();
			if (videoMonitor != null) {
				for (int i = 0; i < videoMonitor.length(); i++) {
					String urlpattern = videoMonitor.optString(i);
					urlpattern = AdUtil.replaceVideoMacros(urlpattern,
							getVideoDuration(), getLayoutType(), stopPosition,
							endVideoVoiceStatus ? 1 : 2, playtimes, playrate);
					Logger.debug("NativeVideo HttpGet VideoMonitor：" + urlpattern);
					AdUtil.httpGetAsync(appContext, urlpattern, false);
				}
			}
		} catch (Exception e) {
			Logger.printStack(e);
		}
	}

	public void setAdsResponseHelper(AdDataHandler adsResponseHelper) {
		this.adsResponseHelper = adsResponseHelper;
	}

	public void setAppAd(boolean isApp) {
		this.appAd = isApp;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setImgUrls(JSONArray imgUrls) {
		this.imgUrls = imgUrls;
	}

	public void setNativeVideoActionListener(
			NativeVideoActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setNative_type(int native_type) {
		this.nativeType = native_type;
	}

	public void setPlayCompleteMonitors(JSONArray playCompleteMonitors) {
		this.playCompleteMonitors = playCompleteMonitors;
	}

	public void setStartPlayMonitors(JSONArray startPlayMonitors) {
		this.startPlayMonitors = startPlayMonitors;
	}

	public void setVideoVoiceOn(boolean isVoiceOn) {
		this.videoVoiceOn = isVoiceOn;
	}

}
