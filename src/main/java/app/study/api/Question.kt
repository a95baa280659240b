package app.study.api

// Written from its callers (QuestionApi.getQuestionCount, QuestionCountMapper): the day's word count.
data class Question(val summary: Summary) {
    data class Summary(val count: Count) {
        data class Count(val wordCount: Int)
    }
}
