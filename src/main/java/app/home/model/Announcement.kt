/*
 * Home announcement: text, thumbnail and link strings, plus a read flag.
 */
package app.home.model

data class Announcement(
    val id: String,
    val title: String,
    val subtitle: String,
    val thumbnailImageUrl: String,
    val publishedAt: String,
    val isRead: Boolean,
    val url: String
)
