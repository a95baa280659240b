package app.content

/**
 * Lowercase constant names are kept, so name() and valueOf() use exactly "realm" and "sqlite".
 */
enum class DatabaseType {
    realm,
    sqlite;

    companion object
}
