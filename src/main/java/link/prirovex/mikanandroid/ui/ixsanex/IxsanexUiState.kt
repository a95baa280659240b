package link.prirovex.mikanandroid.ui.ixsanex

/**
 * ixsanexScreenType stays null while loading, after a failed fetch, or when the id matches no route.
 */
data class IxsanexUiState(val ixsanexScreenType: IxsanexRoutes?, val isLoadingFirst: Boolean)
