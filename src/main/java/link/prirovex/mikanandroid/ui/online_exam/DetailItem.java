package link.prirovex.mikanandroid.ui.online_exam;

/** The figures the online test detail lists, each with its title (written from OnlineTestDetailListAdapter). */
enum DetailItem {
    BEST_SCORE("ベストスコア"),
    AVERAGE("平均点"),
    USER_COUNT("受験者数"),
    OPENING_PERIOD("開催期間"),
    CATEGORIES("出題範囲"),
    TEST_TYPE("出題形式"),
    QUESTIONS("問題数"),
    TIME_LIMIT("制限時間"),
    TRIAL_LIMITS("受験回数制限"),
    TRIED_COUNT("受験回数");

    private final String title;

    DetailItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
