/*
 * Supplies the browser's error and special pages. Method a returns the result of r.a.b.b.o.a.b.b
 * for the exact URL "sample:about" and hands every other URL, with all its flags, to the
 * requestInterceptor from context.components. Method b reads a stylesheet and a page template from
 * raw resources and replaces %…% placeholders in the template, step by step, with localized
 * strings chosen by the ErrorType. It then passes the finished markup to r.a.b.b.o.a.a.a. The
 * constructor's Context is the only state, used for resources, strings and the application label.
 */
package app.errorpages

import android.content.Context
import android.content.res.Resources
import com.oblevel.browser.ext.components
import java.io.BufferedReader
import java.io.InputStream
import mozilla.components.browser.errorpages.ErrorType
import mozilla.components.browser.errorpages.R
import mozilla.components.concept.engine.EngineSession

class ErrorPageProvider(val context: Context) : r.a.b.b.o.a {
    override fun a(
        session: EngineSession,
        url: String,
        errorFlags: String?,
        isPrivate: Boolean,
        useDesktopMode: Boolean,
        pc: Boolean,
        legacy: Boolean,
        enableEme: Boolean
    ): r.a.b.b.o.a.b? {
        // Only an exact, case-sensitive match of "sample:about" takes the first branch; a URL with
        // extra characters, such as a path, goes to the interceptor.
        return when (url) {
            "sample:about" -> {
                r.a.b.b.o.a.b.b(
                    "<h1>I am the sample browser</h1>"
                )
            }
            else -> {
                // The interceptor is fetched from context.components on each call and receives the
                // arguments unchanged, in the same order.
                val r = context.components.requestInterceptor
                r.a(
                    session,
                    url,
                    errorFlags,
                    isPrivate,
                    useDesktopMode,
                    pc,
                    legacy,
                    enableEme
                )
            }
        }
    }

    override fun b(session: EngineSession, errorType: ErrorType, errorFlags: String?): r.a.b.b.o.a.a {
        val context: Context = context
        val errorStyleId: Int = R.raw.error_style
        val errorStyleResources: Resources = context.resources
        val errorStyleInput: InputStream = errorStyleResources.openRawResource(errorStyleId)
        val errorStyleReader: BufferedReader = errorStyleInput.bufferedReader(Charsets.UTF_8)
        // use closes the reader, and with it the raw resource stream, once readText returns or
        // throws.
        val cssText: String = errorStyleReader.use { reader -> reader.readText() }
        // the second and third error types get the certificate section
        val isRootThrowable = when (errorType.ordinal) {
            // The check is on ordinal position, so the result depends on the declaration order of
            // ErrorType: ordinal 1 gives true, ordinal 0 gives false.
            1, 2 -> true
            else -> false
        }
        val errorPageId: Int = R.raw.error_pages
        val errorPageResources: Resources = context.resources
        val errorPageInput: InputStream = errorPageResources.openRawResource(errorPageId)
        val errorPageReader: BufferedReader = errorPageInput.bufferedReader(Charsets.UTF_8)
        val errorPageText: String = errorPageReader.use { reader -> reader.readText() }
        // Each replace works on the previous result, so placeholder text inside an earlier
        // inserted string is also replaced by later steps. The <ul> rewrite also applies to list
        // tags brought in by messageLong. A null errorFlags is formatted as "null".
        var errorPageMessage: String = errorPageText.replace("%pageTitle%", context.getString(R.string.mozac_browser_errorpages_page_title))
            .replace("%backButton%", context.getString(R.string.mozac_browser_errorpages_page_go_back))
            .replace("%button%", context.getString(errorType.refreshButtonRes))
            .replace("%messageShort%", context.getString(errorType.titleRes))
            .replace("%messageLong%", context.getString(errorType.messageRes, errorFlags))
            .replace("<ul>", "<ul role=\"presentation\">")
            .replace("%css%", cssText)
        // For any other error type, the SSL flag is set to false and the certificate
        // placeholders are emptied.
        if (isRootThrowable) {
            // These replacements run after %css% is inserted, so matching text inside the
            // stylesheet is replaced too. The tech-info string gets the app label and
            // errorFlags.toString(), which is "null" when errorFlags is null.
            errorPageMessage = errorPageMessage.replace("%showSSL%", "true")
                .replace(
                    "%badCertAdvanced%",
                    context.getString(R.string.mozac_browser_errorpages_security_bad_cert_advanced)
                )
                .replace(
                    "%badCertTechInfo%",
                    context.getString(
                        R.string.mozac_browser_errorpages_security_bad_cert_techInfo,
                        context.packageManager.getApplicationLabel(context.applicationInfo).toString(),
                        errorFlags.toString())
                )
                .replace(
                    "%badCertGoBack%",
                    context.getString(R.string.mozac_browser_errorpages_security_bad_cert_back)
                )
                .replace(
                    "%badCertAcceptTemporary%",
                    context.getString(R.string.mozac_browser_errorpages_security_bad_cert_accept_temporary)
                )
        } else {
            // Emptying the markers keeps raw %badCert…% text out of the page.
            errorPageMessage = errorPageMessage.replace("%showSSL%", "false")
                .replace("%badCertAdvanced%", "")
                .replace("%badCertTechInfo%", "")
                .replace("%badCertGoBack%", "")
                .replace("%badCertAcceptTemporary%", "")
        }

        // Both raw resources are read again on every call, because nothing here is cached.
        return r.a.b.b.o.a.a.a(errorPageMessage)
    }

}
