package app.model

// ========== 学習スタイル ==========
enum class StudyType {
    CARD_EN_TO_JA,            // カード: 英単語 → 日本語訳
    CARD_JA_TO_EN,            // カード: 日本語訳 → 英単語
    FOUR_CHOICES_EN_TO_JA,    // 4択: 英単語 → 日本語訳
    FOUR_CHOICES_JA_TO_EN,    // 4択: 日本語訳 → 英単語
    FOR_SCHOOL_TYPING_JA_TO_EN, // 学校向け タイピング: 日本語訳 → 英単語
    FOR_SCHOOL_TYPING_EN,      // 学校向け 英単語タイピング
    LISTENING_FOUR_CHOICES,   // リスニング 4択
    SHADOWING,                // シャドーイング
    SENTENCE,                 // 例文
    REPEATING,                // リピーティング
    SPEAKING_JA_TO_EN,        // スピーキング: 日本語 → 英語
    TYPING_EN,                // 英単語タイピング
    TYPING_JA_TO_EN,          // タイピング: 日本語 → 英単語
    DICTATION,                // ディクテーション
    FOR_SCHOOL_DICTATION,     // 学校向けディクテーション
    PRIROVEX_TYPING_JA_TO_EN,    // タイピング: 日本語 → 英単語
    UNKNOWN__;                // 未知の値

    // 所属フォーマット
    val format: StudyFormat
        get() = when (this) {
            CARD_EN_TO_JA, FOUR_CHOICES_EN_TO_JA -> StudyFormat.EN_TO_JA
            CARD_JA_TO_EN, FOUR_CHOICES_JA_TO_EN -> StudyFormat.JA_TO_EN
            LISTENING_FOUR_CHOICES -> StudyFormat.LISTENING
            else -> StudyFormat.EN_TO_JA
        }

    // 所属サブモード
    val mode: StudyMode
        get() = when (this) {
            CARD_EN_TO_JA, CARD_JA_TO_EN -> StudyMode.CARD
            FOUR_CHOICES_EN_TO_JA, FOUR_CHOICES_JA_TO_EN, LISTENING_FOUR_CHOICES -> StudyMode.CHOICE
            SENTENCE -> StudyMode.SENTENCE
            else -> StudyMode.CHOICE
        }
}
