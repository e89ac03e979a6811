/*
 * Drives the provider's order screens in Robolectric against the test backend, from new nearby
 * requests through accepted bookings and the step-by-step ongoing order to the job-done photos.
 * Each test first calls requests, which creates the provider, books jobs as a located user and
 * signs back in as the provider. The test then starts a screen, clicks views and follows the
 * intent it fires into the next screen. Outcomes are checked on screen and by reading the request
 * back through order, so each action's status code is asserted as the backend holds it.
 */
package com.synelix.getafix

import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.RecyclerView
import android.view.View
import com.synelix.getafix.frag.FragProvCancelled
import com.synelix.getafix.frag.FragProvCompleted
import com.synelix.getafix.frag.FragProvOnGoing
import com.synelix.getafix.pojo.ProviderOrderList
import com.synelix.getafix.ui.act.ChatAct
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.ui.act.provider.BookingDetailsAct
import com.synelix.getafix.ui.act.provider.CongratulationAct
import com.synelix.getafix.ui.act.provider.OrderAct
import com.synelix.getafix.ui.act.provider.OrderDetailsAct
import com.synelix.getafix.ui.act.provider.ProvHomeAct
import com.synelix.getafix.ui.act.provider.ProvMyBookingAct
import com.synelix.getafix.ui.act.provider.ProvRequestAct
import com.synelix.getafix.ui.act.provider.ProvRequestDetailsAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ProviderOrdersTest : AppTest() {
    /**
     * Set by requests; reading it before requests has run throws, since it is lateinit.
     */
    private lateinit var userId: String

    /** Ann, and a user who books with her; Prefs end signed in as Ann. */
    private fun requests(vararg booking: () -> String): List<String> {
        // Each booking lambda runs while the user is signed in, so the returned ids keep the order
        // the lambdas were given and destructuring picks them by position. The user's profile is
        // saved with coordinates before any booking is made.
        providerId = addProvider("447700900001", "Ann")
        provider = session()
        userId = signIn("user", "441130000050")
        prefs.userName = "Una"
        backend("user/profile/save", """{"user_id":"$userId","name":"Una","location":"3 Low Road, Leeds","lat":"53.70","lon":"-1.50"}""")
        val ids = booking.map { it() }
        signIn("provider", "447700900001")
        prefs.providerName = "Ann"
        return ids
    }

    /**
     * Reads the request as the provider sees it; the tests assert its status and service_status
     * fields after each action.
     */
    private fun order(id: String) = backend("provider/services/request_detail", "{\"provider_id\":\"$providerId\",\"request_id\":\"$id\"}").getAsJsonObject("result")

    @Test
    fun newRequestsNearbyAreAcceptedOrRejected() {
        // Both bookings share a longitude: near is 0.01 degrees of latitude north of the device
        // position set next, and far is 0.10 degrees north.
        val (near, far) = requests({ book("Tap leaks", files = "http://localhost/leak.png", lat = "53.81", lon = "-1.55") }, { book("Drain", lat = "53.90", lon = "-1.55") })
        locateAt(53.80, -1.55)
        val list = start(ProvRequestAct::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.requestRecyclerView)
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("Una", text(row(rows, 0), R.id.tvUserName))
        // 0.01 degrees of latitude is about 1.11 km at 111 km per degree, so the first row is the
        // near request and the distance shows two decimals.
        assertEquals("1.11 Km", text(row(rows, 0), R.id.tvDistance))
        row(rows, 0).findViewById<View>(R.id.btn_details).performClick()
        val details = start(ProvRequestDetailsAct::class.java, nextStarted(list))
        val screen = details.window.decorView
        assertEquals("Tap leaks", text(screen, R.id.tvProblemType))
        assertEquals(1, details.findViewById<RecyclerView>(R.id.viewImageRecyclerView).adapter!!.itemCount)
        details.findViewById<View>(R.id.locationCard).performClick()
        assertEquals(MapsAct::class.java.name, nextStarted(details)?.component?.className)
        assertEquals("3 Low Road, Leeds", MapsAct.latLongList.last().address)
        // Accepting shows a dialog, and the screen finishes only after its OK. The backend then
        // holds status 1 for the request.
        details.findViewById<View>(R.id.btnAccept).performClick()
        idle()
        dialog().findViewById<View>(R.id.tvOk).performClick()
        assertTrue(details.isFinishing)
        assertEquals("1", order(near).get("status").asString)

        val other = start(ProvRequestDetailsAct::class.java, Intent().putExtra("requestId", far))
        other.findViewById<View>(R.id.btnReject).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(ProvRequestAct::class.java.name, nextStarted(other)?.component?.className)
        assertEquals("2", order(far).get("status").asString)
        // Both requests are now handled, so a fresh list has no rows and hides its RecyclerView.
        // The controller is kept so that the same screen can be resumed below.
        val none = Robolectric.buildActivity(ProvRequestAct::class.java).setup().also { idle() }
        val shown = none.get().findViewById<RecyclerView>(R.id.requestRecyclerView)
        assertEquals(View.GONE, shown.visibility)
        signIn("user", "441130000050")
        book("Gutter")
        signIn("provider", "447700900001")
        // With isRequest set, pausing and resuming the screen reloads the list, so the user's new
        // request appears as its only row.
        prefs.isRequest = true
        none.pause().resume()
        idle()
        assertEquals(View.VISIBLE, shown.visibility)
        assertEquals(1, shown.adapter!!.itemCount)
        // With the backend unreachable, the progress dialog must be gone once the load fails.
        offline { assertFalse(start(ProvRequestAct::class.java).mProgressDialog!!.isShowing) }
    }

    @Test
    fun scheduledBookingsListAndOpenTheirDetails() {
        // The booking is scheduled a day ahead (86400 seconds) with one image and then accepted,
        // so it appears under My bookings.
        val (booking) = requests({ book("Paint the hall", scheduledIn = 86400L, files = "http://localhost/hall.png") })
        asProvider("provider/services/accept", booking)
        val bookings = start(ProvMyBookingAct::class.java)
        val list = bookings.findViewById<RecyclerView>(R.id.mybookingRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Una", text(row(list, 0), R.id.tvName))
        row(list, 0).findViewById<View>(R.id.btn_details).performClick()
        val details = start(BookingDetailsAct::class.java, nextStarted(bookings))
        assertEquals("Leaking tap", text(details.window.decorView, R.id.tvServiceName))
        assertEquals("d", text(details.window.decorView, R.id.tvDescription))
        assertEquals(1, details.findViewById<RecyclerView>(R.id.viewImageRecyclerView).adapter!!.itemCount)
    }

    /**
     * All three order tabs use the same RecyclerView id, so the fragment is picked by type. This
     * happens only after the ViewPager has moved to that tab and the looper has run.
     */
    private fun <T : android.support.v4.app.Fragment> tab(orders: OrderAct, index: Int, type: Class<T>): RecyclerView {
        orders.findViewById<ViewPager>(R.id.container).currentItem = index
        idle()
        return orders.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!.findViewById(R.id.fragUpcommingRecyclerView)
    }

    private fun step(id: Int) = dialog().findViewById<AppCompatRadioButton>(id)

    @Test
    fun ongoingOrdersMoveStepByStepToTheJobDone() {
        // Of the three bookings, later is two days out, now is immediate and gone is cancelled,
        // which leaves two ongoing orders.
        val (later, now, gone) = requests({ book("Drain", scheduledIn = 2 * 86400L) }, { book("Tap leaks") }, { book("Paint") })
        asProvider("provider/services/accept", later)
        asProvider("provider/services/accept", now)
        asProvider("provider/services/cancel", gone)
        val orders = start(OrderAct::class.java)
        val ongoing = tab(orders, 0, FragProvOnGoing::class.java)
        assertEquals(2, ongoing.adapter!!.itemCount)
        // The immediate order is listed ahead of the one scheduled two days out.
        assertEquals(now, text(row(ongoing, 0), R.id.tvOrderId))
        // Picking a step on the later order and then cancelling the dialog must not change it; its
        // service_status is still 0 further down.
        row(ongoing, 1).findViewById<View>(R.id.ivStatus).performClick()
        step(R.id.onTheWay).performClick()
        dialog().cancel()

        row(ongoing, 0).findViewById<View>(R.id.ivStatus).performClick()
        // Only the next step is enabled, and submitting without choosing it is refused with
        // plz_select_next_status.
        assertTrue(step(R.id.onTheWay).isEnabled)
        assertFalse(step(R.id.arriveOnLocation).isEnabled)
        refused(dialog().findViewById(R.id.btnStatusJobDone), app.getString(R.string.plz_select_next_status))
        step(R.id.onTheWay).performClick()
        dialog().findViewById<View>(R.id.btnStatusJobDone).performClick()
        idle()
        // Confirming On the way moves service_status from 0 to 1 for this order only.
        assertEquals("1", order(now).get("service_status").asString)
        assertEquals("0", order(later).get("service_status").asString)

        row(ongoing, 0).findViewById<View>(R.id.ivStatus).performClick()
        assertTrue(step(R.id.arriveOnLocation).isEnabled)
        assertFalse(step(R.id.jobStarted).isEnabled)
        // Each pass picks the next step, submits it and reopens the dialog. After Job completed
        // the dialog is not reopened; that step starts CongratulationAct for the order and leaves
        // status 3.
        for (next in listOf(R.id.arriveOnLocation, R.id.jobStarted, R.id.jobCompleted)) {
            step(next).performClick()
            dialog().findViewById<View>(R.id.btnStatusJobDone).performClick()
            idle()
            if (next != R.id.jobCompleted) row(ongoing, 0).findViewById<View>(R.id.ivStatus).performClick()
        }
        val done = nextStarted(orders)!!
        assertEquals(CongratulationAct::class.java.name, done.component?.className)
        assertEquals(now, done.getStringExtra("requestId"))
        assertEquals("3", order(now).get("status").asString)

        val again = start(OrderAct::class.java)
        // A fresh OrderAct splits the requests: one under completed and one under cancelled.
        assertEquals(1, tab(again, 1, FragProvCompleted::class.java).adapter!!.itemCount)
        assertEquals(1, tab(again, 2, FragProvCancelled::class.java).adapter!!.itemCount)
    }

    @Test
    fun orderDetailsOfferChatCallPhotosAndCancel() {
        val (id) = requests({ book("Tap leaks", files = "http://localhost/leak.png") })
        asProvider("provider/services/accept", id)
        // The screen takes a ProviderOrderList as the data extra. With userType ongoing, chat,
        // call and cancel stay available.
        val bean = ProviderOrderList(id = id, provider_id = providerId, user_id = userId, service_status = "0")
        val details = start(OrderDetailsAct::class.java, Intent().putExtra("data", bean).putExtra("userType", app.getString(R.string.ongoing)))
        val screen = details.window.decorView
        assertEquals("Una", text(screen, R.id.tvName))
        assertEquals(app.getString(R.string.requested_accepeted), text(screen, R.id.tvStatus))
        details.findViewById<View>(R.id.btnChat).performClick()
        val chat = nextStarted(details)!!
        assertEquals(ChatAct::class.java.name, chat.component?.className)
        assertEquals(userId, chat.getStringExtra("id"))
        details.findViewById<View>(R.id.btnCall).performClick()
        // The call intent dials the user's number with a leading plus.
        assertEquals("tel:+441130000050", nextStarted(details)!!.data.toString())
        details.findViewById<View>(R.id.ivViewImage).performClick()
        val viewer = nextStarted(details)!!
        assertEquals(ViewImageListAct::class.java.name, viewer.component?.className)
        assertEquals(1, viewer.getParcelableArrayListExtra<Parcelable>("imgList")!!.size)
        details.findViewById<View>(R.id.btnCancel).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(ProvHomeAct::class.java.name, nextStarted(details)?.component?.className)
        // Cancelling from the details screen returns to ProvHomeAct and leaves status 4.
        assertEquals("4", order(id).get("status").asString)

        // With userType completed, the cancel button and the chat and call row are hidden.
        val completed = start(OrderDetailsAct::class.java, Intent().putExtra("data", bean).putExtra("userType", app.getString(R.string.completed)))
        assertEquals(View.GONE, completed.findViewById<View>(R.id.btnCancel).visibility)
        assertEquals(View.GONE, completed.findViewById<View>(R.id.layoutChatCall).visibility)
        // The screen is started without a userType; offline, its progress dialog is dismissed
        // after the failed load.
        offline { assertFalse(start(OrderDetailsAct::class.java, Intent().putExtra("data", bean)).mProgressDialog!!.isShowing) }
    }

    @Test
    fun theJobDoneNeedsAPhotoBeforeItIsSent() {
        val (id) = requests({ book("Tap leaks") })
        complete(id)
        val done = start(CongratulationAct::class.java, Intent().putExtra("requestId", id))
        val update = done.findViewById<View>(R.id.btnUpdate)
        refused(update, "Please Upload Image")
        addPhoto(done)
        // Removing the only photo makes the update refuse again.
        row(done.findViewById(R.id.rvJobDonePhoto), 0).findViewById<View>(R.id.ivCancel).performClick()
        refused(update, "Please Upload Image")
        addPhoto(done)
        addPhoto(done)
        update.performClick()
        idle()
        assertEquals(ProvHomeAct::class.java.name, nextStarted(done)?.component?.className)
        // Both photos are stored as cong_images once the update succeeds.
        assertEquals(2, order(id).getAsJsonArray("cong_images").size())
    }
}
