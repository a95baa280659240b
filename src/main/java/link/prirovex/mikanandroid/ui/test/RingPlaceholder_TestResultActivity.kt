// RING PLACEHOLDER for src/main/java/link/prirovex/mikanandroid/ui/test/TestResultActivity.kt: deleted at the merge
package link.prirovex.mikanandroid.ui.test

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.legacy.HistoryItem

class TestResultActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, learnedWords: List<HistoryItem>, notMastery: Boolean, bookId: String, chapterIds: List<String>): Intent = Intent()
    }
}
