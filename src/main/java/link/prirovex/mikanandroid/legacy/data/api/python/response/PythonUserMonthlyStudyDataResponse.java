package link.prirovex.mikanandroid.legacy.data.api.python.response;

import hb.c_2;

/**
 * A user's monthly score, study time and word count; each is 0 if missing.
 */
public class PythonUserMonthlyStudyDataResponse {
    private int score;
    @c_2("study_time")
    private int studyTime;
    @c_2("study_word_count")
    private int wordCount;

    public int getScore() {
        return score;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public int getWordCount() {
        return wordCount;
    }
}
