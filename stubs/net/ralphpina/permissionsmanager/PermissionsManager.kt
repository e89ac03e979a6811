/*
 * Stand-in for PermissionsManager (not served here). MyApplication only initialises it; the app
 * asks for its permissions through easypermissions, so there is nothing to keep.
 */
package net.ralphpina.permissionsmanager

import android.content.Context

object PermissionsManager {
    fun init(context: Context) {}
}
