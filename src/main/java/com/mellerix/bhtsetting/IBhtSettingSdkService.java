/*
 * Defines a Binder IPC contract for importing and exporting settings, disabling devices and APIs,
 * and fetching the last import's result, with each call returning an int status. A client gets an
 * instance from Stub.asInterface. In the same process that is the service object itself; otherwise
 * it is a Proxy that writes the interface token and arguments into a Parcel and calls transact. On
 * the service side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the concrete subclass, and writes back the status and any list argument. Both sides must agree
 * on the descriptor, the transaction codes and the argument order.
 */
package com.mellerix.bhtsetting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface IBhtSettingSdkService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract  class Stub extends Binder implements IBhtSettingSdkService {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks on
         * the service side. It is also the answer to INTERFACE_TRANSACTION. Changing it breaks any
         * peer that still uses the old string.
         */
        private static final String DESCRIPTOR = "com.mellerix.bhtsetting.IBhtSettingSdkService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. Without this, callers in the same process would get a Proxy and pay for
            // marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.mellerix.bhtsetting.IBhtSettingSdkService
         * interface, generating a proxy if needed.
         */
        public static IBhtSettingSdkService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface is non-null only when the binder lives in this process and was
            // attached under the same descriptor, as the Stub constructor does.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBhtSettingSdkService))) {
                return ((IBhtSettingSdkService) iin);
            }
            // The binder is remote, so it is wrapped and every call is marshalled through
            // transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so clients in other processes reach this object
            // directly.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read its arguments in exactly the order the matching Proxy method
            // writes them, because a Parcel carries values without names.
            switch (code) {
                // Answers descriptor queries without enforcing the token, since the caller is
                // asking what the token is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_importSettings: {
                    // enforceInterface throws SecurityException if the caller's token is not
                    // DESCRIPTOR, so a mismatched client fails before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Map importFilePath_0;
                    // The map is rebuilt as a HashMap whatever Map type the caller passed. Values
                    // are unmarshalled with the class loader of the concrete service subclass.
                    importFilePath_0 = data.readHashMap(getClass().getClassLoader());
                    boolean deleteArgumentImportFile_1;
                    // Booleans travel as ints: Proxy writes 1 or 0, and any non-zero value reads
                    // as true.
                    deleteArgumentImportFile_1 = (0 != data.readInt());
                    String encryptionPassword_2;
                    encryptionPassword_2 = data.readString();
                    int _result;
                    _result = this.importSettings(importFilePath_0, deleteArgumentImportFile_1, encryptionPassword_2);
                    // writeNoException must come before the result, because Proxy calls
                    // readException before readInt; reversing them would misalign the reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_exportSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    String exportDirPath_3;
                    exportDirPath_3 = data.readString();
                    List<String> exportTargetList_4;
                    // createStringArrayList rebuilds the list that Proxy sent with writeStringList
                    // as an ArrayList of strings.
                    exportTargetList_4 = data.createStringArrayList();
                    String encryptionPassword_5;
                    encryptionPassword_5 = data.readString();
                    boolean reboot_6;
                    // The reboot flag is decoded from an int in the same way, from its fourth
                    // position in the data.
                    reboot_6 = (0 != data.readInt());
                    String password_7;
                    password_7 = data.readString();
                    int _result;
                    _result = this.exportSettings(exportDirPath_3, exportTargetList_4, encryptionPassword_5, reboot_6, password_7);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Reads the map and then the password, matching the write order in
                // Proxy.setDisableDevice.
                case TRANSACTION_setDisableDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    Map targetList_8;
                    targetList_8 = data.readHashMap(getClass().getClassLoader());
                    String password_9;
                    password_9 = data.readString();
                    int _result;
                    _result = this.setDisableDevice(targetList_8, password_9);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDisableDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String password_10;
                    password_10 = data.readString();
                    List deviceList_11;
                    // The caller's list is sent in as well as out. The service reads it here, the
                    // implementation may change or fill it, and the whole list is written back
                    // after the status.
                    deviceList_11 = data.readArrayList(getClass().getClassLoader());
                    int _result;
                    _result = this.getDisableDevice(password_10, deviceList_11);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // Written after the status, so the Proxy reads the int first and then the list
                    // into the caller's object.
                    reply.writeList(deviceList_11);
                    return true;
                }
                // Same map-then-password layout as setDisableDevice, under its own transaction
                // code.
                case TRANSACTION_setDisableApi: {
                    data.enforceInterface(DESCRIPTOR);
                    Map targetList_12;
                    targetList_12 = data.readHashMap(getClass().getClassLoader());
                    String password_13;
                    password_13 = data.readString();
                    int _result;
                    _result = this.setDisableApi(targetList_12, password_13);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDisableApi: {
                    data.enforceInterface(DESCRIPTOR);
                    String password_14;
                    password_14 = data.readString();
                    List apiList_15;
                    // Same in-and-out list handling as getDisableDevice: the incoming list is
                    // passed to the implementation and then written back.
                    apiList_15 = data.readArrayList(getClass().getClassLoader());
                    int _result;
                    _result = this.getDisableApi(password_14, apiList_15);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeList(apiList_15);
                    return true;
                }
                case TRANSACTION_getImportLastResult: {
                    data.enforceInterface(DESCRIPTOR);
                    List importLastResultList_16;
                    // The only argument is the list, so it is both the whole request and, after
                    // the status, the rest of the reply.
                    importLastResultList_16 = data.readArrayList(getClass().getClassLoader());
                    int _result;
                    _result = this.getImportLastResult(importLastResultList_16);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeList(importLastResultList_16);
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which reports them as unhandled, so the
            // calling Proxy's transact returns false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBhtSettingSdkService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing the proxy back across IPC
                // still refers to the real service.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int importSettings(Map importFilePath, boolean deleteArgumentImportFile, String encryptionPassword) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally. That covers
                // the early return through the default implementation and any exception rethrown
                // by readException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // Written first so that the service's enforceInterface can check it before
                    // reading arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(importFilePath);
                    // true becomes 1 and false 0; the Stub decodes any non-zero value as true.
                    _data.writeInt(((deleteArgumentImportFile) ? (1) : (0)));
                    _data.writeString(encryptionPassword);
                    // Flags 0 makes a two-way call that blocks until the service replies.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_importSettings, _data, _reply, 0);
                    // transact returns false when the service did not handle the code, for example
                    // a service whose onTransact lacks this case. If a default implementation was
                    // registered, the call is then served locally with the same arguments.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().importSettings(importFilePath, deleteArgumentImportFile, encryptionPassword);
                    }
                    // Rethrows any exception the service wrote in place of writeNoException, and
                    // must run before the status int is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int exportSettings(String exportDirPath, List<String> exportTargetList, String encryptionPassword, boolean reboot, String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(exportDirPath);
                    // Sent with writeStringList so that it matches createStringArrayList on the
                    // service side.
                    _data.writeStringList(exportTargetList);
                    _data.writeString(encryptionPassword);
                    _data.writeInt(((reboot) ? (1) : (0)));
                    _data.writeString(password);
                    // Uses the exportSettings code; the Stub reads the path, list, password, flag
                    // and password in the order written above.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_exportSettings, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().exportSettings(exportDirPath, exportTargetList, encryptionPassword, reboot, password);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setDisableDevice(Map targetList, String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The map is sent first and the password second, as Stub's setDisableDevice
                    // case expects.
                    _data.writeMap(targetList);
                    _data.writeString(password);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDisableDevice, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDisableDevice(targetList, password);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisableDevice(String password, List deviceList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(password);
                    // The list goes to the service as input too, so anything already in it is
                    // visible to the implementation.
                    _data.writeList(deviceList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDisableDevice, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDisableDevice(password, deviceList);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    // Reads the list the service wrote back into the caller's own list object, so
                    // results reach the caller through the argument as well as the return code.
                    _reply.readList(deviceList, getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setDisableApi(Map targetList, String password) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as setDisableDevice, sent under the setDisableApi code.
                    _data.writeMap(targetList);
                    _data.writeString(password);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDisableApi, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDisableApi(targetList, password);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDisableApi(String password, List apiList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(password);
                    _data.writeList(apiList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDisableApi, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDisableApi(password, apiList);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    // Fills the caller's apiList from the reply, after the status int has been
                    // read.
                    _reply.readList(apiList, getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getImportLastResult(List importLastResultList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The list is the only argument, so it forms the whole request after the
                    // token.
                    _data.writeList(importLastResultList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getImportLastResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getImportLastResult(importLastResultList);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    // The caller's list receives the service's version of the last import result.
                    _reply.readList(importLastResultList, getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Process-wide fallback used by every Proxy method when transact returns false. It is
             * normally set once through Stub.setDefaultImpl.
             */
            public static IBhtSettingSdkService sDefaultImpl;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and are shared by Proxy and Stub. For example,
         * getImportLastResult is FIRST_CALL_TRANSACTION + 6. Renumbering or reordering them breaks
         * compatibility with a peer that still uses the old numbers.
         */
        static final int TRANSACTION_importSettings = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_exportSettings = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setDisableDevice = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getDisableDevice = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setDisableApi = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getDisableApi = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getImportLastResult = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public static boolean setDefaultImpl(IBhtSettingSdkService impl) {
            // Only the first non-null implementation is kept. A later call, or a null argument,
            // leaves the field unchanged and returns false.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IBhtSettingSdkService getDefaultImpl() {
            // May be null if no default was registered. In that case a Proxy method goes on to
            // parse the reply after a failed transact.
            return Proxy.sDefaultImpl;
        }

    }

    /** Default implementation that does nothing and reports success. */
    class Default implements IBhtSettingSdkService {
        /**
         * Every method here returns 0, which equals SUCCESS. It can be registered through
         * Stub.setDefaultImpl so that Proxy calls the service does not handle still return a
         * status.
         */
        @Override
        public int importSettings(Map importFilePath, boolean deleteArgumentImportFile, String encryptionPassword) throws RemoteException {
            return 0;
        }

        @Override
        public int exportSettings(String exportDirPath, List<String> exportTargetList, String encryptionPassword, boolean reboot, String password) throws RemoteException {
            return 0;
        }

        @Override
        public int setDisableDevice(Map targetList, String password) throws RemoteException {
            return 0;
        }

        @Override
        public int getDisableDevice(String password, List deviceList) throws RemoteException {
            return 0;
        }

        @Override
        public int setDisableApi(Map targetList, String password) throws RemoteException {
            return 0;
        }

        @Override
        public int getDisableApi(String password, List apiList) throws RemoteException {
            return 0;
        }

        @Override
        public int getImportLastResult(List importLastResultList) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be passed across processes.
            return null;
        }
    }

    public static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.00";
    public static final int SUPPORT_SERVICE_VERSION_CODE = 1000001;

    /**
     * Integer status constants; SUCCESS is 0, the same value that Default returns from every
     * method.
     */
    public static final int SUCCESS = 0x00000000;
    public static final int ERROR_INVALID_PARAMETER = 0x00000001;
    /**
     * Each E-constant's hex literal equals the decimal number in its name. For example, 0x3E8 is
     * 1000 and 0x1F5A is 8026, so a logged code can be matched in either form.
     */
    public static final int E1000 = 0x000003E8;
    public static final int E1001 = 0x000003E9;
    public static final int E1002 = 0x000003EA;
    public static final int E1003 = 0x000003EB;
    public static final int E1004 = 0x000003EC;
    public static final int E1005 = 0x000003ED;
    public static final int E1006 = 0x000003EE;
    public static final int E1007 = 0x000003EF;
    public static final int E1008 = 0x000003F0;
    public static final int E1009 = 0x000003F1;
    public static final int E1011 = 0x000003F3;
    public static final int E1012 = 0x000003F4;
    public static final int E1100 = 0x0000044C;
    public static final int E1101 = 0x0000044D;
    public static final int E1102 = 0x0000044E;
    public static final int E1103 = 0x0000044F;
    public static final int E1104 = 0x00000450;
    public static final int E1105 = 0x00000451;
    public static final int E1106 = 0x00000452;
    public static final int E1107 = 0x00000453;
    public static final int E1108 = 0x00000454;
    public static final int E1109 = 0x00000455;
    public static final int E1110 = 0x00000456;
    public static final int E1111 = 0x00000457;
    public static final int E1200 = 0x000004B0;
    public static final int E1300 = 0x00000514;
    public static final int E1400 = 0x00000578;
    public static final int E1401 = 0x00000579;
    public static final int E1402 = 0x0000057A;
    public static final int E1403 = 0x0000057B;
    public static final int E1404 = 0x0000057C;
    public static final int E1405 = 0x0000057D;
    public static final int E1406 = 0x0000057E;
    public static final int E1407 = 0x0000057F;
    public static final int E2000 = 0x000007D0;
    public static final int E2001 = 0x000007D1;
    public static final int E2002 = 0x000007D2;
    public static final int E2003 = 0x000007D3;
    public static final int E2004 = 0x000007D4;
    public static final int E2005 = 0x000007D5;
    public static final int E2006 = 0x000007D6;
    public static final int E2007 = 0x000007D7;
    public static final int E2008 = 0x000007D8;
    public static final int E2009 = 0x000007D9;
    public static final int E2010 = 0x000007DA;
    public static final int E2011 = 0x000007DB;
    public static final int E2012 = 0x000007DC;
    public static final int E2100 = 0x00000834;
    public static final int E2101 = 0x00000835;
    public static final int E2102 = 0x00000836;
    public static final int E2103 = 0x00000837;
    public static final int E2104 = 0x00000838;
    public static final int E2105 = 0x00000839;
    public static final int E2106 = 0x0000083A;
    public static final int E2107 = 0x0000083B;
    public static final int E2108 = 0x0000083C;
    public static final int E2109 = 0x0000083D;
    public static final int E2110 = 0x0000083E;
    public static final int E2111 = 0x0000083F;
    public static final int E2200 = 0x00000898;
    public static final int E2300 = 0x000008FC;
    public static final int E2400 = 0x00000960;
    public static final int E2500 = 0x000009C4;
    public static final int E2501 = 0x000009C5;
    public static final int E2502 = 0x000009C6;
    public static final int E2503 = 0x000009C7;
    public static final int E2504 = 0x000009C8;
    public static final int E2505 = 0x000009C9;
    public static final int E2506 = 0x000009CA;
    public static final int E2507 = 0x000009CB;
    public static final int E8000 = 0x00001F40;
    public static final int E8001 = 0x00001F41;
    public static final int E8002 = 0x00001F42;
    public static final int E8003 = 0x00001F43;
    public static final int E8004 = 0x00001F44;
    public static final int E8005 = 0x00001F45;
    public static final int E8006 = 0x00001F46;
    public static final int E8007 = 0x00001F47;
    public static final int E8008 = 0x00001F48;
    public static final int E8009 = 0x00001F49;
    public static final int E8010 = 0x00001F4A;
    public static final int E8011 = 0x00001F4B;
    public static final int E8012 = 0x00001F4C;
    public static final int E8013 = 0x00001F4D;
    public static final int E8014 = 0x00001F4E;
    public static final int E8015 = 0x00001F4F;
    public static final int E8016 = 0x00001F50;
    public static final int E8017 = 0x00001F51;
    public static final int E8018 = 0x00001F52;
    public static final int E8019 = 0x00001F53;
    public static final int E8020 = 0x00001F54;
    public static final int E8021 = 0x00001F55;
    public static final int E8022 = 0x00001F56;
    public static final int E8023 = 0x00001F57;
    public static final int E8024 = 0x00001F58;
    public static final int E8025 = 0x00001F59;
    public static final int E8026 = 0x00001F5A;
    public static final int E9000 = 0x00002328;

    /**
     * Plain string constants declared on the interface. They have no behaviour in this file, and
     * when sent in a call, such as in the list argument of exportSettings, only the string value
     * crosses the process boundary.
     */
    public static final String ALL = "ALL";
    public static final String DNWA_APP_APPLICATION_LAUNCHER = "DNWA_APP_APPLICATION_LAUNCHER";
    public static final String DNWA_APP_WLAN = "DNWA_APP_WLAN";
    public static final String DNWA_APP_SECURITY_MANAGER = "DNWA_APP_SECURITY_MANAGER";
    public static final String DNWA_APP_BHTFIREWALL = "DNWA_APP_BHTFIREWALL";
    public static final String DNWA_APP_BHTREMOTE = "DNWA_APP_BHTREMOTE";
    public static final String DNWA_APP_BHTBROWSER = "DNWA_APP_BHTBROWSER";
    public static final String DNWA_APP_LOGMANAGER = "DNWA_APP_LOGMANAGER";
    public static final String DNWA_APP_SCANNER_SETTING = "DNWA_APP_SCANNER_SETTING";
    public static final String DNWA_APP_QUICKSETTINGS = "DNWA_APP_QUICKSETTINGS";

    public static final String DNWA_ENTERPRISE_OTHER = "DNWA_ENTERPRISE_OTHER";
    public static final String DNWA_ENTERPRISE_ER = "DNWA_ENTERPRISE_ER";
    public static final String DNWA_ENTERPRISE_DEVICE = "DNWA_ENTERPRISE_DEVICE";
    public static final String DNWA_ENTERPRISE_API = "DNWA_ENTERPRISE_API";

    public static final String WWAN = "WWAN";
    public static final String BLUETOOTH = "BLUETOOTH";
    public static final String ETHERNET = "ETHERNET";
    public static final String NFC = "NFC";
    public static final String KEYS = "KEYS";
    public static final String DEVICE_MANAGER = "DEVICE_MANAGER";
    public static final String LANGUAGES = "LANGUAGES";
    public static final String SLEEP = "SLEEP";
    public static final String DISPLAY = "DISPLAY";
    public static final String DATETIME = "DATETIME";
    public static final String DEVICE_OTHERS = "DECVICE_OHTERS";
    public static final String LAUNCHER_SETTINGS = "LAUNCHER_SETTINGS";
    public static final String BHTSETTING = "BHTSETTING";
    public static final String WEB_VIEW = "WEB_VIEW";
    public static final String SILENT_INSTALL = "SILENT_INSATLL";
    public static final String BATTERY_OPTIMIZATION = "BATTERY_OPTIMIZATION";

    public static final String APP_DISABLE = "APP_DISABLE";

    /**
     * Sends the map, the delete flag as an int and the password. The int comes from the service
     * implementation, or from the registered default when the service does not handle the call.
     */
    public int importSettings(Map importFilePath, boolean deleteArgumentImportFile, String encryptionPassword) throws RemoteException;

    /**
     * The target list is sent as strings and the reboot flag as 1 or 0. The status is read only
     * after any exception from the service has been rethrown.
     */
    public int exportSettings(String exportDirPath, List<String> exportTargetList, String encryptionPassword, boolean reboot, String password) throws RemoteException;

    /**
     * The map arrives on the service side as a HashMap, whatever Map type the caller passed.
     */
    public int setDisableDevice(Map targetList, String password) throws RemoteException;

    /**
     * deviceList is both input and output: its contents go to the service, and the service's
     * version of the list is read back into it after the status.
     */
    public int getDisableDevice(String password, List deviceList) throws RemoteException;

    /**
     * Same wire layout as setDisableDevice, distinguished only by transaction code.
     */
    public int setDisableApi(Map targetList, String password) throws RemoteException;

    /**
     * apiList is both input and output, in the same way as deviceList in getDisableDevice.
     */
    public int getDisableApi(String password, List apiList) throws RemoteException;

    /**
     * The caller's list is sent, then refilled from the reply after the status int.
     */
    public int getImportLastResult(List importLastResultList) throws RemoteException;
}
