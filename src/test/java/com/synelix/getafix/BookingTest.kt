/*
 * Robolectric tests that walk the user side of booking a service: the home screen, the provider
 * list, provider details, booking now or at a set time, the map and the image viewer. Each test
 * builds its own providers and signed-in user through AppTest helpers, starts an activity, clicks
 * its views and then checks either the intent the screen started or what a backend query returns.
 * A screen is usually reached by taking the intent the previous one started and passing it to
 * start, so each step relies on the click before it. Shared Prefs fields such as providerId and
 * securityToken are set directly to steer what a screen reads or sends.
 */
package com.synelix.getafix

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.synelix.getafix.network.NetworkConstants
import com.synelix.getafix.pojo.GoogleMapList
import com.synelix.getafix.pojo.ProviderMyBio
import com.synelix.getafix.pojo.ServiceImage
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.ui.act.user.SubCategoryAct
import com.synelix.getafix.ui.act.user.UserAvailableActivity
import com.synelix.getafix.ui.act.user.UserBookNowAct
import com.synelix.getafix.ui.act.user.UserDetailsAct
import com.synelix.getafix.ui.act.user.UserNeedHlpAct
import com.synelix.getafix.ui.act.user.UserOrderAct
import com.synelix.getafix.ui.act.user.UserProfileAct
import com.synelix.getafix.ui.act.user.UserScheduleBookingAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookingTest : AppTest() {



    /**
     * The first launch of home, with no user name stored, raises a dialog whose positive button
     * leads to the profile screen with type "editable". The second launch, made after a name is
     * stored, is clicked through without answering any dialog and shows four categories and the
     * name in the drawer.
     */
    @Test
    fun homeAsksForTheProfileThenShowsTheCategoriesAndTheDrawer() {
        signIn("user", "441130000010")
        val first = start(NavigationActivity::class.java)
        answer(DialogInterface.BUTTON_POSITIVE)
        // nextStarted gives null when nothing was started, so the !! fails the test here if
        // accepting the dialog opened no screen.
        val profile = nextStarted(first)!!
        assertEquals(UserProfileAct::class.java.name, profile.component?.className)
        assertEquals("editable", profile.getStringExtra("type"))

        prefs.userName = "Una"
        val home = start(NavigationActivity::class.java)
        val grid = home.findViewById<RecyclerView>(R.id.homeRecyclerView)
        assertEquals(4, grid.adapter!!.itemCount)
        assertEquals("Una", text(home.window.decorView, R.id.userName))
        // Maps each drawer item to the activity it must open; null marks the share and about
        // items, which the else branch expects to open an outside chooser or view intent instead
        // of an app screen.
        val drawer = mapOf(R.id.orderHistoryLayout to UserOrderAct::class.java.name, R.id.mProfile_Layout to UserProfileAct::class.java.name,
                R.id.mNeedLayout to UserNeedHlpAct::class.java.name, R.id.mShareLayout to null, R.id.myAboutLayout to null)
        // Each click is read back with nextStarted before the next click, so every item is checked
        // against its own intent and not a leftover one.
        for ((item, screen) in drawer) {
            home.findViewById<View>(item).performClick()
            val opened = nextStarted(home)!!
            if (screen != null) assertEquals(screen, opened.component?.className)
            else assertTrue(opened.action == Intent.ACTION_CHOOSER || opened.action == Intent.ACTION_VIEW)
        }

        // Row 0 of the category grid is Plumbing; its intent is replayed through start to build
        // the subcategory screen, whose first tile carries serviceId "11", the same service the
        // other tests book.
        val plumbing = row(grid, 0)
        assertEquals("Plumbing", text(plumbing, R.id.tvCategoryName))
        plumbing.performClick()
        val sub = start(SubCategoryAct::class.java, nextStarted(home))
        val tiles = sub.findViewById<RecyclerView>(R.id.rvSubCategory)
        assertEquals(2, tiles.adapter!!.itemCount)
        assertEquals("Blocked drain", text(row(tiles, 1), R.id.tvCategoryName))
        row(tiles, 0).performClick()
        assertEquals("11", nextStarted(sub)!!.getStringExtra("serviceId"))
    }

    /**
     * Four providers are added: Ann and Fixit Ltd with addProvider's defaults (Fixit as a
     * company), one at lat 51.50, lon -0.12, and one offering service 21. With the user at 53.79,
     * -1.54 asking for service 11, the first list holds only Ann, so the distant one and the
     * other-service one are left out and the company is kept for the second list.
     */
    @Test
    fun providersNearTheUserAreListedApartByKind() {
        val ann = addProvider("447700900001", "Ann")
        val fixit = addProvider("447700900002", "Fixit Ltd", "company")
        addProvider("447700900003", "Far Away", lat = "51.50", lon = "-0.12")
        addProvider("447700900004", "Sparks", services = "21")
        signIn("user", "441130000011")
        locateAt(53.79, -1.54)
        val available = start(UserAvailableActivity::class.java, Intent().putExtra("serviceId", "11"))
        val list = available.findViewById<RecyclerView>(R.id.availableRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        val annRow = row(list, 0)
        assertEquals("Ann", text(annRow, R.id.tvName))
        assertEquals("30 $", text(annRow, R.id.tvPrice))
        assertEquals(View.VISIBLE, annRow.findViewById<View>(R.id.tvRating).visibility)
        // Setting a rating in finalList and rebinding swaps the row from the text rating to the
        // star layout; the same swap is checked for the company row's gafStarPremium below.
        available.finalList[0].provider_detail.rating = "4.0"
        list.adapter!!.notifyDataSetChanged()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.stars, R.id.tvRating).map { row(list, 0).findViewById<View>(it).visibility })

        // layoutPrimium switches the screen to companies: the header text changes and the list
        // holds only Fixit Ltd.
        available.findViewById<View>(R.id.layoutPrimium).performClick()
        assertEquals(app.getString(R.string.companies), text(available.window.decorView, R.id.tvIcon))
        assertEquals(1, list.adapter!!.itemCount)
        val fixitRow = row(list, 0)
        assertEquals("Fixit Ltd", text(fixitRow, R.id.tvUserName))
        available.finalList[0].provider_detail.rating = "4.0"
        list.adapter!!.notifyDataSetChanged()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.gafStarPremium, R.id.tvRating).map { row(list, 0).findViewById<View>(it).visibility })
        // providerId is set to Ann first, so the later check proves the details button overwrote
        // it with the company's id instead of leaving an earlier value.
        prefs.providerId = ann
        fixitRow.findViewById<View>(R.id.btn_details).performClick()
        val details = nextStarted(available)
        assertEquals(UserDetailsAct::class.java.name, details?.component?.className)
        assertEquals("11", details?.getStringExtra("serviceId"))
        assertEquals(fixit, prefs.providerId)

        // The map is opened while the company list is shown, and MapsAct.latLongList then holds
        // only that company, not Ann from the other list.
        available.findViewById<View>(R.id.ivMap).performClick()
        assertEquals(MapsAct::class.java.name, nextStarted(available)?.component?.className)
        assertEquals(listOf("Fixit Ltd"), MapsAct.latLongList.map { it.name })
        // A fresh screen started inside offline no longer shows its progress dialog by the time
        // start returns.
        offline { assertFalse(start(UserAvailableActivity::class.java, Intent().putExtra("serviceId", "11")).mProgressDialog!!.isShowing) }
    }

    /**
     * Ann's bio is saved before the user signs in, so setMyBio runs with the deviceId and
     * securityToken in prefs at that moment; blockingFirst waits for the reply, so the bio exists
     * when the details screen loads.
     */
    @Test
    fun providerDetailsShowTheProfileAndLeadToBooking() {
        val ann = addProvider("447700900001", "Ann")
        client.setMyBio(prefs.deviceId, prefs.securityToken, ProviderMyBio(ann, "1", "Twenty years of taps")).blockingFirst()
        signIn("user", "441130000012")
        prefs.providerId = ann
        val details = start(UserDetailsAct::class.java, Intent().putExtra("serviceId", "11").putExtra("userId", prefs.userId))
        val screen = details.window.decorView
        assertEquals("Ann", text(screen, R.id.tvName))
        assertEquals("Leaking tap", text(screen, R.id.tvService))
        assertEquals("30 $", text(screen, R.id.tvVisitCharge))
        assertEquals("Twenty years of taps", text(screen, R.id.tvAbout))
        // A provider with no finished jobs shows 0 on btn_view_jobs and hides the rating block.
        assertEquals("0", text(screen, R.id.btn_view_jobs))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ratingLay).visibility)
        // Book now passes Ann's id and service "11" on to UserBookNowAct.
        details.findViewById<View>(R.id.btnBookNow).performClick()
        val book = nextStarted(details)!!
        assertEquals(UserBookNowAct::class.java.name, book.component?.className)
        assertEquals(ann, book.getStringExtra("providerId"))
        assertEquals("11", book.getStringExtra("serviceId"))
    }


    /** A signed-in user near provider Ann opens a booking screen for her. */
    private fun <T : android.app.Activity> bookingScreen(type: Class<T>): T {
        // Both booking screens get serviceId "11" and Ann's id as extras, with the user located at
        // the same point as in the provider-list test.
        val ann = addProvider("447700900001", "Ann")
        signIn("user", "441130000013")
        locateAt(53.79, -1.54)
        return start(type, Intent().putExtra("serviceId", "11").putExtra("providerId", ann))
    }

    /**
     * Returns the result array of the signed-in user's upcoming orders; the booking tests call
     * single() on it, so a successful submit must leave exactly one order.
     */
    private fun upcoming() = backend("user/service/upcoming", "{\"user_id\":\"${prefs.userId}\"}").getAsJsonArray("result")

    /**
     * Submit is refused first for a missing problem type and then for a missing description, in
     * that order, before a photo and token check.
     */
    @Test
    fun bookingNowNeedsTheProblemAndCarriesThePhotos() {
        val book = bookingScreen(UserBookNowAct::class.java)
        val submit = book.findViewById<Button>(R.id.btnBookNow)
        refused(submit, app.getString(R.string.enter_problem_type))
        book.findViewById<EditText>(R.id.etProblemType).setText("Tap leaks")
        refused(submit, app.getString(R.string.enter_short_description))
        book.findViewById<EditText>(R.id.etDescription).setText("The kitchen tap drips all night")

        // Two photos are added and the first is removed with its cancel icon; the row then at
        // position 1 shows no cancel icon, and the stored order later holds one image.
        addPhoto(book)
        addPhoto(book)
        val photos = book.findViewById<RecyclerView>(R.id.uploadImageRecyclerView)
        val first = row(photos, 0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivCancel).visibility)
        first.findViewById<View>(R.id.ivCancel).performClick()
        assertEquals(View.GONE, row(photos, 1).findViewById<View>(R.id.ivCancel).visibility)

        // A stale token makes the submit fail: the screen stays open and an AlertDialog is shown.
        // Restoring the saved token lets the same button succeed, and single() below confirms the
        // failed try stored no order.
        val token = prefs.securityToken
        prefs.securityToken = "stale"
        submit.performClick()
        idle()
        assertFalse(book.isFinishing)
        assertTrue(dialog() is android.support.v7.app.AlertDialog)
        prefs.securityToken = token
        submit.performClick()
        idle()
        assertEquals(NavigationActivity::class.java.name, nextStarted(book)?.component?.className)
        val order = upcoming().single().asJsonObject
        assertEquals("Tap leaks", order.get("problem_type").asString)
        // is_scheduled "0" marks a booking made for now; the scheduling test expects "1".
        assertEquals("0", order.get("is_scheduled").asString)
        val images = order.getAsJsonArray("images")
        assertEquals(1, images.size())
        assertTrue(images[0].asJsonObject.get("image").asString.startsWith("http://localhost"))
    }

    /**
     * Scheduling needs a date and a time besides the problem and description; cancelling the time
     * picker leaves the booking refused with the same message as before any pick.
     */
    @Test
    fun schedulingSendsThePickedTimeAndConfirms() {
        val book = bookingScreen(UserScheduleBookingAct::class.java)
        book.findViewById<EditText>(R.id.etProblemType).setText("Drain")
        book.findViewById<EditText>(R.id.etDescription).setText("The shower drain is blocked")
        refused(book.findViewById(R.id.btnBookNow), "Kindly enter the time for booking")

        // The booking day is two days from today.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        // Opens the date picker from tvDate, sets it to day and confirms, which brings up a time
        // picker; time true sets 10:30 and confirms, false cancels it. idle runs queued work
        // between steps so dialog() returns the next dialog.
        fun pick(time: Boolean) {
            book.findViewById<View>(R.id.tvDate).performClick()
            (dialog() as DatePickerDialog).apply { updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)) }
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val clock = dialog() as TimePickerDialog
            if (time) clock.apply { updateTime(10, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick() else clock.cancel()
            idle()
        }
        pick(true)
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
        // tvDate shows the date as yyyy-MM-dd, a space, then the time in 12-hour form, here "10:30
        // AM".
        assertEquals("$date 10:30 AM", text(book.window.decorView, R.id.tvDate))
        // Picking a date and then cancelling the time picker leaves no usable booking time.
        pick(false)
        refused(book.findViewById(R.id.btnBookNow), "Kindly enter the time for booking")
        pick(true)
        val token = prefs.securityToken
        prefs.securityToken = "stale"
        book.findViewById<Button>(R.id.btnBookNow).performClick()
        idle()
        assertTrue(dialog() is android.support.v7.app.AlertDialog)
        prefs.securityToken = token

        // The successful submit shows a confirmation dialog whose tvTimeDialog text is " 10:30",
        // with a leading space.
        book.findViewById<Button>(R.id.btnBookNow).performClick()
        idle()
        val confirm = dialog()
        assertTrue(confirm.isShowing)
        assertEquals(" 10:30", text(confirm.window!!.decorView, R.id.tvTimeDialog))
        val order = upcoming().single().asJsonObject
        assertEquals("1", order.get("is_scheduled").asString)
        // scheduled_time is stored in seconds: the picked date at 10:30 is parsed in the default
        // time zone and its milliseconds divided by 1000, so 10:30 on that day gives its
        // epoch-millisecond value with the last three digits dropped.
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("$date 10:30")!!.time / 1000
        assertEquals(expected.toString(), order.get("scheduled_time").asString)
        // Only pressing OK on the confirmation leads back to home.
        confirm.findViewById<View>(R.id.btnOk).performClick()
        assertEquals(NavigationActivity::class.java.name, nextStarted(book)?.component?.className)
    }

    @Test
    fun mapShowsTheProvidersAndOpensTheTappedOne() {
        signIn("user", "441130000015")
        // latLongList is a static list that other tests also fill, so it is cleared and given
        // exactly two entries, and the prefs are set, before MapsAct is built.
        MapsAct.latLongList.clear()
        // Ann's photo is at an address that no other test loads, so Glide fetches it afresh.
        MapsAct.latLongList.addAll(listOf(GoogleMapList(53.8, -1.55, "Ann", "Leeds", "11", "7", NetworkConstants.BASE_URL + "files/service_11.png?map"),
                GoogleMapList(53.7, -1.5, "Bob", "Wakefield", "11", "8", "")))
        prefs.mapList = true
        prefs.isUser = true
        // The activity is only created at first so the map fragment's view can be taken and its
        // child 0 kept before start and resume run; that kept view is what the polling below
        // compares against.
        val opening = Robolectric.buildActivity(MapsAct::class.java).create()
        val windows = opening.get().supportFragmentManager.findFragmentById(R.id.map)!!.view as ViewGroup
        val first = windows.getChildAt(0)
        val map = opening.start().postCreate(null).resume().visible().get()
        assertEquals(2, windows.childCount)
        assertEquals("Wakefield", text(windows.getChildAt(1), R.id.tvAddress))
        // Each window is shown as drawn: Ann's is drawn again once her photo has arrived.
        val redrawn = generateSequence { Thread.sleep(50); idle(); windows.getChildAt(0) }.take(100).first { it !== first }
        // createdFromResId of -1 means the drawable was not made from an app resource, so the
        // fetched photo is what shows.
        assertEquals(-1, shadowOf(redrawn.findViewById<ImageView>(R.id.ivProvider1).drawable).createdFromResId)
        // Tapping Bob's window opens his details for service "11" and stores his provider id "8"
        // in prefs.
        windows.getChildAt(1).performClick()
        val details = nextStarted(map)!!
        assertEquals(UserDetailsAct::class.java.name, details.component?.className)
        assertEquals("11", details.getStringExtra("serviceId"))
        assertEquals("8", prefs.providerId)
    }

    @Test
    fun imageViewerPagesThroughTheImages() {
        // Two parcelable images passed as imgList give the pager two pages, and the viewer stays
        // open.
        val images = arrayListOf(ServiceImage("1", "", "http://localhost/a.png", false), ServiceImage("2", "", "http://localhost/b.png", false))
        val viewer = start(ViewImageListAct::class.java, Intent().putParcelableArrayListExtra("imgList", images))
        assertEquals(2, viewer.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertFalse(viewer.isFinishing)
    }
}
