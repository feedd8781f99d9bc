package com.oblevel.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblevel.browser.IntentReceiverActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The older Java app's two ways out: a page opened in the app's browser, and a JSON body posted
 * to a server.
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    /**
     * Opens url in a new tab of the browser: the app's own link youliaobrowser://open goes to
     * IntentReceiverActivity, the app's door for links, which hands it on to the browser (or to the
     * splash first when the app is not running). context need not be an Activity.
     */
    public static void openUrl(Context context, String url) {
        Uri link = Uri.parse("youliaobrowser://open").buildUpon().appendQueryParameter("url", url).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        intent.setClass(context, IntentReceiverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Posts body as JSON to url and returns the answer's body, or null when the server cannot be
     * reached or does not answer with a success code. The call carries tag, so that it can be told
     * apart among the client's calls. Blocking: callers run it off the main thread.
     */
    public static String postRequest(Context context, String url, String body, String tag) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder().url(url).tag(tag).post(requestBody).build();
        try (Response response = ThirdPartyInstance.INSTANCE.getTwoSecondOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
