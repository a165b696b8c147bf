/*
 * Wraps an IBinder so that two wrappers compare equal and hash alike exactly when their wrapped
 * binders do.
 */
package unnamed;

import android.os.IBinder;

public class RemoteBinder implements BinderInterface {

    private final IBinder binder;

    public RemoteBinder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoteBinder && ((RemoteBinder) o).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }

}
