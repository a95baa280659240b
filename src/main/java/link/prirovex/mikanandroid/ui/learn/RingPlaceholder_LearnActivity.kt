// RING PLACEHOLDER for src/main/java/link/prirovex/mikanandroid/ui/learn/LearnActivity.kt: deleted at the merge
package link.prirovex.mikanandroid.ui.learn

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class LearnActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent = TODO()
    }
}
