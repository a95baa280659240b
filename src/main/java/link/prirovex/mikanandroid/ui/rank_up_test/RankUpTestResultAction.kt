/*
 * Lists the follow-up actions on a rank-up test result, with None meaning no action.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

enum class RankUpTestResultAction {
    None,
    AddToMyWords,
    ChangeProficiency
}
