// RING PLACEHOLDER for src/main/java/link/mikan/mikanandroid/ui/test/LegacyTestActivity.kt: deleted at the merge
package link.mikan.mikanandroid.ui.test

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import link.prirovex.mikanandroid.legacy.Word2

class LegacyTestActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context, learnedWords: List<Word2>?, bookId: String, chapterIds: List<String>): Intent = TODO()
    }
}
