/*
 * Robolectric tests of the user's support tickets and profile screens: each test signs in with its
 * own mobile number, drives activities through clicks and typed text, then checks both the views
 * and what the backend holds. A screen that opens another is followed by taking the intent it
 * started with nextStarted and passing that intent to start, so the next activity gets the same
 * extras. Backend calls through backend(...) set up data without the UI or read back what a screen
 * saved.
 */
package com.synelix.getafix

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.synelix.getafix.ui.act.user.CreateSupportTicketAct
import com.synelix.getafix.ui.act.user.NavigationActivity
import com.synelix.getafix.ui.act.user.UserChatAct
import com.synelix.getafix.ui.act.user.UserNeedHlpAct
import com.synelix.getafix.ui.act.user.UserProfileAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SupportTest : AppTest() {

    /**
     * Reads the "result" array of the "user/ticket" reply for the signed-in user, in the order the
     * backend lists it.
     */
    private fun tickets() = backend("user/ticket", "{\"user_id\":\"${prefs.userId}\"}").getAsJsonArray("result").map { it.asJsonObject }

    @Test
    fun aTicketIsCreatedWithPhotosAndListed() {
        signIn("user", "441130000030")
        val help = start(UserNeedHlpAct::class.java)
        help.findViewById<View>(R.id.layoutEdit).performClick()
        val create = start(CreateSupportTicketAct::class.java, nextStarted(help))
        val reasons = create.findViewById<Spinner>(R.id.reasonTypeSpinner)
        // The reason spinner must hold exactly four entries.
        assertEquals(4, reasons.adapter.count)
        reasons.setSelection(2, false)
        idle()
        val submit = create.findViewById<Button>(R.id.btnCreateTicket)
        // The refused checks follow the screen's validation order, subject before description, so
        // each step fills only the field the last message named.
        refused(submit, app.getString(R.string.enter_subject))
        create.findViewById<EditText>(R.id.etSubject).setText("Late provider")
        refused(submit, app.getString(R.string.enter_short_description))
        create.findViewById<EditText>(R.id.etDescription).setText("He came two hours late")
        repeat(2) { addPhoto(create) }
        row(create.findViewById(R.id.uploadImageRecyclerView), 0).findViewById<View>(R.id.ivCancel).performClick()
        submit.performClick()
        idle()
        // A finishing activity is the only sign of a successful submit that this test checks.
        assertTrue(create.isFinishing)

        // single() fails on zero or several tickets, so the screen must create exactly one.
        val ticket = tickets().single()
        assertEquals("Late provider", ticket.get("subject").asString)
        // "0" is the open state; the chat test below shows that "1" hides the message input.
        assertEquals("0", ticket.get("status").asString)
        assertEquals(1, ticket.getAsJsonArray("image").size())
        // A second ticket is made straight through the backend, with no images, so the list has
        // two rows.
        backend("user/ticket/createTicket", """{"user_id":"${prefs.userId}","subject_id":"1","title":"Refund","message":"Charged twice","image":""}""")

        val list = start(UserNeedHlpAct::class.java).findViewById<RecyclerView>(R.id.needhlpRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // Row 0 must show the ticket made through the screen, so the list keeps creation order.
        assertEquals(ticket.get("ticket_id").asString, text(row(list, 0), R.id.ndHlpTvTicket))
    }

    @Test
    fun aTicketsMessagesShowAndAnOpenTicketTakesNewOnes() {
        signIn("user", "441130000031")
        backend("user/ticket/createTicket", """{"user_id":"${prefs.userId}","subject_id":"1","title":"Refund","message":"Charged twice","image":""}""")
        val help = start(UserNeedHlpAct::class.java)
        row(help.findViewById(R.id.needhlpRecyclerView), 0).findViewById<View>(R.id.btn_details).performClick()
        val opened = nextStarted(help)!!
        // The details button passes the ticket's status to the chat screen as the "status" extra.
        assertEquals("0", opened.getStringExtra("status"))
        val chat = start(UserChatAct::class.java, opened)
        val messages = chat.findViewById<RecyclerView>(R.id.charRecyclerView)
        // The one message is the text the ticket was created with, shown on the sending side.
        assertEquals(1, messages.adapter!!.itemCount)
        assertEquals(View.VISIBLE, row(messages, 0).findViewById<View>(R.id.rlSend).visibility)
        refused(chat.findViewById(R.id.btnSend), "Please write some messages.")
        chat.findViewById<EditText>(R.id.etMessages).setText("Any news?")
        chat.findViewById<View>(R.id.btnSend).performClick()
        idle()
        assertEquals(2, messages.adapter!!.itemCount)
        assertEquals("Any news?", text(row(messages, 1), R.id.tvSendMsg))
        chat.findViewById<EditText>(R.id.etMessages).setText("Still there?")
        // When the send fails offline, the typed text must stay in the field.
        offline { chat.findViewById<View>(R.id.btnSend).performClick() }
        assertEquals("Still there?", text(chat.window.decorView, R.id.etMessages))

        // Intent(opened) keeps the ticket's other extras and overrides only the status, so the
        // same ticket opens as closed.
        val closed = start(UserChatAct::class.java, Intent(opened).putExtra("status", "1"))
        assertEquals(View.GONE, closed.findViewById<View>(R.id.llChat).visibility)
    }

    @Test
    fun theProfileIsLoadedEditedAndSaved() {
        signIn("user", "441130000032")
        // With the "not editable" type the fields start disabled until layoutEdit is tapped.
        val profile = start(UserProfileAct::class.java, Intent().putExtra("type", "not editable"))
        assertEquals("+441130000032", text(profile.window.decorView, R.id.editTextNumber))
        assertFalse(profile.findViewById<View>(R.id.editTextName).isEnabled)
        profile.findViewById<View>(R.id.layoutEdit).performClick()
        assertTrue(profile.findViewById<View>(R.id.editTextName).isEnabled)
        assertTrue(profile.findViewById<View>(R.id.ivProfileImage).isClickable)

        profile.findViewById<View>(R.id.ivProfileImage).performClick()
        dialog().findViewById<View>(R.id.tvCamera).performClick()
        takePhoto(profile)
        // The chosen photo is uploaded, and prefs keep the URL the local backend returned.
        assertTrue(prefs.userProfileImage.startsWith("http://localhost"))

        val save = profile.findViewById<Button>(R.id.userProfileSaveBtn)
        // Validation runs name, then location, then email format, and each step is refused until
        // its field is set.
        refused(save, app.getString(R.string.enter_the_name))
        profile.findViewById<EditText>(R.id.editTextName).setText("Una Brown")
        refused(save, app.getString(R.string.update_the_location))

        profile.findViewById<View>(R.id.editTextAddress).performClick()
        // Tapping the address starts a place picker for a result; the test answers it with a fixed
        // latitude, longitude and address.
        val picker = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(PlaceAutocomplete.EXTRA_LAT, 53.79)
                .putExtra(PlaceAutocomplete.EXTRA_LON, -1.54).putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "1 Park Row, Leeds"))
        assertEquals("1 Park Row, Leeds", text(profile.window.decorView, R.id.editTextAddress))
        profile.findViewById<EditText>(R.id.editTextEmailid).setText("una@")
        refused(save, app.getString(R.string.kindly_enter_valid_email_format))
        profile.findViewById<EditText>(R.id.editTextEmailid).setText("una@example.org")
        save.performClick()
        idle()
        // A successful save moves on to NavigationActivity and stores the new name in prefs.
        assertEquals(NavigationActivity::class.java.name, nextStarted(profile)?.component?.className)
        assertEquals("Una Brown", prefs.userName)

        val saved = backend("user/profile", "{\"user_id\":\"${prefs.userId}\"}").getAsJsonObject("result")
        // The backend keeps lat as the string "53.79", and the image is the URL uploaded above.
        assertEquals(listOf("Una Brown", "una@example.org", "1 Park Row, Leeds", "53.79", prefs.userProfileImage),
                listOf("name", "email", "location", "lat", "image").map { saved.get(it).asString })
        // Reopening without the "type" extra must show the saved name.
        val again = start(UserProfileAct::class.java)
        assertEquals("Una Brown", text(again.window.decorView, R.id.editTextName))
    }
}
