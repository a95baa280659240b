/*
 * Two-mode sealed type, Parcelable so it can be passed through Bundles or saved state.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class LearningMode: Parcelable {
    @Parcelize
    data object Word: LearningMode()
    @Parcelize
    data object Practice: LearningMode()
}
