package com.synelix.getafix

import android.os.Looper
import com.synelix.getafix.ui.act.SplashActivity
import com.synelix.getafix.ui.act.UserTypeActivity
import com.synelix.getafix.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstRunOpensTheRoleChoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*AppConstants.PERMISSION_ALL_NECESSARY)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(UserTypeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
