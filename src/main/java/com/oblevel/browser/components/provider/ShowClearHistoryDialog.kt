/*
 * Asks the user to confirm clearing search history. Invoking it hides the keyboard and then shows
 * a cancelable dialog with cancel and clear buttons. On confirmation, a background coroutine
 * deletes all stored input history and then resets the input text to empty.
 */
package com.oblevel.browser.components.provider

import android.app.Dialog
import android.view.Gravity
import com.oblevel.browser.R
import app.dialog.DialogClickListener
import com.oblevel.browser.view.CommonDialog
import app.browser.suggestions.ClearHistorySuggestionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 清除搜索历史
 */
class ShowClearHistoryDialog(
    private val owner: ClearHistorySuggestionProvider
) : () -> Unit {
    override fun invoke() {
        //先隐藏软键盘，再弹框
        owner.hideKeyboard()
        val builder = CommonDialog(owner.context, R.style.Browser_Components_Dialog)
        builder.applyTitle(builder.context.getString(R.string.clear_search_history))
        builder.setNegativeButton(builder.context.getString(R.string.cancel))
        builder.setPositiveButton(builder.context.getString(R.string.clear))
        builder.setListener(object : DialogClickListener {
            override fun onClick(dialog: Dialog, confirm: Boolean, name: String) {
                // The dialog closes on either button before the confirm flag is checked.
                dialog.cancel()
                if (confirm) {
                    // The delete runs first on an IO-dispatched coroutine, and the text is cleared
                    // only after it returns; the coroutine is not tied to the dialog's lifetime.
                    CoroutineScope(Dispatchers.IO).launch {
                        owner.inputHistoryStorage.deleteAll()
                        owner.changeTextUseCase.invoke("")
                    }
                } else {
                    dialog.dismiss()
                }
            }
        })
        // Closing the dialog by tapping outside it or pressing back leaves the history untouched,
        // because only the button listener clears it.
        builder.setCanceledOnTouchOutside(true)
        builder.setCancelable(true)
        builder.show()
        builder.setTextGravity(Gravity.START)
    }
}
