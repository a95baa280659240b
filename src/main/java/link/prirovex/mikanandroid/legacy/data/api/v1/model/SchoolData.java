/*
 * Holds one school ranking row: rank, the School itself, score, student count, study time and
 * study word count, all read-only through getters. The counts are primitives, so an unset count
 * reads as 0.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

public class SchoolData {
    private int rank;
    private School school;
    private int score;
    @c_2("student_count") private int studentCount;
    @c_2("study_time") private int studyTime;
    @c_2("study_word_count") private int studyWordCount;

    public int getRank() {
        return rank;
    }

    public School getSchool() {
        return school;
    }

    public int getScore() {
        return score;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public int getStudyWordCount() {
        return studyWordCount;
    }
}
