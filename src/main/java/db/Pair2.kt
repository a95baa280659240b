package db

/** Two values held together (minutes left, word count); written from its caller BookDetailUiState. */
data class Pair2<A, B>(val first: A, val second: B)
