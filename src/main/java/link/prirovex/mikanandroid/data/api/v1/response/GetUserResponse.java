/*
 * Maps a single user profile, including a nested school summary, from a response whose user object
 * sits at the top level. Gson fills the nested User and its School directly from the JSON tree,
 * and callers reach the school through getUser().getSchool(). Primitive fields (class year,
 * ambassador flag, student count) fall back to 0 or false when their keys are absent, while string
 * and object fields fall back to null. Each layer can be null on its own, so the getter chain
 * needs null checks at each step.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

public class GetUserResponse {
    private User user;

    /**
     * Static nested class, so it can be built without an enclosing GetUserResponse instance.
     */
    public static class User {
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("email")
        private String email;
        @SerializedName("class_year")
        private int classYear;
        @SerializedName("telephone")
        private String telephone;
        @SerializedName("endpoint_arn")
        private String endpointArn;
        @SerializedName("icon_name")
        private String iconName;
        @SerializedName("qualification")
        private String qualification;
        @SerializedName("school")
        private School school;
        /**
         * A primitive boolean, so a missing ambassador_flag reads as false, unlike the boxed flag
         * in UserRequest.
         */
        @SerializedName("ambassador_flag")
        private boolean ambassadorFlag;

        public int getClassYear() {
            return classYear;
        }

        public String getEmail() {
            return email;
        }

        public String getEndpointArn() {
            return endpointArn;
        }

        public String getIconName() {
            return iconName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getQualification() {
            return qualification;
        }

        public School getSchool() {
            return school;
        }

        public String getTelephone() {
            return telephone;
        }

        public boolean isAmbassadorFlag() {
            return ambassadorFlag;
        }

        /**
         * Inner, non-static class of User holding the school's name, size and location names.
         */
        public class School {
            @SerializedName("name")
            private String name;
            /**
             * Read as an int, so an absent count becomes 0.
             */
            @SerializedName("student_count")
            private int studentCount;
            @SerializedName("city_name")
            private String cityName;
            @SerializedName("prefecture_name")
            private String prefectureName;

            public String getCityName() {
                return cityName;
            }

            public String getName() {
                return name;
            }

            public String getPrefectureName() {
                return prefectureName;
            }

            public int getStudentCount() {
                return studentCount;
            }
        }
    }

    public User getUser() {
        return user;
    }
}
