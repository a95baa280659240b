package util

import android.content.Context
import android.widget.Toast

/** Shows an error message as a toast (written from its callers). */
object ErrorToast {
    fun show(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
