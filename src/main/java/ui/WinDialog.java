package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualafen.sudoku.R;

/**
 * The win dialog. Its content view is R.layout.win_screen_layout, set by the caller before show().
 */
public class WinDialog extends Dialog {

    public WinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fills the results; the record mark shows only when isRecord.
     */
    public void setResults(String type, String difficulty, String time, String hints, boolean isRecord) {
        ((TextView) findViewById(R.id.win_type_tv)).setText(type);
        ((TextView) findViewById(R.id.win_difficulty_tv)).setText(difficulty);
        ((TextView) findViewById(R.id.win_time_tv)).setText(time);
        ((TextView) findViewById(R.id.win_hints_tv)).setText(hints);
        findViewById(R.id.win_record_tv).setVisibility(isRecord ? View.VISIBLE : View.GONE);
    }
}
