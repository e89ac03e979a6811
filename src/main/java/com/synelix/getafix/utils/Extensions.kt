/*
 * Collects top-level Kotlin extensions and helpers used across the app: posting a push as a system
 * notification, turning epoch-second strings and date patterns into text, toasts and a network
 * check, keyboard control, and view styling. The time helpers share one convention: stamps are
 * whole seconds held in strings, multiplied by 1000 before use, which is what getTimeStamp
 * produces. The view-styling functions post their work to the view's queue, and the rounded ones
 * wait for one layout pass when the height is still 0, then derive corner radii from it. Three
 * plain wrappers carry a @JvmName so that they and their extensions compile to distinct static
 * methods.
 */
package com.synelix.getafix.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.support.annotation.LayoutRes
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.synelix.getafix.R
import com.synelix.getafix.pojo.Push
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shows one push as a notification that opens the given intent on tap and is dismissed on tap.
 * Because the pending-intent request code and the notification id are both 0, each call replaces
 * the notification shown by the previous one instead of stacking.
 */
fun Context.setNotification(push: Push, intent: Intent) {
    val channelName = getString(R.string.channel_names) // The user-visible name of the channel.
    // This is an assignment, not `or`, so any flags the caller put on the intent are replaced by
    // this single one.
    intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK)
    // Every call uses request code 0. FLAG_ONE_SHOT lets the pending intent be sent only once;
    // FLAG_UPDATE_CURRENT gives a pending intent still waiting for its tap this push's extras.
    val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    //build notification
    val notificationBuilder = NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTitle(push.title)
            .setContentText(push.body)
            .setAutoCancel(true)
            .setChannelId("my_channel_01")
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    //create NotificationChannel. Starting this version we have to create channel
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        // The id must equal the one given to setChannelId above, or Android 8 and later will not
        // display the notification; creating a channel that already exists is accepted, so this
        // can run on every push.
        val channel = NotificationChannel("my_channel_01", channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)
    }

    notificationManager.notify(0, notificationBuilder.build())
}

/**
 * Without this name, this function and the extension above would compile to the same static
 * signature (Context, Push, Intent); Java callers reach this one as notify.
 */
@JvmName("notify")
fun setNotification(context: Context, push: Push, intent: Intent) = context.setNotification(push, intent)

/**
 * Reads timeStamp as whole seconds since the epoch and formats it in the device time zone with an
 * android.text.format.DateFormat pattern. For example "60" becomes 60 000 ms, one minute after the
 * epoch; a non-numeric string throws NumberFormatException.
 */
fun getTime(timeStamp: String, format: String): String {
    val calendar = Calendar.getInstance(Locale.US)
    calendar.timeInMillis = timeStamp.toLong() * 1000
    return DateFormat.format(format, calendar.time).toString()
}

/**
 * Opens url in a Custom Tab whose toolbar is tinted with the primary color.
 */
fun Context.openInBrowser(url: String) {
    val builder = CustomTabsIntent.Builder()
    builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
    val customTabsIntent = builder.build()
    customTabsIntent.launchUrl(this, Uri.parse(url))
}

/**
 * Current time in whole seconds as a string; integer division drops the milliseconds, so a value
 * from here round-trips through getTime and getDate at one-second precision.
 */
fun getTimeStamp(): String {
    val calendar = Calendar.getInstance(Locale.US)
    val millis = calendar.timeInMillis / 1000
    return millis.toString()
}

@SuppressLint("SimpleDateFormat")
fun getADT(str: String): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = str.toLong()
    // The text comes from getTime, so str is read as whole seconds and shown as weekday,
    // day/month/year and 24-hour time.
    return getTime(str, "EEE dd/MM/yyyy HH:mm")
}

/**
 * attachToRoot is false, so the parent's layout params are applied to the new view but it is not
 * added; the caller, such as an adapter, adds it.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Each argument is a drawable resource id, and a null side clears that side's drawable. Start and
 * end follow the layout direction, so they swap in right-to-left layouts.
 */
fun TextView.drawable(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    // Posting defers the change to the view's message queue so it runs on the UI thread after
    // pending work; AppCompatResources also loads vector drawables on older API levels.
    this.post {
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                start?.let { AppCompatResources.getDrawable(context, it) },
                top?.let { AppCompatResources.getDrawable(context, it) },
                end?.let { AppCompatResources.getDrawable(context, it) },
                bottom?.let { AppCompatResources.getDrawable(context, it) })
    }
}

/**
 * For each signing certificate of this app, takes its SHA-1 digest ("SHA" is the JCA alias) and
 * passes the Base64 text to log under the tag hashkey.
 */
@Throws(NoSuchAlgorithmException::class)
fun Context.printHashKey() {
    try {
        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        for (signature in info.signatures) {
            // A new digest is created per signature, so each hash starts from an empty state.
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            log("hashkey", Base64.encodeToString(md.digest(), Base64.DEFAULT))
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

}

/**
 * Only an Int, taken as a string resource id, or a String is shown; any other type, and null,
 * falls through the when silently. The smart cast picks the matching Toast.makeText overload, and
 * an Int that is not a valid resource id throws Resources.NotFoundException.
 */
fun Context.toast(message: Any?) {
    when (message) {
        is Int -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        is String -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Needed because this function and the extension above would otherwise share the static signature
 * (Context, Object).
 */
@JvmName("toastIn")
fun toast(context: Context, message: Any?) = context.toast(message)

fun log(tag: String?, message: String?) {
}

/**
 * Returns true when a default network exists and is connected or connecting, so it can be true
 * before data can flow. When isToNotifyUser is true and no network is found, a short toast with
 * the no-network message is shown through the Int branch of toast.
 */
@SuppressLint("MissingPermission")
fun Context.isNetworkAvailable(isToNotifyUser: Boolean = true): Boolean {
    var isOnline = false
    val connectivityManager = (getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
        isOnline = true
    }
    if (isToNotifyUser) {
        if (!isOnline) toast(R.string.message_string_no_network_message)
    }
    return isOnline
}

/**
 * Gives a one-argument form; it uses the default, so it also toasts when offline.
 */
fun isNetworkAvailable(context: Context) = context.isNetworkAvailable()

// Trims control characters and spaces (anything <= ' ') from both ends.
fun TextView.string() = this.text.toString().trim { it <= ' ' }

/**
 * colorId is a color resource id, resolved against the view's context; the default is the grey
 * color.
 */
fun TextView.textColor(colorId: Int = R.color.colorGrey) {
    this.setTextColor(ContextCompat.getColor(this.context, colorId))
}

/**
 * Parses the receiver with formatInput and writes it with formatOutPut, both in US locale and the
 * device time zone, for example from yyyy-MM-dd to dd/MM/yyyy. Any failure is swallowed and the
 * receiver comes back unchanged, so callers cannot tell a failure from an unchanged result.
 */
fun String.convertFormat(formatInput: String, formatOutPut: String): String {
    var date = this
    try {
        val sdf_in = SimpleDateFormat(formatInput, Locale.US)
        val sdf_out = SimpleDateFormat(formatOutPut, Locale.US)
        // DateFormat.parse reads from the start and need not consume the whole string, so trailing
        // text after a valid match is ignored.
        date = sdf_out.format(sdf_in.parse(date))
    } catch (ignore: Exception) {
    }
    return date
}

/**
 * Parses the receiver with the given pattern in US locale.
 */
fun String.getTimeStampMillis(format: String): Date {
    // Created before the try, so a parse failure returns the current time instead of throwing.
    var date = Date()
    try {
        val sdf_out = SimpleDateFormat(format, Locale.US)
        date = sdf_out.parse(this)
    } catch (ignore: Exception) {
    }
    return date
}

/**
 * Treats the receiver as epoch seconds and formats it with the pattern in US locale and the device
 * time zone; "3600" becomes 3 600 000 ms, one hour after the epoch. A non-numeric receiver or bad
 * pattern is caught and the receiver is returned as is.
 */
fun String.getDate(format: String): String {
    var date = this
    try {
        val sdf_out = SimpleDateFormat(format, Locale.US)
        date = sdf_out.format(Date(this.toLong() * 1000))
    } catch (ignore: Exception) {
    }
    return date
}

/**
 * Same clash as for toast: without it, this and String.getDate would both compile to
 * getDate(String, String).
 */
@JvmName("dateOf")
fun getDate(date: String, format: String) = date.getDate(format)

/**
 * Splits millis into days, hours, minutes and seconds by subtracting each larger unit before
 * converting the next, then shows only minutes and seconds as mm:ss. For 3 725 000 ms that is 0
 * days, 1 hour, 2 minutes and 5 seconds, so the text is 02:05.
 */
fun TextView.leftTime(millis: Long) {
    val days = TimeUnit.MILLISECONDS.toDays(millis)
    val hours = TimeUnit.MILLISECONDS.toHours(millis - TimeUnit.DAYS.toMillis(days))
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours))
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes))
    // Locale.US keeps ASCII digits whatever the device locale.
    val duration = String.format(Locale.US, "%02d:%02d", minutes, seconds)
    this.text = duration
}

/**
 * Rounds to a whole number with half-up, which for BigDecimal moves ties away from zero: 2.5 gives
 * 3.0 and -2.5 gives -3.0. BigDecimal(Double) keeps the exact binary value, so a stored value just
 * under .5 rounds down.
 */
fun Double.roundToDecimalPlaces(): Double {
    return BigDecimal(this).setScale(0, BigDecimal.ROUND_HALF_UP).toDouble()
}

/**
 * The pattern # has no fraction digits and CEILING rounds up, so 3.2 shows as 4 followed by a
 * space and the km string.
 */
fun TextView.roundDecimal(dist: Double) {
    val df = DecimalFormat("#")
    df.roundingMode = RoundingMode.CEILING
    this.text = String.format("%s %s", df.format(dist), this.context.getString(R.string.km))
}

/**
 * Uses HIDE_NOT_ALWAYS, which by the InputMethodManager contract leaves a keyboard that was opened
 * with SHOW_FORCED, as showKeyboard does, on screen.
 */
fun Activity.hideKeyboard() {
    // With nothing focused a new View is used; it is not attached, so its window token is null.
    val view = currentFocus ?: View(this)
    val methodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    methodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Runs func immediately on API 21 and above; below that it is skipped without notice.
 */
fun isLollipopOrAbove(func: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        func()
    }
}

/**
 * toggleSoftInputFromWindow flips the current state, so if the keyboard is already shown this call
 * hides it; SHOW_FORCED keeps an opened keyboard up until it is hidden explicitly.
 */
fun Activity.showKeyboard() {
    val view = currentFocus ?: View(this)
    val methodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    methodManager.toggleSoftInputFromWindow(view.applicationWindowToken, InputMethodManager.SHOW_FORCED, 0)
}

/**
 * Empty input returns false without running the matcher; otherwise the whole sequence must match
 * android.util.Patterns.EMAIL_ADDRESS.
 */
fun isValidEmail(target: CharSequence): Boolean {
    return if (TextUtils.isEmpty(target))
        false
    else
        android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
}

/**
 * Both stops resolve to the same color, so the result is a flat fill with square corners, applied
 * after queued work on the view.
 */
fun View.noShapeGradient() {
    this.post {
        val startColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val endColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(startColor, endColor))
        this.background = gradient
    }
}

/**
 * Sets a fill whose corner radius is half the view's height, giving a pill shape, or a circle when
 * width equals height.
 */
fun View.circularGradient() {
    this.post {
        val startColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val endColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(startColor, endColor))
        // A height of 0 means the view has not been laid out yet, so the radius waits for the next
        // layout change. Height 48 px gives radius 24, and 49 px also gives 24 because of integer
        // division.
        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadius = (this@circularGradient.height / 2).toFloat()
                    this@circularGradient.background = gradient
                    // Removing the listener inside its own callback means the radius is set once,
                    // on the first layout change only.
                    this@circularGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadius = (this.height / 2).toFloat()
            this.background = gradient
        }

    }
}

/**
 * Rounds only the left corners by half the height. cornerRadii holds x,y pairs in the order
 * top-left, top-right, bottom-right, bottom-left.
 */
fun View.circularLeftSideGradient() {
    this.post {
        val startColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val endColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(startColor, endColor))

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The top-left pair uses integer division and the bottom-left pair float
                    // division, so a height of 49 gives radii of 24 and 24.5.
                    gradient.cornerRadii = floatArrayOf((this@circularLeftSideGradient.height / 2).toFloat(), (this@circularLeftSideGradient.height / 2).toFloat(), 0f, 0f, 0f, 0f, (this@circularLeftSideGradient.height / 2.toFloat()), (this@circularLeftSideGradient.height / 2.toFloat()))
                    this@circularLeftSideGradient.background = gradient
                    this@circularLeftSideGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadii = floatArrayOf((this@circularLeftSideGradient.height / 2).toFloat(), (this@circularLeftSideGradient.height / 2).toFloat(), 0f, 0f, 0f, 0f, (this@circularLeftSideGradient.height / 2.toFloat()), (this@circularLeftSideGradient.height / 2.toFloat()))
            this.background = gradient
        }
    }
}

/**
 * Mirror of the left-side version: the top-right and bottom-right pairs get half the height, the
 * left pairs 0.
 */
fun View.circularRightSideGradient() {
    this.post {
        val startColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val endColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(startColor, endColor))

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Same mixed division as on the left side: the top-right pair is truncated,
                    // the bottom-right pair is not.
                    gradient.cornerRadii = floatArrayOf(0f, 0f, (this@circularRightSideGradient.height / 2).toFloat(), (this@circularRightSideGradient.height / 2).toFloat(), (this@circularRightSideGradient.height / 2.toFloat()), (this@circularRightSideGradient.height / 2.toFloat()), 0f, 0f)
                    this@circularRightSideGradient.background = gradient
                    this@circularRightSideGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadii = floatArrayOf(0f, 0f, (this@circularRightSideGradient.height / 2).toFloat(), (this@circularRightSideGradient.height / 2).toFloat(), (this@circularRightSideGradient.height / 2.toFloat()), (this@circularRightSideGradient.height / 2.toFloat()), 0f, 0f)
            this.background = gradient
        }
    }
}

/**
 * White fill with a primary-color outline and a corner radius of half the height, as in
 * circularGradient.
 */
fun View.circularBorderGradient() {
    this.post {
        val startColor = ContextCompat.getColor(this.context, R.color.colorWhite)
        val endColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)
        // setStroke takes pixels, so the outline is 3 px at every screen density.
        gradient.setStroke(3, endColor)

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadius = (this@circularBorderGradient.height / 2).toFloat()
                    this@circularBorderGradient.background = gradient
                    this@circularBorderGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadius = (this.height / 2).toFloat()
            this.background = gradient
        }
    }
}

/**
 * The outlined form of circularLeftSideGradient: white fill, 3 px primary stroke, only the left
 * corners rounded.
 */
fun View.circularLeftSideBorderGradient() {
    this.post {
        val startColor = ContextCompat.getColor(context, R.color.colorWhite)
        val endColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)
        gradient.setStroke(3, endColor)

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadii = floatArrayOf((this@circularLeftSideBorderGradient.height / 2).toFloat(), (this@circularLeftSideBorderGradient.height / 2).toFloat(), 0f, 0f, 0f, 0f, (this@circularLeftSideBorderGradient.height / 2.toFloat()), (this@circularLeftSideBorderGradient.height / 2.toFloat()))
                    this@circularLeftSideBorderGradient.background = gradient
                    this@circularLeftSideBorderGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadii = floatArrayOf((this@circularLeftSideBorderGradient.height / 2).toFloat(), (this@circularLeftSideBorderGradient.height / 2).toFloat(), 0f, 0f, 0f, 0f, (this@circularLeftSideBorderGradient.height / 2.toFloat()), (this@circularLeftSideBorderGradient.height / 2.toFloat()))
            background = gradient
        }
    }
}

/**
 * The outlined form of circularRightSideGradient, rounding only the right corners.
 */
fun View.circularRightSideBorderGradient() {
    this.post {
        val startColor = ContextCompat.getColor(context, R.color.colorWhite)
        val endColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)
        gradient.setStroke(3, endColor)

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadii = floatArrayOf(0f, 0f, (this@circularRightSideBorderGradient.height / 2).toFloat(), (this@circularRightSideBorderGradient.height / 2).toFloat(), (this@circularRightSideBorderGradient.height / 2.toFloat()), (this@circularRightSideBorderGradient.height / 2.toFloat()), 0f, 0f)
                    this@circularRightSideBorderGradient.background = gradient
                    this@circularRightSideBorderGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadii = floatArrayOf(0f, 0f, (this@circularRightSideBorderGradient.height / 2).toFloat(), (this@circularRightSideBorderGradient.height / 2).toFloat(), (this@circularRightSideBorderGradient.height / 2.toFloat()), (this@circularRightSideBorderGradient.height / 2.toFloat()), 0f, 0f)
            background = gradient
        }
    }
}

/**
 * Solid primary-color fill with a half-height corner radius; the result matches circularDrawable
 * called with its default color.
 */
fun View.circularFacebookGradient() {
    this.post {
        val startColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadius = (this@circularFacebookGradient.height / 2).toFloat()
                    this@circularFacebookGradient.background = gradient
                    this@circularFacebookGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadius = (this.height / 2).toFloat()
            this.background = gradient
        }
    }
}

/**
 * Builds the same drawable as circularFacebookGradient; the two differ only in name.
 */
fun View.circularGoogleGradient() {
    this.post {
        val startColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)

        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadius = (this@circularGoogleGradient.height / 2).toFloat()
                    this@circularGoogleGradient.background = gradient
                    this@circularGoogleGradient.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadius = (this.height / 2).toFloat()
            this.background = gradient
        }
    }
}

/**
 * White fill and an outline of strokeWidth pixels in colorId, with no corner radius, so it does
 * not depend on the view's height and needs no wait for layout.
 */
fun View.squareBorderGradient(strokeWidth: Int = 2, colorId: Int = R.color.colorGrey) {
    this.post {
        val startColor = ContextCompat.getColor(context, R.color.colorWhite)
        val endColor = ContextCompat.getColor(context, colorId)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)
        gradient.setStroke(strokeWidth, endColor)
        this.background = gradient
    }
}

/**
 * color is a color resource id, not a color value; an int that is not a color resource id makes
 * getColor throw Resources.NotFoundException.
 */
fun View.circularDrawable(color: Int = R.color.colorPrimary) {
    this.post {
        val gradient = GradientDrawable()
        gradient.setColor(ContextCompat.getColor(context, color))
        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadius = (this@circularDrawable.height / 2).toFloat()
                    this@circularDrawable.background = gradient
                    this@circularDrawable.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadius = (this.height / 2).toFloat()
            this.background = gradient
        }
    }
}

/**
 * strokeWidth is in pixels. With dimenId 0 the radius is half the view's height; otherwise it is
 * half the dimension's pixel value, so 32 px from the resource gives radius 16.
 */
fun View.circularBorderDrawable(strokeWidth: Int = 3, dimenId: Int = 0) {
    this.post {
        val startColor = ContextCompat.getColor(this.context, R.color.colorWhite)
        val endColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
        val gradient = GradientDrawable()
        gradient.setColor(startColor)
        gradient.setStroke(strokeWidth, endColor)
        // A dimension that resolves to 0 also falls back to the half-height radius, since only
        // border == 0f is checked.
        val border = if (dimenId == 0) 0f else resources.getDimension(dimenId)
        if (this.height == 0) {
            this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    gradient.cornerRadius = if (border == 0f) (this@circularBorderDrawable.height / 2).toFloat() else border / 2
                    this@circularBorderDrawable.background = gradient
                    this@circularBorderDrawable.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            gradient.cornerRadius = if (border == 0f) (this.height / 2).toFloat() else border / 2
            this.background = gradient
        }
    }
}
