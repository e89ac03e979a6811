/*
 * Exercises the provider's own screens in Robolectric: the home dashboard with its availability
 * switch, the individual and company profile forms, the bio with its star ratings, and the list of
 * finished jobs. annWithWork seeds a provider with one rated, completed job and one open request,
 * so the home, bio and job screens have data to show. The profile tests fill a form one field at a
 * time, checking after each click that save is refused with the message for the first field still
 * missing. They then read the saved profile back from the backend. pickPlace answers the place
 * picker with a fixed result, and pickServices drives the two service bottom sheets.
 */
package com.synelix.getafix

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.daimajia.slider.library.SliderLayout
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.synelix.getafix.adapter.ServiceListAdapter
import com.synelix.getafix.pojo.ServiceListResponse
import com.synelix.getafix.ui.act.provider.AboutMySelfAct
import com.synelix.getafix.ui.act.provider.MyBioAct
import com.synelix.getafix.ui.act.provider.MyProfileAct
import com.synelix.getafix.ui.act.provider.OrderAct
import com.synelix.getafix.ui.act.provider.ProvCompanyProfileAct
import com.synelix.getafix.ui.act.provider.ProvHomeAct
import com.synelix.getafix.ui.act.provider.ProvIndividualProfileAct
import com.synelix.getafix.ui.act.provider.ProvMyBookingAct
import com.synelix.getafix.ui.act.provider.ProvRequestAct
import com.synelix.getafix.ui.act.provider.ViewDetails
import com.synelix.getafix.ui.act.provider.ViewJobListAct
import com.synelix.getafix.ui.widget.GetAFixStarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProviderTest : AppTest() {

    /** Provider Ann with one request from a user, one job done and rated; Prefs end signed in as Ann. */
    private fun annWithWork(): String {
        // The completed job is rated 5 for knowledge, 4 for attitude and 3 for cost, which the
        // star assertions read back later. Its id is returned, and the second booking stays open
        // as the new request.
        providerId = addProvider("447700900001", "Ann")
        provider = session()
        signIn("user", "441130000040")
        val done = book("Light", files = "http://localhost/light.png")
        complete(done)
        asProvider("provider/services/congratulation", done, ",\"files\":\"http://localhost/done.png\"")
        backend("user/rateus", """{"service_request_id":"$done","knowledge":"5","attitude":"4","cost":"3","feedback":"Tidy work"}""")
        book("Tap leaks")
        signIn("provider", "447700900001")
        prefs.providerName = "Ann"
        return done
    }

    /**
     * Counts how many of the five star images were drawn from ic_star_col, so a rating of 4 reads
     * as four filled stars.
     */
    private fun stars(layout: GetAFixStarLayout) = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
            .count { shadowOf(layout.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_col }

    @Test
    fun homeShowsTheStatusAndTheNewRequestsAndLeadsOn() {
        annWithWork()
        val home = start(ProvHomeAct::class.java)
        val online = home.findViewById<SwitchCompat>(R.id.swAvailable)
        // The seeded provider is available, so the switch starts checked.
        assertTrue(online.isChecked)
        assertEquals(app.getString(R.string.available), text(home.window.decorView, R.id.tvAvailable))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvBach).visibility)
        val slider = home.findViewById<SliderLayout>(R.id.slider)
        slider.setCurrentPosition(1, false)
        assertEquals(1, slider.currentPosition)
        // Turning the switch off changes the label, and after the looper runs the backend holds
        // is_available 0.
        online.performClick()
        idle()
        assertEquals(app.getString(R.string.not_available), text(home.window.decorView, R.id.tvAvailable))
        assertEquals("0", backend("provider/profile/getStatus", "{\"provider_id\":\"$providerId\"}").getAsJsonObject("result").get("is_available").asString)
        // A failing request and an offline click both leave the switch off; the failure also shows
        // the connection-error toast.
        network { online.performClick() }
        assertFalse(online.isChecked)
        assertEquals(app.getString(R.string.message_error_connection), toast())
        offline { online.performClick() }
        assertFalse(online.isChecked)

        // isRequest is set before the four buttons are clicked and is false afterwards, so one of
        // these clicks clears it.
        prefs.isRequest = true
        val buttons = mapOf(R.id.btn_new_request to ProvRequestAct::class.java, R.id.btn_myBooking to ProvMyBookingAct::class.java,
                R.id.btn_profile to MyProfileAct::class.java, R.id.btn_myOrder to OrderAct::class.java)
        for ((button, screen) in buttons) {
            home.findViewById<View>(button).performClick()
            assertEquals(screen.name, nextStarted(home)?.component?.className)
        }
        assertFalse(prefs.isRequest)
    }

    @Test
    fun aProviderWithoutANameIsAskedForTheProfile() {
        // No provider name is stored for this number, so home asks for the profile. The positive
        // answer opens the individual form with type editable.
        signIn("provider", "447700900002")
        val home = start(ProvHomeAct::class.java)
        answer(DialogInterface.BUTTON_POSITIVE)
        val profile = nextStarted(home)!!
        assertEquals(ProvIndividualProfileAct::class.java.name, profile.component?.className)
        assertEquals("editable", profile.getStringExtra("type"))
    }

    /**
     * Clicks the location field and answers the autocomplete request it starts with a fixed
     * latitude, longitude and address, as a successful pick would.
     */
    private fun pickPlace(activity: Activity) {
        activity.findViewById<View>(R.id.editTextLocation).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(PlaceAutocomplete.EXTRA_LAT, 53.8)
                .putExtra(PlaceAutocomplete.EXTRA_LON, -1.55).putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "2 Mill Lane, Leeds"))
    }

    /** Plumbing, then the ticked sub-categories, through the two bottom sheets. */
    private fun pickServices(activity: Activity, vararg ticked: Int) {
        // Clicking the first row of the services sheet opens a second sheet. ticked holds the
        // sub-category rows to check before Done writes the choice back to tvService.
        activity.findViewById<View>(R.id.tvService).performClick()
        val services = ShadowDialog.getLatestDialog() as BottomSheetDialog
        row(services.findViewById<RecyclerView>(R.id.serviceRv)!!, 0).performClick()
        val subs = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = subs.findViewById<RecyclerView>(R.id.rvSubCategory)!!
        ticked.forEach { row(list, it).findViewById<View>(R.id.serviceChecked).performClick() }
        subs.findViewById<View>(R.id.mDoneBtn)!!.performClick()
    }

    @Test
    fun anIndividualProfileIsEditedWithServicesPhotosAndPlace() {
        signIn("provider", "447700900003")
        val menu = start(MyProfileAct::class.java)
        menu.findViewById<View>(R.id.cardProfile).performClick()
        val profile = start(ProvIndividualProfileAct::class.java, nextStarted(menu))
        // The form opens read-only, and layoutEdit enables its fields.
        assertFalse(profile.findViewById<View>(R.id.editTextName).isEnabled)
        profile.findViewById<View>(R.id.layoutEdit).performClick()
        assertTrue(profile.findViewById<View>(R.id.editTextName).isEnabled)

        // The profile picture comes from the camera option of the chooser dialog; the two work
        // photos then go into the upload list.
        profile.findViewById<View>(R.id.ivProfileImage).performClick()
        dialog().findViewById<View>(R.id.tvCamera).performClick()
        takePhoto(profile)
        repeat(2) { addPhoto(profile) }
        assertEquals(2, profile.findViewById<RecyclerView>(R.id.uploadImageRecyclerView).adapter!!.itemCount)
        // Ticking the first two sub-categories fills tvService with their names joined by a comma
        // with no space.
        pickServices(profile, 0, 1)
        assertEquals("Leaking tap,Blocked drain", text(profile.window.decorView, R.id.tvService))

        val save = profile.findViewById<Button>(R.id.btn_save)
        // Save checks the name, then the location, then the visit charge. Each refusal names the
        // first field still missing.
        refused(save, app.getString(R.string.enter_the_name))
        profile.findViewById<EditText>(R.id.editTextName).setText("Ann Fixer")
        refused(save, app.getString(R.string.update_the_location))
        pickPlace(profile)
        refused(save, app.getString(R.string.please_enter_visit_charge))
        profile.findViewById<EditText>(R.id.editVisitCharge).setText("35")
        save.performClick()
        idle()
        assertEquals(ProvHomeAct::class.java.name, nextStarted(profile)?.component?.className)

        // The saved profile holds the two sub-categories as service ids 11 and 12, both work
        // photos, and a profile image served from localhost.
        val saved = backend("provider/profile", "{\"provider_id\":\"${prefs.providerId}\"}").getAsJsonObject("result")
        assertEquals(listOf("Ann Fixer", "2 Mill Lane, Leeds", "35"), listOf("name", "location", "visit_charge").map { saved.get(it).asString })
        assertEquals(listOf("11", "12"), saved.getAsJsonArray("user_services").map { it.asJsonObject.get("service_id").asString })
        assertEquals(2, saved.getAsJsonArray("images").size())
        assertTrue(saved.get("image").asString.startsWith("http://localhost"))

        // Any type other than editable shows the saved values as they are.
        val again = start(ProvIndividualProfileAct::class.java, Intent().putExtra("type", "not editable"))
        assertEquals("Ann Fixer", text(again.window.decorView, R.id.editTextName))
        assertEquals("Leaking tap,Blocked drain", text(again.window.decorView, R.id.tvService))
        // With five images stored, the editable form hides the upload button.
        backend("provider/profile/saveasindividual", "{\"provider_id\":\"${prefs.providerId}\",\"name\":\"Ann\",\"files\":\"a,b,c,d,e\"}")
        val full = start(ProvIndividualProfileAct::class.java, Intent().putExtra("type", "editable"))
        assertEquals(View.GONE, full.findViewById<View>(R.id.ivUpload).visibility)
        full.findViewById<View>(R.id.tvService).performClick()
        val tiles = (dialog() as BottomSheetDialog).findViewById<RecyclerView>(R.id.serviceRv)!!
        row(tiles, 0)
        (tiles.adapter as ServiceListAdapter).addList(arrayListOf(ServiceListResponse(name = "Other")))
        // After the adapter receives a service that has only a name and no image, the first tile's
        // image is the app's circle icon.
        assertEquals(R.mipmap.ic_appicon_circle, row(tiles, 0).findViewById<ImageView>(R.id.serviceIv).drawable?.let { shadowOf(it).createdFromResId })
    }

    @Test
    fun aCompanyProfileChecksEveryRequiredField() {
        // The third argument signs this provider in as a company.
        signIn("provider", "447700900004", "company")
        val profile = start(ProvCompanyProfileAct::class.java, Intent().putExtra("type", "editable"))
        val save = profile.findViewById<Button>(R.id.btn_save)
        // Company save checks, in order, the name, registration number, licence, email format,
        // location, website, services and visit charge.
        refused(save, app.getString(R.string.enter_the_company_name))
        profile.findViewById<EditText>(R.id.editTextName).setText("Fixit Ltd")
        refused(save, app.getString(R.string.enter_the_registrationNo))
        profile.findViewById<EditText>(R.id.editTextRegistration).setText("R-1")
        refused(save, app.getString(R.string.enter_the_licence))
        profile.findViewById<EditText>(R.id.editTextLicenseno).setText("L-1")
        profile.findViewById<EditText>(R.id.editTextEmailid).setText("office@fixit")
        refused(save, app.getString(R.string.kindly_enter_valid_email_format))
        profile.findViewById<EditText>(R.id.editTextEmailid).setText("office@fixit.example")
        refused(save, app.getString(R.string.update_the_location))
        pickPlace(profile)
        refused(save, app.getString(R.string.enter_the_website))
        profile.findViewById<EditText>(R.id.editTextWebsite).setText("fixit.example")
        refused(save, app.getString(R.string.please_enter_services))
        pickServices(profile, 0)
        refused(save, app.getString(R.string.please_enter_visit_charge))
        profile.findViewById<EditText>(R.id.visitChargeTv).setText("50")
        addPhoto(profile)
        save.performClick()
        idle()
        assertEquals(ProvHomeAct::class.java.name, nextStarted(profile)?.component?.className)
        val saved = backend("provider/profile", "{\"provider_id\":\"${prefs.providerId}\"}").getAsJsonObject("result")
        assertEquals("fixit.example", saved.getAsJsonObject("company").get("website").asString)
        assertEquals(1, saved.getAsJsonArray("images").size())

        backend("provider/profile/saveascompany", "{\"provider_id\":\"${prefs.providerId}\",\"name\":\"Fixit Ltd\",\"files\":\"a,b,c,d,e\"}")
        val full = start(ProvCompanyProfileAct::class.java, Intent().putExtra("type", "editable"))
        // The upload button is hidden at five images. Removing one shows it again, and adding one
        // back hides it.
        val upload = full.findViewById<View>(R.id.ivUpload)
        assertEquals(View.GONE, upload.visibility)
        row(full.findViewById(R.id.uploadImageRecyclerView), 0).findViewById<View>(R.id.ivCancel).performClick()
        assertEquals(View.VISIBLE, upload.visibility)
        addPhoto(full)
        assertEquals(View.GONE, upload.visibility)

        // Setting up the screen registers at least one location listener. Destroying the screen
        // must bring the count back to the baseline taken before setup.
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val listening = location.locationUpdateListeners.size
        val leaving = Robolectric.buildActivity(ProvCompanyProfileAct::class.java).setup()
        assertTrue(location.locationUpdateListeners.size > listening)
        leaving.destroy()
        assertEquals(listening, location.locationUpdateListeners.size)
    }

    @Test
    fun bioShowsTheRatingsAndTheAboutTextIsSaved() {
        annWithWork()
        val bio = start(MyBioAct::class.java)
        // The one completed job gives 5, 4 and 3 stars for job, attitude and cost. The total is 4,
        // the mean of the three (12 / 3).
        assertEquals("1", text(bio.window.decorView, R.id.tvJobDone))
        assertEquals(listOf(5, 4, 3, 4), listOf(R.id.jobCompleteRating, R.id.attitudeRating, R.id.costRating, R.id.totalRating).map { stars(bio.findViewById(it)) })
        bio.findViewById<View>(R.id.btnAboutSelf).performClick()
        val about = start(AboutMySelfAct::class.java, nextStarted(bio))
        val text = about.findViewById<EditText>(R.id.txtAbout)
        val button = about.findViewById<Button>(R.id.btnSubmit)
        // The about text is read-only until the first button click, and the second click saves it
        // and finishes the screen.
        assertFalse(text.isEnabled)
        assertEquals(app.getString(R.string.edit), button.text.toString())
        button.performClick()
        assertTrue(text.isEnabled)
        text.setText("Twenty years of taps")
        button.performClick()
        idle()
        assertTrue(about.isFinishing)
        // Reading back through setMyBio with the provider id and action 0 returns the stored text.
        assertEquals("Twenty years of taps", backend("provider/profile/setMyBio", "{\"provider_id\":\"$providerId\",\"action\":\"0\"}").getAsJsonObject("result").get("my_bio").asString)

        // A provider with no ratings sees the rating message shown and the total stars hidden,
        // with Not rated for attitude.
        signIn("provider", "447700900005")
        val fresh = start(MyBioAct::class.java)
        assertEquals(View.VISIBLE, fresh.findViewById<View>(R.id.tvProfileRating).visibility)
        assertEquals(View.GONE, fresh.findViewById<View>(R.id.totalRating).visibility)
        assertEquals("Not rated", text(fresh.window.decorView, R.id.tvAttitudeRating))
    }

    @Test
    fun doneJobsOpenTheirDetailsWithRatingsFeedbackAndPhotos() {
        val done = annWithWork()
        val jobs = start(ViewJobListAct::class.java)
        val list = jobs.findViewById<RecyclerView>(R.id.rvViewJobs)
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).performClick()
        val opened = nextStarted(jobs)!!
        // The row passes the request id as requestId, and ViewDetails is then started with that
        // same intent.
        assertEquals(done, opened.getStringExtra("requestId"))
        val details = start(ViewDetails::class.java, opened)
        val screen = details.window.decorView
        assertEquals("Tidy work", text(screen, R.id.tvFeedback))
        assertEquals("Leaking tap", text(screen, R.id.tvService))
        // The overall stars come first here: 4 overall, then 5 for knowledge on jobCompleteRating,
        // 4 for attitude and 3 for cost.
        assertEquals(listOf(4, 5, 4, 3), listOf(R.id.getAFixStarLayout, R.id.jobCompleteRating, R.id.attitudeRating, R.id.costRating).map { stars(details.findViewById(it)) })
        assertEquals(1, details.findViewById<RecyclerView>(R.id.viewImageRecyclerView).adapter!!.itemCount)
        // Rating the same job with zeros makes the details screen show Not rated and hide the
        // total stars.
        backend("user/rateus", """{"service_request_id":"$done","knowledge":"0","attitude":"0","cost":"0","feedback":""}""")
        val unrated = start(ViewDetails::class.java, opened)
        assertEquals(listOf("Not rated", View.VISIBLE, View.GONE), listOf(text(unrated.window.decorView, R.id.tvTotalRating),
                unrated.findViewById<View>(R.id.tvTotalRating).visibility, unrated.findViewById<View>(R.id.getAFixStarLayout).visibility))
    }
}
