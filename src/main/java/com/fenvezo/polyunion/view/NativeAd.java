/*
 * Runs one native ad request. prepareAd arms a timeout on the main-thread handler and fetches a
 * DSP list asynchronously. onDspsReady then takes the head of that list, builds its tracking URLs,
 * initializes its SDK and hands it to NativeAdLoader. requestNextDsp records a failed attempt in
 * dspResults, drops it from dspList and tries the next item until none remain. The flags
 * isRequesting, timedOut and destroyed decide at each step whether to continue or report failure.
 * sendReqMonitor and sendResMonitor send GET tracking requests on a worker thread, and
 * sendResMonitor also sends a JSON summary of every recorded route.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvezo.polyunion.bean.AdBrandInfo;
import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.bean.DspRequestInfo.DspAdItem;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.AdSdkInitializer;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.CustomBase64;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.fenvezo.polyunion.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生广告
 * 
 */
public class NativeAd {

	public Context context;

	public AdRequestConfig requestConfig;

	/** 广告事件监听；*/
	public NativeAdsListener listener;

	/** 主线程Handler，用于请求超时计时 */
	public MainHandler handler = new MainHandler(Looper.getMainLooper());
	
	/**
	 * appId comes from SdkConfig2 and slotId from requestConfig; both serve as fallback ids in
	 * result entries and tracking URLs.
	 */
	public String appId, slotId;

	/** 主动停止广告请求（中断，刷新，销毁等） */
	public AtomicBoolean isRequesting = new AtomicBoolean(true);
	
	/** 是否已销毁 */
	public boolean destroyed = false;
	
	/**请求超时*/
	public boolean timedOut = false;

	/**
	 * These keep their defaults (-99 and empty) until either DSP-info callback fills them, so any
	 * report sent earlier carries the defaults.
	 */
	public int criteriaId = -99;
	public String sdkSearchId = "";
	
	public int dspCode = 0;

	/**
	 * Timeout is checked before interruption because the timeout runnable also clears
	 * isRequesting; checking the other way round would report a timeout as a stop.
	 */
	public final void onDspsReady() {
		if (timedOut) {// 超时
			this.sendReqMonitor(1);// 请求超时
			if(dspResults==null || dspResults.size()==0){
				dspResults = new ArrayList<AdBrandInfo>();
				dspResults.add(new AdBrandInfo(appId, slotId, "合并接口调用超时", "FenveZoSDK"));
				// With dspBackTime 120 and 3000 ms since requestStartTime the string becomes
				// "120,3000"; if dspBackTime is still -1 it is ",3000".
				String timeStr = "";
				if(dspBackTime != -1) {
					timeStr = "" + dspBackTime;
				}
				if (requestStartTime != -1) {
					timeStr = timeStr + "," + (SystemClock.elapsedRealtime() - requestStartTime);
					
				}
				sendResMonitor(false, timeStr, "");
			} else {//已经有SDK 加载失败结果，加上timeout
				// Earlier DSP failures are kept, and the timeout marker is appended after them so
				// the route shows where time ran out.
				dspResults.add(new AdBrandInfo(appId, slotId, "SDK_TIMEOUT", "FenveZoSDK"));
				sendResMonitor(false, "", "");
			}
			if (listener != null) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onAdFailed("请求超时");
					}
				});
			}
			return;
		}
		if (!isRequesting.get()) {// 被中断，直接返回
			AdBrandInfo stopInfo = new AdBrandInfo(appId, slotId

					,"STOP_REQUESTAD,isAdDestroyed: " + destroyed

					, "FenveZoSDK");
			if(dspResults==null) {
				dspResults = new ArrayList<AdBrandInfo>();
			}
			dspResults.add(stopInfo);
			sendResMonitor(false, "", "");
			if (listener != null) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onAdFailed("请求被中断");
					}
				});
				
			}
			return;
		}

		// 选择一家DSP渠道一次性请求完毕
		DspAdItem ln = dspList.get(0);
		// P点
		ln.setImpressionUrl(CustomBase64.buildTrackUrl("VIEW", ln));
		// C点
		ln.setClickUrl(CustomBase64.buildTrackUrl("CLICK", ln));// ad click url
		// X点
		ln.setCloseUrl(CustomBase64.buildTrackUrl("CLOSE", ln));// ad close url
		// REQ
		ln.setRequestUrl(CustomBase64.buildTrackUrl("ADREQ", ln));
		// currentAd stays set after the attempt so requestNextDsp can remove it from dspList and
		// sendResMonitor can pass it to the JSON report; currentDsp starts with an empty tag until
		// a failure or success sets one.
		this.currentAd = ln;
		currentDsp = new AdBrandInfo(ln.getAppId(), ln.getSlotId(),""
				,"" + ln.getChannel());
		AdSdkInitializer.getInstance(context).initSdk(ln);

		// The loader is not stored; it receives this NativeAd together with the chosen item and
		// the request config.
		new NativeAdLoader(context, this, currentAd, requestConfig);
		
	}
	public DspAdItem currentAd;

	/** 准备请求信息，执行广告请求 */
	public void prepareAd() {
		//检查app id等
		if ( !AdUtils.isNonBlank(this.appId) ) {
			if (listener != null) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onAdFailed("应用ID为空");
					}
				});
			}
			return;
		}
		try {
			// Clearing old callbacks stops a previous request's timeout from marking this one.
			// isRequesting stays false on a destroyed instance, so onDspsReady will report a stop.
			// Resetting dspResults keeps earlier routes out of this request's reports.
			handler.removeCallbacksAndMessages(null);
			isRequesting.set(!destroyed);
			timedOut = false;
			dspResults = null;
			// 发送请求给SDK中间方，解析回来后回调
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 停止本次请求，后续尝试结束
					isRequesting.set(false);
					// 标记超时
					timedOut = true;
				}
			}, requestConfig.getRequestTimeout());
			requestStartTime = SystemClock.elapsedRealtime();
			
			AdUtils.requestDspInfoAsync(context, appId, slotId,realPkg, new DspInfoBack() {

				@Override
				public void onDspInfosBack(DspRequestInfo info, long backTime,int dspCode) {

					NativeAd.this.dspCode = dspCode;
					
					// Fields are written on the main thread, the same thread that runs the timeout
					// runnable, so onDspsReady's flag checks don't interleave with the flag
					// writes.
					ThreadUtil.runOnMainThread(new Runnable() {

						@Override
						public void run() {

							criteriaId = info.getCriteriaId();
							sdkSearchId = info.getSearchId();
							dspList = info.getDspAdItems();
							if(dspList!=null && dspList.size()!=0) {
								dspBackTime = backTime;
								onDspsReady();
							} else {//返回0广告
								// An empty DSP list ends the request: further attempts are stopped
								// and a RES report carrying the error text is sent.
								isRequesting.set(false);
								sendResMonitor(false, "","SDK httpGetDspInfo back eror");
								if (listener != null) {
									ThreadUtil.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											listener.onAdFailed("SDK error");
										}
									});
								}
							}
						}
					});// end RunOnMain
				}

				@Override
				public void onError(String msg, String searchId,int criteriaId,int dspCode) {
					NativeAd.this.dspCode = dspCode;
					
					ThreadUtil.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							NativeAd.this.criteriaId = criteriaId;
							NativeAd.this.sdkSearchId = searchId;
							isRequesting.set(false);
							
							sendResMonitor(false, "",msg);
							if (listener != null) {
								ThreadUtil.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										listener.onAdFailed(msg);//请求返回错误，终止广告返回流程
									}
								});

							}
						}
					});
				}
			});
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	/** 服务器下发的DSP列表 */
	public ArrayList<DspAdItem> dspList;

	/** 当前的一次调用结果（单SDK请求）*/
	public AdBrandInfo currentDsp;
	
	/** 记录所有DSP没有跑通的结果 */
	public ArrayList<AdBrandInfo> dspResults;

	/** 请求下一个DSP */
	public void requestNextDsp(final String info) {
		
		// The failure reason becomes the current attempt's tag. The entry then moves into
		// dspResults and currentDsp is cleared, so a later success report cannot add it again.
		if(currentDsp!=null) {
			currentDsp.setChannelTag(info);// 设置失败信息
			if(dspResults==null) {
				dspResults = new ArrayList<AdBrandInfo>();
			}
			dspResults.add(currentDsp);
			currentDsp = null;
		}

		// Removal uses equals on currentAd; when the item is no longer in the list, nothing is
		// removed.
		if (dspList != null && this.currentAd!=null && dspList.contains(this.currentAd)) { // 移除本次已尝试的dsp
			dspList.remove(this.currentAd);
		}
		if (dspList != null && dspList.size() != 0) {// 有其他DSP未尝试
			// onDspsReady re-checks timeout and interruption before trying the next item.
			onDspsReady();

		} else {// 没有其他
			this.sendResMonitor(false, "","");// 尝试结果上报
			if (listener != null) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listener.onAdFailed(info);//下发配置的所有SDK请求一遍仍无广告返回，该调用接口所有结果汇总返回
					}
				});
			}
		}
	}

	/** 停止本次请求 */
	public void stopAdRequest(int errCode,String info) {
		// Records info as a result entry and sends a REQ report only for a positive errCode, but
		// always sends a failed RES report. The listener is not notified here.
		isRequesting.set(false);// 停止本次请求，后续尝试结束
		currentDsp = new AdBrandInfo(appId, slotId, info, "FenveZo");
		if(dspResults == null) {
			dspResults = new ArrayList<AdBrandInfo>();
		}
		dspResults.add(currentDsp);
		currentDsp = null;
		if (errCode > 0) {
			this.sendReqMonitor(errCode);
		}
		this.sendResMonitor(false,"","");// 未返回广告
	}

	public NativeAd(@NonNull Context context,
			@NonNull AdRequestConfig requestConfig) {
		
		this.context = context;
		this.requestConfig = requestConfig;
		this.appId = SdkConfig2.getAppId();
		this.slotId = this.requestConfig.getSlotId();
		this.realPkg = requestConfig.getRealPkg();
	}

	/** 请求策略上报 */
	public final void sendReqMonitor(final int errCode ) {

		// The URL is built once and kept in the field. idsJson is a static shared by all instances
		// and is filled only while blank.
		if ( !AdUtils.isNonBlank(reqMonitorUrl) ) {
			reqMonitorUrl = CustomBase64.buildFallbackTrackUrl("REQ", this.appId, this.slotId);
		}
		if ( !AdUtils.isNonBlank(AdUtils.idsJson) ) {
			AdUtils.idsJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotId,0);// 获取SDK参数信息
		}
		
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The request is sent only when the URL is non-blank and contains "REQ".
				if ( AdUtils.isNonBlank(reqMonitorUrl) && reqMonitorUrl.contains("REQ") ) {

					Log.i("sendRealReqMonitor-----errCode= " + errCode + ",url= " + reqMonitorUrl);
					// "packagename" and "req_param_sub" are literal markers replaced by the real
					// package and the cached device params.
					String resultUrl = AdUtils.fillIdPlaceholders(reqMonitorUrl)
							.replace("packagename", realPkg)
							.replace("req_param_sub",getOtherDspParams(NativeAd.this));

					AdUtils.logGetRequest("REQ", resultUrl + "&type=" + errCode + "&sdksearchid="
							+ sdkSearchId
							+ "&sdk_ver=" + AdView.getSDKVersion()+ "&criteriaId=" + criteriaId);
				}
			}
		});
		
	}

	public String reqMonitorUrl = "",
			resMonitorUrl = "";
	
	public String realPkg = "";

	/**
	 * 广告结果上报
	 * 
	 * @param isSuccess
	 *            是否返回广告
	 * @param timeout
	 *            超时耗时信息
	 * @param strategyLinkError
	 *            策略链路错误信息
	 */
	public void sendResMonitor(boolean isSuccess, String timeout,
			String strategyLinkError) { 

		if ( !AdUtils.isNonBlank(resMonitorUrl) ) {
			resMonitorUrl = CustomBase64.buildFallbackTrackUrl("RES", this.appId, this.slotId);
		}
		if ( !AdUtils.isNonBlank(AdUtils.idsJson) ) {
			AdUtils.idsJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotId,0);// 获取SDK参数信息
		}

		// On success, the current attempt is tagged "success" and moved into dspResults before the
		// route is built.
		if (isSuccess) {//返回有广告
			if(currentDsp != null) {
				currentDsp.setChannelTag("success");
				if(dspResults == null) {
					dspResults = new ArrayList<AdBrandInfo>();
				}
				dspResults.add(currentDsp);
				currentDsp = null;
			}
		}
		
		//客户端拿结果上报（状态 成功拿出/没拿出）
		final boolean isReturn = (isSuccess);
		final ArrayList<AdBrandInfo> routes = dspResults == null ? null : new ArrayList<AdBrandInfo>(dspResults);

		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {

				if ( AdUtils.isNonBlank(resMonitorUrl) && resMonitorUrl.contains("RES")) {
					Log.i("sendRealResMonitor-----isReturn= " + isReturn
							+ ",timeout= " + timeout
							+ ",strategyLinkError= " + strategyLinkError
							+ ",url= " + resMonitorUrl);

					String responseInfo = AdUtils.fillIdPlaceholders(resMonitorUrl).replace("packagename", realPkg).replace("req_param_sub",getOtherDspParams(NativeAd.this))
							.replace("is_return_sub",""+isReturn);

					responseInfo = responseInfo + "&route=";
					// Entries are joined with "__", e.g. "[a_s_fail(1)]__[b_t_success(2)]". The
					// list is copied before the worker thread starts, so entries added later are
					// not included.
					for(int i=0;routes!=null && i<routes.size();i++) {
						AdBrandInfo info = routes.get(i);
						responseInfo = responseInfo + "[" + info.getAppKey() + "_" + info.getPlacementId() + "_" + info.getChannelTag() + "(" + info.getSdkName() + ")]";
						
						if(i<routes.size()-1) {
							responseInfo = responseInfo + "__";
						}
					}

					// Each optional part is appended only when non-empty. The error text is
					// URL-encoded because it is free text such as "SDK httpGetDspInfo back eror".
					if ( !TextUtils.isEmpty(timeout) ) {
						responseInfo = responseInfo + "&timeout=" + timeout;
					} 
					if ( !TextUtils.isEmpty(strategyLinkError) ) {
						responseInfo = responseInfo + "&strategyLinkError=" + Uri.encode(strategyLinkError);
					}
					
					responseInfo = responseInfo + "&sdksearchid=" + sdkSearchId + "&sdk_ver=" + AdView.getSDKVersion() + "&criteriaId=" + criteriaId + "&dspCode=" + dspCode;
					AdUtils.logGetRequest("RES",responseInfo);
				}
			}
		});

		// The same data also goes to AdReportJson; the map keys are present only for non-blank
		// values.
		HashMap<String, String> m = new HashMap<String, String>();
		if(AdUtils.isNonBlank(timeout)) {
			m.put("config_timeout", timeout);
		}
		if(AdUtils.isNonBlank(strategyLinkError)) {
			m.put("config_error", strategyLinkError);
		}
		
		JSONArray ja = null;
		// Unlike the URL report, this reads the live dspResults on the calling thread, not the
		// snapshot.
		if (this.dspResults!=null && !this.dspResults.isEmpty()) {

			ja = new JSONArray();
			for(AdBrandInfo info : this.dspResults) {
				// A failing put skips only that entry; the remaining entries are still added.
				try {
					JSONObject on = new JSONObject();
					on.put("third_appid", info.getAppKey());
					on.put("third_slotid", info.getPlacementId());
					on.put("channel", info.getSdkName());
					on.put("result", info.getChannelTag());
					ja.put(on);
				} catch (Exception e) {
				}
			}
		}
		m.put("success", isReturn?AdConstants.ENABLED_VALUE:AdConstants.DISABLED_VALUE);
		AdReportJson.reportAdResponse(context, currentAd, m ,ja );
	}

	// ==============================================

	public void onDestroy() {
		// The next onDspsReady then reports a stop with isAdDestroyed true, and destroyed stops
		// prepareAd from turning requesting back on.
		isRequesting.set(false);// 停止本次请求，后续尝试结束
		this.destroyed  = true;
	}

	// ====================
	public static class MainHandler extends Handler {

		public MainHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	// ------------------------------------------------------

	public void setListener(@NonNull NativeAdsListener listener) {
		// A null listener is ignored. Otherwise setting the listener starts a request, and each
		// call restarts it.
		if (listener == null) {
			return;
		}
		this.listener = listener;
		prepareAd();
	}

	// ------------------------------------------------------

	public static String getOtherDspParams(NativeAd organaAd){
		// The params are cached on the instance; a blank result is fetched again on the next call.
		if(AdUtils.isNonBlank(organaAd.otherDspReqParams)) {
			return organaAd.otherDspReqParams;
		} else {
			organaAd.otherDspReqParams = com.fenvezo.union.AdView.getOtherDspReqparams(organaAd.context,organaAd.appId,organaAd.slotId,organaAd.realPkg);
			return organaAd.otherDspReqParams;
		}
	}
	
	/** 终端非机密信息（用于网络请求参数），仅获取一次，后续复用；*/
	public String otherDspReqParams = "";
	
	
	/**
	 * -1 means not yet recorded; the timeout string in onDspsReady skips unrecorded parts.
	 */
	public long requestStartTime = -1,dspBackTime = -1;
	
	
}
