/*
 * Gives the two navigation actions out of the book detail. Each wraps one action id in
 * ActionOnlyNavDirections, so neither action passes arguments to its destination.
 */
package link.mikan.mikanandroid.home.book_detail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import link.mikan.mikanandroid.R

/** The book detail's actions, as Safe Args writes them (graph: res/xml/book_detail_graph.xml). */
class BookDetailFragmentDirections private constructor() {
    companion object {
        fun actionBookDetailFragmentToBookListByTagFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_bookDetailFragment_to_bookListByTagFragment)

        fun actionBookDetailFragmentToBookListFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_bookDetailFragment_to_bookListFragment)
    }
}
