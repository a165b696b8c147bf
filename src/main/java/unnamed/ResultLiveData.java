package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * androidx's MutableLiveData for a result that arrives on any thread: it can be set from any
 * thread, and observed without an owner.
 */
public class ResultLiveData<T> extends MutableLiveData<T> {

    /** Off the main thread the value is posted to it. */
    @Override
    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }

    /** Observes for as long as the LiveData lives. */
    public void observe(Observer<? super T> observer) {
        observeForever(observer);
    }
}
