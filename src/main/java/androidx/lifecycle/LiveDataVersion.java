/*
 * Sits in LiveData's own package, so its static of() can call getVersion() and return the number.
 */
package androidx.lifecycle;

/**
 * LiveData keeps getVersion() package-private; unnamed.MediatorLiveData's sources read it here.
 */
public final class LiveDataVersion {
    private LiveDataVersion() {}

    public static int of(LiveData<?> liveData) {
        return liveData.getVersion();
    }
}
