/*
 * Counts app launches in the "apprater" preferences and shows a rating dialog once enough launches
 * have passed. After the user chooses to rate, the "rate_dontshowagain" flag stops all further
 * tracking. A static editor is shared by trackLaunch, the dialog callback and resetLaunchCounters.
 */
package app.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import app.dialog.RateDialog;

public abstract class AppRater {
    /**
     * Holds the editor from the latest trackLaunch and is used later by the dialog callback.
     * resetLaunchCounters does nothing while it is null.
     */
    private static SharedPreferences.Editor editor;

    static void clearLaunchCounters() {
        resetLaunchCounters();
    }

    public static void trackLaunch(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("rate_dontshowagain", false)) return;
        editor = prefs.edit();
        long counter = prefs.getLong("app_launch_count", 0L) + 1L;
        editor.putLong("app_launch_count", counter);
        long firstLaunch = prefs.getLong("date_appfirstlaunch", 0L);
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_appfirstlaunch", firstLaunch);
        }
        // The added delay is zero, so the launch count alone decides. Launches one and two store
        // counts 1 and 2; the third reaches 3 and shows the dialog.
        if (counter >= 3L && System.currentTimeMillis() >= firstLaunch + 0L) {
            // The counters are reset before the dialog appears, so closing the dialog means
            // counting starts again from zero.
            resetLaunchCounters();
            new RateDialog(context, new RateDialog.RateDialogListener() {
                @Override
                public void onRate(boolean rate) {
                    if (rate) {
                        // This flag is saved by the commit inside clearLaunchCounters.
                        editor.putBoolean("rate_dontshowagain", true);
                        openStoreListing(context);
                    }
                    clearLaunchCounters();
                }
            }).show();
        }
        // Saves the counter and, on the first launch, the first-launch time.
        editor.commit();
    }

    /**
     * Tries to open the market URI with the Play Store app's own activity. If no such activity
     * resolves, it falls back to the web listing. Every failure is swallowed, including the case
     * where no activity can handle the intent.
     */
    public static void openStoreListing(Context context) {
        try {
            final Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolved = pm.queryIntentActivities(storeIntent, 0);
            boolean found = false;
            for (ResolveInfo ri : resolved) {
                if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo ai = ri.activityInfo;
                    ComponentName marketComponent = new ComponentName(ai.applicationInfo.packageName, ai.name);
                    // NEW_TASK is needed when the context is not an Activity.
                    storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    storeIntent.setComponent(marketComponent);
                    context.startActivity(storeIntent);
                    found = true;
                    break;
                }
            }
            if (!found) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        } catch (Throwable t) {
        }
    }

    private static void resetLaunchCounters() {
        if (editor == null) {
            return;
        }

        editor.putLong("app_launch_count", 0L);
        editor.putLong("date_appfirstlaunch", 0L);
        editor.commit();
    }
}
