package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import j3.a_2;
import j3.b_2;
import j3.c_2;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle);

    abstract class Stub extends b_2 implements InstallReferrerService {
        // Uses the local implementation when the binder lives in this process, a proxy otherwise.
        public static InstallReferrerService asInterface(IBinder binder) {
            // A null binder gives a null service rather than a proxy, so callers have to check the
            // result.
            if (binder == null) {
                return null;
            }
            // The descriptor must match the one the remote side uses. It is also the key under
            // which a same-process implementation is found.
            IInterface local = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (local instanceof InstallReferrerService) {
                return (InstallReferrerService) local;
            }
            return new Proxy(binder);
        }

        public static class Proxy extends a_2 implements InstallReferrerService {

            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) {
                Parcel data = G();
                c_2.b(data, bundle);
                Parcel reply = L(data);
                Bundle bundle2 = c_2.a(reply, Bundle.CREATOR);
                // Recycle the reply only after the Bundle has been read out of it.
                reply.recycle();
                return bundle2;
            }
        }
    }
}
