/*
 * Holds a list of course categories. Each entry links a category id to a course id under its own
 * id.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

public class CourseCategoriesResponse {

    @c_2("course_categories")
    private List<CourseCategory> courseCategories;

    public List<CourseCategory> getCourseCategories() {
        return courseCategories;
    }

    /**
     * Non-static inner class with int ids. An int defaults to 0 when never assigned, so 0 cannot
     * be told apart from an unset id.
     */
    public class CourseCategory {

        @c_2("category_id")
        private int categoryId;

        @c_2("course_id")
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
