/*
 * Holds school ranking data as a list of RankingData entries. Each entry has a rank, a score, a
 * student count, a study time, a study word count and a nested School with ids, a name and an icon
 * name. Both nested classes are static, so they need no enclosing response, and every numeric
 * field is a primitive int.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

public class SchoolRankingResponse {

    /**
     * getData returns this list itself, and it is null if never set.
     */
    @c_2("schools")
    List<RankingData> data;

    public List<RankingData> getData() {
        return data;
    }

    public static class School {
        @c_2("city_id")
        int cityId;

        @c_2("icon_name")
        String iconName;

        @c_2("name")
        String name;

        @c_2("prefecture_id")
        int prefectureId;

        @c_2("school_id")
        int schoolId;

        public int getCityId() {
            return cityId;
        }

        public String getIconName() {
            return iconName;
        }

        public String getName() {
            return name;
        }

        public int getPrefectureId() {
            return prefectureId;
        }

        public int getSchoolId() {
            return schoolId;
        }
    }

    public static class RankingData {

        /**
         * Primitive ints default to 0, so a rank or score of 0 can also mean the value was never
         * set.
         */
        @c_2("rank")
        int rank;

        @c_2("school")
        School school;

        @c_2("score")
        int score;

        @c_2("student_count")
        int studentCount;

        @c_2("study_time")
        int studyTime;

        @c_2("study_word_count")
        int studyWordCount;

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
}
