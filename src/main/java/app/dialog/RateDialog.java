/*
 * Shows a bottom-styled dialog whose two buttons each report the user's choice to the listener,
 * true for "Rate now" and false for "Later", and then close the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.qualafen.sudoku.R;

/**
 * Asks the user to rate the app: "Rate now" or "Later".
 */
public class RateDialog extends Dialog {

    public interface RateDialogListener {
        void onRate(boolean rate);
    }

    /**
     * The listener must not be null: each button calls it before dismissing, so a click would
     * throw otherwise.
     */
    public RateDialog(Context context, final RateDialogListener listener) {
        super(context, R.style.dialog_bottom_full);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.rate_now_mb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRate(true);
                dismiss();
            }
        });
        findViewById(R.id.rate_later_mb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRate(false);
                dismiss();
            }
        });
    }
}
