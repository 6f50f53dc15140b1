// Stand-in for the measurement library's client behind analytics.MeasurementClient: a small
// in-memory store where each getter returns what the matching setter set.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import analytics.MeasurementClient;

public class r2 {
    private static final String TAG = "Measurement";
    /** Most user properties an app may set. */
    private static final int MAX_USER_PROPERTIES = 25;

    private final String appId;
    private final String appInstanceId;
    private final String gmpAppId;
    private final String appName;
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private Bundle defaultEventParameters;
    private Bundle consent = new Bundle();
    private String userId;
    private String screenName;
    private String screenClass;
    private long lastEventId;

    private r2(Context context, String appId, String appInstanceId, String gmpAppId, Bundle params) {
        this.appId = appId;
        this.appInstanceId = appInstanceId;
        this.gmpAppId = gmpAppId;
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        defaultEventParameters = params;
    }

    /**
     * Each call makes a new store; params become the default event parameters.
     */
    public static r2 s(Context context, String appId, String appInstanceId, String gmpAppId, Bundle params) {
        return new r2(context, appId, appInstanceId, gmpAppId, params);
    }

    public MeasurementClient p() {
        return new MeasurementClient(this);
    }

    public void E(String id) {
        userId = id;
    }

    /**
     * Events are only written to logcat.
     */
    public void F(String origin, String name, Bundle params) {
        Log.i(TAG, appId + " user " + userId + " event " + origin + "/" + name + " " + params);
    }

    /**
     * Removes every conditional property with this name.
     */
    public void G(String name) {
        Iterator<Bundle> iterator = conditionalProperties.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(name, iterator.next().getString("name"))) {
                iterator.remove();
            }
        }
    }

    /**
     * Event ids count up from 1.
     */
    public long n() {
        return ++lastEventId;
    }

    public String u() {
        return appInstanceId;
    }

    public String v() {
        return gmpAppId;
    }

    /**
     * Conditional properties set through I whose origin and name match; an empty argument
     * matches any.
     */
    public List<Bundle> z(String origin, String name) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            if (matches(origin, property.getString("origin"))
                    && matches(name, property.getString("name"))) {
                result.add(property);
            }
        }
        return result;
    }

    public String w() {
        return screenName;
    }

    public String x() {
        return screenClass;
    }

    public String y() {
        return appName;
    }

    public int m(String packageName) {
        return MAX_USER_PROPERTIES;
    }

    /**
     * User properties set through e; an empty name gives all of them.
     */
    public Map<String, Object> A(String origin, String name, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            if (matches(name, entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Stores a copy of the property under the given origin and name (when not null), replacing
     * one of the same name.
     */
    public void I(String origin, String name, Bundle property) {
        Bundle copy = new Bundle(property);
        if (origin != null) {
            copy.putString("origin", origin);
        }
        if (name != null) {
            copy.putString("name", name);
        }
        G(copy.getString("name"));
        conditionalProperties.add(copy);
    }

    /**
     * Sets the default event parameters (null clears them); returns them when returnStored is
     * true, else null.
     */
    public Bundle o(Bundle params, boolean returnStored) {
        defaultEventParameters = params == null ? null : new Bundle(params);
        return returnStored ? defaultEventParameters : null;
    }

    public void b(Bundle values) {
        consent.putAll(values);
    }

    /**
     * Defaults never override consent already set through b.
     */
    public void c(Bundle defaults) {
        Bundle merged = new Bundle(defaults);
        merged.putAll(consent);
        consent = merged;
    }

    /**
     * Without a class name the activity's simple class name is kept.
     */
    public void d(Activity activity, String name, String className) {
        screenName = name;
        if (className == null && activity != null) {
            className = activity.getClass().getSimpleName();
        }
        screenClass = className;
    }

    /**
     * A null value removes the property.
     */
    public void e(String origin, String name, Object value, boolean fromApp) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    private static boolean matches(String wanted, String actual) {
        return TextUtils.isEmpty(wanted) || wanted.equals(actual);
    }
}
