/*
 * Declares an empty class that RankingPagerFragment instantiates in onCreate.
 */
package link.mikan.mikanandroid.ui.ranking

class RankingPagerState
