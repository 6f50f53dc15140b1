package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * On API 30, a one-letter codename from 'S' to 'Z', such as "S", counts as S or later.
 */
public abstract class PendingIntentFlags {
	// FLAG_MUTABLE on Android S and later (including S previews), otherwise 0
	public static final int PENDING_INTENT_MUTABLE_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.CODENAME.length() == 1 &&
					Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z' ?
			PendingIntent.FLAG_MUTABLE : 0;

	public static PendingIntent createActivityPendingIntent(Context context, int requestCode,
																													Intent intent, int flags) {
		// flags are passed unchanged; callers add PENDING_INTENT_MUTABLE_FLAG themselves when
		// needed.
		return PendingIntent.getActivity(context, requestCode, intent, flags);
	}
}
