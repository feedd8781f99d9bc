// Stands in for the R class of AC's browser-tabstray: the ids of a tab row's views, as linked into the app's resources.
package mozilla.components.browser.tabstray;

public final class R {
    public static final class id {
        public static final int mozac_browser_tabstray_title = com.oblevel.browser.R.id.mozac_browser_tabstray_title;
        public static final int mozac_browser_tabstray_favicon = com.oblevel.browser.R.id.mozac_browser_tabstray_favicon;
        public static final int mozac_browser_tabstray_close = com.oblevel.browser.R.id.mozac_browser_tabstray_close;
        public static final int mozac_browser_tabstray_thumbnail = com.oblevel.browser.R.id.mozac_browser_tabstray_thumbnail;
        public static final int mozac_browser_tabstray_url = com.oblevel.browser.R.id.mozac_browser_tabstray_url;
    }
}
