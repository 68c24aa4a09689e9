/*
 * Adapts a binder to one remote call that sends a Bundle and gets a Bundle back. Stub.asInterface
 * chooses the object to call through. When the binder is remote, each getInstallReferrer call goes
 * through Proxy. Proxy passes the request Bundle and a parcel to helpers inherited from its base
 * classes, then turns the reply parcel into the returned Bundle with Bundle.CREATOR.
 */
package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.a.a;
import com.google.android.a.b;
import com.google.android.a.c;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws android.os.RemoteException;

    abstract class Stub extends b implements InstallReferrerService {
        // Uses the local implementation when the binder lives in this process, a proxy otherwise.
        public static InstallReferrerService asInterface(IBinder binder) {
            // A null binder yields null, so callers must check the result before calling through
            // it.
            if (binder == null) {
                return null;
            }
            // The descriptor has to match the one the service side registers. Otherwise
            // queryLocalInterface finds nothing and a Proxy is built, even in the same process.
            IInterface local = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (local instanceof InstallReferrerService) {
                return (InstallReferrerService) local;
            }
            return new Proxy(binder);
        }

        public static class Proxy extends a implements InstallReferrerService {

            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws android.os.RemoteException {
                Parcel data = a();
                c.b(data, bundle);
                Parcel reply = b(data);
                Bundle referrer = c.a(reply, Bundle.CREATOR);
                // The reply parcel is recycled only after the Bundle has been taken out of it.
                reply.recycle();
                return referrer;
            }
        }
    }
}
