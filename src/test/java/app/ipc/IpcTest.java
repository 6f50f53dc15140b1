/*
 * Tests, under Robolectric, a counter service built on the stub and proxy base classes, with a
 * request going through a binder transaction and its reply read back. The tests also cover the
 * pending-intent flag helper, a handler delivering on its own looper, and a cache subclass.
 */
package app.ipc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    // Adds each request's int to a total: code 1 answers it, 2 answers nothing, 3 is oneway.
    static class CounterStub extends AbstractStub {
        final List<Integer> codes = new ArrayList<>();
        int total;

        CounterStub() {
            super("test.ICounter");
        }

        @Override
        protected boolean handleTransact(int code, Parcel request, Parcel reply, int flags) {
            codes.add(code);
            // Codes above 3 are recorded and then refused with false.
            if (code > 3) {
                return false;
            }
            // Codes 1 to 3 all add their int to the total, including the oneway code.
            total += request.readInt();
            if (code < 3) {
                reply.writeNoException();
            }
            if (code == 1) {
                reply.writeInt(total);
            }
            return true;
        }
    }

    static class CounterProxy extends AbstractProxy {
        CounterProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        int send(int code, int value) throws RemoteException {
            Parcel request = newRequestParcel();
            request.writeInt(value);
            // Codes 2 and 3 return the value that was sent, and any other code returns the total
            // read from the reply.
            if (code == 2) {
                transactVoid(code, request);
            } else if (code == 3) {
                transactOneway(code, request);
            } else {
                Parcel reply = transactForReply(code, request);
                value = reply.readInt();
                reply.recycle();
            }
            return value;
        }
    }

    @Test
    public void proxyRequestReachesStubWithCodeAndToken() throws Exception {
        CounterStub stub = new CounterStub();
        CounterProxy proxy = new CounterProxy(stub, "test.ICounter");
        assertEquals(5, proxy.send(1, 5));
        proxy.send(2, 2);
        proxy.send(3, 3);
        // Total traced: 5, then 7 after code 2, 10 after code 3, and 11 after adding 1.
        assertEquals(11, proxy.send(1, 1));

        // A request without this interface token is refused.
        assertThrows(SecurityException.class, () -> new CounterProxy(stub, "test.IOther").send(1, 4));

        // System codes go to Binder first: INTERFACE_TRANSACTION answers the descriptor.
        Parcel reply = Parcel.obtain();
        // Handled inside Binder itself, so this code never reaches handleTransact.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals("test.ICounter", reply.readString());
        // Codes Binder leaves reach handleTransact, unchecked.
        assertFalse(stub.transact(IBinder.LAST_CALL_TRANSACTION + 1, Parcel.obtain(), reply, 0));
        // The refused request and INTERFACE_TRANSACTION are missing from the list, so neither
        // reached handleTransact, and the refused 4 was never added to the total.
        assertEquals(List.of(1, 2, 3, 1, IBinder.LAST_CALL_TRANSACTION + 1), stub.codes);
    }

    @Test
    public void pendingIntentFlags() {
        // The helper's mutable flag equals the platform's FLAG_MUTABLE.
        assertEquals(PendingIntent.FLAG_MUTABLE, PendingIntentFlags.PENDING_INTENT_MUTABLE_FLAG);
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntentFlags.createActivityPendingIntent(
                RuntimeEnvironment.getApplication(), 7, new Intent(Intent.ACTION_VIEW), flags);
        ShadowPendingIntent shadow = shadowOf(pendingIntent);
        assertEquals(7, shadow.getRequestCode());
        // The flags reach the PendingIntent unchanged.
        assertEquals(flags, shadow.getFlags());
        assertEquals(Intent.ACTION_VIEW, shadow.getSavedIntent().getAction());
    }

    @Test
    public void messageHandlerDeliversOnItsLooper() {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        List<Object> seen = new ArrayList<>();
        // List.add returns true, so the && lets both adds run: first the thread that runs the
        // callback, then msg.what.
        new MessageHandler(thread.getLooper(), msg -> seen.add(Thread.currentThread()) && seen.add(msg.what))
                .sendEmptyMessage(2);
        // The queued message runs only when the shadow looper is idled.
        shadowOf(thread.getLooper()).idle();
        thread.quit();
        // The message was handled on the worker thread and carried what = 2.
        assertEquals(List.of(thread, 2), seen);
    }

    @Test
    public void memoryCacheSubclassKeepsEntries() {
        // An empty anonymous subclass must still store and return entries.
        MemoryCache cache = new MemoryCache() {
        };
        cache.put("key", "value");
        assertEquals("value", cache.get("key"));
    }
}
