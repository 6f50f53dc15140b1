/*
 * Runs the app.support helpers and the analytics client under Robolectric against the real
 * application context, checking return values, exceptions and messages. Each test builds its own
 * inputs, except the last, which uses one Recorder held in the service field. The Recorder's calls
 * list collects the arguments of every recording method a transaction reaches. The request and
 * transact helpers build a parcel in the order the dispatch reads it and run one transaction, so
 * the test can check which codes are handled, what each reply holds and which calls ran, in order.
 */
package app.support;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import analytics.MeasurementClient;

import com.google.android.gms.internal.measurement.fb;
import com.google.android.gms.internal.measurement.he;
import com.google.android.gms.measurement.internal.h4;
import com.google.android.gms.measurement.internal.l1;
import com.google.android.gms.measurement.internal.n4;
import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzq;
import com.qualafen.sudoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appIdResolver() {
        // The expected id is read from the google_app_id resource, so the test holds for whatever
        // value the build puts there.
        String appId = context.getString(R.string.google_app_id);
        // A null or empty third argument falls back to that resource, while "android" yields null.
        assertEquals(appId, AppIdResolver.getGoogleAppId(context, "x", null));
        assertEquals(appId, AppIdResolver.getGoogleAppId(context, "x", ""));
        assertNull(AppIdResolver.getGoogleAppId(context, "x", "android"));

        // The null key sits at index 1, so a null lookup matches it and returns values[1], "2";
        // "c" is at index 2 and returns "3".
        String[] keys = {"a", null, "c"};
        String[] values = {"1", "2", "3"};
        assertEquals("2", AppIdResolver.mapKeyToValue(null, keys, values));
        assertEquals("3", AppIdResolver.mapKeyToValue("c", keys, values));
        // With only two values, the match for "c" at index 2 has no value, and the result is null
        // rather than an exception.
        assertNull(AppIdResolver.mapKeyToValue("c", keys, new String[]{"1", "2"}));

        // A null keys array and a null context each end in NullPointerException, not in a null
        // result.
        assertThrows(NullPointerException.class, () -> AppIdResolver.mapKeyToValue("a", null, values));
        assertThrows(NullPointerException.class, () -> AppIdResolver.getGoogleAppId(null, "x", "y"));
    }

    @Test
    public void resourceUtils() {
        Resources res = context.getResources();
        // Expects the package that owns the common_google_play_services_unknown_issue string, as
        // the real Resources reports it.
        assertEquals(res.getResourcePackageName(com.google.android.gms.common.R.string
                .common_google_play_services_unknown_issue), ResourceUtils.getResourcePackageName(context));
        // Without that resource the app's own package is used.
        Context bare = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                // Reuses the real assets, metrics and configuration so only getResourcePackageName
                // differs, throwing NotFoundException for every id.
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getResourcePackageName(int id) {
                        throw new NotFoundException();
                    }
                };
            }

            @Override
            public String getPackageName() {
                // A package name unlike the real one, so the assertion below proves the fallback
                // was taken.
                return "app.only";
            }
        };
        assertEquals("app.only", ResourceUtils.getResourcePackageName(bare));

        String pkg = context.getPackageName();
        // Looks a string up by resource name in the given package; an unknown name gives null
        // instead of throwing.
        assertEquals(context.getString(R.string.app_name), ResourceUtils.getStringResource("app_name", res, pkg));
        assertNull(ResourceUtils.getStringResource("no_such_string", res, pkg));
    }

    @Test
    public void bundleUtils() {
        Bundle bundle = new Bundle();
        bundle.putLong("time", 5L);
        // A stored value that is an instance of the requested class is returned, so a Long passes
        // as Number; a missing key returns the default.
        assertEquals(5L, BundleUtils.getTypedValue(bundle, "time", Number.class, 0L));
        assertEquals("none", BundleUtils.getTypedValue(bundle, "gone", String.class, "none"));
        // A present value of the wrong class throws, and the message names the key, the expected
        // class and the actual class.
        Exception e = assertThrows(IllegalStateException.class,
                () -> BundleUtils.getTypedValue(bundle, "time", String.class, null));
        assertEquals("Invalid conditional user property field type. 'time' expected "
                + "[java.lang.String] but was [java.lang.Long]", e.getMessage());

        // putValue writes under the key "value", replacing the previous entry; Double and Long
        // keep their types, while the Integer 5 is stored as the String "5".
        BundleUtils.putValue(bundle, 1.5d);
        assertEquals(1.5d, bundle.getDouble("value"), 0d);
        BundleUtils.putValue(bundle, 7L);
        assertEquals(7L, bundle.getLong("value"));
        BundleUtils.putValue(bundle, 5);
        assertEquals("5", bundle.getString("value"));
    }

    @Test
    public void equalityHelpers() {
        // All three must agree: two nulls are equal, equal text in distinct String objects is
        // equal, and null against non-null, in either order, is not.
        List<BiPredicate<Object, Object>> helpers = List.of(
                NullSafeEquals::equal, ObjectComparison::areEqual, ObjectsEquality::areEqual);
        for (BiPredicate<Object, Object> equal : helpers) {
            assertTrue(equal.test(null, null));
            assertTrue(equal.test("a", new String("a")));
            assertFalse(equal.test(null, "a"));
            assertFalse(equal.test("a", null));
            assertFalse(equal.test("a", "b"));
        }
    }

    @Test
    public void appMetadataCallableAndL1() {
        // The test relies only on the asserted fields: the result is named "internal.appMetadata"
        // and its value carries the source and app id given to the constructor.
        n4 source = new n4();
        AppMetadataCallable callable = new AppMetadataCallable(source, "app1");
        he metadata = (he) callable.call();
        assertEquals("internal.appMetadata", metadata.getName());
        assertSame(source, ((h4) metadata.getValue()).source);
        assertEquals("app1", ((h4) metadata.getValue()).appId);
        // Each call builds a new result rather than returning a cached one.
        assertNotSame(metadata, callable.call());

        assertEquals(fb.c(), l1.a.zza());
    }

    @Test
    public void measurementClientForwardsEachCallToItsPair() {
        MeasurementClient client = MeasurementClient.create(context, "app1", "instance", "gmp", new Bundle());
        assertEquals("instance", client.getAppInstanceId());
        assertEquals("gmp", client.getGmpAppId());

        client.setUserProperty("app", "level", "hard");
        // A property set for an origin and name comes back as a map from name to value.
        assertEquals(Map.of("level", "hard"), client.getUserProperties("app", "level", false));

        Bundle property = new Bundle();
        property.putString("value", "on");
        client.setConditionalUserProperty("app", "sound", property);
        // The stored Bundle's "value" returns in the first listed property; removing by name then
        // leaves an empty list, not null.
        List<Bundle> properties = client.getConditionalUserProperties("app", "sound");
        assertEquals("on", properties.get(0).getString("value"));
        client.removeConditionalProperty("sound");
        assertTrue(client.getConditionalUserProperties("app", "sound").isEmpty());

        assertEquals("on", client.getEventParameters(property).getString("value"));

        // A null first argument is accepted, and the screen name and class read back as given.
        client.setCurrentScreen(null, "Board", "GameActivity");
        assertEquals("Board", client.getCurrentScreenName());
        assertEquals("GameActivity", client.getCurrentScreenClass());

        // Event ids come from a counter that starts at 1 for a new client and grows by one per
        // call.
        assertEquals(1L, client.generateEventId());
        assertEquals(2L, client.generateEventId());
    }

    static class Recorder extends MeasurementServiceStub {
        final List<List<Object>> calls = new ArrayList<>();

        private void record(Object... call) { calls.add(Arrays.asList(call)); }

        /**
         * Recording the event name, its "t" param and the app id shows both parcelables were read,
         * in order.
         */
        public void logEventWithAppInfo(zzaw e, zzq a) { record("logEvent", e.name, e.params.getLong("t"), a.appId); }
        public List getUserPropertiesForOrigin(String a, String b, String c, boolean d) {
            record("forOrigin", a, b, c, d);
            return List.of(new zzlj("level", 9L, "hard"));
        }
        public byte[] getEventBytes(zzaw e, String a) {
            record("eventBytes", e.name, a);
            return new byte[]{4, 2};
        }
        /**
         * Not recorded; the "id-" prefix plus the app id in the reply shows which parcelable
         * reached it.
         */
        public String getAppInstanceIdForApp(zzq a) { return "id-" + a.appId; }
        /**
         * Recorded so that any transaction reaching it would show in the call list, which the test
         * expects to hold exactly three calls.
         */
        public void initializeForApp(zzq a) { record("initialize"); }
        public void deleteAppData(zzq a) {}
        public void setDefaultEventParametersForApp(Bundle b, zzq a) {}
        public void clearConditionalUserProperty(zzac p) {}
        public void logEventForApp(zzaw e, String a, String b) {}
        public void setUserPropertyForApp(zzlj p, zzq a) {}
        public List getUserPropertiesByName(String a, String b, boolean c, zzq d) { return null; }
        public void resetAnalyticsData(zzq a) {}
        public void setConditionalUserPropertyForApp(zzac p, zzq a) {}
        public void startSession(zzq a) {}
        public void logTimedEvent(long t, String a, String b, String c) {}
        public List getUserPropertiesForApp(zzq a, boolean b) { return null; }
        public List getConditionalUserPropertiesForApp(String a, String b, String c) { return null; }
        public List getConditionalUserPropertiesByName(String a, String b, zzq c) { return null; }
    }

    /**
     * JUnit builds a new test object per method, so calls starts empty in each test.
     */
    private final Recorder service = new Recorder();

    // The token, then each Parcelable as presence int + value, as the stub reads them.
    private static Parcel request(Parcelable... values) {
        Parcel parcel = Parcel.obtain();
        // The interface token goes first, ahead of the arguments the receiving side reads.
        parcel.writeInterfaceToken("com.google.android.gms.measurement.internal.IMeasurementService");
        for (Parcelable value : values) {
            // 1 marks a non-null Parcelable; the value's own fields follow it.
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
        return parcel;
    }

    private Parcel transact(int code, Parcel request) throws Exception {
        Parcel reply = Parcel.obtain();
        // transact returns true only when the dispatch handled the code.
        assertTrue(service.transact(code, request, reply, 0));
        // Rethrows any exception written into the reply; otherwise it moves past the reply header
        // to the returned data.
        reply.readException();
        return reply;
    }

    @Test
    public void measurementServiceStubDispatch() throws Exception {
        Bundle params = new Bundle();
        params.putLong("t", 30L);
        transact(1, request(new zzaw("won", params), new zzq("app1")));

        // Three strings and then an int 1, which the dispatch reads as the boolean true seen in
        // the recorded call.
        Parcel request = request();
        request.writeString("origin");
        request.writeString("app1");
        request.writeString("level");
        request.writeInt(1);
        // The returned list comes back as a typed array of zzlj, read with its CREATOR.
        List<zzlj> properties = transact(15, request).createTypedArrayList(zzlj.CREATOR);
        assertEquals(1, properties.size());
        assertEquals("hard", properties.get(0).value);

        // An event parcelable followed by a plain app-id string; the reply is the returned byte
        // array.
        request = request(new zzaw("hint", new Bundle()));
        request.writeString("app2");
        assertArrayEquals(new byte[]{4, 2}, transact(9, request).createByteArray());

        assertEquals("id-app3", transact(11, request(new zzq("app3"))).readString());

        // The three recorded calls appear in the order the transactions ran.
        assertEquals(List.of(List.of("logEvent", "won", 30L, "app1"),
                List.of("forOrigin", "origin", "app1", "level", true),
                List.of("eventBytes", "hint", "app2")), service.calls);
        // Code 3, an unknown code and unread data are refused.
        for (int code : new int[]{3, 99}) {
            Parcel reply = Parcel.obtain();
            // A refused code returns false and writes nothing, not even an exception header.
            assertFalse(service.transact(code, request(new zzq("app")), reply, 0));
            assertEquals(0, reply.dataSize());
        }
        Parcel extra = request(new zzq("app"));
        extra.writeInt(7);
        RuntimeException e = assertThrows(RuntimeException.class, () -> transact(4, extra));
        assertTrue(e.getMessage(), e.getMessage().contains("not fully consumed"));
        // No recording method ran for the refused codes or the failed code 4 call.
        assertEquals(3, service.calls.size());
    }
}
