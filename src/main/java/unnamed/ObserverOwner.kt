package unnamed

/** The owner whose lifecycle bounds an observation of a LiveData2. */
typealias ObserverOwner = androidx.lifecycle.LifecycleOwner

/** An observer of a lifecycle. */
typealias Observer2 = androidx.lifecycle.LifecycleObserver

/** A LiveData2 that a network callback posts its result to. */
typealias ResultLiveData<T> = LiveData2<T>
