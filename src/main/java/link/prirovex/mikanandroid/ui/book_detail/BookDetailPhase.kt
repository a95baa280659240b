package link.prirovex.mikanandroid.ui.book_detail

/**
 * 書籍詳細画面のフェーズ
 */
enum class BookDetailPhase {
    /** まだ画面の準備中 */
    PREPARE,

    /** 準備が完了して、問題リストを表示している */
    QUESTION_LIST,
}
