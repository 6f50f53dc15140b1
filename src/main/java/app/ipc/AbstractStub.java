/*
 * Base class for server-side Binder objects. Each instance registers itself under its descriptor.
 * onTransact checks the interface token for application codes, then passes the call to
 * handleTransact.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractStub extends Binder implements IInterface {
   protected AbstractStub(String descriptor) {
      // Lets queryLocalInterface return this object to callers in the same process.
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   /**
    * Returns true when the code was handled.
    */
   protected abstract boolean handleTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException;

   @Override
   public final boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
      // Codes above LAST_CALL_TRANSACTION are system transactions that Binder handles first;
      // unhandled ones still reach handleTransact.
      if (code > IBinder.LAST_CALL_TRANSACTION) {
         if (super.onTransact(code, request, reply, flags)) {
            return true;
         }
      } else {
         // Throws SecurityException when the token written by the caller does not match this
         // descriptor.
         request.enforceInterface(this.getInterfaceDescriptor());
      }

      return this.handleTransact(code, request, reply, flags);
   }
}
