/*
 * Defines a Binder callback that reports changes in the scanner's status, along with the owner's
 * id and priority, to a listener that may live in another process. A receiver extends Stub and
 * implements onStatusChanged. asInterface gives senders either that object directly or a Proxy
 * around a remote binder. The Proxy writes status, owner id and priority as int, long and int, and
 * Stub.onTransact reads them back in that order before dispatching.
 */
package com.mellerix.barcodemanagerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback to receive status of the target scanner.
 */
public interface IScannerStatusListener extends IInterface  {
    /** scanner status : Unknown */
    int SCANNER_STATUS_UNKNOWN = 0;

    /** scanner status : Closed */
    int SCANNER_STATUS_CLOSED = 1;

    /** scanner status : Claimed */
    int SCANNER_STATUS_CLAIMED = 2;

    /**
     * Method called when the scanner status is changed
     * @param status scanner status
     * @param ownerId uniqueID of scanner owner
     * @param priority priority of owner
     */
    void onStatusChanged(int status, long ownerId, int priority) throws RemoteException;

    abstract class Stub extends Binder implements IScannerStatusListener {

        private static final String DESCRIPTOR = "com.mellerix.barcodemanagerservice.IScannerStatusListener";
        /**
         * This is the only transaction code, so Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IScannerStatusListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IScannerStatusListener))) {
                return ((IScannerStatusListener) iin);
            }
            // No local object is registered under DESCRIPTOR, so calls are marshalled through the
            // binder.
            return new IScannerStatusListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query, which identifies this interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int status = data.readInt();
                    // ownerId is a long; reading it with readInt would shift the position of
                    // priority and corrupt both values.
                    long ownerId = data.readLong();
                    int priority = data.readInt();
                    this.onStatusChanged(status, ownerId, priority);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IScannerStatusListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStatusChanged(int status, long ownerId, int priority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeLong(ownerId);
                    _data.writeInt(priority);
                    // One-way call: the sender does not block on the listener and gets no reply or
                    // remote exception.
                    this.mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is freed even if transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
