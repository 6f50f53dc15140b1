/*
 * Declares measurement operations by name, with the same signatures as the like-named public
 * methods of MeasurementClient. Implementations decide how each call is carried out; the interface
 * holds no state.
 */
package app.support;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementApi {

    public void setUserId(String id);

    public void logEvent(String origin, String name, Bundle params);

    public void removeConditionalProperty(String name);

    public long generateEventId();

    public List getConditionalUserProperties(String origin, String name);

    public String getCurrentScreenName();

    public String getCurrentScreenClass();

    public String getAppName();

    public int getMaxUserProperties(String packageName);

    public Map getUserProperties(String origin, String name, boolean includeInternal);

    public void setConditionalUserProperty(String origin, String name, Bundle property);

    public void setDefaultEventParameters(Bundle params);

    public String getGmpAppId();
}
