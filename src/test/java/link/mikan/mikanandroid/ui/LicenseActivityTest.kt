/*
 * Opens LicenseActivity from its own createIntent and checks three things: the WebView loaded the
 * bundled licenses.html asset, that asset contains the Apache License text, and the up button
 * finishes the activity.
 */
package link.mikan.mikanandroid.ui

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The licence screen shows the bundled licence page and closes from its up button. */
@RunWith(RobolectricTestRunner::class)
class LicenseActivityTest {
    @Test
    fun showsTheBundledLicencesAndClosesFromUp() {
        val intent = LicenseActivity.createIntent(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(LicenseActivity::class.java, intent).setup().get()

        val webView = activity.findViewById<WebView>(R.id.webView)
        // lastLoadedUrl is the URL last passed to loadUrl on the shadowed WebView.
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(activity.assets.open("licenses.html").bufferedReader().readText().contains("Apache License"))

        // A RoboMenuItem with android.R.id.home acts as a tap on the up arrow.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }
}
