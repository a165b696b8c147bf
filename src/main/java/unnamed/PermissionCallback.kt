package unnamed

/** The answer to a permission request. */
interface PermissionCallback {
    /**
     * shouldShowRationale is true when the user can still be asked to grant the permissions in
     * the settings page.
     */
    fun onPermissionDenied(permissions: List<String>, shouldShowRationale: Boolean)
}
