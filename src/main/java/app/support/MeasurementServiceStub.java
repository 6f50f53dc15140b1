/*
 * Server side of a Binder interface. handleTransact takes the transaction code, reads the
 * arguments from the incoming parcel in a fixed order, calls the matching abstract
 * MeasurementService method that a subclass implements, and writes the reply. Void operations
 * break out to one shared no-exception write at the end. Operations with a result write the
 * no-exception marker and then the result themselves, and return at once. The parcel layout for
 * each code is a contract with the calling side, so reordering reads or renumbering cases breaks
 * existing callers.
 */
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

public abstract class MeasurementServiceStub extends AbstractStub implements MeasurementService {

    /**
     * Hands the base class the interface descriptor string that identifies this service's Binder
     * interface.
     */
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean handleTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Code 1 reads an event and then the app record, in that order. In every case, p0_2.c
            // is called on the parcel once all arguments are read and before the implementation
            // runs.
            case 1: {
                zzaw event = p0_2.a(parcel, zzaw.CREATOR);
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                logEventWithAppInfo(event, app);
                break;
            }
            case 2: {
                zzlj property = p0_2.a(parcel, zzlj.CREATOR);
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                setUserPropertyForApp(property, app);
                break;
            }
            case 4: {
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                initializeForApp(app);
                break;
            }
            // Code 5 reads an event followed by two strings and, unlike code 1, no app record.
            case 5: {
                zzaw event = p0_2.a(parcel, zzaw.CREATOR);
                String first = parcel.readString();
                String second = parcel.readString();
                p0_2.c(parcel);
                logEventForApp(event, first, second);
                break;
            }
            case 6: {
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                deleteAppData(app);
                break;
            }
            // Code 7 reads a boolean after the app record. The list is written as a typed list
            // after the no-exception marker, and the case returns directly so the shared marker at
            // the end is not written a second time.
            case 7: {
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                boolean flag = p0_2.f(parcel);
                p0_2.c(parcel);
                List userPropertiesForApp = getUserPropertiesForApp(app, flag);
                reply.writeNoException();
                reply.writeTypedList(userPropertiesForApp);
                return true;
            }
            // Code 9 reads an event plus one string, and the result goes back as a length-prefixed
            // byte array.
            case 9: {
                zzaw event = p0_2.a(parcel, zzaw.CREATOR);
                String first = parcel.readString();
                p0_2.c(parcel);
                byte[] eventBytes = getEventBytes(event, first);
                reply.writeNoException();
                reply.writeByteArray(eventBytes);
                return true;
            }
            // Code 10 begins with a long, so the timestamp must be read before the three strings.
            case 10: {
                long timestamp = parcel.readLong();
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                p0_2.c(parcel);
                logTimedEvent(timestamp, first, second, third);
                break;
            }
            // Code 11 replies with a single string, the app instance id returned by the
            // implementation.
            case 11: {
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                String appInstanceIdForApp = getAppInstanceIdForApp(app);
                reply.writeNoException();
                reply.writeString(appInstanceIdForApp);
                return true;
            }
            case 12: {
                zzac conditionalProperty = p0_2.a(parcel, zzac.CREATOR);
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                setConditionalUserPropertyForApp(conditionalProperty, app);
                break;
            }
            // Code 13 takes only the conditional property, with no app record, unlike code 12.
            case 13: {
                zzac conditionalProperty = p0_2.a(parcel, zzac.CREATOR);
                p0_2.c(parcel);
                clearConditionalUserProperty(conditionalProperty);
                break;
            }
            // Code 14 reads two strings, then the boolean, then the app record; code 7 uses a
            // different order, with the app record first.
            case 14: {
                String first = parcel.readString();
                String second = parcel.readString();
                boolean flag = p0_2.f(parcel);
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                List userPropertiesByName = getUserPropertiesByName(first, second, flag, app);
                reply.writeNoException();
                reply.writeTypedList(userPropertiesByName);
                return true;
            }
            // Code 15 carries three strings and a boolean but no app record.
            case 15: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                boolean flag = p0_2.f(parcel);
                p0_2.c(parcel);
                List userPropertiesForOrigin = getUserPropertiesForOrigin(first, second, third, flag);
                reply.writeNoException();
                reply.writeTypedList(userPropertiesForOrigin);
                return true;
            }
            // Codes 16 and 17 both return conditional properties: 16 filters with two strings and
            // an app record, 17 with three strings.
            case 16: {
                String first = parcel.readString();
                String second = parcel.readString();
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                List conditionalUserPropertiesByName = getConditionalUserPropertiesByName(first, second, app);
                reply.writeNoException();
                reply.writeTypedList(conditionalUserPropertiesByName);
                return true;
            }
            case 17: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                p0_2.c(parcel);
                List conditionalUserPropertiesForApp = getConditionalUserPropertiesForApp(first, second, third);
                reply.writeNoException();
                reply.writeTypedList(conditionalUserPropertiesForApp);
                return true;
            }
            case 18: {
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                startSession(app);
                break;
            }
            // Code 19 reads a Bundle before the app record, using the same helper that reads the
            // other parcelable arguments.
            case 19: {
                Bundle bundle = p0_2.a(parcel, Bundle.CREATOR);
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                setDefaultEventParametersForApp(bundle, app);
                break;
            }
            case 20: {
                zzq app = p0_2.a(parcel, zzq.CREATOR);
                p0_2.c(parcel);
                resetAnalyticsData(app);
                break;
            }
            default:
                return false;
        }
        // Only the void cases reach this point after break; the calling side still expects this
        // marker when there is no payload.
        reply.writeNoException();
        return true;
    }
}
