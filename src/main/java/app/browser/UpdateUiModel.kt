/*
 * UI state holding a nullable update bean inside a nullable Event wrapper.
 */
package app.browser

import app.browser.web.data.Event
import com.oblevel.update.UpdateBean

data class UpdateUiModel(
    val updateBean: Event<UpdateBean?>?,
)
