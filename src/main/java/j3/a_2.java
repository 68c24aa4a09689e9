// The missing type of the unused library copy in installreferrer/ (the AIDL BaseProxy).
package j3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final IBinder binder;

    protected a_2(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel G() {
        return Parcel.obtain();
    }

    /** Sends data as call 1 and returns the reply; data is recycled. */
    protected final Parcel L(Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
        }
        return reply;
    }
}
