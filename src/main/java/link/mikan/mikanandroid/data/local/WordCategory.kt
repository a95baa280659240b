package link.mikan.mikanandroid.data.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A word category of the drawer-era screens, written from their calls: the download progress shows its
 * name, the diploma and the achieved rank its display name, the diploma's share its code, the category achievement its word count.
 */
@Parcelize
data class WordCategory(val name: String, val id: Int = 0, val displayName: String = name, val code: String = "", val wordCount: Int = 0, val freeWordCount: Int = wordCount) : Parcelable
