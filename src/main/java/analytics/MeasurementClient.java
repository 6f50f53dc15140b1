/*
 * Wraps a single r2 instance and exposes named methods that each forward straight to one of its
 * members, passing arguments through unchanged and returning whatever that member returns. The
 * static factory obtains the wrapper through r2 itself rather than through the public constructor.
 * The class keeps no state beyond the wrapped instance, so every call reaches the same r2 object.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2;

import java.util.List;
import java.util.Map;

public class MeasurementClient {

    /**
     * Set once in the constructor and shared by every forwarding method; the class adds no checks
     * of its own, so a null here only shows up as a NullPointerException when a method is called.
     */
    private final r2 measurementService;

    public MeasurementClient(r2 service) {
        measurementService = service;
    }


    /**
     * Obtains the client by calling r2.s with all five arguments and then p on that result; this
     * path does not use the constructor.
     */
    public static MeasurementClient create(Context context, String appId, String appInstanceId, String gmpAppId, Bundle params) {
        return r2.s(context, appId, appInstanceId, gmpAppId, params).p();
    }

    public void setUserId(String id) {
        measurementService.E(id);
    }

    public void logEvent(String origin, String name, Bundle params) {
        measurementService.F(origin, name, params);
    }


    public void removeConditionalProperty(String name) {
        measurementService.G(name);
    }


    public long generateEventId() {
        return measurementService.n();
    }


    public String getAppInstanceId() {
        return measurementService.u();
    }

    public String getGmpAppId() {
        return measurementService.v();
    }

    public List getConditionalUserProperties(String origin, String name) {
        return measurementService.z(origin, name);
    }

    public String getCurrentScreenName() {
        return measurementService.w();
    }

    public String getCurrentScreenClass() {
        return measurementService.x();
    }

    public String getAppName() {
        return measurementService.y();
    }

    public int getMaxUserProperties(String packageName) {
        return measurementService.m(packageName);
    }

    public Map getUserProperties(String origin, String name, boolean includeInternal) {
        return measurementService.A(origin, name, includeInternal);
    }

    public void setConditionalUserProperty(String origin, String name, Bundle property) {
        measurementService.I(origin, name, property);
    }

    /**
     * This method and getEventParameters call the same member o and differ only in the boolean:
     * false here with the result dropped, true there with the result returned.
     */
    public void setDefaultEventParameters(Bundle params) {
        measurementService.o(params, false);
    }

    public Bundle getEventParameters(Bundle params) {
        return measurementService.o(params, true);
    }

    public void setConsent(Bundle consent) {
        measurementService.b(consent);
    }

    public void setConsentDefaults(Bundle defaults) {
        measurementService.c(defaults);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        measurementService.d(activity, screenName, screenClass);
    }

    /**
     * Always passes true as the fourth argument to e, and callers cannot choose another value
     * through this method.
     */
    public void setUserProperty(String origin, String name, Object value) {
        measurementService.e(origin, name, value, true);
    }


}
