package link.prirovex.mikanandroid.ui.component.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while a request runs (the room registration); the user can't dismiss it. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
