/*
 * Tests the user's order history: the three tabs of UserOrderAct, cancelling an upcoming order,
 * order details by status, rating a finished job and a provider's list of done jobs.
 * userWithOrders books four orders and moves them into different states through provider calls,
 * returning their ids in booking order; tests destructure only the ids they need. Results are
 * checked on screen and by querying the backend directly.
 */
package com.synelix.getafix

import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.synelix.getafix.frag.FragCancelled
import com.synelix.getafix.frag.FragCompleted
import com.synelix.getafix.frag.FragUpComing
import com.synelix.getafix.ui.act.MapsAct
import com.synelix.getafix.ui.act.ViewImageListAct
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.ui.act.user.UserDoneJobAct
import com.synelix.getafix.ui.act.user.UserFeedbackAct
import com.synelix.getafix.ui.act.user.UserOrderAct
import com.synelix.getafix.ui.act.user.UserOrderDetails
import com.synelix.getafix.ui.act.user.UserViewFeedback
import com.synelix.getafix.ui.widget.GetAFixStarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OrdersTest : AppTest() {






    /**
     * Books four orders as the user: one for now with a photo, one scheduled three days ahead (3 ×
     * 86400 = 259200 s) and accepted, one completed with a finish photo, and one rejected.
     * provider is taken from session() before signIn switches prefs to the user, and asProvider
     * sends the state changes for these orders.
     */
    private fun userWithOrders(): List<String> {
        providerId = addProvider("447700900001", "Ann")
        provider = session()
        signIn("user", "441130000020")
        prefs.userName = "Una"
        val now = book("Tap leaks", files = "http://localhost/leak.png")
        val later = book("Drain", scheduledIn = 3 * 86400L)
        asProvider("provider/services/accept", later)
        val done = book("Light")
        complete(done)
        asProvider("provider/services/congratulation", done, ",\"files\":\"http://localhost/done.png\"")
        val dropped = book("Paint")
        asProvider("provider/services/reject", dropped)
        return listOf(now, later, done, dropped)
    }

    /**
     * Selects the pager page and idles so its fragment is attached, then returns the view of the
     * first fragment of the given class; view!! fails if that view was not created.
     */
    private fun <T : Fragment> tab(orders: UserOrderAct, index: Int, type: Class<T>): View {
        orders.findViewById<ViewPager>(R.id.container).currentItem = index
        idle()
        return orders.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!
    }

    /**
     * The now and accepted later orders fill the upcoming tab, the done one fills completed and
     * the rejected one is the single cancelled entry. Cancelling the first upcoming row after
     * confirming leads home and moves now to cancelled, leaving only later upcoming.
     */
    @Test
    fun ordersAreListedByStateAndAnUpcomingOneCanBeCancelled() {
        val (now, later) = userWithOrders()
        val orders = start(UserOrderAct::class.java)
        val upcoming = tab(orders, 0, FragUpComing::class.java).findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView)
        assertEquals(2, upcoming.adapter!!.itemCount)
        assertEquals("Ann", text(row(upcoming, 0), R.id.tvName))
        assertEquals(View.GONE, tab(orders, 1, FragCompleted::class.java).findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(1, tab(orders, 2, FragCancelled::class.java).findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView).adapter!!.itemCount)

        row(upcoming, 0).findViewById<View>(R.id.btnCancel).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(NavigationActivity::class.java.name, nextStarted(orders)?.component?.className)
        val left = backend("user/service/upcoming", "{\"user_id\":\"${prefs.userId}\"}").getAsJsonArray("result")
        assertEquals(listOf(later), left.map { it.asJsonObject.get("id").asString })
        assertTrue(backend("user/service/cancelled", "{\"user_id\":\"${prefs.userId}\"}").getAsJsonArray("result").any { it.asJsonObject.get("id").asString == now })
    }

    @Test
    fun noOrdersShowTheEmptyText() {
        signIn("user", "441130000021")
        val orders = start(UserOrderAct::class.java)
        assertEquals(View.VISIBLE, tab(orders, 0, FragUpComing::class.java).findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(View.VISIBLE, tab(orders, 1, FragCompleted::class.java).findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(View.VISIBLE, tab(orders, 2, FragCancelled::class.java).findViewById<View>(R.id.tvNoData).visibility)
    }

    /**
     * Starts order details directly with the given tab label, order id, Ann's id and service
     * status; time is left empty.
     */
    private fun details(order: String, type: Int, status: String) = start(UserOrderDetails::class.java, Intent()
            .putExtra("type", app.getString(type)).putExtra("serviceId", order).putExtra("providerId", providerId)
            .putExtra("serviceStatus", status).putExtra("time", ""))

    /**
     * The status text follows serviceStatus: "0" reads as accepted and shows chat and call, "1",
     * "2" and "3" read as on the way, arrived and started, and "4" on a completed order reads as
     * job completed and hides chat and call.
     */
    @Test
    fun orderDetailsShowTheStatusAndOfferCallMapPhotosAndChat() {
        val (now, _, done) = userWithOrders()
        val upcoming = details(now, R.string.upcomming, "0")
        val screen = upcoming.window.decorView
        assertEquals(app.getString(R.string.requested_accepeted), text(screen, R.id.tvProviderStatus))
        assertEquals("Ann", text(screen, R.id.tvName))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layoutChatCall).visibility)
        upcoming.findViewById<View>(R.id.btnCall).performClick()
        // The call button dials Ann's number with a leading plus sign.
        assertEquals("tel:+447700900001", nextStarted(upcoming)!!.data.toString())
        upcoming.findViewById<View>(R.id.locationCard).performClick()
        assertEquals(MapsAct::class.java.name, nextStarted(upcoming)?.component?.className)
        // last() is read because latLongList is static and may still hold entries from earlier
        // screens.
        assertEquals("Leeds", MapsAct.latLongList.last().address)
        row(upcoming.findViewById(R.id.viewImageRecyclerView), 0).findViewById<View>(R.id.imageLayout).performClick()
        val viewer = nextStarted(upcoming)!!
        assertEquals(ViewImageListAct::class.java.name, viewer.component?.className)
        assertEquals(1, viewer.getParcelableArrayListExtra<android.os.Parcelable>("imgList")!!.size)
        // A screen loaded inside offline opens nothing from its location card.
        offline {
            val unloaded = details(now, R.string.upcomming, "0")
            unloaded.findViewById<View>(R.id.locationCard).performClick()
            assertEquals(null, nextStarted(unloaded))
        }

        val completed = details(done, R.string.completed, "4").window.decorView
        assertEquals(app.getString(R.string.job_completed), text(completed, R.id.tvProviderStatus))
        assertEquals(View.GONE, completed.findViewById<View>(R.id.layoutChatCall).visibility)
        val steps = listOf(R.string.on_the_way, R.string.arive_on_location, R.string.job_statrted)
        steps.forEachIndexed { i, step -> assertEquals(app.getString(step), text(details(done, R.string.upcomming, "${i + 1}").window.decorView, R.id.tvProviderStatus)) }
    }

    /**
     * Ratings of 5 for knowledge, 3 for cost and 4 for attitude are refused with a toast until
     * feedback text is typed. After submit the provider profile holds each rating with one
     * decimal, total_rating 4.0, which is (5 + 4 + 3) / 3, and one job done, and the completed row
     * hides its button.
     */
    @Test
    fun aFinishedJobIsRatedOnceAndFeedsTheProviderRecord() {
        val (_, _, done) = userWithOrders()
        val orders = start(UserOrderAct::class.java)
        val completed = tab(orders, 1, FragCompleted::class.java).findViewById<RecyclerView>(R.id.fragUpcommingRecyclerView)
        // In the completed tab the row's btnCancel serves as the feedback button.
        val feedbackButton = row(completed, 0).findViewById<Button>(R.id.btnCancel)
        assertEquals(app.getString(R.string.feedback), feedbackButton.text.toString())
        feedbackButton.performClick()
        val rate = start(UserFeedbackAct::class.java, nextStarted(orders))
        rate.findViewById<RatingBar>(R.id.jobKnowledgeRating).rating = 5f
        rate.findViewById<RatingBar>(R.id.rbCostRating).rating = 3f
        rate.findViewById<RatingBar>(R.id.rbAttitudeRating).rating = 4f
        rate.findViewById<Button>(R.id.btnSubmit).performClick()
        assertEquals("Please do something feedback", toast())
        rate.findViewById<EditText>(R.id.etFeedback).setText("Quick and tidy")
        rate.findViewById<Button>(R.id.btnSubmit).performClick()
        idle()
        assertEquals(NavigationActivity::class.java.name, nextStarted(rate)?.component?.className)

        val profile = backend("provider/profile", "{\"provider_id\":\"$providerId\"}").getAsJsonObject("result")
        assertEquals(listOf("5.0", "4.0", "3.0", "4.0", "1"), listOf("knowldge_rating", "attitude_rating", "cost_rating", "total_rating", "total_jobs_done").map { profile.get(it).asString })
        val again = start(UserOrderAct::class.java)
        assertEquals(View.GONE, row(tab(again, 1, FragCompleted::class.java).findViewById(R.id.fragUpcommingRecyclerView), 0).findViewById<View>(R.id.btnCancel).visibility)
        assertEquals(done, backend("user/service/completed", "{\"user_id\":\"${prefs.userId}\"}").getAsJsonArray("result")[0].asJsonObject.get("id").asString)
    }

    @Test
    fun aProvidersDoneJobsShowTheirRatingsPhotosAndFeedback() {
        val (_, _, done) = userWithOrders()
        // A second job is completed without a rating, and the first done job is rated through
        // user/rateus directly, with cost 2.
        val unrated = book("Socket")
        complete(unrated)
        backend("user/rateus", """{"service_request_id":"$done","knowledge":"5","attitude":"4","cost":"2","feedback":"Great"}""")
        val jobs = start(UserDoneJobAct::class.java, Intent().putExtra("provideId", providerId).putExtra("requestId", ""))
        val list = jobs.findViewById<RecyclerView>(R.id.userJobdoneRecycleview)
        assertEquals(2, list.adapter!!.itemCount)
        // Row order is not relied on: the rated row is the one for Leaking tap whose cost rating
        // is visible.
        val rated = (0..1).map { row(list, it) }.first { text(it, R.id.tvService) == "Leaking tap" && it.findViewById<View>(R.id.costRating).visibility == View.VISIBLE }
        rated.findViewById<View>(R.id.btn_view_image).performClick()
        val images = nextStarted(jobs)!!
        assertEquals(ViewImageListAct::class.java.name, images.component?.className)
        assertEquals(1, images.getParcelableArrayListExtra<android.os.Parcelable>("imgList")!!.size)
        rated.findViewById<View>(R.id.btn_jobdon).performClick()
        val feedback = start(UserViewFeedback::class.java, nextStarted(jobs))
        assertEquals("Great", text(feedback.window.decorView, R.id.tvFeedback))
        assertEquals(2, shadowStars(feedback.findViewById(R.id.costRating)))

        // The unrated row's feedback button opens nothing.
        val other = (0..1).map { row(list, it) }.first { it !== rated }
        other.findViewById<View>(R.id.btn_jobdon).performClick()
        assertNull(nextStarted(jobs))
    }

    /**
     * Counts the stars whose image was made from ic_star_col, so a cost rating of 2 gives 2.
     */
    private fun shadowStars(stars: GetAFixStarLayout) = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
            .count { org.robolectric.Shadows.shadowOf(stars.findViewById<android.widget.ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_col }

}
