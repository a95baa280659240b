package link.mikan.mikanandroid.data.type

/** The legacy word list's order (written from LegacyWordListActivity, which lists the words as they are stored). */
enum class SortMode {
    DEFAULT,
}
