/*
 * Stand-in for Fabric (the host of the Crashlytics crash-report service, not served here): starts
 * nothing and sends nothing.
 */
package io.fabric.sdk.android

import android.content.Context

open class Kit

object Fabric {
    fun with(context: Context, vararg kits: Kit): Fabric = this
}
