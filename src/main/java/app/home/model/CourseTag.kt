package app.home.model

/**
 * Course tags a book list can be opened with; id is the tag id sent with the subscribe screen's
 * "key_tag_ids". Written from its callers (the purchase view model picks the exam plan by them).
 */
enum class CourseTag(val id: String) {
    toeic("course-toeic"),
    ixsanex("course-ixsanex"),
    toefl("course-toefl"),
}
