package app.content

/**
 * Lowercase constant names are kept, so name() and valueOf() use exactly "realm" and "sqlite".
 */
enum class DatabaseType {
    realm,
    sqlite;

    companion object {
        /** The type stored under [value] (a local row keeps the name); null when none matches. */
        fun fromString(value: String): DatabaseType? = entries.firstOrNull { it.name == value }
    }
}
