/*
 * Defines a Binder callback through which decoded scan results are pushed to a listener, possibly
 * in another process. The receiver extends Stub and implements onDataReceived. A sender gets an
 * IBarcodeDataListener from asInterface, which returns the object itself when it lives in the same
 * process and otherwise wraps the binder in a Proxy. The Proxy packs the four arguments into a
 * parcel, and Stub.onTransact unpacks them in the same order before calling the implementation.
 */
package com.mellerix.barcodemanagerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback to receive data decoded by the scanner.
 */
public interface IBarcodeDataListener extends IInterface {
    /**
     * Method called when data is scanned
     * @param listData data responded from scanner
     * @param listSymbologyDenso list symbology type
     * @param listSymbologyAim list symbology Aim
     * @param arrayPrivateDatalength list length of private data
     */
    void onDataReceived(
            List listData,
            List<String> listSymbologyDenso,
            List<String> listSymbologyAim,
            int[] arrayPrivateDatalength) throws RemoteException;

    abstract class Stub extends Binder implements IBarcodeDataListener {

        private static final String DESCRIPTOR = "com.mellerix.barcodemanagerservice.IBarcodeDataListener";
        static final int TRANSACTION_onDataReceived = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBarcodeDataListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is local, so calls go straight to the object
            // without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBarcodeDataListener))) {
                return ((IBarcodeDataListener) iin);
            }
            return new IBarcodeDataListener.Stub.Proxy(obj);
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDataReceived: {
                    // Throws if the caller's interface token differs from DESCRIPTOR, so a parcel
                    // meant for another interface is not misread.
                    data.enforceInterface(DESCRIPTOR);
                    // readArrayList needs a class loader to rebuild the elements of the untyped
                    // list; this class's loader is used, so the element types must be loadable
                    // from it.
                    ClassLoader cl = this.getClass().getClassLoader();
                    List listData = data.readArrayList(cl);
                    List<String> listSymbologyDenso = data.createStringArrayList();
                    List<String> listSymbologyAim = data.createStringArrayList();
                    int[] arrayPrivateDatalength = data.createIntArray();
                    this.onDataReceived(listData, listSymbologyDenso, listSymbologyAim, arrayPrivateDatalength);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBarcodeDataListener {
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
            public void onDataReceived(
                    List listData,
                    List<String> listSymbologyDenso,
                    List<String> listSymbologyAim,
                    int[] arrayPrivateDatalength) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here must match the read order in onTransact, or the fields
                    // are read into the wrong arguments.
                    _data.writeList(listData);
                    _data.writeStringList(listSymbologyDenso);
                    _data.writeStringList(listSymbologyAim);
                    _data.writeIntArray(arrayPrivateDatalength);
                    // One-way call with no reply parcel: it returns without waiting for the
                    // receiver, and exceptions thrown there are not reported back.
                    this.mRemote.transact(Stub.TRANSACTION_onDataReceived, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
