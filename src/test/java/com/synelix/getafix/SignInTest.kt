/*
 * Covers the way into the app: the splash screen's routing and its permission request, the role
 * choice and welcome pages, and OTP sign-in for users and providers. It also covers mobile-number
 * validation, and logout or an expired session sending the user back to role choice. Routing
 * depends on Prefs flags such as isFirst, isLogin, loginMode and providerType, which the tests set
 * before starting a screen and read afterwards. The OTP tests take the code from the toast shown
 * after the request and type it into the dialog's four boxes. They then check where sign-in leads
 * and what is stored.
 */
package com.synelix.getafix

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.synelix.getafix.pojo.BaseObjectResponse
import com.synelix.getafix.pojo.VerifyOtpProvideResponse
import com.synelix.getafix.ui.act.SignUpActivity
import com.synelix.getafix.ui.act.SplashActivity
import com.synelix.getafix.ui.act.UserTypeActivity
import com.synelix.getafix.ui.act.WelcomeAct
import com.synelix.getafix.ui.act.WelcomeActPro
import com.synelix.getafix.ui.act.provider.ProvHomeAct
import com.synelix.getafix.ui.act.provider.ProvWelAct
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.junit.Test
import io.reactivex.Observable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SignInTest : AppTest() {

    /**
     * Each call builds a new splash so that it reads the current Prefs. The main looper is
     * advanced three seconds so that anything posted within that delay has run before the started
     * intent is read.
     */
    private fun splashRoute(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return nextStarted(splash)?.component?.className
    }

    @Test
    fun startRoutesByTheStoredSession() {
        // With fresh Prefs the splash leads to role choice. A signed-in user goes to
        // NavigationActivity, and a provider goes to ProvWelAct until providerType is set, then to
        // ProvHomeAct.
        assertEquals(UserTypeActivity::class.java.name, splashRoute())
        prefs.isFirst = false
        prefs.isLogin = true
        prefs.loginMode = "user"
        assertEquals(NavigationActivity::class.java.name, splashRoute())
        prefs.loginMode = "provider"
        assertEquals(ProvWelAct::class.java.name, splashRoute())
        prefs.providerType = true
        assertEquals(ProvHomeAct::class.java.name, splashRoute())
    }

    @Test
    fun permissionsGrantedFromTheDialogOpenTheNextScreenOnce() {
        // All needed permissions start denied, so the splash has to ask for them, with request
        // code 200.
        shadowOf(app).denyPermissions(*AppConstants.PERMISSION_ALL_NECESSARY)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(200, asked.requestCode)
        // Denying only the first permission must not move on: no app screen is started even after
        // the delay.
        splash.onRequestPermissionsResult(200, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { if (it == 0) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Only intents for the app's own classes are counted.
        assertEquals(emptyList<String>(), allStarted(splash).filter { it.startsWith("com.synelix") })
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Once every permission is granted, the splash starts UserTypeActivity exactly once, so
        // the earlier denial left nothing queued.
        splash.onRequestPermissionsResult(200, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(UserTypeActivity::class.java.name), allStarted(splash).filter { it.startsWith("com.synelix") })
    }

    @Test
    fun roleChoiceLeadsThroughTheWelcomePages() {
        val type = start(UserTypeActivity::class.java)
        type.findViewById<Button>(R.id.loginUser).performClick()
        // The user button sets loginMode before opening the welcome pages.
        assertEquals("user", prefs.loginMode)
        val welcome = start(WelcomeAct::class.java, nextStarted(type))
        val dots = welcome.findViewById<LinearLayout>(R.id.layoutDots)
        assertEquals(3, dots.childCount)
        // Moving to page 2 of 3 marks that dot with bg_circle and leaves the others as bg_dot.
        welcome.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        assertEquals(R.drawable.bg_circle, shadowOf(dots.getChildAt(2).background).createdFromResId)
        assertEquals(R.drawable.bg_dot, shadowOf(dots.getChildAt(0).background).createdFromResId)
        welcome.findViewById<Button>(R.id.btnGetStarted).performClick()
        assertEquals(SignUpActivity::class.java.name, nextStarted(welcome)?.component?.className)

        // After the user path, the provider button goes straight to ProvWelAct. Only once isFirst
        // is true again does it show WelcomeActPro first.
        type.findViewById<Button>(R.id.loginProvider).performClick()
        assertEquals(ProvWelAct::class.java.name, nextStarted(type)?.component?.className)
        prefs.isFirst = true
        type.findViewById<Button>(R.id.loginProvider).performClick()
        val pro = start(WelcomeActPro::class.java, nextStarted(type))
        pro.findViewById<Button>(R.id.btnGetStarted).performClick()
        assertEquals(ProvWelAct::class.java.name, nextStarted(pro)?.component?.className)
    }

    /**
     * Types one character per box, so otp needs at least four characters; any after the fourth are
     * ignored.
     */
    private fun typeOtp(d: android.app.Dialog, otp: String) {
        listOf(R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4).forEachIndexed { i, id ->
            d.findViewById<AppCompatEditText>(id).setText(otp.substring(i, i + 1))
        }
        d.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
    }

    /**
     * Reads the OTP from the latest toast, taking the text after its prefix; the double-bang
     * throws if no toast was shown.
     */
    private fun otpFromToast() = toast()!!.substringAfter("Your OTP is ")

    /** Asks for an OTP for a +44 number with the terms accepted; returns the OTP sent. */
    private fun askOtp(signUp: SignUpActivity, number: String): String {
        // Sets the code on the label directly, without going through the country picker.
        signUp.findViewById<TextView>(R.id.tvCode).text = "+44"
        signUp.findViewById<EditText>(R.id.etMobileNo).setText(number)
        signUp.findViewById<CheckBox>(R.id.cbTermsAndCondition).isChecked = true
        signUp.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        return otpFromToast()
    }

    @Test
    fun userSignsInWithTheOtp() {
        prefs.loginMode = "user"
        // A SIM country of gb makes the form default to +44.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimCountryIso("gb")
        val signUp = start(SignUpActivity::class.java)
        val code = signUp.findViewById<TextView>(R.id.tvCode)
        assertEquals("+44", code.text.toString())

        code.performClick()
        val list = dialog().findViewById<RecyclerView>(R.id.recyclerView)
        val countries = app.resources.openRawResource(R.raw.countries).bufferedReader().readText()
        // India's position is looked up in the raw countries resource. The list is then scrolled
        // and laid out at 480 by 800, so that row has a view holder to click.
        val india = JSONArray(countries).let { all -> (0 until all.length()).first { all.getJSONObject(it).getString("code") == "IN" } }
        list.scrollToPosition(india)
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val row = list.findViewHolderForAdapterPosition(india)!!.itemView
        assertEquals("India", row.findViewById<TextView>(R.id.tvCountryName).text.toString())
        row.performClick()
        assertEquals("+91", code.text.toString())

        // Five digits fail the length check. Eleven digits pass it, and the terms box is then
        // required.
        signUp.findViewById<EditText>(R.id.etMobileNo).setText("98765")
        refused(signUp.findViewById(R.id.btnSubmit), app.getString(R.string.please_enter_mobile_no_length))
        signUp.findViewById<EditText>(R.id.etMobileNo).setText("09876543210")
        refused(signUp.findViewById(R.id.btnSubmit), app.getString(R.string.please_accept_the_terms_and_condition))
        signUp.findViewById<CheckBox>(R.id.cbTermsAndCondition).isChecked = true
        signUp.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        val otp = otpFromToast()
        val otpDialog = dialog()
        assertTrue(otpDialog.isShowing)
        // The dialog shows the number as entered, with its leading zero, after the code and a
        // dash.
        assertEquals("+91-09876543210", otpDialog.findViewById<TextView>(R.id.tvMobileNo).text.toString())

        // Adding one and wrapping at 10000 always gives a different four-digit code: 9999 becomes
        // 0000, and 0042 becomes 0043.
        typeOtp(otpDialog, ((otp.toInt() + 1) % 10000).toString().padStart(4, '0'))
        // A wrong code keeps the dialog open and the session signed out.
        assertEquals("The OTP is not correct", toast())
        assertTrue(otpDialog.isShowing)
        assertFalse(prefs.isLogin)

        // Resend shows a new code in a toast, and that code signs the user in.
        otpDialog.findViewById<Button>(R.id.btnResend).performClick()
        idle()
        typeOtp(otpDialog, otpFromToast())
        assertEquals(NavigationActivity::class.java.name, nextStarted(signUp)?.component?.className)
        assertTrue(prefs.isLogin)
        assertFalse(prefs.isFirst)
        // The stored number is the code's digits followed by the number without its leading zero,
        // so +91 and 09876543210 give 919876543210.
        assertEquals("919876543210", prefs.userMobileNo)
        assertTrue(prefs.userId.isNotEmpty() && prefs.securityToken.isNotEmpty())
    }

    @Test
    fun mobileNumberRulesShowTheirMessages() {
        prefs.loginMode = "user"
        val signUp = start(SignUpActivity::class.java)
        val number = signUp.findViewById<EditText>(R.id.etMobileNo)
        val submit = signUp.findViewById<Button>(R.id.btnSubmit)
        // The messages come in order: empty number, then no country code, then over the maximum
        // length with +1, then seven zeros refused as invalid.
        refused(submit, app.getString(R.string.please_enter_mobile_no))
        number.setText("1234567890123456")
        refused(submit, app.getString(R.string.please_select_country_code))
        signUp.findViewById<TextView>(R.id.tvCode).text = "+1"
        refused(submit, app.getString(R.string.please_enter_mobile_no_length_max))
        number.setText("0000000")
        refused(submit, app.getString(R.string.please_enter_valid_mobile_no))
    }

    @Test
    fun providerChoosesCompanyAndSignsIn() {
        prefs.loginMode = "provider"
        val welcome = start(ProvWelAct::class.java)
        // Choosing company stores continueAs company, and the profile the backend holds after
        // sign-in has type company.
        welcome.findViewById<Button>(R.id.btn_company).performClick()
        assertEquals("company", prefs.continueAs)
        val signUp = start(SignUpActivity::class.java, nextStarted(welcome))
        val otp = askOtp(signUp, "7700900123")
        typeOtp(dialog(), otp)
        assertEquals(ProvHomeAct::class.java.name, nextStarted(signUp)?.component?.className)
        assertTrue(prefs.providerType && prefs.isLogin)
        val profile = backend("provider/profile", "{\"provider_id\":\"${prefs.providerId}\"}")
        assertEquals("company", profile.getAsJsonObject("result").get("type").asString)
    }


    @Test
    fun aNewAccountWithoutNameOrImageIsSignedIn() {
        prefs.loginMode = "user"
        val signUp = start(SignUpActivity::class.java)
        val otp = askOtp(signUp, "7700900124")
        // The server may send a new account's missing name and image as null.
        val answer = Gson().fromJson<BaseObjectResponse<VerifyOtpProvideResponse>>("{\"errorCode\":200,\"isSuccess\":true,\"message\":\"Verified\"," +
                "\"result\":{\"id\":\"9\",\"name\":null,\"image\":null,\"mobile\":\"447700900124\",\"device_id\":\"d\",\"security_token\":\"t\"}}",
                object : TypeToken<BaseObjectResponse<VerifyOtpProvideResponse>>() {}.type)
        // The verify-OTP reply is replaced by the one built above, so sign-in still succeeds and
        // stores id 9, with empty strings in Prefs for the null name and image.
        network(Observable.just(answer)) { typeOtp(dialog(), otp) }
        assertEquals(NavigationActivity::class.java.name, nextStarted(signUp)?.component?.className)
        assertTrue(prefs.isLogin)
        assertEquals(listOf("9", "", ""), listOf(prefs.userId, prefs.userName, prefs.userProfileImage))
    }

    @Test
    fun logoutFromEitherHomeClearsTheSession() {
        // A confirmed user logout clears isLogin and userId and returns to role choice; the
        // backend then answers user/profile with 401.
        signIn("user", "441130000001")
        prefs.userName = "Una"
        val home = start(NavigationActivity::class.java)
        home.findViewById<android.view.View>(R.id.logoutLayout).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(UserTypeActivity::class.java.name, nextStarted(home)?.component?.className)
        assertFalse(prefs.isLogin)
        assertEquals("", prefs.userId)
        assertEquals(401, backend("user/profile", "{}").get("errorCode").asInt)

        signIn("provider", "441130000002")
        prefs.providerName = "Pat"
        val provHome = start(ProvHomeAct::class.java)
        provHome.findViewById<android.view.View>(R.id.logoutBtn).performClick()
        // A negative answer keeps the provider signed in, and only the positive answer clears
        // isLogin and providerType.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(prefs.isLogin && prefs.providerType)
        provHome.findViewById<android.view.View>(R.id.logoutBtn).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(UserTypeActivity::class.java.name, nextStarted(provHome)?.component?.className)
        assertFalse(prefs.isLogin || prefs.providerType)
    }

    @Test
    fun aStaleSessionOpensTheExpiredDialog() {
        signIn("user", "441130000003")
        prefs.userName = "Una"
        // With a token the backend does not accept, the home screen opens the Session Timeout
        // dialog at once. Its positive button signs out and returns to role choice.
        prefs.securityToken = "stale"
        val home = start(NavigationActivity::class.java)
        val expired = dialog() as AlertDialog
        assertTrue(expired.isShowing)
        assertEquals("Session Timeout !", shadowOf(expired).title.toString())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(UserTypeActivity::class.java.name, nextStarted(home)?.component?.className)
        assertFalse(prefs.isLogin)
    }
}
