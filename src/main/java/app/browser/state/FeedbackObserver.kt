/*
 * Reflects the state of a feedback submission. The loading dialog shows while progress is
 * reported. A success or error event that is not yet handled dismisses the dialog and shows a
 * toast; success also clears the input.
 */
package app.browser.state

import androidx.lifecycle.Observer
import com.oblevel.browser.R
import com.oblevel.browser.settings.FeedbackFragment
import com.oblevel.browser.utils.ToastUtils

class FeedbackObserver(private val fragment: FeedbackFragment) : Observer<FeedbackUiModel> {

    override fun onChanged(t: FeedbackUiModel?) {
        t?.apply {
            if (showProgress) {
                fragment.loadingDialog.show()
            }
            val success = feedbackSuccess
            // The handled check keeps an event that was already consumed from dismissing the
            // dialog or toasting again when the model is re-delivered.
            if (success != null && !success.handled) {
                fragment.loadingDialog.dismiss()
                success.getContentIfNotHandled()?.let {
                    ToastUtils.instance.showToast(fragment.getString(R.string.set_feedback_success))
                    fragment.mContent.setText("")
                }
            }
            val error = feedbackError
            if (error != null && !error.handled) {
                fragment.loadingDialog.dismiss()
                error.getContentIfNotHandled()?.let {
                    ToastUtils.instance.showToast(it)
                }
            }
        }
    }


}
