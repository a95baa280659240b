package app.study.input

/** The LatestViewedEbookResourceInput of SaveLatestEbookResourceMutation: the pages last viewed, one per ebook resource. */
data class ViewedEbookWrapper(
  val userEbookResources: List<UserEbookResourceInput>,
)
