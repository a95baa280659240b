/*
 * Maps a school ranking response whose schools array holds RankingData entries, each pairing a
 * rank and score values with a nested School. Callers read the list through getData and then each
 * entry's getSchool for the school's ids, icon and name. Every number is a primitive int, so an
 * absent key reads as 0, while school and string fields read as null. UserRankingResponse reuses
 * the School class for the school attached to each ranked user.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolRankingResponse {

    /**
     * Bound to the schools key even though the field and getter are named data.
     */
    @SerializedName("schools")
    List<RankingData> data;

    public List<RankingData> getData() {
        return data;
    }

    /**
     * Static nested class so other types can reference it directly; UserRankingResponse.User holds
     * one.
     */
    public static class School {
        @SerializedName("school_id")
        int schoolId;
        @SerializedName("city_id")
        int cityId;
        @SerializedName("prefecture_id")
        int prefectureId;
        @SerializedName("icon_name")
        String iconName;
        @SerializedName("name")
        String name;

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

    /**
     * Static nested class for one ranking row; rank arrives as the server sends it and is not
     * computed or re-sorted here.
     */
    public static class RankingData {
        @SerializedName("rank")
        int rank;
        @SerializedName("school")
        School school;
        /**
         * Kept on the ranking row rather than inside School, so the same School shape serves user
         * rankings without a count.
         */
        @SerializedName("student_count")
        int studentCount;
        @SerializedName("study_word_count")
        int studyWordCount;
        @SerializedName("study_time")
        int studyTime;
        @SerializedName("score")
        int score;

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
