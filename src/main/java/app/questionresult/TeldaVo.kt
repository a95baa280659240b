package app.questionresult

/** The day's studied word count as the question result reads it (ProgressMapper.toProgressCount, QuestionResultRepository.getLearningStats). */
data class TeldaVo(val progress: Progress) {
    data class Progress(val count: Count) {
        data class Count(val total: Int)
    }
}
