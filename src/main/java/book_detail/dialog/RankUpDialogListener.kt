/*
 * Callbacks that the rank-up dialog sends to its parent fragment or host activity.
 */
package book_detail.dialog

import app.layout.Difficulty

internal interface RankUpDialogListener {

    fun onRankUpConfirmed(previousChapterNumber: Int, gameMode: Difficulty)

    fun onRankUpDismissed()

    fun onWordCountChanged(wordCount: Int)

    fun onGameModeChanged(gameMode: Difficulty)
}
