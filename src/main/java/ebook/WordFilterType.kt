package ebook

/** Which questions a practice takes, by the id its host reads ("all" as RememberLevel.OMAKASE's key). */
enum class WordFilterType(val typeId: String) {
    ALL("all"),
    NOT_REMEMBERED("not_remember"),
    NOT_STUDIED("unlearn"),
}
