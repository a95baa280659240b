/*
 * Starts DebugMenuActivity, taps its start button and finds the ListView inside the resulting
 * AlertDialog. It then checks the listed activity names: three known ones are present, none
 * contains MockBilling, and the list is in sorted order. Clicking a name is expected to start that
 * activity under its fully qualified class name.
 */
package link.mikan.mikanandroid.ui.home.menus.setting

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import link.mikan.mikanandroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The debug menu lists the app's declared activities and starts the one tapped; the mock billing is not among them. */
@RunWith(RobolectricTestRunner::class)
class DebugMenuActivityTest {
    @Test
    fun listsAndOpensTheAppsActivities() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), DebugMenuActivity::class.java)
        val activity = Robolectric.buildActivity(DebugMenuActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.startActivityButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Walks the dialog's view tree level by level: each step replaces a level with every child
        // of its ViewGroups, and ifEmpty { null } ends the sequence at the first level with no
        // children. flatten then yields every view breadth first.
        val list = generateSequence(listOf(dialog.window!!.decorView)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it) as String }
        assertTrue(names.containsAll(listOf("MainActivity", "DebugMenuActivity", "SelectClassYearActivity")))
        assertFalse(names.any { it.contains("MockBilling") })
        // Equality with a sorted copy checks that the dialog lists the names alphabetically.
        assertEquals(names.sorted(), names)

        val position = names.indexOf("SelectClassYearActivity")
        list.performItemClick(null, position, position.toLong())
        // The simple name resolves to a class in the ui.setting package, not in the debug menu's
        // own package.
        assertEquals("link.mikan.mikanandroid.ui.setting.SelectClassYearActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
    }
}
