/*
 * Robolectric tests that launch the main screen through the package's launcher intent, check its
 * views and country list, and verify the intents fired by search, the keyboard action and share.
 * Each test builds a fresh activity with start(), acts on its views, then reads launched intents
 * from the activity shadow, which hands them out one at a time.
 */
package com.evreto.was

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Fails early if the launcher intent stops resolving to MainActivity; setup() then runs the
     * activity through create, start and resume so views and listeners exist.
     */
    private fun start(): MainActivity {
        val launch = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.evreto.was")!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    @Test
    fun startShowsTheScreenWithEachCountryOnceInOrder() {
        val activity = start()
        assertNotNull(activity.findViewById<ImageView>(R.id.shareit).drawable)
        assertEquals("Search", activity.findViewById<Button>(R.id.btnSearch).text.toString())
        val spinner = activity.findViewById<Spinner>(R.id.isde)
        val countries = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) as String }
        assertTrue(countries.size > 100 && countries.none { it.isEmpty() })
        // Comparing against a de-duplicated, case-insensitively sorted copy fails on any repeated
        // or out-of-order country.
        assertEquals(countries.distinct().sortedWith(String.CASE_INSENSITIVE_ORDER), countries)
        assertEquals("India", spinner.selectedItem)
    }

    @Test
    fun searchOpensTheChatWithTheChosenCountrysCode() {
        val activity = start()
        val spinner = activity.findViewById<Spinner>(R.id.isde)
        spinner.setSelection((spinner.adapter as ArrayAdapter<String>).getPosition("Germany"))
        activity.findViewById<EditText>(R.id.mobile).setText("9876543210")
        activity.findViewById<Button>(R.id.btnSearch).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The chosen country's dial code is prefixed to the typed number, e.g. 49 + 9876543210.
        assertEquals("https://wa.me/499876543210", started.dataString)
    }

    @Test
    fun onlyTheGoActionSearchesAndIsConsumed() {
        val activity = start()
        val mobile = activity.findViewById<EditText>(R.id.mobile)
        mobile.setText("12345")
        val listener = shadowOf(mobile).onEditorActionListener
        // A non-GO action must return false and launch nothing, leaving the event to the keyboard.
        assertFalse(listener.onEditorAction(mobile, EditorInfo.IME_ACTION_DONE, null))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(listener.onEditorAction(mobile, EditorInfo.IME_ACTION_GO, null))
        // The selection is untouched here, so the default India entry supplies 91, giving 91 +
        // 12345.
        assertEquals("https://wa.me/9112345", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun shareOpensOneChooserForTheStoreLink() {
        val activity = start()
        activity.findViewById<ImageView>(R.id.shareit).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("thanks for shareing our app", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Send Whatsapp Message Without Adding To Contact", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.evreto.was"))
        // A second read returning null shows the share tap launched only the chooser.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
