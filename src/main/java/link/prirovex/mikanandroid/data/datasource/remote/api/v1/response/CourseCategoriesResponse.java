/*
 * Parsed response listing course–category links from course_categories; each entry ties a category
 * id to a course id and has its own id.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseCategoriesResponse {

    @SerializedName("course_categories")
    private List<CourseCategory> courseCategories;

    public List<CourseCategory> getCourseCategories() {
        return courseCategories;
    }

    /**
     * Integer fields missing from an entry read as 0, so a real 0 cannot be told apart from an
     * absent value.
     */
    public class CourseCategory {

        @SerializedName("category_id")
        private int categoryId;

        @SerializedName("course_id")
        private int courseId;

        private int id;

        public int getCategoryId() {
            return categoryId;
        }

        public int getCourseId() {
            return courseId;
        }

        public int getId() {
            return id;
        }
    }
}
