/*
 * Parsed response listing courses, each with an integer id and a product identifier string read
 * from product_identifier.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoursesResponse {

    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }

    /**
     * An entry without product_identifier yields a null identifier, while a missing id reads as 0.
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
