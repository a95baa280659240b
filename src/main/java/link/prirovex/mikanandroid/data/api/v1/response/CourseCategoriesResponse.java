/*
 * Maps the course_categories list, each entry linking a course id to a category id through its own
 * row id.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseCategoriesResponse {
    @SerializedName("course_categories")
    private List<CourseCategory> courseCategories;

    public List<CourseCategory> getCourseCategories() {
        return courseCategories;
    }

    /**
     * Its ids are primitive ints, so an entry missing a key reads as 0 rather than null; callers
     * cannot tell an absent id from id 0.
     */
    public class CourseCategory {
        private int id;
        @SerializedName("course_id")
        private int courseId;
        @SerializedName("category_id")
        private int categoryId;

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
