/*
 * Static helpers for an ad SDK: bitmap shaping, dp and display metrics, window dimming, rounded
 * view backgrounds, network and permission checks, and HTTP calls. The main path is requestDspInfo
 * (directly or through requestDspInfoAsync). It builds a JSON payload from AdView data, posts it
 * synchronously to the strategy endpoint, parses the reply, and reports through DspInfoBack,
 * either onError or onDspInfosBack. Two static fields hold shared state. idsJson feeds
 * fillIdPlaceholders, and seqCounter backs nextSeq. Both are visible to every caller in the
 * process.
 */
package com.fenvezo.polyunion.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.listener.DspInfoBack;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.OKHttpClient;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Expected to hold a JSON object whose "ids" array contains {type, id} entries, which
     * fillIdPlaceholders reads. While it is blank, URLs pass through that method unchanged.
     */
    public static String idsJson = "";

    /**
     * Starts at 1, so the first nextSeq call returns 1.
     */
    public static final AtomicInteger seqCounter = new AtomicInteger(1);

    /**
     * 生成递增的序列号，超过 24-bit 上限（0xFFFFFF = 16777215）时回绕到 1。
     */
    public static int nextSeq() {
        // The compare-and-set retries when another thread changes the counter between get and set,
        // so concurrent callers get distinct values until the counter wraps. The value returned is
        // the one before the step: a stored 16777215 is returned, and 1 is stored.
        for (; ; ) {
            int current = seqCounter.get();
            int next = current + 1;
            if (next > 0xFFFFFF) {
                next = 1;
            }
            if (seqCounter.compareAndSet(current, next)) {
                return current;
            }
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 在与原图同尺寸的画布上，仅保留居中正方形区域内的圆形部分。
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The corner radius is half the shorter side, so the rounded square below becomes a
        // circle.
        float roundPx = height / 2;
        int left, top, right, bottom;
        // Picks the centered square. For 200x100 this gives left 50, top 0, right 150, bottom 100,
        // with radius 50.
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            roundPx = width / 2;
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
        } else {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }

        // The output keeps the input size, so everything outside the square stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        // Clears the canvas to fully transparent, so only the mask drawn next has coverage.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The paint color matters only as coverage. SRC_IN later keeps bitmap pixels wherever this
        // shape is opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // With SRC_IN, the bitmap shows only inside the drawn mask. Source and destination use the
        // same rect, so the pixels are copied unscaled.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Applies the same mask technique as toCircleBitmap, but over the whole bitmap, with roundPx
     * as the corner radius in pixels.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int roundPx) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final int color = -12434878;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap thumbnail(Bitmap bitmap, int width, int height) {
        // Scales and center-crops the bitmap to exactly width x height.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    public static Bitmap loadResourceBitmap(String name) {
        // Looks up the image on the class loader path under "/res/". decodeStream yields null when
        // the data cannot be decoded.
        return BitmapFactory.decodeStream(AdUtils.class.getResourceAsStream("/res/" + name));
    }

    /**
     * Runs the request synchronously on the calling thread. It returns null on a non-success
     * status or any exception, and closes the response on each path.
     */
    public static Bitmap downloadBitmap(String url, int timeout) {
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).build();
            response = OKHttpClient.getOkHttpClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                return bitmap;
            }
        } catch (Exception e) {
            com.fenvezo.polyunion.view.Log.e(e);
        }
        if (response != null) {
            response.close();
        }
        return null;
    }

    /**
     * Reads metrics of the default display through the application context, so any Context works
     * here.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Pairs with resetWindowAlpha, which restores alpha 1.0. Until then, the whole window draws at
     * 40% opacity.
     */
    public static void dimWindow(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().setAttributes(params);
    }

    public static void setWhiteRoundBackground(Context context, View view) {
        // Uses a 13.33dp corner radius. The color -1 is opaque white.
        int radius = (int) (getDisplayMetrics2(context).density * 13.33);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius((float) radius);
        view.setBackground(gradientDrawable);
    }

    /**
     * Runs requestDspInfo on a ThreadUtil worker, so DspInfoBack callbacks arrive on that worker
     * thread, not the caller's.
     */
    public static void requestDspInfoAsync(Context context, String appID, String definedAppId, String definedPkg, DspInfoBack dspInfoBack) {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                requestDspInfo(context, appID, definedAppId, definedPkg, dspInfoBack, true);
            }
        });
    }

    public static void requestDspInfo(Context context, String appID, String definedAppId, String definedPkg, DspInfoBack dspInfoBack, boolean async) {
        // This start time is used to compute the elapsed time passed to onDspInfosBack.
        long start = SystemClock.elapsedRealtime();
        // Fails fast without touching the network, using the same -99 / 0 codes as the other
        // failure paths.
        if (!isNetworkConnected(context)) {
            dspInfoBack.onError("网络不可用", "", -99, 0);
            return;
        }
        try {
            String otherJson = AdView.getOtherSDKCheckJson(context, appID, definedAppId, 0);
            JSONObject otherDspParamsJson = new JSONObject(otherJson);
            JSONObject mediaObj = otherDspParamsJson.optJSONObject("media");
            // Overwrites these media fields with the package and SDK version given by the caller.
            mediaObj.put("os_realPkg", definedPkg);
            mediaObj.put("sdk_ver", com.fenvezo.polyunion.view.AdView.getSDKVersion());
            JSONArray ids = otherDspParamsJson.optJSONArray("ids");
            // Guarantees the payload always carries an "ids" array, even an empty one.
            if (ids == null) {
                ids = new JSONArray();
            }

            String otherDspReqparams = AdView.getOtherDspReqparams(context, appID, definedAppId, definedPkg);
            // A blank value becomes "{}". It is later put into "reqparam" as a string, not as a
            // nested object.
            if (!isNonBlank(otherDspReqparams)) {
                otherDspReqparams = new JSONObject().toString();
            }

            // JSONObject.put returns the same object, so the chain mutates otherDspParamsJson and
            // then serializes it.
            String resString = otherDspParamsJson.put("ids", ids).put("media", mediaObj).put("reqparam", otherDspReqparams).toString();
            com.fenvezo.polyunion.view.Log.i("get httpGetDspInfo reqData: " + resString);
            // 构造 POST 请求
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), resString);

            // 构造请求对象
            String domain = com.oblevel.browser.ServerConfig.url("adstrategy");
            String path = "/strategy/frequency";

            Request request = new Request.Builder()
                    .url(domain + path)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("User-Agent", getUserAgent(context))
                    .post(body)
                    .build();

            // 同步请求
            Response response = HttpClientHolder.getClient().newCall(request).execute();

            // A non-2xx reply is reported with its HTTP status, for example "dsp获取失败[503]".
            if (response == null || !response.isSuccessful()) {
                dspInfoBack.onError(response == null ? "dsp获取失败" : "dsp获取失败[" + response.code() + "]", "", -99, 0);
                if (response != null) {
                    response.close();
                }
                return;
            }
            String result = response.body().string();
            com.fenvezo.polyunion.view.Log.i("get httpGetDspInfo Result: " + result);
            // A body that is empty or only whitespace is reported before JSON parsing is
            // attempted.
            if (!isNonBlank(result)) {
                dspInfoBack.onError("dsp内容为空", "", -99, 0);
                return;
            }
            JSONObject resultJsonObj = new JSONObject(result);
            int code = resultJsonObj.getInt("code");
            // The server signals success with code 0. Any other value is echoed in the error text.
            if (code != 0) {
                dspInfoBack.onError("dsp接口错误[" + code + "]", "", -99, 0);
                return;
            }
            JSONObject resultObj = resultJsonObj.optJSONObject("result");
            JSONArray dspSlots = resultObj.optJSONArray("dspSlots");
            String searchId = resultObj.optString("searchId", "");
            int dspCode = resultObj.optInt("dspCode", 0);
            // Defaults to -99, matching the sentinel that the other error paths pass as the third
            // argument.
            int criteriatId = resultObj.optInt("criteriaId", -99);
            // A missing or empty slot list is an error, but it still reports the searchId,
            // criteriaId and dspCode from the reply.
            if (dspSlots == null || dspSlots.length() == 0) {
                dspInfoBack.onError("无可用dsp广告位", searchId, criteriatId, dspCode);
                return;
            }
            // The elapsed time covers everything from the network check to here, payload building
            // and parsing included.
            long takes = SystemClock.elapsedRealtime() - start;
            DspRequestInfo info = new DspRequestInfo(appID, definedAppId, searchId, criteriatId, dspCode, definedPkg, dspSlots);
            dspInfoBack.onDspInfosBack(info, takes, dspCode);
        } catch (SocketTimeoutException e) {
            com.fenvezo.polyunion.view.Log.e(e);
            dspInfoBack.onError("dsp获取超时", "", -99, 0);
        } catch (Exception e) {
            com.fenvezo.polyunion.view.Log.e(e);
            // Cleans the message for the error text: trims it, replaces tabs and line breaks with
            // "_", and caps it at 64 characters. A blank message falls back to the exception class
            // name, for example "dsp获取异常[NullPointerException]".
            String msg = e.getMessage();
            if (isNonBlank(msg)) {
                msg = msg.trim().replaceAll("[\\t\\n\\r]", "_");
                if (msg.length() > 64) {
                    msg = msg.substring(0, 64);
                }
            } else {
                msg = e.getClass().getSimpleName();
            }
            dspInfoBack.onError("dsp获取异常[" + msg + "]", "", -99, 0);
        }
    }

    /**
     * Sends a GET without waiting for the result. The outcome is only logged, tagged with method,
     * from OkHttp's callback thread.
     */
    public static void logGetRequest(final String method, final String url) {
        Request request = new Request.Builder().url(url).build();

        Call call = OKHttpClient.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                com.fenvezo.polyunion.view.Log.i("[" + method + "] FAILED: " + url);
                if (e != null) {
                    com.fenvezo.polyunion.view.Log.e(e);
                }

                // Cancels the call after the failure is logged.
                if (call != null) {
                    call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || !response.isSuccessful()) {
                    if (response == null) {
                        com.fenvezo.polyunion.view.Log.i("[" + method + "] FAILED: " + url);
                    } else {
                        String message;
                        if (response.body() != null) {
                            // On a non-success status, the error body is read so the log shows the
                            // server's message.
                            message = response.body().string();
                        } else {
                            message = "none";
                        }

                        com.fenvezo.polyunion.view.Log.i("[" + method + "] FAILED: " + response.code() + " " + message + " " + url);
                    }
                } else {
                    String result = response.body().string();
                    com.fenvezo.polyunion.view.Log.i("[" + method + "] SUCCESS: " + response.code() + " " + result + " " + url);
                }

                // Closes the response on both the success and failure branches, after its body has
                // been read.
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as granted.
        return context.getApplicationContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
    }

    public static void resetWindowAlpha(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }

    public static void setGrayRoundBackground(Context context, View view) {
        int radius = (int) (18.0F * getDisplayMetrics2(context).density);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#B1A8A1"));
        gradientDrawable.setCornerRadius((float) radius);
        view.setBackground(gradientDrawable);
    }

    /**
     * Returns false when there is no connected active network, or when the lookup throws, for
     * example without the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            com.fenvezo.polyunion.view.Log.e("The android.permission.ACCESS_NETWORK_STATE needed!");
        }

        return result;
    }

    public static boolean isNonBlank(String str) {
        // Treats null, empty and whitespace-only strings alike as blank.
        return str != null && !"".equals(str.trim());
    }

    /**
     * Returns an empty string when no User-Agent has been stored in these preferences.
     */
    public static String getUserAgent(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("fenvezo.sdk.ua", Context.MODE_PRIVATE);
        return sharedPreferences.getString("User-Agent", "");
    }

    /**
     * Replaces every occurrence of imei_sub, mac_sub, androidid_sub and chipid_sub with ids of
     * types 1 to 4 from idsJson. For example, "x?i=imei_sub" with a type 1 id "123" becomes
     * "x?i=123".
     */
    public static String fillIdPlaceholders(String url) {
        if (!isNonBlank(idsJson) || !isNonBlank(url)) {
            return url;
        }
        try {
            JSONObject jsonObject = new JSONObject(idsJson);
            JSONArray idsJsonArray = jsonObject.optJSONArray("ids");

            String imei = "";
            String mac = "";
            String androidid = "";
            String chipid = "";
            // A later entry of the same type overwrites an earlier one. Unknown types are ignored,
            // and a placeholder with no matching type is replaced by an empty string.
            for (int i = 0; i < idsJsonArray.length(); i++) {
                JSONObject idJsonObj = idsJsonArray.getJSONObject(i);
                if (idJsonObj.optInt("type") == 1) {
                    imei = idJsonObj.optString("id");
                } else if (idJsonObj.optInt("type") == 2) {
                    mac = idJsonObj.optString("id");
                } else if (idJsonObj.optInt("type") == 3) {
                    androidid = idJsonObj.optString("id");
                } else if (idJsonObj.optInt("type") == 4) {
                    chipid = idJsonObj.optString("id");
                }
            }
            url = url.replace("imei_sub", imei == null ? "" : imei);
            url = url.replace("mac_sub", mac == null ? "" : mac);
            url = url.replace("androidid_sub", androidid == null ? "" : androidid);
            url = url.replace("chipid_sub", chipid == null ? "" : chipid);
        } catch (Throwable e) {
            com.fenvezo.polyunion.view.Log.e(e);
        }
        return url;
    }
}
