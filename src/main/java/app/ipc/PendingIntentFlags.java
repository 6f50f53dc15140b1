package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * On API 30, a one-letter codename from 'S' (83) to 'Z' (90), such as "S", counts as S or later.
 */
public abstract class PendingIntentFlags {
	// FLAG_MUTABLE on Android S and later (including S previews), otherwise 0
	public static final int PENDING_INTENT_MUTABLE_FLAG = Build.VERSION.SDK_INT >= 31 ||
			Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.length() == 1 &&
					Build.VERSION.CODENAME.charAt(0) >= 83 && Build.VERSION.CODENAME.charAt(0) <= 90 ?
			33554432 : 0;

	public static PendingIntent createActivityPendingIntent(Context context, int requestCode,
																													Intent intent, int flags) {
		// flags are passed unchanged; callers add PENDING_INTENT_MUTABLE_FLAG themselves when
		// needed.
		PendingIntent result = PendingIntent.getActivity(context, requestCode, intent, flags);

		return result;
	}
}
