// RING PLACEHOLDER for src/main/java/link/prirovex/mikanandroid/legacy/ui/rank_up_test/RankUpTestActivity.kt: deleted at the merge
package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class RankUpTestActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context, bookId: String, targetChapterIds: List<String>, scopeChapterIds: List<String>): Intent = TODO()
    }
}
