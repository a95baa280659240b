// RING PLACEHOLDER for src/main/java/link/prirovex/mikanandroid/ui/speaking/SpeakingExamActivity.kt: deleted at the merge
package link.prirovex.mikanandroid.ui.speaking

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class SpeakingExamActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context, bookId: String, chapterIds: List<String>): Intent = TODO()
    }
}
