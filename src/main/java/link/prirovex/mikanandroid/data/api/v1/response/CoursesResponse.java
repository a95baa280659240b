/*
 * Maps the course list, each course pairing a numeric id with a product identifier string.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoursesResponse {
    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }

    /**
     * An absent id reads as 0, while an absent product identifier reads as null.
     */
    public class Course {
        private int id;
        @SerializedName("product_identifier")
        private String productIdentifier;

        public int getId() {
            return id;
        }

        public String getProductIdentifier() {
            return productIdentifier;
        }
    }
}
