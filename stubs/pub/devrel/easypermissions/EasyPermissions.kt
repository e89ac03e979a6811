/*
 * Stand-in for easypermissions (only an AndroidX build is served): the platform's permission
 * checks and request, then the callbacks and the @AfterPermissionGranted method of the receivers.
 */
package pub.devrel.easypermissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object EasyPermissions {

    interface PermissionCallbacks : ActivityCompat.OnRequestPermissionsResultCallback {
        fun onPermissionsGranted(requestCode: Int, list: List<String>)
        fun onPermissionsDenied(requestCode: Int, list: List<String>)
    }

    fun hasPermissions(context: Context, vararg perms: String): Boolean =
            perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** The rationale is not shown here: the platform's own dialog asks at once. */
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) {
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, vararg receivers: Any) {
        val granted = permissions.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_GRANTED }
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        for (receiver in receivers) {
            if (receiver is PermissionCallbacks) {
                if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
                if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
            }
            if (denied.isEmpty()) runAnnotatedMethods(receiver, requestCode)
        }
    }

    private fun runAnnotatedMethods(receiver: Any, requestCode: Int) {
        // Only methods declared on the receiver's own class are searched here, whereas
        // easypermissions also walks up the superclasses, so an @AfterPermissionGranted method
        // inherited from a parent class is not run by this stub.
        for (method in receiver.javaClass.declaredMethods) {
            val annotation = method.getAnnotation(AfterPermissionGranted::class.java)
            if (annotation != null && annotation.value == requestCode) {
                method.isAccessible = true
                method.invoke(receiver)
            }
        }
    }
}
