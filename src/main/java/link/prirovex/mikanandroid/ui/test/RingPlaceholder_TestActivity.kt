// RING PLACEHOLDER for src/main/java/link/prirovex/mikanandroid/ui/test/TestActivity.kt: deleted at the merge
package link.prirovex.mikanandroid.ui.test

import android.content.Context
import android.content.Intent
import link.prirovex.mikanandroid.legacy.HistoryItem

class TestActivity {
    companion object {
        fun createIntent(context: Context, learnWords: List<HistoryItem>?, bookId: String, chapterIds: List<String>): Intent = TODO()

        fun createNotMasteryIntent(context: Context): Intent = TODO()
    }
}
