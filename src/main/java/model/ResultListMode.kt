package model

/** What a result list shows on each word: the speaking exam's rows show what was heard and its grade. */
enum class ResultListMode {
    SPEAKING
}
