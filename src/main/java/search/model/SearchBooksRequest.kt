package search.model

/** What a book search asks for: the keyword as typed. Written from its callers (search/repository, the search view models). */
data class SearchBooksRequest(val keyword: String)
