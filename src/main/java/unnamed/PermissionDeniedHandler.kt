/*
 * Turns a denied permission request into user feedback and, for permanent denials, into a route to
 * the system permission page. onPermissionDenied picks either a toast or the settings dialog.
 * showSettingsDialog finds the top activity through ActivityTracker, builds the message with
 * buildDeniedMessage and hands a DialogCallback to MessageDialog. buildDeniedMessage maps each
 * permission to a localized group name, keeps each name once in first-seen order and joins them.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build

import com.jalretec.translate.R

/**
 * Handles a denied permission request: a settings dialog when permanentlyDenied is true,
 * otherwise only a toast.
 */
abstract class PermissionDeniedHandler : PermissionCallback {
    override fun onPermissionDenied(permissions: List<String>, permanentlyDenied: Boolean) {
        if (permanentlyDenied) {
            showSettingsDialog(permissions)
        } else {
            // Only a denial of ACCESS_BACKGROUND_LOCATION alone gets its own toast text. A list
            // holding it together with other permissions, such as fine location, gets the generic
            // text.
            if (permissions.size == 1 && Manifest.permission.ACCESS_BACKGROUND_LOCATION == permissions[0]) {
                ToastUtils.show(R.string.common_permission_fail_4)
            } else {
                ToastUtils.show(R.string.common_permission_fail_1)
            }
        }
    }

    /**
     * Returns the generic failure text for an empty list, and also when no entry matches a known
     * permission, null entries included. Otherwise the group names are formatted into
     * common_permission_fail_3.
     */
    fun buildDeniedMessage(context: Context, permissions: List<String?>): String {
        if (permissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2)
        }
        // Several permissions share one group name, and different branches can resolve to the same
        // string, so each branch adds its name only if absent. This keeps first-seen order:
        // CAMERA, READ_CONTACTS, CAMERA yields two names.
        val permissionNameList = ArrayList<String>()
        for (permission in permissions) {
            when (permission) {
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> {
                    val permissionName = context.getString(R.string.common_permission_calendar)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.CAMERA -> {
                    val permissionName = context.getString(R.string.common_permission_camera)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS -> {
                    val permissionName = context.getString(R.string.common_permission_contacts)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE -> {
                    val permissionName = context.getString(R.string.common_permission_storage)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                    // The label depends on the whole list, not on the current entry. If fine or
                    // coarse location appears anywhere, every location entry maps to the general
                    // location name; background location alone maps to the background name. So
                    // fine plus background location gives a single location name.
                    val permissionName =
                        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        ) {
                            context.getString(R.string.common_permission_location)
                        } else {
                            context.getString(R.string.common_permission_location_background)
                        }
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.RECORD_AUDIO -> {
                    val permissionName = context.getString(R.string.common_permission_microphone)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.USE_SIP, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ADD_VOICEMAIL -> {
                    val permissionName = context.getString(R.string.common_permission_phone)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS -> {
                    // From Android 10 (Q) on, call log permissions have their own name. Below it
                    // they reuse the phone name, so READ_PHONE_STATE plus READ_CALL_LOG on Android
                    // 9 collapse into one phone entry.
                    val permissionName =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            context.getString(R.string.common_permission_call_log)
                        } else {
                            context.getString(R.string.common_permission_phone)
                        }
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS -> {
                    val permissionName = context.getString(R.string.common_permission_sms)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.BODY_SENSORS -> {
                    val permissionName = context.getString(R.string.common_permission_sensors)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.ACTIVITY_RECOGNITION -> {
                    val permissionName = context.getString(R.string.common_permission_activity_recognition)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.REQUEST_INSTALL_PACKAGES -> {
                    val permissionName = context.getString(R.string.common_permission_install)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                "android.permission.NOTIFICATION_SERVICE" -> {
                    // This case compares against a literal permission string rather than a
                    // Manifest constant, so only entries spelled exactly that way get the
                    // notification name.
                    val permissionName = context.getString(R.string.common_permission_notification)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                    val permissionName = context.getString(R.string.common_permission_window)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                Manifest.permission.WRITE_SETTINGS -> {
                    val permissionName = context.getString(R.string.common_permission_setting)
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName)
                    }
                }

                else -> {}
            }
        }
        if (!permissionNameList.isEmpty()) {
            val builder = StringBuilder()
            for (permissionName: String in permissionNameList) {
                // Names are joined with the ideographic comma 、 with no separator before the
                // first, so camera and microphone names give A、B.
                if (builder.length == 0) {
                    builder.append(permissionName)
                } else {
                    builder.append("、").append(permissionName)
                }
            }
            // A trailing space is appended to the joined names before they fill the format
            // argument of common_permission_fail_3.
            return context.getString(R.string.common_permission_fail_3, builder.append(" ").toString())
        }
        return context.getString(R.string.common_permission_fail_2)
    }

    /**
     * 显示授权对话框
     */
    fun showSettingsDialog(permissions: List<String>) {
        // The dialog attaches to whatever activity is on top when the denial arrives, rather than
        // to an activity passed in. If none is tracked, the let block is skipped and nothing is
        // shown.
        val activity = ActivityTracker.getInstance().getTopActivity()
        // Showing a dialog on a finishing or destroyed activity would fail, so the method returns
        // early in that case.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        activity?.let {
            // setCancelable(false) keeps back presses and outside touches from closing the dialog,
            // and setCancel receives null. The message is built with the top activity as its
            // context.
            MessageDialog.Builder(it)
                .setTitle(R.string.common_permission_alert)
                .setMessage(buildDeniedMessage(it, permissions))
                .setConfirm(R.string.common_permission_goto)
                .setCancel(null)
                .setCancelable(false)
                .setListener(DialogCallback(it, permissions))
                .show()
        }
    }

    /**
     * Keeps the activity and the denied list, so confirming opens the permission page for exactly
     * those permissions through PermissionPageLauncher. Cancel adds nothing beyond the default
     * listener behaviour.
     */
    private class DialogCallback(private val activity: Activity, private val permissions: List<String>) : MessageDialog.OnListener {
        override fun onConfirm(dialog: BaseDialog?) {
            PermissionPageLauncher.start(activity, permissions)
        }

        override fun onCancel(dialog: BaseDialog?) {
            super.onCancel(dialog)
        }
    }
}
