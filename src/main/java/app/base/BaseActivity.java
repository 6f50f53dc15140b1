package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. Counts the started activities to tell when the app went to the
 * background, which decides whether a start interstitial is shown on return.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Activities between onStart and onStop, over the whole app.
     */
    private static int startedActivities = 0;

    /**
     * True while no start interstitial is due; GameActivity sets it from shouldSkipStartAd.
     */
    protected boolean skipStartAd = true;

    @Override
    protected void onStart() {
        super.onStart();
        startedActivities++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedActivities--;
    }

    /**
     * Called in onStop after super.onStop(). When another activity of the app was started first
     * (e.g. Settings), the count is still above 0 and the ad is skipped; at 0 the app went to the
     * background, so the next start shows the ad.
     */
    protected boolean shouldSkipStartAd() {
        return startedActivities > 0;
    }
}
