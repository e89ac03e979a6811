/*
 * Stand-in for Crashlytics (a crash-report service, not served here): the kit MyApplication hands
 * to Fabric. Nothing is reported.
 */
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
