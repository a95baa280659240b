package app.home

import app.content.Book

/** The books offered to school users on the home screen. */
data class ForSchoolBooks(val books: List<Book>)
