package link.prirovex.mikanandroid.ui.book_detail

/**
 * しおり追加ダイアログの状態
 */
sealed class BookmarkDialogState {
    /**
     * 通常の成功
     */
    data class BookmarkSuccess(val wordName: String) : BookmarkDialogState()

    /**
     * 限定付き成功
     */
    data class BookmarkSuccessWithLimited(val wordName: String, val remainingWordCount: Int) :
        BookmarkDialogState()

    /**
     * 限定付き失敗
     */
    data class BookmarkNotAllowedWithLimited(val wordName: String) : BookmarkDialogState()

    /**
     * 学習中ユニットの限定付き失敗
     */
    data object BookmarkLearningNotAllowedWithLimited : BookmarkDialogState()

    /**
     * 復習状態警告
     */
    data object RelearnCaution : BookmarkDialogState()

    /**
     * ダイアログを非表示とする
     */
    data object NoShow : BookmarkDialogState()
}
