package link.mikan.mikanandroid.data.model;

/**
 * One day's learning log kept on the device (Realm; written from the drawer-era my page's history pager,
 * which reads it): the day's date id (DateFormatUtils.getDateIdFormat), the words learned and the seconds
 * studied that day.
 */
public class LearningLog {
    private String dateId;
    private int wordCount;
    private int studySeconds;

    public LearningLog() {}

    public LearningLog(String dateId, int wordCount, int studySeconds) {
        this.dateId = dateId;
        this.wordCount = wordCount;
        this.studySeconds = studySeconds;
    }

    public String getDateId() { return dateId; }
    public int getWordCount() { return wordCount; }
    public int getStudySeconds() { return studySeconds; }
}
