/*
 * Callback for a dialog click that receives the Dialog, whether the confirm action was clicked,
 * and an accompanying data string.
 */
package app.dialog;

import android.app.Dialog;

import org.jetbrains.annotations.NotNull;

public interface DialogClickListener {
    void onClick(@NotNull Dialog dialog, boolean isConfirmClick, @NotNull String data);
}
