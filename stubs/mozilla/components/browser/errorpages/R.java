// Stands in for the R class of AC's browser-errorpages: its raw pages and strings, as linked into the app's resources.
package mozilla.components.browser.errorpages;

public final class R {
    public static final class raw {
        public static final int error_pages = com.oblevel.browser.R.raw.error_pages;
        public static final int error_style = com.oblevel.browser.R.raw.error_style;
    }
    public static final class string {
        public static final int mozac_browser_errorpages_page_title = com.oblevel.browser.R.string.mozac_browser_errorpages_page_title;
        public static final int mozac_browser_errorpages_page_go_back = com.oblevel.browser.R.string.mozac_browser_errorpages_page_go_back;
        public static final int mozac_browser_errorpages_page_refresh = com.oblevel.browser.R.string.mozac_browser_errorpages_page_refresh;
        public static final int mozac_browser_errorpages_generic_title = com.oblevel.browser.R.string.mozac_browser_errorpages_generic_title;
        public static final int mozac_browser_errorpages_generic_message = com.oblevel.browser.R.string.mozac_browser_errorpages_generic_message;
        public static final int mozac_browser_errorpages_security_ssl_title = com.oblevel.browser.R.string.mozac_browser_errorpages_security_ssl_title;
        public static final int mozac_browser_errorpages_security_ssl_message = com.oblevel.browser.R.string.mozac_browser_errorpages_security_ssl_message;
        public static final int mozac_browser_errorpages_security_bad_cert_title = com.oblevel.browser.R.string.mozac_browser_errorpages_security_bad_cert_title;
        public static final int mozac_browser_errorpages_security_bad_cert_message = com.oblevel.browser.R.string.mozac_browser_errorpages_security_bad_cert_message;
        public static final int mozac_browser_errorpages_security_bad_cert_advanced = com.oblevel.browser.R.string.mozac_browser_errorpages_security_bad_cert_advanced;
        public static final int mozac_browser_errorpages_security_bad_cert_techInfo = com.oblevel.browser.R.string.mozac_browser_errorpages_security_bad_cert_techInfo;
        public static final int mozac_browser_errorpages_security_bad_cert_back = com.oblevel.browser.R.string.mozac_browser_errorpages_security_bad_cert_back;
        public static final int mozac_browser_errorpages_security_bad_cert_accept_temporary = com.oblevel.browser.R.string.mozac_browser_errorpages_security_bad_cert_accept_temporary;
        public static final int mozac_browser_errorpages_net_interrupt_title = com.oblevel.browser.R.string.mozac_browser_errorpages_net_interrupt_title;
        public static final int mozac_browser_errorpages_net_interrupt_message = com.oblevel.browser.R.string.mozac_browser_errorpages_net_interrupt_message;
        public static final int mozac_browser_errorpages_net_timeout_title = com.oblevel.browser.R.string.mozac_browser_errorpages_net_timeout_title;
        public static final int mozac_browser_errorpages_net_timeout_message = com.oblevel.browser.R.string.mozac_browser_errorpages_net_timeout_message;
        public static final int mozac_browser_errorpages_connection_failure_title = com.oblevel.browser.R.string.mozac_browser_errorpages_connection_failure_title;
        public static final int mozac_browser_errorpages_connection_failure_message = com.oblevel.browser.R.string.mozac_browser_errorpages_connection_failure_message;
        public static final int mozac_browser_errorpages_unknown_host_title = com.oblevel.browser.R.string.mozac_browser_errorpages_unknown_host_title;
        public static final int mozac_browser_errorpages_unknown_host_message = com.oblevel.browser.R.string.mozac_browser_errorpages_unknown_host_message;
        public static final int mozac_browser_errorpages_no_internet_title = com.oblevel.browser.R.string.mozac_browser_errorpages_no_internet_title;
        public static final int mozac_browser_errorpages_no_internet_message = com.oblevel.browser.R.string.mozac_browser_errorpages_no_internet_message;
        public static final int mozac_browser_errorpages_malformed_uri_title = com.oblevel.browser.R.string.mozac_browser_errorpages_malformed_uri_title;
        public static final int mozac_browser_errorpages_malformed_uri_message = com.oblevel.browser.R.string.mozac_browser_errorpages_malformed_uri_message;
    }
}
