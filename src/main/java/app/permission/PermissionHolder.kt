package app.permission

/**
 * Object PermissionHolder
 *
 * This object is used to hold the [PermissionResultListener] object. This object is used to
 * communicate the permission result back to the user of this library.
 */
object PermissionHolder {
    /**
     * JvmStatic gives Java callers static access. There is one nullable slot, so setting a
     * listener replaces the previous one.
     */
    @JvmStatic
    var permissionListener: PermissionResultListener? = null

    /**
     * Interface PermissionResultListener
     *
     */
    interface PermissionResultListener {
        fun onPermissionResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray,
            isGranted: Boolean
        )
    }
}
