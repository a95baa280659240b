package app.data.entity

/** The ids of the user's favourite books, in the stored order. */
data class BookTagsResult(val bookIds: List<String>)

/** The ids of the books the user studied last, newest first. */
data class BookListResult(val bookIds: List<String>)
