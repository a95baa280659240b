package link.prirovex.mikanandroid.ui.book_detail

/** The sheet a book detail screen opens: the study preparation or a chapter's question list (from the user-generated book detail's calls). */
enum class SheetType { PREPARE, QUESTION_LIST }
