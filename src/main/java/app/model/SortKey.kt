package app.model

// 表のソートキー
enum class SortKey {
    /**
     * Declaration order is the ordinal, so inserting a key shifts the ordinals of those after it.
     */
    PROFICIENCY,  // 習熟度順
    STUDIED_AT,   // 最終学習日時順
    ORDER_NUMBER, // 出題順（単語の順序）
    ENGLISH,      // 英語順
    UNKNOWN__,    // 未知の値
}
