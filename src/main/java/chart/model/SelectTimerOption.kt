package chart.model

// written from its caller, the total review declaration's timer (chart/
// QuestionResultHeaderTotalReviewDeclarationContent.kt): the review intervals that the learn
// result's view model logs (20 minutes, 1, 4 and 8 hours), shown as a number and its unit.

/** One review interval of the declaration: [minutes] is what is saved. */
enum class SelectTimerOption(val minutes: Int, val displayTime: Int, val displayText: String) {
    In20Minutes(20, 20, "分後"),
    In1Hour(60, 1, "時間後"),
    In4Hours(240, 4, "時間後"),
    In8Hours(480, 8, "時間後"),
}
