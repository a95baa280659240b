package stats

/**
 * One day's study in one category, as the ranking request reports it (written from its reader,
 * PythonRankingRequest: the category's name, the study time and the number of words studied).
 */
data class DailyRecord(val category: Category, val studyTime: Int, val studyWordCount: Int) {
    data class Category(val name: String)
}
