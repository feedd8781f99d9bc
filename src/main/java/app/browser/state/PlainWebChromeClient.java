/*
 * Reads and writes loadState on the owning fragment, so page tweaks run only at certain progress
 * steps. It also reads that fragment's darkMode and forceDarkSupported flags.
 */
package app.browser.state;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.ui.ad.WebPageHelper;

import com.oblevel.browser.settings.PlainWebViewFragment;

import org.jetbrains.annotations.Nullable;

/**
 * WebChromeClient of PlainWebViewFragment: updates the progress bar and applies page tweaks while loading.
 */
public final class PlainWebChromeClient extends WebChromeClient {

   /**
    * Shared with the fragment: this client updates its loadState and progress bar.
    */
   public final PlainWebViewFragment fragment;


   @Override public void onProgressChanged(@Nullable WebView webView, int newProgress) {
      super.onProgressChanged(webView, newProgress);
      if (webView != null) {
         String url = webView.getUrl();
         if (url != null) {
            // Tweaks rerun only after progress has risen by more than 5 since the last run, and
            // only below 50. With loadState 10, a progress of 16 runs them, 15 does not, and 60
            // never does.
            if (this.fragment.loadState != newProgress && newProgress - this.fragment.loadState > 5) {
               if (newProgress < 50) {
                  this.fragment.loadState = newProgress;
                  WebPageHelper.INSTANCE.hideAds(url, webView);
                  // Dark mode is applied through the helper only when forceDarkSupported is false.
                  if (!this.fragment.forceDarkSupported) {
                     WebPageHelper.INSTANCE.setDarkMode(webView, this.fragment.darkMode, null);
                  }
               }
            }
         }
      }
      if (webView != null) {
         // The animated setProgress(int, boolean) overload exists only from API 24; older devices
         // use the plain overload.
         if (Build.VERSION.SDK_INT >= 24) {
            this.fragment.getProgressBar().setProgress(newProgress, true);
         } else {
            this.fragment.getProgressBar().setProgress(newProgress);
         }
      }
   }

   public PlainWebChromeClient(PlainWebViewFragment fragment) {
      this.fragment = fragment;
   }

   @Nullable
   @Override public Bitmap getDefaultVideoPoster() {
      Bitmap bitmap;
      try {
         // A 50 by 50 bitmap is returned as the poster; if creating it throws an Exception, the
         // superclass poster is used.
         bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
      } catch (Exception unused) {
         bitmap = super.getDefaultVideoPoster();
      }
      return bitmap;
   }
}
