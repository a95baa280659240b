/*
 * Holds one user record as a static nested User. That User in turn holds a non-static inner School
 * with the school's name, city, prefecture and student count. Callers read the data by chaining
 * getUser, getSchool and the School getters, and any link in that chain can be null if it was
 * never set. All fields are read-only.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

public class GetUserResponse {

    private User user;

    public User getUser() {
        return user;
    }

    /**
     * Static nested, so a User can exist without an enclosing GetUserResponse.
     */
    public static class User {

        @c_2("ambassador_flag")
        private boolean ambassadorFlag;

        /**
         * Plain int, unlike the boxed classYear in the model User, so an unset value reads as 0.
         */
        @c_2("class_year")
        private int classYear;

        @c_2("email")
        private String email;

        @c_2("endpoint_arn")
        private String endpointArn;

        @c_2("icon_name")
        private String iconName;

        @c_2("name")
        private String nickname;

        @c_2("qualification")
        private String qualification;

        @c_2("school")
        private School school;
        
        @c_2("telephone")
        private String telephone;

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
         * Non-static inner class, so each School belongs to an enclosing User instance.
         */
        public class School {

            @c_2("city_name")
            private String cityName;

            @c_2("name")
            private String name;

            @c_2("prefecture_name")
            private String prefectureName;

            /**
             * An int, so an unset student count reads as 0.
             */
            @c_2("student_count")
            private int studentCount;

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

}
