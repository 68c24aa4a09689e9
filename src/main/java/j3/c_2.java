// The missing type of the unused library copy in installreferrer/ (the AIDL Codecs).
package j3;

import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 {
    public static void b(Parcel p, Parcelable value) {
        p.writeInt(1);
        value.writeToParcel(p, 0);
    }

    public static <T> T a(Parcel p, Parcelable.Creator<T> creator) {
        return p.readInt() == 0 ? null : creator.createFromParcel(p);
    }
}
