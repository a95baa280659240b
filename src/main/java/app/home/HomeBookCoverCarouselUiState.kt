/*
 * Gathers the home screen's carousel and empty-state blocks in one object. The nullable ones can
 * be absent, and as a plain class it has no generated equals or copy.
 */
package app.home

class HomeBookCoverCarouselUiState(
    val favoriteBookEmpty: FavoriteBookEmpty,
    val favoriteBookOutlines: HomeBookCoverCardCarouselUiState,
    val latestStudiedBookOutlines: HomeBookCoverCardCarouselUiState,
    val forSchoolBooks: ForSchoolBooks,
    val recommendBookEmpty: GeneratedBookUiState?,
    val recommendBookOutlines: HomeTaggedBookCoverCardCarouselUiState,
    val latestBookEmptyState: HomeBannerUiState?,
    val favoriteBookCover: HomeTaggedBookCoverCardCarouselUiState?,
    val tagBookCovers: List<HomeTaggedBookCoverCardCarouselUiState>,
)
