/*
 * Opens BrabeBexActivity with view intents carrying a link. A link whose userKey has a value
 * stores that key, shows a saved toast and finishes. A link whose userKey is empty clears the
 * stored key and shows a removed toast. Both checks run in one test, so the second starts from the
 * key the first stored.
 */
package link.mikan.mikanandroid.ui.study_cast

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import link.mikan.mikanandroid.data.model.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class BrabeBexActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @org.junit.After
    fun stop() = androidx.work.impl.WorkManagerImpl.setDelegate(null)

    /**
     * The intent has both ACTION_VIEW and the link's Uri, and also names the activity class, so it
     * reaches BrabeBexActivity directly.
     */
    private fun open(link: String) = Robolectric.buildActivity(BrabeBexActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, BrabeBexActivity::class.java)).setup().get()

    @Test
    fun theLinkStoresItsUserKeyAndALinkWithoutOneClearsIt() {
        // The activity finishes as soon as it has handled the link.
        assertTrue(open("https://example.page.link/brabebex?userKey=key-123").isFinishing)
        assertEquals("key-123", AppPreferences.getInstance().getUserKeyBrabeBex(app))
        assertEquals("学習記録の連携キーを保存しました", ShadowToast.getTextOfLatestToast())

        // The same userKey parameter with no value counts as a link without a key, so the key
        // stored just above is removed.
        open("https://example.page.link/brabebex?userKey=")
        assertEquals("", AppPreferences.getInstance().getUserKeyBrabeBex(app))
        assertEquals("学習記録の連携キーを削除しました", ShadowToast.getTextOfLatestToast())
    }
}
