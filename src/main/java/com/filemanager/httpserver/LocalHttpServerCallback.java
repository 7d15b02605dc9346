/*
 * Binder interface with no methods of its own. Its Stub registers itself under one fixed
 * descriptor so a bound service can hand its binder back to clients in the same process.
 */
package com.filemanager.httpserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * [本地http服务的绑定接口]<br/>
 */
public interface LocalHttpServerCallback extends IInterface {

    abstract class Stub extends Binder implements LocalHttpServerCallback {
        private static final String DESCRIPTOR = "com.filemanager.httpserver.LocalHttpServerCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LocalHttpServerCallback asInterface(IBinder obj) {
            // queryLocalInterface returns the object the constructor attached under DESCRIPTOR, so
            // only an in-process Stub comes back; for any other binder the result is null.
            return obj == null ? null : (LocalHttpServerCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
