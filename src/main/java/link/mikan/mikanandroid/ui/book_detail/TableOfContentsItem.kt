package link.mikan.mikanandroid.ui.book_detail

/** A row of a book's table of contents: its title, subtitle and question counts. */
data class TableOfContentsItem(val title: String, val subtitle: String, val totalCount: Int, val completedCount: Int)
