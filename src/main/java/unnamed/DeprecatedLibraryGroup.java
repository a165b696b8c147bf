/*
 * Marker interface that adds nothing to LifecycleEventObserver, is restricted to library-group
 * use, and is deprecated.
 */
package unnamed;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.LifecycleEventObserver;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@Deprecated
public interface DeprecatedLibraryGroup extends LifecycleEventObserver {}
