/*
 * Models a school-ranking reply as a list of SchoolData rows. Each row gives a school's rank, the
 * school itself, its score, student count, study time and word count. Gson's SerializedName maps
 * the snake_case keys onto the camel-case fields.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.mikan.mikanandroid.data.datasource.remote.api.python.model.PythonSchool;

public class PythonRankingSchoolsResponse {
    private List<SchoolData> schools;

    public List<SchoolData> getSchools() {
        return schools;
    }

    /**
     * One ranking row, readable only through getters. wordCount is filled from the
     * study_word_count key.
     */
    public class SchoolData implements Serializable {
        private int rank;
        private PythonSchool school;
        private int score;
        @SerializedName("student_count")
        private int studentCount;
        @SerializedName("study_time")
        private int studyTime;
        @SerializedName("study_word_count")
        private int wordCount;

        public int getRank() {
            return rank;
        }

        public PythonSchool getSchool() {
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

        public int getWordCount() {
            return wordCount;
        }
    }
}
