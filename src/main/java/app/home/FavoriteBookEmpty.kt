package app.home

/** The empty favourite shelf, logged under [screenKey]. */
data class FavoriteBookEmpty(val screenKey: String)
