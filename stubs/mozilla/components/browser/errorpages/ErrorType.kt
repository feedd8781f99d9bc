// Stands in for AC's browser-errorpages ErrorType: each error with its title, message and button strings.
package mozilla.components.browser.errorpages

enum class ErrorType(val titleRes: Int, val messageRes: Int, val refreshButtonRes: Int = R.string.mozac_browser_errorpages_page_refresh) {
    UNKNOWN(R.string.mozac_browser_errorpages_generic_title, R.string.mozac_browser_errorpages_generic_message),
    ERROR_SECURITY_SSL(R.string.mozac_browser_errorpages_security_ssl_title, R.string.mozac_browser_errorpages_security_ssl_message),
    ERROR_SECURITY_BAD_CERT(R.string.mozac_browser_errorpages_security_bad_cert_title, R.string.mozac_browser_errorpages_security_bad_cert_message),
    ERROR_NET_INTERRUPT(R.string.mozac_browser_errorpages_net_interrupt_title, R.string.mozac_browser_errorpages_net_interrupt_message),
    ERROR_NET_TIMEOUT(R.string.mozac_browser_errorpages_net_timeout_title, R.string.mozac_browser_errorpages_net_timeout_message),
    ERROR_CONNECTION_REFUSED(R.string.mozac_browser_errorpages_connection_failure_title, R.string.mozac_browser_errorpages_connection_failure_message),
    ERROR_UNKNOWN_HOST(R.string.mozac_browser_errorpages_unknown_host_title, R.string.mozac_browser_errorpages_unknown_host_message),
    ERROR_NO_INTERNET(R.string.mozac_browser_errorpages_no_internet_title, R.string.mozac_browser_errorpages_no_internet_message),
    ERROR_MALFORMED_URI(R.string.mozac_browser_errorpages_malformed_uri_title, R.string.mozac_browser_errorpages_malformed_uri_message),
}
