package link.mikan.mikanandroid.data.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A word category of the drawer-era screens, written from their calls: the download progress shows its
 * name, the diploma and the achieved rank its display name, the diploma's share its code, the category achievement its word count;
 * the drawer's category tags its title, display order (above 0 once studied), words learned, plan marks and word list type.
 */
@Parcelize
data class WordCategory @JvmOverloads constructor(val name: String, val id: Int = 0, val displayName: String = name, val code: String = "", val wordCount: Int = 0, val freeWordCount: Int = wordCount,
    val title: String = displayName, val displayOrder: Int = 0, val archivedWordCount: Int = 0, val isPro: Boolean = false,
    val isProOnly: Boolean = isPro, val isUnlocked: Boolean = false, val wordListType: String = "") : Parcelable
