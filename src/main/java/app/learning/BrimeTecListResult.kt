package app.learning

// written from its callers (BrimeTecSession, FetchBrimeTecUseCaseImpl).

/** The words a card learning fetch returned. */
data class BrimeTecListResult(val items: List<BrimeTecWordData>)
