/*
 * Shows the home book list by observing the activity-scoped view model and passing each distinct
 * model to the injected adapter. The adapter gets callbacks that navigate to the tag list or a
 * book's detail, write the selected index and book scores back to the view model, or open a web
 * dialog. Back press finishes the activity, and reselecting the bottom navigation item scrolls to
 * the top. The binding is non-null only between onCreateView and onDestroyView, so every binding!!
 * here assumes that window.
 */
package link.mikan.mikanandroid.home.book_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import link.mikan.mikanandroid.databinding.HomeBookListBinding
import javax.inject.Inject
import link.mikan.mikanandroid.home.BookWebDialogFragment

class HomeBookListFragment : BaseListFragment(),
    BottomNavigationView.OnNavigationItemReselectedListener {

    @Inject
    lateinit var homeAdapter: HomeBookListAdapter

    lateinit var firestore: FirebaseFirestore

    /**
     * Scoped to the activity, so its state, such as selectedIndex, outlives this fragment's view
     * and is shared with other fragments of the same activity.
     */
    private val viewModel by activityViewModels<HomeBookListViewModel>()

    /**
     * Cleared in onDestroyView so the fragment keeps no views after they are destroyed.
     */
    private var binding: HomeBookListBinding? = null

    private val navController: NavController by lazy { findNavController() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HomeBookListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as owner, so it is active only while the fragment is
        // started; back then closes the activity instead of popping the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupList()
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        binding!!.homeList.smoothScrollToPosition(0)
    }

    private fun setupList() {
        // Adds the top system inset as top padding while keeping the other paddings, and returns
        // the insets so they pass on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.homeList) { _, insets ->
            binding!!.homeList.setPadding(
                binding!!.homeList.paddingLeft,
                insets.systemWindowInsetTop,
                binding!!.homeList.paddingRight,
                binding!!.homeList.paddingBottom
            )
            insets
        }

        // Skips a model equal to the previous one, so the adapter is not resubmitted for unchanged
        // data; tied to the view lifecycle so it stops when the view is destroyed.
        viewModel.bookModel.distinctUntilChanged().observe(
            viewLifecycleOwner
        ) { model: HomeBookListViewModel.BookListModel ->
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                binding!!.progressIndicator.visibility = View.GONE
            }
            homeAdapter.submitModel(
                model = model,
                selectedIndex = viewModel.selectedIndex,
                tagSelectListener = { tag ->
                    viewModel.selectTag(tag)
                    val toTagList = HomeBookListFragmentDirections.actionHomeBookListFragmentToBookListByTagFragment()
                    navController.navigate(toTagList)
                },
                bookSelectListener = { bookId ->
                    val toBook = HomeBookListFragmentDirections.actionHomeBookListFragmentToBookDetailFragment()
                    toBook.setBookId(bookId)
                    navController.navigate(toBook)
                },
                selectedIndexChangeListener = { newIndex ->
                    viewModel.selectedIndex = newIndex
                },
                bookScoreUpdateListener = { id, score ->
                    viewModel.updateTagBookScore(id, score)
                },
                launchBrowser = { url, bookId ->
                    val dialog = BookWebDialogFragment.newInstance(url, bookId)
                    dialog.show(requireActivity().supportFragmentManager, dialog.tag)
                }
            )
        }

        // homeAdapter is injected before onViewCreated.
        binding!!.homeList.layoutManager = LinearLayoutManager(binding!!.homeList.context)
        binding!!.homeList.adapter = homeAdapter
        (binding!!.homeList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
}
