/*
 * Lists which bookmark or relearn dialog the book detail screen shows. States that need text
 * values are data classes, so equal values compare equal; the others are singletons.
 */
package link.prirovex.mikanandroid.ui.book_detail

/**
 * Being sealed lets BookDetailDialog match every state without an else branch.
 */
sealed class BookmarkDialogState {
    /** ダイアログを表示しない **/
    object NoShow: BookmarkDialogState()

    /**
     * ブックマークを追加し、学習も行う状態にしました
     * @param[wordName]  単語名
     */
    data class BookmarkSuccess(val wordName: String): BookmarkDialogState()

    /**
     * ブックマークを追加し、学習も行う状態にしました
     * @param[wordName]  単語名
     * @param[remainingWordCount]  学習可能な残り単語数
     */
    data class BookmarkSuccessWithLimited(val wordName: String, val remainingWordCount: Int): BookmarkDialogState()

    /**
     * ブックマーク追加のみ可能です
     * @param[wordName]  単語名
     */
    data class BookmarkNotAllowedWithLimited(val wordName: String): BookmarkDialogState()

    /** 学習は行えません */
    object BookmarkLearningNotAllowedWithLimited: BookmarkDialogState()

    /** 再学習を始める前の注意をユーザーに促す*/
    object RelearnCaution: BookmarkDialogState()
}
