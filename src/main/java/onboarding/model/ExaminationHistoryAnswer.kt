package onboarding.model

/**
 * TOEICの受験経験の回答状況
 */
enum class ExaminationHistoryAnswer {
    /** 受験歴あり */
    YES,

    /** 受験歴なし */
    NO
}
