// The missing type of the unused library copy in installreferrer/ (the AIDL BaseStub).
package j3;

public abstract class b_2 extends android.os.Binder {
}
