/*
 * Holds a list of courses, each with an int id and a product identifier string, exposed only
 * through getters.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

public class CoursesResponse {

    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }

    /**
     * Non-static inner class, tied to an enclosing CoursesResponse.
     */
    public class Course {

        private int id;

        @c_2("product_identifier")
        private String productIdentifier;

        public int getId() {
            return id;
        }

        public String getProductIdentifier() {
            return productIdentifier;
        }

    }

}
