/*
 * Shows the home book list. The view observes the book model of the view model it shares with the
 * activity, hides the loading indicator when data arrives, and rebinds the injected adapter with
 * callbacks that select tags, open book details, track the top book index and tag counts, and show
 * the pro dialog. The creation time taken in onCreate is sent once as a view-ready log on the
 * first emission. Back presses finish the activity instead of popping, and the list's top padding
 * follows the system window inset.
 */
package link.prirovex.mikanandroid.legacy.home.book_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import databinding.HomeBookListBinding
import javax.inject.Inject
import link.prirovex.mikanandroid.legacy.home.ProDialogFragment

class HomeBookListFragment : BaseBookListFragment(), BottomNavigationView.OnNavigationItemReselectedListener {

    companion object

    private var binding: HomeBookListBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, when binding is null.
     */
    private val getBinding get() = binding!!
    private val navController: NavController by lazy { NavHostFragment.findNavController(this) }

    private val viewModel: HomeBookListViewModel by activityViewModels()
    @Inject
    lateinit var homeAdapter: HomeBookListAdapter

    @Inject
    lateinit var firestore: FirebaseFirestore

    /**
     * Stays -1 until onCreate stores the current time, which sendViewReadyLog later receives.
     */
    private var createdAtMillis = -1L
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        createdAtMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeBookListBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // A view rebuilt from the back stack therefore never sends the view-ready log again.
        isFirstLoad = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // Registered with this fragment as lifecycle owner, so it acts only while the fragment is
        // started and is dropped when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
    }

    private fun setupUi() {
        ViewCompat.setOnApplyWindowInsetsListener(getBinding.homeList, ::applyWindowInsets)
        // distinctUntilChanged drops an emission equal to the previous one, so an unchanged list
        // is not rebound.
        viewModel.homeBookModel.distinctUntilChanged().observe(viewLifecycleOwner) { list ->
            if (isFirstLoad) {
                viewModel.sendViewReadyLog(createdAtMillis)
                isFirstLoad = false
            }
            if (getBinding.loadingIndicator.visibility == View.VISIBLE) {
                getBinding.loadingIndicator.visibility = View.GONE
            }
            // Every emission rebinds the whole list with the current topBookIndex. The tag is
            // stored in the view model before navigating to the tag screen, and index and count
            // changes go back to the view model.
            homeAdapter.bind(
                list,
                viewModel.topBookIndex,
                onClickTag = { tagName: String ->
                    viewModel.selectTag(tagName)
                    val bl =
                        HomeBookListDirections.actionLegacyHomeBookListFragmentToLegacyBookListByTagFragment()
                    navController.navigate(bl)
                },
                onClickBook = { bookId: String ->
                    val action = HomeBookListDirections.actionLegacyHomeBookListFragmentToLegacyBookDetailFragment()
                        .setBookId(bookId)
                    navController.navigate(action)
                },
                onChangeBookIndex = { viewModel.setTopBookIndex(it) },
                onChangeTagCount = { index: Int, count: Int -> viewModel.updateTagCountCallback(index, count) },
                onTapProButton = { url: String, bookId: String ->
                    val dialog = ProDialogFragment.newInstance(url, bookId)
                    dialog.show(requireActivity().supportFragmentManager, dialog.tag)
                }
            )
        }

        // Change animations are turned off, so rebinding an item updates it in place without a
        // cross-fade.
        getBinding.homeList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = homeAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * Only the top padding is replaced, with the system window top inset; the insets are returned
     * unconsumed.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        getBinding.homeList.apply {
            setPadding(
                paddingLeft,
                insets.systemWindowInsetTop,
                paddingRight,
                paddingBottom
            )
        }
        return insets
    }

    /**
     * Reselecting the tab scrolls the list back to its first item.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        getBinding.homeList.smoothScrollToPosition(0)
    }
}
