package link.mikan.mikanandroid.data.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A word category of the drawer-era screens, written from their calls (the download progress shows its name). */
@Parcelize
data class WordCategory(val name: String) : Parcelable
