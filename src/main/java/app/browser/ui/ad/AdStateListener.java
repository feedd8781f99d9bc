/*
 * Callback interface that receives an integer state and a show flag.
 */
package app.browser.ui.ad;

public interface AdStateListener {

    public void onStateChanged(int state, boolean show);
}
