package db

/** One tag shelf of the home data: the tag name, its books and its position. */
typealias TagBookGroup<A, B, C> = Triple<A, B, C>
