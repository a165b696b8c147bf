package unnamed

/** The answer to a permission request. */
interface PermissionCallback {
    /**
     * permanentlyDenied is true when the user can still be asked to grant the permissions in the
     * settings page only.
     */
    fun onPermissionDenied(permissions: List<String>, permanentlyDenied: Boolean)
}
