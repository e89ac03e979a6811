package com.synelix.getafix

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.SendOtpProvide
import com.synelix.getafix.pojo.VerifyMobileNumberProviderRequest
import com.synelix.getafix.utils.AppConstants
import com.synelix.getafix.utils.Prefs
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app against the backend stand-in, in this process. Network calls run on the calling
 * thread; their results reach the screens through the main looper, as on a device.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = Prefs(app)
    val client: NetworkClient get() = ServiceGenerator.createService(NetworkClient::class.java)

    @Before
    fun startBackend() {
        BackendServer.start()
        BackendServer.reset()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        shadowOf(app).grantPermissions(*AppConstants.PERMISSION_ALL_NECESSARY)
        // A device always has one; Robolectric's has none until it is set.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id")
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The screens the activity has started since the last look, by class name. */
    fun allStarted(activity: Activity) = generateSequence { nextStarted(activity) }.mapNotNull { it.component?.className }.toList()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Signs in through the backend as SignUpActivity does, and stores the session in Prefs. */
    fun signIn(mode: String, mobile: String, type: String = "individual"): String {
        val request = SendOtpProvide(mobile, type)
        val sent = (if (mode == "user") client.sendOtpForUser(request) else client.sendOtpForProvider(request)).blockingFirst().result
        val verify = VerifyMobileNumberProviderRequest(type, "0", "device-$mobile", "token-$mobile", "token-$mobile",
                sent.get("opt").asString, sent.get("token").asString)
        val result = (if (mode == "user") client.verifyOtpForUser(verify) else client.verifyOtpForProvider(verify)).blockingFirst().result
        prefs.apply {
            loginMode = mode
            deviceId = result.device_id
            securityToken = result.security_token
            deviceToken = "token-$mobile"
            deviceType = "0"
            isLogin = true
            isFirst = false
            if (mode == "user") { userId = result.id; userMobileNo = result.mobile } else { providerId = result.id; providerMobileNo = result.mobile; providerType = true; continueAs = type }
        }
        return result.id
    }

    /** A raw call to the backend with the stored session, for what no screen shows. */
    fun backend(path: String, json: String): JsonObject {
        val request = Request.Builder().url(ServiceGenerator.BASE_URL + path)
                .header("Id", prefs.deviceId).header("Token", prefs.securityToken)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        return JsonParser().parse(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject
    }
}
