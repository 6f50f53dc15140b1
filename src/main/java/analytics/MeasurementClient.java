package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2;

import java.util.List;
import java.util.Map;

/**
 * Each method forwards to the wrapped r2. Only setUserProperty, setDefaultEventParameters and
 * getEventParameters add an argument of their own.
 */
public class MeasurementClient {

    private final r2 measurementService;

    public MeasurementClient(r2 service) {
        measurementService = service;
    }


    /**
     * Calls r2's static s with all five arguments and returns p() of the result; no
     * MeasurementClient constructor runs here.
     */
    public static MeasurementClient create(Context context, String appId, String getAppInstanceId, String getGmpAppId, Bundle value) {
        return r2.s(context, appId, getAppInstanceId, getGmpAppId, value).p();
    }

    public void setUserId(String id) {
        measurementService.E(id);
    }

    public void logEvent(String origin, String name, Bundle param) {
        measurementService.F(origin, name, param);
    }


    public void removeConditionalProperty(String id) {
        measurementService.G(id);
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

    public List getConditionalUserProperties(String getAppInstanceId, String getGmpAppId) {
        return measurementService.z(getAppInstanceId, getGmpAppId);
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

    public Map getUserProperties(String getAppInstanceId, String getGmpAppId, boolean id) {
        return measurementService.A(getAppInstanceId, getGmpAppId, id);
    }

    public void setConditionalUserProperty(String getAppInstanceId, String getGmpAppId, Bundle value) {
        measurementService.I(getAppInstanceId, getGmpAppId, value);
    }

    /**
     * Same call as getEventParameters, but passes false and discards the result.
     */
    public void setDefaultEventParameters(Bundle value) {
        measurementService.o(value, false);
    }

    /**
     * Passes true where setDefaultEventParameters passes false, and returns what o gives back.
     */
    public Bundle getEventParameters(Bundle value) {
        return measurementService.o(value, true);
    }

    public void setConsent(Bundle value) {
        measurementService.b(value);
    }

    public void setConsentDefaults(Bundle value) {
        measurementService.c(value);
    }

    public void setCurrentScreen(Activity activity, String id, String getCurrentScreenName) {
        measurementService.d(activity, id, getCurrentScreenName);
    }

    /**
     * A fixed true is appended as the fourth argument; callers cannot choose it.
     */
    public void setUserProperty(String getAppInstanceId, String getGmpAppId, Object id) {
        measurementService.e(getAppInstanceId, getGmpAppId, id, true);
    }


}
