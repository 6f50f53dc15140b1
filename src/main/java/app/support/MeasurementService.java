/*
 * Declares the remote measurement operations as a Binder interface. MeasurementServiceStub unpacks
 * incoming transactions and dispatches each one to a method here, and each of the eighteen methods
 * matches exactly one transaction code there. Parameter names such as first, second and third only
 * record argument positions in the parcel, which the stub reads in that order. Most methods
 * declare RemoteException; clearConditionalUserProperty, logEventForApp and
 * getUserPropertiesForApp do not.
 */
package app.support;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

public interface MeasurementService extends IInterface {

    void deleteAppData(zzq app) throws RemoteException;

    void setDefaultEventParametersForApp(Bundle params, zzq app) throws RemoteException;

    void initializeForApp(zzq app) throws RemoteException;

    void clearConditionalUserProperty(zzac conditionalProperty);

    List getUserPropertiesForOrigin(String first, String second, String third, boolean flag) throws RemoteException;

    void logEventForApp(zzaw event, String first, String second);

    void setUserPropertyForApp(zzlj property, zzq app) throws RemoteException;

    List getUserPropertiesByName(String first, String second, boolean flag, zzq app) throws RemoteException;

    void resetAnalyticsData(zzq app) throws RemoteException;

    void logEventWithAppInfo(zzaw event, zzq app) throws RemoteException;

    void setConditionalUserPropertyForApp(zzac conditionalProperty, zzq app) throws RemoteException;

    /**
     * The stub sends the returned array back as the reply to transaction code 9.
     */
    byte[] getEventBytes(zzaw event, String first) throws RemoteException;

    void startSession(zzq app) throws RemoteException;

    void logTimedEvent(long timestamp, String first, String second, String third) throws RemoteException;

    List getUserPropertiesForApp(zzq app, boolean flag);

    String getAppInstanceIdForApp(zzq app) throws RemoteException;

    List getConditionalUserPropertiesForApp(String first, String second, String third) throws RemoteException;

    List getConditionalUserPropertiesByName(String first, String second, zzq app) throws RemoteException;
}
