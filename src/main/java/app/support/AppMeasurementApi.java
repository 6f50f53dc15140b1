package app.support;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Declares the same signatures as MeasurementClient's same-named methods, though MeasurementClient
 * does not declare that it implements this interface.
 */
public interface AppMeasurementApi {

    public void setUserId(String id);

    public void logEvent(String getAppInstanceId, String getGmpAppId, Bundle value);

    public void removeConditionalProperty(String id);

    public long generateEventId();

    public List getConditionalUserProperties(String getAppInstanceId, String getGmpAppId);

    public String getCurrentScreenName();

    public String getCurrentScreenClass();

    public String getAppName();

    public int getMaxUserProperties(String packageName);

    public Map getUserProperties(String getAppInstanceId, String getGmpAppId, boolean id);

    public void setConditionalUserProperty(String getAppInstanceId, String getGmpAppId, Bundle value);

    public void setDefaultEventParameters(Bundle value);

    public String getGmpAppId();
}
