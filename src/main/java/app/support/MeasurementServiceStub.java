package app.support;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.AbstractStub;

import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

/**
 * Dispatches incoming transactions by code to the MeasurementService methods, which subclasses
 * implement.
 */
public abstract class MeasurementServiceStub extends AbstractStub implements MeasurementService {

    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * Each case reads its arguments in exactly the order the caller wrote them, then calls p0_2.c
     * before running the handler. Reordering any read shifts every later field and misparses the
     * call.
     */
    @Override
    protected final boolean handleTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes 3 and 8 have no case, so they fall to default like any unknown code.
        switch (i) {
            case 1: {
                zzaw event = (zzaw) p0_2.a(parcel, zzaw.CREATOR);
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                logEventWithAppInfo(event, app);
                break;
            }
            case 2: {
                zzlj property = (zzlj) p0_2.a(parcel, zzlj.CREATOR);
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                setUserPropertyForApp(property, app);
                break;
            }
            case 4: {
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                initializeForApp(app);
                break;
            }
            case 5: {
                zzaw event = (zzaw) p0_2.a(parcel, zzaw.CREATOR);
                String first = parcel.readString();
                String second = parcel.readString();
                p0_2.c(parcel);
                logEventForApp(event, first, second);
                break;
            }
            case 6: {
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                deleteAppData(app);
                break;
            }
            // Methods with a result write the no-exception marker first, then the payload. They
            // return at once instead of reaching the shared reply at the end.
            case 7: {
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                boolean flag = p0_2.f(parcel);
                p0_2.c(parcel);
                List userPropertiesForApp = getUserPropertiesForApp(app, flag);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForApp);
                return true;
            }
            // This reply carries a raw byte array rather than a typed list.
            case 9: {
                zzaw event = (zzaw) p0_2.a(parcel, zzaw.CREATOR);
                String first = parcel.readString();
                p0_2.c(parcel);
                byte[] eventBytes2 = getEventBytes(event, first);
                parcel2.writeNoException();
                parcel2.writeByteArray(eventBytes2);
                return true;
            }
            // Wire order is one long followed by three strings.
            case 10: {
                long timestamp = parcel.readLong();
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                p0_2.c(parcel);
                logTimedEvent(timestamp, first, second, third);
                break;
            }
            case 11: {
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                String appInstanceIdForApp = getAppInstanceIdForApp(app);
                parcel2.writeNoException();
                parcel2.writeString(appInstanceIdForApp);
                return true;
            }
            case 12: {
                zzac conditionalProperty = (zzac) p0_2.a(parcel, zzac.CREATOR);
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                setConditionalUserPropertyForApp(conditionalProperty, app);
                break;
            }
            case 13: {
                zzac conditionalProperty = (zzac) p0_2.a(parcel, zzac.CREATOR);
                p0_2.c(parcel);
                clearConditionalUserProperty(conditionalProperty);
                break;
            }
            // Unlike most cases, the zzq argument comes last here, after two strings and the flag.
            case 14: {
                String first = parcel.readString();
                String second = parcel.readString();
                boolean flag = p0_2.f(parcel);
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                List userPropertiesByName = getUserPropertiesByName(first, second, flag, app);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesByName);
                return true;
            }
            case 15: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                boolean flag = p0_2.f(parcel);
                p0_2.c(parcel);
                List userPropertiesForOrigin = getUserPropertiesForOrigin(first, second, third, flag);
                parcel2.writeNoException();
                parcel2.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            case 16: {
                String first = parcel.readString();
                String second = parcel.readString();
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                List conditionalUserPropertiesByName = getConditionalUserPropertiesByName(first, second, app);
                parcel2.writeNoException();
                parcel2.writeTypedList(conditionalUserPropertiesByName);
                return true;
            }
            case 17: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                p0_2.c(parcel);
                List conditionalUserPropertiesForApp = getConditionalUserPropertiesForApp(first, second, third);
                parcel2.writeNoException();
                parcel2.writeTypedList(conditionalUserPropertiesForApp);
                return true;
            }
            case 18: {
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                startSession(app);
                break;
            }
            case 19: {
                Bundle bundle = (Bundle) p0_2.a(parcel, Bundle.CREATOR);
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                setDefaultEventParametersForApp(bundle, app);
                break;
            }
            case 20: {
                zzq app = (zzq) p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                resetAnalyticsData(app);
                break;
            }
            // Returns false and writes nothing to the reply.
            default:
                return false;
        }
        // Cases without a result break to here and get only the no-exception marker.
        parcel2.writeNoException();
        return true;
    }
}
