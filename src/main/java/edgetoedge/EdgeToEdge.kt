package edgetoedge

import android.app.Dialog
import androidx.core.view.WindowCompat

/** Lets a dialog's window draw behind the system bars (written from its caller, the reset-progress sheet). */
fun Dialog.enableEdgeToEdge() {
    window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
}
