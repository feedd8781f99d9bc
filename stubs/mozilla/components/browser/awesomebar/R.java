// Stands in for the R class of AC's browser-awesomebar: the layouts, ids and drawables of its rows, as linked into the app's resources.
package mozilla.components.browser.awesomebar;

public final class R {
    public static final class layout {
        public static final int mozac_browser_awesomebar_item_generic = com.oblevel.browser.R.layout.mozac_browser_awesomebar_item_generic;
        public static final int mozac_browser_awesomebar_item_chips = com.oblevel.browser.R.layout.mozac_browser_awesomebar_item_chips;
        public static final int mozac_browser_awesomebar_chip = com.oblevel.browser.R.layout.mozac_browser_awesomebar_chip;
        public static final int mozac_browser_awesomebar_item_clear = com.oblevel.browser.R.layout.mozac_browser_awesomebar_item_clear;
        public static final int mozac_browser_awesomebar_item_clear_empty = com.oblevel.browser.R.layout.mozac_browser_awesomebar_item_clear_empty;
        public static final int mozac_browser_awesomebar_app_search = com.oblevel.browser.R.layout.mozac_browser_awesomebar_app_search;
    }
    public static final class id {
        public static final int mozac_browser_awesomebar_chips = com.oblevel.browser.R.id.mozac_browser_awesomebar_chips;
        public static final int mozac_browser_awesomebar_icon = com.oblevel.browser.R.id.mozac_browser_awesomebar_icon;
        public static final int mozac_browser_awesomebar_title = com.oblevel.browser.R.id.mozac_browser_awesomebar_title;
        public static final int mozac_browser_awesomebar_description = com.oblevel.browser.R.id.mozac_browser_awesomebar_description;
        public static final int divider = com.oblevel.browser.R.id.divider;
        public static final int tvAppDownload = com.oblevel.browser.R.id.tvAppDownload;
        public static final int ivAppIcon = com.oblevel.browser.R.id.ivAppIcon;
        public static final int tvAppName = com.oblevel.browser.R.id.tvAppName;
        public static final int tvAppIntroduce = com.oblevel.browser.R.id.tvAppIntroduce;
        public static final int tvAppSize = com.oblevel.browser.R.id.tvAppSize;
        public static final int ratingBar = com.oblevel.browser.R.id.ratingBar;
    }
    public static final class drawable {
        public static final int awesomebar_chip_text_background = com.oblevel.browser.R.drawable.awesomebar_chip_text_background;
        public static final int ic_download_apk = com.oblevel.browser.R.drawable.ic_download_apk;
    }
}
