package response

/** The backend's answers for the home book list (GraphQL), as BookListRemoteDataSource returns them. */
data class BookUrlResponse(val url: String, val key: String)

/** The user's favorite book ids. */
data class BookTagsResponse(val tags: List<String>)

/** The ids of the books the user has studied. */
data class ExamResponse(val books: List<String>)

/** One book tag. */
data class TagsResponse(val id: String, val name: String)
