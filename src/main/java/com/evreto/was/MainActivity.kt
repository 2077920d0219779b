/*
 * Builds a screen where the user picks a country and types a phone number, then opens a wa.me link
 * made of that country's calling code followed by the number. onCreate fills the spinner with the
 * sorted, distinct country names of all available locales and tries to preselect "India". The
 * keyboard's Go action and the search button both hand the typed text to searchNumber.
 * searchNumber maps the selected name back to a region. A separate image opens a share chooser
 * with a plain-text recommendation.
 */
package com.evreto.was

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil

import java.util.Collections
import java.util.Locale

class MainActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val locales = Locale.getAvailableLocales()
        val countries = ArrayList<String>()
        val shareit = findViewById<ImageView>(R.id.shareit)
        // Sends a subject and a message containing the store link as text/plain through the system
        // chooser, so the user picks the target app.
        shareit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    val sh =
                        "\nLet me recommend you this app that would enable you to chat without adding chatee to your contact list\n\n" + "https://play.google.com/store/apps/details?id=" + "com.evreto.was" + "\n\n"
                    val sharingIntent = Intent()
                    sharingIntent.action = Intent.ACTION_SEND
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Send Whatsapp Message Without Adding To Contact")
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sh)
                    sharingIntent.type = "text/plain"
                    startActivity(Intent.createChooser(sharingIntent, "thanks for shareing our app"))
                } catch (e: Exception) {
                }

            }
        })
        // Several locales share one country (for example two languages spoken in India), so the
        // contains check keeps one entry per name. Locales without a country have an empty display
        // name and are skipped.
        for (locale in locales) {
            val country = locale.displayCountry
            if (country.isNotEmpty() && !countries.contains(country)) {
                countries.add(country)
            }
        }
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER)
        val arrayAdapter = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item, countries
        )


        findViewById<Spinner>(R.id.isde).adapter = arrayAdapter
        // The lookup is by display name, which is rendered in the device's language.
        val spinnerPosition = arrayAdapter.getPosition("India")
        findViewById<Spinner>(R.id.isde).setSelection(spinnerPosition)
        findViewById<Spinner>(R.id.isde).refreshDrawableState()
        findViewById<EditText>(R.id.mobile).setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_GO) {
                searchNumber(findViewById<EditText>(R.id.mobile).text.toString())
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<Button>(R.id.btnSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchNumber(findViewById<EditText>(R.id.mobile).text.toString())
            }

        })
    }

    private fun searchNumber(number: String) {
        // The number is prefixed with the chosen country's calling code
        val country = findViewById<Spinner>(R.id.isde).selectedItem
        val region = Locale.getAvailableLocales().first { it.displayCountry == country }.country
        val url = "https://wa.me/" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region) + number
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)

    }
}
