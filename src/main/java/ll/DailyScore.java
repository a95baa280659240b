package ll;

/** One day's study on this device (written from TopFragment): the words learned and the seconds spent. */
public class DailyScore {
    private final String day;
    private final int learnedCount;
    private final int learnSeconds;

    public DailyScore(String day, int learnedCount, int learnSeconds) {
        this.day = day;
        this.learnedCount = learnedCount;
        this.learnSeconds = learnSeconds;
    }

    public String getDay() { return day; }
    public int getLearnedCount() { return learnedCount; }
    public int getLearnSeconds() { return learnSeconds; }
}
