package app.bookdetail

import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.content.GeneratedWord
import link.prirovex.mikanandroid.IdResources
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Importing words a book already has lists them and lets the user register all or only the new ones. */
@RunWith(RobolectricTestRunner::class)
class DuplicatedWordsDialogTest {
    /** The app from the manifest (it sets up the event tracker) initializes WorkManager once per process: forget it. */
    @After
    fun forgetWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun listsTheDuplicatesAndRegistersOnlyTheNewOnes() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val words = listOf(GeneratedWord("w1", "apple", "りんご", "NOUN"), GeneratedWord("w2", "pear", "なし", "NOUN"))
        var all = 0
        var onlyNew = 0
        val dialog = DuplicatedWordsDialog(context, words, { all++ }, { onlyNew++ }).showDialog().show()

        assertEquals("apple\npear", dialog.findViewById<TextView>(IdResources.duplicatedWordsListText)!!.text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0 to 1, all to onlyNew)
    }
}
