package assets

import android.content.Context
import java.io.File

/** The app's storage for downloaded content (audio, e-books): a folder made at start. */
object Assets {
    lateinit var directory: File
        private set

    fun initialize(context: Context) {
        directory = File(context.filesDir, "assets").apply { mkdirs() }
    }
}
