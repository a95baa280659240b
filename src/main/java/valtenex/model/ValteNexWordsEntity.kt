package valtenex.model

/**
 * The word ids a ValteNex (TOEIC word) query picked, in response order: learn words, stocked words
 * or recommended words. Written from its mappers and ValteNexRepositoryImpl (items, id).
 */
data class ValteNexWordsEntity(val items: List<Item>) {
    data class Item(val id: String)
}
