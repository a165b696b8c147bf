package unnamed;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataVersion;
import androidx.lifecycle.Observer;

import java.util.Map;

/**
 * {@link ResultLiveData} subclass which may observe other {@code LiveData} objects and react on
 * {@code OnChanged} events from them.
 * <p>
 * This class propagates its active/inactive states down to source {@code LiveData} objects.
 *
 * @param <T> The type of data hold by this instance
 */
public class MediatorLiveData<T> extends ResultLiveData<T> {
    /**
     * Keyed by source LiveData, so each source has at most one Source wrapper, and that wrapper
     * carries the caller's observer.
     */
    private SafeIterableMap<LiveData<?>, Source<?>> sources = new SafeIterableMap<>();

    /**
     * Starts to listen the given {@code source} LiveData, {@code onChanged} observer will be called
     * when {@code source} value was changed.
     * <p>
     * {@code onChanged} callback will be called only when this {@code MediatorLiveData} is active.
     *
     * @param source     the {@code LiveData} to listen to
     * @param onChanged  The observer that will receive the events
     * @param <S>        The type of data hold by {@code source} LiveData
     * @throws IllegalArgumentException if the given {@code source} is already added with a
     *                                  different {@code onChanged}
     */
    @MainThread
    public <S> void addSource(@NonNull LiveData<S> source, @NonNull Observer<? super S> onChanged) {
        Source<S> e = new Source<>(source, onChanged);
        Source<?> existing = sources.putIfAbsent(source, e);
        // Observers are compared by reference. Re-adding a source with the same observer instance
        // does nothing, while any other instance throws, even an equal one.
        if (existing != null && existing.observer != onChanged) {
            throw new IllegalArgumentException("This source was already added with the different"
                    + " observer");
        }
        if (existing != null) {
            return;
        }
        // When hasActiveObservers() is false the new source is left detached here; onActive attaches every
        // registered source later.
        if (hasActiveObservers()) {
            e.attach();
        }
    }

    /**
     * Stops to listen the given {@code LiveData}.
     *
     * @param toRemove {@code LiveData} to stop to listen
     * @param <S>              the type of data hold by {@code source} LiveData
     */
    @MainThread
    public <S> void removeSource(@NonNull LiveData<S> toRemove) {
        // Removing a source that was never added does nothing.
        Source<?> source = sources.remove(toRemove);
        if (source != null) {
            source.detach();
        }
    }

    @Override
    @CallSuper
    public void onActive() {
        for (Map.Entry<LiveData<?>, Source<?>> source : sources) {
            source.getValue().attach();
        }
    }

    @Override
    @CallSuper
    public void onInactive() {
        for (Map.Entry<LiveData<?>, Source<?>> source : sources) {
            source.getValue().detach();
        }
    }

    /**
     * Observer registered on the source; it forwards values to the caller's observer.
     */
    public static class Source<V> implements Observer<V> {
        public final LiveData<V> liveData;
        public final Observer<? super V> observer;
        public int version = -1;

        public Source(LiveData<V> liveData, final Observer<? super V> observer) {
            this.liveData = liveData;
            this.observer = observer;
        }

        public void attach() {
            liveData.observeForever(this);
        }

        public void detach() {
            liveData.removeObserver(this);
        }

        @Override
        public void onChanged(@Nullable V v) {
            // version starts at -1. A value is forwarded only when its version differs from the
            // last recorded result, so a repeated delivery with an unchanged version is dropped.
            if (version != LiveDataVersion.of(liveData)) {
                version = LiveDataVersion.of(liveData);
                observer.onChanged(v);
            }
        }
    }
}
