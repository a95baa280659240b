package app.home.model

/** One announcement as the announcement repository returns it (createdAt: ISO-8601 text). */
data class StudyLog(
    val id: String,
    val title: String,
    val content: String,
    val link: String,
    val createdAt: String,
    val isPick: Boolean,
    val isRead: Boolean,
    val thumbnailImageUrl: String,
)
