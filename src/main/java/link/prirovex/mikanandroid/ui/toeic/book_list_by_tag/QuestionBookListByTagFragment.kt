/*
 * Lists the question books that carry one tag, read from an activity-scoped view model, under a
 * title showing the tag and its count. The view binding lives only between onCreateView and
 * onDestroyView. onStart launches one collecting job, and onStop cancels and clears it, so each
 * start begins a fresh collection. Each time the home data or the query emits, the books are
 * filtered and resubmitted to the injected adapter with navigation and favorite callbacks.
 */
package link.prirovex.mikanandroid.ui.toeic.book_list_by_tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.databinding.ListItemBinding
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel

class QuestionBookListByTagFragment : BookListByTagBaseFragment() {
    @Inject lateinit var questionBookListByTagAdapter: QuestionBookListByTagAdapter
    private val viewModel: HomeBookListViewModel by activityViewModels()
    /**
     * Null outside the view's lifetime, so requireBinding throws if it is called before
     * onCreateView or after onDestroyView.
     */
    private var binding: ListItemBinding? = null
    private val navController by lazy { NavHostFragment.findNavController(this) }
    /**
     * Makes onStart launch at most one collection; it is reset to null in onStop so the next start
     * relaunches.
     */
    private var loadJob: Job? = null
    private var backCallback: OnBackPressedCallback? = null

    private fun requireBinding() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ListItemBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { view2, insets ->
            applyWindowInsets(view, view2, insets)
        }
        requireBinding().listView.run {
            layoutManager = LinearLayoutManager(context)
            // Change animations are off, so rows updated in place by a resubmitted list redraw
            // without the cross-fade.
            adapter = questionBookListByTagAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The previous callback is removed before a new one is added, so repeated resumes do not
        // stack callbacks.
        backCallback?.remove()
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            findNavController().navigateUp()
        }
    }

    override fun onStart() {
        super.onStart()
        if (loadJob != null) return
        loadJob = lifecycleScope.launch {
            // The error collector runs in its own child coroutine because collect suspends and
            // would otherwise block the combine below. Each true error shows one toast and is then
            // cleared.
            launch {
                viewModel.errorState.collect {
                    if (it) {
                        Toast.makeText(context, ResourceIds.errorMessage, Toast.LENGTH_SHORT).show()
                        viewModel.clearError()
                    }
                }
            }
            // Emits whenever either flow changes, pairing the latest question books with the
            // latest query, which is used as the tag.
            combine(viewModel.homeData, viewModel.query) { data, q -> data.questionBooks to q }
                .collect { pair ->
                    val navigateToBookDetail = { id: String, allowSwipeToDelete: Boolean ->
                        val directions =
                            BookListByTagFragmentDirections
                                .actionBookListByTagToPracticeBookDetail()
                                .setBookId(id)
                        if (!allowSwipeToDelete) {
                            // When swipe-to-delete is not allowed, the latest-used flag is set to
                            // false before navigating.
                            AppPreferences.getInstance().setMyWordBookLatestUsed(requireContext(), false)
                        }
                        navController.navigate(directions)
                    }
                    val favoriteClickListener = { bookId: String, isFavorite: Boolean ->
                        viewModel.setFavorite(bookId, isFavorite)
                    }

                    val tag = pair.second
                    val books = pair.first
                    // The "all" tag shows every book unfiltered
                    val tagBooks = if (tag == getString(ResourceIds.allTags)) {
                        books
                    } else {
                        // A book matches when one of its tag names equals the query exactly; for
                        // example, query Part5 keeps a book tagged Part5 and Grammar.
                        books.filter { it.tags.map { tag -> tag.name }.contains(tag) }
                    }

                    // For example, tag Part5 with 3 matching books reads Part5（3）, with full-width
                    // parentheses.
                    requireBinding().titleView.text = "$tag（${tagBooks.size}）"
                    // Favorites come from the current homeData value at this moment, not from the
                    // combined pair.
                    val favoriteIds = viewModel.homeData.value.favoriteBooks.map { it.id }.toSet()
                    questionBookListByTagAdapter.submitTagBooks(tagBooks, favoriteIds, navigateToBookDetail, favoriteClickListener)

                    requireBinding().iconView.setOnClickListener {
                        findNavController().navigateUp()
                    }
                }
        }.apply { start() }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling the parent job also cancels the nested error collector.
        loadJob?.cancel()
        loadJob = null
    }

    // Pads the top of the fragment's view by the inset
    private fun applyWindowInsets(
        original: View, support: View, insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the top padding changes, and the insets are returned unchanged for other listeners.
        original.updatePadding(top = insets.systemWindowInsetTop)
        return insets
    }
}
