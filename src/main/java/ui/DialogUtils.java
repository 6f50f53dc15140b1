package ui;

import android.app.Activity;
import android.app.Dialog;

import com.qualafen.sudoku.R;

public final class DialogUtils {

    /**
     * Dismisses the dialog if it is showing; null is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a waiting dialog (not cancelable) while a puzzle is made, and returns it.
     */
    public static Dialog createChooseGameDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.dialog_bottom_full);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_waiting);
        dialog.show();
        return dialog;
    }
}
