package bookindex

import app.book.mapper.GetBookDetailInfoEntity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the book index sheet, written from its callers: the sheet is a bottom sheet dialog, and the
 * book detail screen opens it through newInstance.
 */
abstract class BookIndexBottomSheet : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(
            imageUrl: String,
            bookName: String,
            description: String,
            tags: List<String>,
            chapters: List<GetBookDetailInfoEntity.Chapter>,
        ): BookIndexFragment = BookIndexFragment.create(imageUrl, bookName, description, tags, chapters)
    }
}

/** Base of the practice book index sheet (PracticeBookIndexFragment), written from it as the word book index's: a bottom sheet dialog. */
abstract class PracticeBookIndexBottomSheet : BottomSheetDialogFragment()
