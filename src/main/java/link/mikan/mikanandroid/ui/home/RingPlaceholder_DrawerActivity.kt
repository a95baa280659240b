// RING PLACEHOLDER for src/main/java/link/mikan/mikanandroid/ui/home/DrawerActivity.java: deleted at the merge
package link.mikan.mikanandroid.ui.home

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

open class DrawerActivity : AppCompatActivity() {
    fun goToTop() {
        TODO()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = TODO()
    }
}
