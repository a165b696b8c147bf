package unnamed;

/**
 * Marker interface with no members; only its annotations carry meaning.
 */
@Restricted(Restricted.Scope.LIBRARY_GROUP_PREFIX)
@Deprecated
public interface DeprecatedLibraryGroup extends BaseInterface {}
