package com.synelix.getafix

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.provider.MediaStore
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synelix.getafix.network.NetworkClient
import com.synelix.getafix.network.NetworkConstants
import com.synelix.getafix.network.ServiceGenerator
import com.synelix.getafix.pojo.SendOtpProvide
import com.synelix.getafix.pojo.SetStatusForProvider
import com.synelix.getafix.pojo.UpdateCompanyProviderProfileRequest
import com.synelix.getafix.pojo.UpdateIndividualProviderProfileRequest
import com.synelix.getafix.pojo.VerifyMobileNumberProviderRequest
import com.synelix.getafix.utils.AppConstants
import com.synelix.getafix.utils.Prefs
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ConnectException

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

    /** Lays the list out and returns the row at a position. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Answers the latest alert with one of its buttons. */
    fun answer(button: Int) {
        (dialog() as android.support.v7.app.AlertDialog).getButton(button).performClick()
        idle()
    }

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

    /** A provider with a saved profile and online, signed in through Prefs (sign in another after). */
    fun addProvider(mobile: String, name: String, type: String = "individual", services: String = "11", lat: String = "53.80", lon: String = "-1.55"): String {
        val id = signIn("provider", mobile, type)
        val profile = UpdateCompanyProviderProfileRequest(id, name, "$name@example.org".replace(" ", ""), mobile, "", "Leeds", lat, lon, "30", services, "")
        if (type == "company") client.updateCompanyProfile(prefs.deviceId, prefs.securityToken, profile.copy(registration_no = "R1", license_no = "L1", website = "fix.example")).blockingFirst()
        else client.updateIndividualProfile(prefs.deviceId, prefs.securityToken, UpdateIndividualProviderProfileRequest(id, name, profile.email, mobile, "", "Leeds", lat, lon, "30", services, "")).blockingFirst()
        client.setMyStatusProvider(prefs.deviceId, prefs.securityToken, SetStatusForProvider(id, "1")).blockingFirst()
        prefs.providerName = name
        return id
    }

    /** Runs the block with the device offline. */
    fun offline(block: () -> Unit) {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try { block() } finally { shadowOf(connectivity).setActiveNetworkInfo(network) }
    }

    /** Runs the block with every request answered by reply: by default a connection that fails. */
    fun network(reply: Observable<*> = Observable.error<Any>(ConnectException("Connection refused")), block: () -> Unit) {
        RxJavaPlugins.setOnObservableAssembly { reply }
        try { block() } finally { RxJavaPlugins.setOnObservableAssembly(null) }
    }

    /** The device's position, as the location service reports it. */
    fun locateAt(lat: Double, lon: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    /** Plays the camera for the picker the activity started: a small photo comes back. */
    fun takePhoto(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        idle()
    }

    /** The signed-in session in Prefs: its device id and token. */
    fun session() = prefs.deviceId to prefs.securityToken

    /** Adds a photo from the camera through the screen's upload button. */
    fun addPhoto(activity: Activity) {
        activity.findViewById<View>(R.id.ivUpload).performClick()
        dialog().findViewById<View>(R.id.tvCamera).performClick()
        takePhoto(activity)
    }

    /** A tap that the screen refuses with a message. */
    fun refused(button: View, message: String) {
        ShadowToast.reset()
        button.performClick()
        assertEquals(message, toast())
    }

    /** The provider that book() books with, and its session. */
    lateinit var providerId: String
    lateinit var provider: Pair<String, String>

    /** Books an order with providerId as the signed-in user; returns its id. */
    fun book(problem: String, scheduledIn: Long? = null, files: String = "", lat: String = "53.79", lon: String = "-1.54"): String {
        val time = scheduledIn?.let { (System.currentTimeMillis() / 1000 + it).toString() } ?: ""
        return backend("user/service", """{"user_id":"${prefs.userId}","service_id":"11","provider_id":"$providerId","problem_type":"$problem",
            "description":"d","files":"$files","lat":"$lat","lon":"$lon","is_scheduled":"${if (scheduledIn == null) "0" else "1"}","scheduled_time":"$time"}""")
                .getAsJsonObject("result").get("request_id").asString
    }

    fun asProvider(path: String, order: String, extra: String = "") =
            backend(path, """{"provider_id":"$providerId","request_id":"$order"$extra}""", provider)

    fun complete(order: String) {
        asProvider("provider/services/accept", order)
        for (step in 1..4) asProvider("provider/services/setOrderStatus", order, ",\"service_status\":\"$step\"")
    }

    /** A raw call to the backend with a session (the stored one by default), for what no screen shows. */
    fun backend(path: String, json: String, session: Pair<String, String> = session()): JsonObject {
        val request = Request.Builder().url(NetworkConstants.BASE_URL + path)
                .header("Id", session.first).header("Token", session.second)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        return JsonParser().parse(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject
    }
}
