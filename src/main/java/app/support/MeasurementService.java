package app.support;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

/**
 * Every method is reached through a transaction code in MeasurementServiceStub. Parameter order
 * matches the order the stub reads them from the parcel. Only clearConditionalUserProperty,
 * logEventForApp and getUserPropertiesForApp do not declare RemoteException.
 */
public interface MeasurementService extends IInterface {

    void deleteAppData(zzq p1) throws RemoteException;

    void setDefaultEventParametersForApp(Bundle p1, zzq p2) throws RemoteException;

    void initializeForApp(zzq p1) throws RemoteException;

    void clearConditionalUserProperty(zzac p1);

    List getUserPropertiesForOrigin(String p1, String p2, String p3, boolean p4) throws RemoteException;

    void logEventForApp(zzaw p1, String p2, String p3);

    void setUserPropertyForApp(zzlj p1, zzq p2) throws RemoteException;

    List getUserPropertiesByName(String p1, String p2, boolean p3, zzq p4) throws RemoteException;

    void resetAnalyticsData(zzq p1) throws RemoteException;

    void logEventWithAppInfo(zzaw p1, zzq p2) throws RemoteException;

    void setConditionalUserPropertyForApp(zzac p1, zzq p2) throws RemoteException;

    byte[] getEventBytes(zzaw p1, String p2) throws RemoteException;

    void startSession(zzq p1) throws RemoteException;

    void logTimedEvent(long p1, String p2, String p3, String p4) throws RemoteException;

    List getUserPropertiesForApp(zzq p1, boolean p2);

    String getAppInstanceIdForApp(zzq p1) throws RemoteException;

    List getConditionalUserPropertiesForApp(String p1, String p2, String p3) throws RemoteException;

    List getConditionalUserPropertiesByName(String p1, String p2, zzq p3) throws RemoteException;
}
