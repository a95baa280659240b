/*
 * Reads each home tab's navigation XML with the resource parser. It finds the fragment whose
 * android:id equals the graph's app:startDestination and checks that its android:name loads as a
 * Fragment subclass.
 */
package navigation

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser

/** A home tab opens the start destination of its graph: that destination must name a fragment of the build. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeTabGraphsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * start stays 0 until the navigation tag is read, so this only finds fragments that come after
     * that tag. Returns null when no fragment matches, which fails the assert.
     */
    private fun startFragmentClass(graph: Int): String? {
        val xml = context.resources.getXml(graph)
        var start = 0
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType != XmlPullParser.START_TAG) continue
            if (xml.name == "navigation") start = xml.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "startDestination", 0)
            if (xml.name == "fragment" && xml.getAttributeResourceValue(ANDROID, "id", 0) == start) return xml.getAttributeValue(ANDROID, "name")
        }
        return null
    }

    @Test
    fun theBookshelfReviewAndLineupTabsStartOnBuiltFragments() {
        for (graph in listOf(R.navigation.bookshelf, R.navigation.review, R.navigation.lineup)) {
            val name = startFragmentClass(graph)
            // Class.forName throws when the named class is not in the build, which also fails the
            // test.
            assertTrue("$name", name != null && Fragment::class.java.isAssignableFrom(Class.forName(name)))
        }
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
