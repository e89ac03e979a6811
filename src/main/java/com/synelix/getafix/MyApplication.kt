/*
 * Sets up process-wide services once when the app starts: multidex support, the permissions
 * manager, the RxPaparazzo image picker with its file provider settings, and Fabric crash
 * reporting through Crashlytics.
 */
package com.synelix.getafix

import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo

import io.fabric.sdk.android.Fabric

import net.ralphpina.permissionsmanager.PermissionsManager

class MyApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()

        MultiDex.install(this)
        PermissionsManager.init(this)
        RxPaparazzo.register(this).withFileProviderAuthority("").withFileProviderPath("")
        Fabric.with(this, Crashlytics())

    }
}
