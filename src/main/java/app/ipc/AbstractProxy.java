/*
 * Base class for client-side Binder proxies. A call starts with newRequestParcel and ends with one
 * of three transact helpers, each of which recycles the request parcel. transactVoid and
 * transactForReply rethrow any exception the remote side wrote into the reply. The caller owns the
 * reply returned by transactForReply and must recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractProxy implements IInterface {
   private final IBinder binder;
   private final String descriptor;

   protected AbstractProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }
   /**
    * The descriptor token goes first so that the receiving stub's enforceInterface check can match
    * it.
    */
   protected final Parcel newRequestParcel() {
      Parcel parcel = Parcel.obtain();
      parcel.writeInterfaceToken(this.descriptor);
      return parcel;
   }

   protected final void transactVoid(int code, Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.binder.transact(code, request, reply, 0);
         // readException rethrows an exception that the remote side recorded in the reply.
         reply.readException();
      } finally {
         request.recycle();
         reply.recycle();
      }
   }

   /**
    * On an exception the reply is recycled here before the exception is rethrown.
    */
   protected final Parcel transactForReply(int code, Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         this.binder.transact(code, request, reply, 0);
         reply.readException();
      } catch (RemoteException | RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         request.recycle();
      }
      return reply;
   }

   /**
    * Any Throwable, including RemoteException, is rethrown unchanged, so this method does not have
    * to declare it.
    */
   protected final void transactOneway(int code, Parcel request) {
      try {
         try {
            // Null reply and FLAG_ONEWAY: returns without waiting for the remote side.
            this.binder.transact(code, request, null, IBinder.FLAG_ONEWAY);
         } finally {
            request.recycle();
         }
      } catch (Throwable t) {
         // sneakyThrow never returns; the throw keyword only satisfies the compiler.
         throw sneakyThrow(t);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
