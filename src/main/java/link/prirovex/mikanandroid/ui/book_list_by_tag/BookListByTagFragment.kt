/*
 * Shows the books for one tag: a title with the tag name and count, and a list whose items open a
 * detail screen or toggle a favorite. While the fragment is started, it collects the view model's
 * home data, tag books and tag name together and resubmits the list whenever any of them emits. It
 * also shows an error toast when the view model asks for one. Back presses and the title icon both
 * pop the navigation stack, then notify the view model.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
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

class BookListByTagFragment : BookListByTagFragmentBase() {
    private var binding: ListItemBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView.
     */
    private val requireBinding get() = binding!!

    @Inject
    lateinit var bookListByTagAdapter: BookListByTagAdapter
    /**
     * Scoped to the activity, so this state is shared with other fragments of the same activity.
     */
    private val viewModel: HomeBookListViewModel by activityViewModels()
    private var collectJob: Job? = null
    private var backCallback: OnBackPressedCallback? = null
    private val navController by lazy { findNavController() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListItemBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Removes any earlier callback so repeated resumes don't stack handlers. The new one is
        // tied to this fragment's lifecycle.
        backCallback?.remove()
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            handleBackPressed(this)
        }
    }

    private fun handleBackPressed(callback: OnBackPressedCallback) {
        findNavController().popBackStack()
        viewModel.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Guard against a second collector. onStop cancels and clears the job, so each start gets
        // exactly one.
        if (collectJob !== null) return
        val job = lifecycleScope.launch {
            launch {
                // Launched as a child so cancelling the outer job in onStop also stops this
                // collector.
                viewModel.showToastEvent.collect { isError ->
                    if (isError) {
                        Toast.makeText(context, ResourceIds.toastMessage, Toast.LENGTH_SHORT).show()
                        viewModel.onToastShown()
                    }
                }
            }
            viewModel.apply {
                // combine emits only after all three flows have a value, then again whenever any
                // one changes.
                combine(homeData, tagBooks, tagName) { homeData, tagBooks, tagName ->
                    Triple(homeData, tagBooks, tagName)
                }.collect { (_, tagBooks, tagName) ->
                    if (viewModel.isLoading) return@collect
                    val navigateToBookDetail =
                        { bookId: String, isFromMyWordBook: Boolean, isPractice: Boolean ->
                            val navDirections: NavDirections =
                                if (isPractice) BookListByTagFragmentDirections.toPracticeBookDetailAction()
                                    .setBookId(bookId) else
                                    BookListByTagFragmentDirections.toWordBookDetailAction()
                                        .setBookId(bookId).setFromSelectedBook(true)
                            if (!isFromMyWordBook) AppPreferences.getInstance().setMyWordBookLatestUsed(
                                requireContext(),
                                false
                            )
                            navController.navigate(navDirections)
                        }
                    val onFavoriteClickListener = { bid: String, bookmarked: Boolean ->
                        viewModel.onFavoriteClick(bid, bookmarked)
                    }
                    // For example, tag Verbs with 12 books shows Verbs（12）, using full-width
                    // parentheses.
                    requireBinding.titleView.text = "$tagName（${tagBooks.size}）"
                    // Reads the current homeData value directly, not the combined one, to build
                    // the favorite id set.
                    val favoriteBookIds = homeData.value.favoriteBooks.map { it.id }.toSet()
                    bookListByTagAdapter.submitBooks(
                        tagBooks,
                        favoriteBookIds,
                        navigateToBookDetail,
                        onFavoriteClickListener,
                    )
                    // Re-set on every emission; it does the same pop-then-notify as the back
                    // callback.
                    requireBinding.iconView.setOnClickListener {
                        findNavController().popBackStack()
                        viewModel.onBackPressed()
                    }
                }
            }
        }.apply { start() }
        collectJob = job
    }

    override fun onStop() {
        super.onStop()
        collectJob?.cancel()
        collectJob = null
    }

    /**
     * Replaces the root's top padding with the system window top inset, keeps the other sides, and
     * returns the insets unconsumed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Apply the window inset as the top padding of the root view
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { _, insets ->
            view.setPadding(
                view.paddingLeft,
                insets.systemWindowInsetTop,
                view.paddingRight,
                view.paddingBottom
            )
            insets
        }
        // The cast assumes the default item animator. Turning off change animations rebinds
        // changed rows, such as a toggled favorite, without a cross-fade.
        requireBinding.listView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bookListByTagAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }
}
