/*
 * Shows one book's detail screen: a header with cover, tags and overall progress, a horizontally
 * snapping chapter carousel, and a panel for the selected chapter. That panel is either a locked
 * view offering a rank-up test or an unlocked view with a progress chart and study buttons. Data
 * comes from the view model's outline LiveData. Each emission re-renders the header, resubmits the
 * outline to the adapter, and renders either one chapter or, at the index one past the last
 * chapter, a combined all-words entry. The selected index lives in the view model, is saved across
 * recreation, and is read back by every render, so it must be updated before re-rendering. Study
 * buttons store a study type in UserManager before calling startLearning or opening the relearn
 * dialog.
 */
package link.mikan.mikanandroid.home.book_detail

import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.Picasso
import io.realm.Realm
import java.math.RoundingMode
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.chart.ChartUtils
import link.mikan.mikanandroid.core.analytics.BookDetailAnalytics
import link.mikan.mikanandroid.data.event.ProFeatureType
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.data.model.util.LearningStatus
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Tag
import link.mikan.mikanandroid.databinding.BookDetailBinding
import link.prirovex.mikanandroid.legacy.domain.model.BookCover
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import link.mikan.mikanandroid.ui.book_detail.BookAchievementActivity
import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementActivity
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.mikan.mikanandroid.ui.PrirovexProExplainActivity
import link.mikan.mikanandroid.ui.common.SnapScrollHelper
import link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveActivity
import link.mikan.mikanandroid.ui.setting.LearnSettingActivity
import link.prirovex.mikanandroid.ui.user_generated.EditUGWordActivity
import link.prirovex.mikanandroid.ui.learn.LearnActivity
import link.prirovex.mikanandroid.legacy.ui.rank_up_test.RankUpTestActivity
import link.prirovex.mikanandroid.ui.test.TestActivity
import link.prirovex.mikanandroid.ui.word_list.WordListActivity
import link.mikan.mikanandroid.utils.ProStatusChecker
import link.mikan.mikanandroid.utils.StudySettingPrefs
import link.mikan.mikanandroid.utils.tutorial.Tutorial

/**
 * Also acts as a coroutine scope on the main dispatcher, so the launches in showBookMaster and
 * showChapterMaster run until onDestroy cancels the scope, not just while the view exists.
 */
class BookDetailFragment : BaseFragment(), CoroutineScope by MainScope() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: BookDetailBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, including
     * from click listeners that fire late.
     */
    private val binding: BookDetailBinding
        get() = _binding!!

    /**
     * Carries the bookId that the view model factory below receives.
     */
    val args: BookDetailFragmentArgs by navArgs()

    /**
     * Lazy, so the lookup runs on first use, after the fragment is attached to a navigation host.
     */
    private val navController: NavController by lazy { NavHostFragment.findNavController(this) }

    /**
     * Activity-scoped, so the tag name and outline written here stay visible to other fragments of
     * the same activity.
     */
    private val homeBookListViewModel: HomeBookListViewModel by activityViewModels()

    /**
     * Scoped to this fragment, with the factory building the model for args.bookId; the injected
     * factory must already be set when this is first read.
     */
    private val bookDetailViewModel: BookDetailViewModel by viewModels({ this }) {
        BookDetailViewModel.create(bookDetailViewModelFactory, args.bookId)
    }

    @Inject
    lateinit var bookDetailViewModelFactory: BookDetailViewModel.BookDetailViewModelFactory

    @Inject
    lateinit var chapterListAdapter: ChapterListAdapter

    @Inject
    lateinit var firestore: FirebaseFirestore

    /**
     * Returns 0 when relearning is restricted, otherwise the relearn count capped at 30, e.g. a
     * count of 45 gives 30 and a count of 12 gives 12.
     */
    private fun getRelearnLimit(realm: Realm): Int =
        if (UserManager.getInstance().isRelearnRestricted(requireContext())) 0
        else min(30, LearningStatus.getRelearnCount(realm, UserManager.getInstance().getWordCount(requireContext())))

    /**
     * Writes the tag name into the shared activity view model before navigating, so it is already
     * set when the tag book list destination is shown, then logs the click with the book id and
     * name.
     */
    private fun openTagBookList(tagName: String, categoryId: String?, bookCover: BookCover) {
        homeBookListViewModel.setTagName(tagName)
        navController.navigate(BookDetailFragmentDirections.actionBookDetailFragmentToBookListByTagFragment())
        BookDetailAnalytics.logTagClick(categoryId, tagName, bookCover.book.id, bookCover.book.name)
    }

    /**
     * Renders one chapter into either the locked or the unlocked panel and wires that panel's
     * buttons; each click listener captures this call's counts, so a later render replaces them.
     */
    private fun showChapter(bookCover: BookCover, chapter: Chapter) {
        // A user's own wordbook is always unlocked, while any other book goes through lockChapter
        // on the view model.
        if (bookCover.isMyWordbook) {
            bookDetailViewModel.unlockChapter(chapter.chapter)
        } else {
            bookDetailViewModel.lockChapter(chapter.chapter)
        }
        // For books other than a user's wordbook, the chapter's own unlocked flag decides which
        // panel is shown.
        val showUnlocked = if (bookCover.isMyWordbook) true else chapter.studiedChapter.hasUnlocked
        val bookName = bookCover.book.name
        val chapterName = chapter.chapter.name
        val rememberedCount = chapter.studiedChapter.rememberedWordCount.toBigDecimal()
        val notRememberedCount = chapter.studiedChapter.notRememberedWordCount.toBigDecimal()
        val totalCount = chapter.chapter.wordCount.toBigDecimal()
        // Unlearned words are the chapter total minus remembered and not-remembered, computed in
        // Double, e.g. 50 - (10.0 + 15) = 25.0.
        val unlearnCount = (chapter.chapter.wordCount -
            (chapter.studiedChapter.notRememberedWordCount.toDouble() + chapter.studiedChapter.rememberedWordCount)).toBigDecimal()
        // Book-wide progress is rounded to two decimals half-up and then scaled, e.g. 37 of 120
        // gives 0.3083, rounded to 0.31, shown as "31 ％"; a book with zero words makes divide
        // throw ArithmeticException and the rate falls back to 0.0.
        val rememberedRate = try {
            bookCover.studiedBook.rememberedWordCount.toBigDecimal()
                .divide(bookCover.book.wordCount.toBigDecimal(), 2, RoundingMode.HALF_UP)
                .toDouble() * 100
        } catch (e: ArithmeticException) {
            0.0
        }

        // The first chapter (orderNumber 1) always gets the unlocked panel, even when its flag
        // says locked.
        if (!showUnlocked && chapter.chapter.orderNumber != 1) {
            binding.bookDetailHeaderBookProgress.text = "${rememberedRate.toInt()} ％"
            binding.bookDetailChapterLockedContentBookTitle.text = bookName
            binding.bookDetailChapterLockedContentChapterTitle.text = chapterName
            // Starts a rank-up test on the word list fetched with true; if the view model returns
            // null, the click does nothing.
            binding.bookDetailChapterLockedContentButton.setOnClickListener {
                val wordList = bookDetailViewModel.getWordList(true) ?: return@setOnClickListener
                startActivity(
                    RankUpTestActivity.createIntent(
                        requireContext(),
                        bookCover.book.id,
                        wordList,
                        bookDetailViewModel.getRankUpTestTarget()
                    )
                )
            }
            // Study types "All", "Normal" and "Free" may open the word list; "Pay" shows a toast
            // saying the list becomes viewable after purchase, and any other value returns
            // silently.
            binding.bookDetailChapterLockedContentLockedButton.setOnClickListener {
                when (UserManager.getInstance().getStudyType(requireContext())) {
                    "All", "Normal", "Free" -> {}
                    "Pay" -> {
                        Toast.makeText(requireContext(), "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    else -> return@setOnClickListener
                }
                val wordList = bookDetailViewModel.getWordList() ?: return@setOnClickListener
                startActivity(WordListActivity.createIntent(requireContext(), bookCover.book.id, wordList))
            }
        } else {
            // Each rate is rounded to two decimals before truncation to a percent; a chapter with
            // zero words makes every divide throw, so all three rates become 0.0.
            val unlearningCount = try {
                unlearnCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble()
            } catch (e: ArithmeticException) {
                0.0
            }

            val rememberedCountRate = try {
                rememberedCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble()
            } catch (e: ArithmeticException) {
                0.0
            }

            val notRememberedRate = try {
                notRememberedCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble()
            } catch (e: ArithmeticException) {
                0.0
            }

            binding.bookDetailChapterUnlockedContentBookTitle.text = bookName
            binding.bookDetailChapterUnlockedContentChapterTitle.text = chapterName
            // Percents are truncated separately, so they need not add up to 100, e.g. 1, 1 and 1
            // of 3 words give 33, 33 and 33.
            val notRememberedPercent = (notRememberedRate * 100).toInt()

            binding.bookDetailChapterUnlockedContentNotRememberNumberText.text = "$notRememberedPercent"
            val rememberedPercent = (rememberedCountRate * 100).toInt()

            binding.bookDetailChapterUnlockedContentRememberNumberText.text = "$rememberedPercent"
            binding.bookDetailChapterUnlockedContentUnlearnedNumberText.text = "${(unlearningCount * 100).toInt()}"
            // The chart's centre shows how much of the chapter has been studied at all, e.g. 20
            // and 30 give "50％".
            binding.bookDetailChapterUnlockedContentGraphCenterNumberText.text = "${notRememberedPercent + rememberedPercent}％"

            binding.bookDetailHeaderBookProgress.text = "${rememberedRate.toInt()} ％"
            // With no not-remembered words the button is greyed and given an empty listener, which
            // also replaces a listener left by an earlier render.
            if (notRememberedCount.toInt() > 0) {
                binding.bookDetailChapterUnlockedContentNotRememberButton.background.setTint(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_blue
                    )
                )
                binding.bookDetailChapterUnlockedContentNotRememberButton.setOnClickListener {
                    UserManager.getInstance().setStudyType(1)
                    startLearning()
                }
            } else {
                binding.bookDetailChapterUnlockedContentNotRememberButton.background.setTint(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_gray
                    )
                )
                binding.bookDetailChapterUnlockedContentNotRememberButton.setOnClickListener { }
            }

            // The label and the study type move together: with unlearned words left the button
            // uses study type 0, otherwise study type 2 under the random label.
            if (unlearnCount.toInt() > 0) {
                binding.bookDetailChapterUnlockedContentUnlearnedButton.text = "未学習"
            } else {
                binding.bookDetailChapterUnlockedContentUnlearnedButton.text = "ランダム"
            }
            binding.bookDetailChapterUnlockedContentUnlearnedButton.setOnClickListener {
                if (unlearnCount.toInt() > 0) {
                    UserManager.getInstance().setStudyType(0)
                } else {
                    UserManager.getInstance().setStudyType(2)
                }
                startLearning()
            }

            // When the user is not Pro, the banner is shown and an impression is logged on every
            // render of a chapter.
            with(binding.bookDetailChapterUnlockedContentProBannerImage) {
                visibility = if (UserManager.getInstance()
                        .isPro(requireContext())
                ) View.GONE else {
                    BookDetailAnalytics.logProBannerImpression();View.VISIBLE
                }
            }

            // The add-words button exists only for a user's own wordbook, and its click listener
            // checks the same condition again.
            binding.bookDetailChapterUnlockedContentAddWords.visibility = when {
                bookCover.isMyWordbook -> View.VISIBLE
                else -> View.GONE
            }
            binding.bookDetailChapterUnlockedContentProBannerImage.setOnClickListener {
                startActivity(
                    PrirovexProExplainActivity.createIntent(
                        requireContext(),
                        ProFeatureType.CATEGORY,
                        null
                    )
                )
                BookDetailAnalytics.logProBannerClick()
            }
            binding.bookDetailChapterUnlockedContentAddWords.setOnClickListener {
                if (bookCover.isMyWordbook) {
                    startActivity(EditUGWordActivity.createAddIntent(requireContext(), false))
                }
            }
            // Same study type gate as the locked list button, but here the word list is fetched
            // with false.
            binding.bookDetailChapterUnlockedContentListButton.setOnClickListener {
                when (UserManager.getInstance().getStudyType(requireContext())) {
                    "All", "Normal", "Free" -> {}
                    "Pay" -> {
                        Toast.makeText(requireContext(), "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    else -> return@setOnClickListener
                }
                val wordList = bookDetailViewModel.getWordList(false) ?: return@setOnClickListener
                startActivity(WordListActivity.createIntent(requireContext(), bookCover.book.id, wordList))
            }
            binding.bookDetailChapterUnlockedContentRankUpButton.setOnClickListener {
                startActivity(LearnSettingActivity.createIntent(requireContext(), 2))
            }
            binding.bookDetailChapterUnlockedContentReviewButton.setOnClickListener { onRelearnClick() }
            // The chart is set up and filled with the unlearned, remembered and not-remembered
            // counts, then redrawn; the values are counts, not the rounded percents shown as text.
            with(binding.bookDetailChapterUnlockedContentGraph) {
                visibility = View.VISIBLE
                ChartUtils.setup(this)
                ChartUtils.setData(
                    this,
                    unlearnCount.toInt(),
                    rememberedCount.toInt(),
                    notRememberedCount.toInt()
                )
                invalidate()
            }
        }
        // Shows the unlocked panel for any unlocked chapter and for the first chapter, matching
        // the branch chosen above.
        setUnlockedVisibility(showUnlocked || chapter.chapter.orderNumber == 1)
    }

    /**
     * Renders the combined entry that sits after the last chapter, using book-wide totals instead
     * of one chapter's counts.
     */
    private fun showAllWordsChapter(outline: BookOutline) {
        // Only the first chapter goes through lockChapter; an outline with no chapters skips the
        // call.
        outline.chapters.firstOrNull()?.let {
            bookDetailViewModel.lockChapter(it.chapter)
        }
        // Sets the chapter range to "All", which the study actions then run under.
        UserManager.getInstance().setChapterRange(requireContext(), "All")
        // Unlocked only if every chapter is unlocked; an empty chapter list counts as all
        // unlocked.
        val isAllUnlocked = outline.chapters.all { c -> c.studiedChapter.hasUnlocked }
        // Not-remembered counts are summed over chapters, while the remembered count comes from
        // the book's own studied record.
        val notRememberedCount = outline.chapters.sumOf { it.studiedChapter.notRememberedWordCount }.toBigDecimal()
        val rememberedCount = outline.bookCover.studiedBook.rememberedWordCount.toBigDecimal()
        val totalCount = outline.bookCover.book.wordCount.toBigDecimal()
        // For example, a total of 1000 with 300 remembered and 150 not remembered leaves 550
        // unlearned, shown as 55, 30 and 15 with a centre value of 45％.
        val unlearnCount = (totalCount - (rememberedCount + notRememberedCount))
        val bookName = outline.bookCover.book.name
        val chapterName = resources.getString(R.string.book_detail_all_words_chapter_text)
        // Same book-wide progress formula as in showChapter, and likewise 0.0 for a book with zero
        // words.
        val unusedAllRate = try {
            rememberedCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble() * 100
        } catch (e: ArithmeticException) {
            0.0
        }
        // Unlike showChapter, there is no first-chapter exception here: a single locked chapter
        // locks the whole entry.
        if (!isAllUnlocked) {
            binding.bookDetailHeaderBookProgress.text = "${unusedAllRate.toInt()} ％"
            binding.bookDetailChapterLockedContentBookTitle.text = bookName
            binding.bookDetailChapterLockedContentChapterTitle.text = chapterName
            binding.bookDetailChapterLockedContentButton.setOnClickListener {
                val wordList = bookDetailViewModel.getWordList(true) ?: return@setOnClickListener
                startActivity(
                    RankUpTestActivity.createIntent(
                        requireContext(),
                        outline.bookCover.book.id,
                        wordList,
                        bookDetailViewModel.getRankUpTestTarget()
                    )
                )
            }
            binding.bookDetailChapterLockedContentLockedButton.setOnClickListener {
                when (UserManager.getInstance().getStudyType(requireContext())) {
                    "All", "Normal", "Free" -> {}
                    "Pay" -> {
                        Toast.makeText(requireContext(), "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    else -> return@setOnClickListener
                }
                val wordList = bookDetailViewModel.getWordList() ?: return@setOnClickListener
                startActivity(WordListActivity.createIntent(requireContext(), outline.bookCover.book.id, wordList))
            }
        } else {
            // Rates use the book totals; a zero total makes each divide throw and fall back to
            // 0.0.
            val unlearningCount = try {
                unlearnCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble()
            } catch (e: ArithmeticException) {
                0.0
            }

            val rememberedCountRate = try {
                rememberedCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble()
            } catch (e: ArithmeticException) {
                0.0
            }

            val notRememberedRate = try {
                notRememberedCount.divide(totalCount, 2, RoundingMode.HALF_UP).toDouble()
            } catch (e: ArithmeticException) {
                0.0
            }

            val notRememberedPercent = (notRememberedRate * 100).toInt()
            val rememberedPercent = (rememberedCountRate * 100).toInt()
            binding.bookDetailChapterUnlockedContentBookTitle.text = bookName
            binding.bookDetailChapterUnlockedContentChapterTitle.text = chapterName

            binding.bookDetailChapterUnlockedContentNotRememberNumberText.text = "$notRememberedPercent"
            binding.bookDetailChapterUnlockedContentRememberNumberText.text = "$rememberedPercent"
            binding.bookDetailChapterUnlockedContentUnlearnedNumberText.text = "${(unlearningCount * 100).toInt()}"
            // The pro banner's visibility and the add-words button are not touched here, so they
            // keep whatever a previous showChapter render set.
            binding.bookDetailChapterUnlockedContentGraphCenterNumberText.text = "${notRememberedPercent + rememberedPercent}％"

            binding.bookDetailHeaderBookProgress.text = "${unusedAllRate.toInt()} ％"
            if (notRememberedCount.toInt() > 0) {
                binding.bookDetailChapterUnlockedContentNotRememberButton.background.setTint(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_blue
                    )
                )
                binding.bookDetailChapterUnlockedContentNotRememberButton.setOnClickListener {
                    UserManager.getInstance().setStudyType(1)
                    startLearning()
                }
            } else {
                binding.bookDetailChapterUnlockedContentNotRememberButton.background.setTint(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_gray
                    )
                )
                binding.bookDetailChapterUnlockedContentNotRememberButton.setOnClickListener { }
            }
            if (unlearnCount.toInt() > 0) {
                binding.bookDetailChapterUnlockedContentUnlearnedButton.text = "未学習"
            } else {
                binding.bookDetailChapterUnlockedContentUnlearnedButton.text = "ランダム"
            }
            binding.bookDetailChapterUnlockedContentUnlearnedButton.setOnClickListener {
                if (unlearnCount.toInt() > 0) {
                    UserManager.getInstance().setStudyType(0)
                } else {
                    UserManager.getInstance().setStudyType(2)
                }
                startLearning()
            }
            binding.bookDetailChapterUnlockedContentProBannerImage.setOnClickListener {
                startActivity(PrirovexProExplainActivity.createIntent(requireContext(), ProFeatureType.CATEGORY, null))
                BookDetailAnalytics.logProBannerClick()
            }
            binding.bookDetailChapterUnlockedContentListButton.setOnClickListener {
                when (UserManager.getInstance().getStudyType(requireContext())) {
                    "All", "Normal", "Free" -> {}
                    "Pay" -> {
                        Toast.makeText(requireContext(), "購入したら見ることができるようになります！", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }
                    else -> return@setOnClickListener
                }
                // In this path the word list is fetched with true, unlike the unlocked chapter
                // path, which passes false.
                val wordList = bookDetailViewModel.getWordList(true) ?: return@setOnClickListener
                startActivity(WordListActivity.createIntent(requireContext(), outline.bookCover.book.id, wordList))
            }
            binding.bookDetailChapterUnlockedContentRankUpButton.setOnClickListener {
                startActivity(LearnSettingActivity.createIntent(requireContext(), 2))
            }
            binding.bookDetailChapterUnlockedContentReviewButton.setOnClickListener { onRelearnClick() }
            with(binding.bookDetailChapterUnlockedContentGraph) {
                visibility = View.VISIBLE
                ChartUtils.setup(this)
                ChartUtils.setData(
                    this,
                    unlearnCount.toInt(),
                    rememberedCount.toInt(),
                    notRememberedCount.toInt()
                )
                invalidate()
            }
        }
        // Unlike showChapter, visibility depends only on the all-unlocked flag.
        setUnlockedVisibility(isAllUnlocked)
    }

    /**
     * Restores the selected index, configures the carousel, and registers the outline observer,
     * which performs every later render; it must run after onCreateView has set the binding.
     */
    private fun setupViews(savedInstanceState: Bundle?) {
        // With no saved state this passes null; otherwise it passes the index stored by
        // onSaveInstanceState.
        bookDetailViewModel.setChapterIndex(savedInstanceState?.getInt(KEY_CHAPTER_INDEX))
        // Applies only the top system inset as padding, so the scroll content starts below the
        // status bar; the insets are returned so other views can still use them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bookDetailContentScrollView) { view, insets ->
            view.setPadding(view.paddingLeft, insets.systemWindowInsetTop, view.paddingRight, view.paddingBottom)
            insets
        }
        // A TextView only runs a marquee while selected, so this lets a long title scroll if the
        // layout asks for a marquee.
        binding.bookDetailHeaderBookTitle.isSelected = true
        binding.bookDetailChapterRecyclerView.also {
            it.layoutManager = CenterZoomLayoutManager(requireContext())
            // Pads the first and last items so that they can be scrolled to the center of the screen
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val metrics = DisplayMetrics()
                    requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                    // Half of the screen width minus 70dp, e.g. 1080px wide at density 3 gives
                    // (1080 - 210) / 2 = 435px on each outer edge.
                    val padding = (metrics.widthPixels - it.resources.displayMetrics.density * 70) / 2
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.left = padding.toInt()
                    }
                    if (position == state.itemCount - 1) {
                        outRect.right = padding.toInt()
                    }
                }
            })
            // Change animations are turned off so the notifyDataSetChanged after each selection
            // rebinds items without a cross-fade.
            it.setHasFixedSize(true)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Goes up the back stack when a current destination exists, otherwise navigates to the
        // book list.
        binding.bookDetailRelearnButton.setOnClickListener {
            if (navController.currentDestination != null) {
                navController.navigateUp()
            } else {
                navController.navigate(BookDetailFragmentDirections.actionBookDetailFragmentToBookListFragment())
            }
        }
        // Runs on every outline emission for as long as the view exists, and re-renders the whole
        // screen each time.
        bookDetailViewModel
            .outline
            .observe(viewLifecycleOwner, Observer { outline ->
                if (binding.progressCircular.visibility == View.VISIBLE) {
                    binding.progressCircular.visibility = View.GONE
                }
                val bookCover = outline.bookCover
                // Chapters are sorted by orderNumber, and the stored index is read against this
                // sorted list.
                val chapters = outline.chapters.sortedBy { it.chapter.orderNumber }
                // When book-list sync is on, the fresh outline is pushed into the activity-scoped
                // list model.
                if (UserManager.getInstance().isBookListSyncEnabled(requireContext())) {
                    homeBookListViewModel.updateOutline(outline)
                }
                // An index outside the sorted list, such as the all-words index equal to
                // chapters.size, yields no chapter, so only the book and daily goal checks can
                // fire.
                val chapterIndex = bookDetailViewModel.getChapterIndex()
                val chapter = if (chapterIndex in 0..chapters.lastIndex) {
                    chapters[bookDetailViewModel.getChapterIndex()]
                } else {
                    null
                }
                // State -1 is the one that shows the tutorial; tapping the tutorial target sets
                // the state to 0.
                if (StudySettingPrefs.getState(requireContext()) == -1) {
                    showTutorial(bookCover.book.name)
                }
                // At most one celebration screen opens per emission: book mastery first, then
                // chapter mastery, then the daily goal.
                if (bookDetailViewModel.isBookMastered(outline)) {
                    showBookMaster(outline.bookCover.book.name, outline.bookCover.book.wordCount, outline.bookCover)
                } else if (chapter != null && bookDetailViewModel.isChapterMastered(chapter)) {
                    showChapterMaster(outline.bookCover.book.name, chapter, outline.bookCover)
                } else if (bookDetailViewModel.isDailyGoalAchieved(requireContext())) {
                    showDailyGoalAchieve()
                }
                // A user's own wordbook with no chapters skips rendering and opens the add-word
                // screen instead.
                if (!bookCover.isMyWordbook || chapters.isNotEmpty()) {
                    // "dcc76f82-..." is the id of the PRO-only tag
                    val tagId = bookCover.book.tagIds.firstOrNull { it != "dcc76f82-c1f0-4a73-86d0-c574cea4a913" }
                    // A user's own wordbook gets a fixed label; other books use the name of the
                    // first non-PRO tag, or an empty label, which hides the tag view.
                    val tagName = when {
                        bookCover.isMyWordbook -> "my単語帳"
                        tagId != null -> Tag.getTagNameById(tagId) ?: ""
                        else -> ""
                    }
                    // The index one past the last chapter selects the all-words entry, but only
                    // for books other than a user's own wordbook.
                    if (bookDetailViewModel.getChapterIndex() == chapters.size && !bookCover.isMyWordbook) {
                        showAllWordsChapter(outline)
                    } else {
                        showChapter(bookCover, chapters[bookDetailViewModel.getChapterIndex()])
                    }
                    UserManager.getInstance().markBookDetailVisited(requireContext())
                    // Created and attached again on each emission; when scrolling settles on an
                    // item, it stores that index, re-renders the panel, and refreshes the adapter.
                    val snapScrollHelper = SnapScrollHelper { index ->
                        bookDetailViewModel.selectChapter(index)
                        if (bookDetailViewModel.getChapterIndex() == chapters.size && !bookCover.isMyWordbook) {
                            showAllWordsChapter(outline)
                        } else {
                            showChapter(bookCover, chapters[bookDetailViewModel.getChapterIndex()])
                        }
                        chapterListAdapter.notifyDataSetChanged()
                    }
                    // A tap on a chapter stores the index first, then scrolls there, then renders,
                    // so each render reads the new selection.
                    chapterListAdapter.submitOutline(outline, bookDetailViewModel) { index ->
                        bookDetailViewModel.selectChapter(index)
                        snapScrollHelper.scrollTo(index, true)
                        if (bookDetailViewModel.getChapterIndex() == chapters.size && !bookCover.isMyWordbook) {
                            showAllWordsChapter(outline)
                        } else {
                            showChapter(bookCover, chapters[bookDetailViewModel.getChapterIndex()])
                        }
                        chapterListAdapter.notifyDataSetChanged()
                    }
                    binding.bookDetailHeaderBookProgress.visibility = View.VISIBLE
                    Picasso.get()
                        .load(bookCover.book.blurredImageUrl)
                        .placeholder(R.color.gray_40)
                        .into(binding.bookDetailHeaderBookBlurredImage)
                    Picasso.get()
                        .load(bookCover.book.imageUrl)
                        .placeholder(R.color.gray_40)
                        .into(binding.bookDetailHeaderBookImage)
                    // The PRO tag is shown only for Pro books and opens the list for the PRO-only
                    // tag, passing that tag's id as the category.
                    binding.bookDetailHeaderBookProTag.visibility =
                        if (bookCover.book.isPro) View.VISIBLE else View.GONE
                    binding.bookDetailHeaderBookProTag.setOnClickListener {
                        openTagBookList("PRO限定", "dcc76f82-c1f0-4a73-86d0-c574cea4a913", bookCover)
                    }
                    binding.bookDetailHeaderBookTitle.text = bookCover.book.name
                    binding.bookDetailHeaderBookTag.visibility = if (tagName.isEmpty()) View.GONE else View.VISIBLE
                    binding.bookDetailHeaderBookTag.text = tagName
                    binding.bookDetailHeaderBookTag.setOnClickListener {
                        openTagBookList(tagName, tagId, bookCover)
                    }
                    val recyclerView = binding.bookDetailChapterRecyclerView
                    // The adapter is attached only once; later emissions reuse it after
                    // submitOutline, and PREVENT_WHEN_EMPTY holds back restoring the scroll
                    // position until the adapter has items.
                    snapScrollHelper.attach(recyclerView)
                    if (recyclerView.adapter == null) {
                        recyclerView.adapter = chapterListAdapter
                        recyclerView.adapter?.stateRestorationPolicy =
                            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                    }
                } else {
                    // Request code 300 marks the result of this add-word screen.
                    startActivityForResult(EditUGWordActivity.createAddIntent(requireContext(), false), 300)
                }
            })
    }

    /**
     * Starts loading in the fragment's coroutine scope and opens the achievement screen right
     * away, without waiting for the load; the book name goes in as value and the word count as
     * time.
     */
    private fun showBookMaster(value: String, time: Int, bookCover: BookCover) {
        launch { bookDetailViewModel.loadBookShow(bookCover) }
        startActivity(BookAchievementActivity.createIntent(requireContext(), value, time))
    }

    /**
     * Exactly one of the two panels is visible after each call.
     */
    private fun setUnlockedVisibility(isUnlocked: Boolean) {
        if (isUnlocked) {
            binding.bookDetailChapterLockedContentLayout.visibility = View.GONE
            binding.bookDetailChapterUnlockedContentLayout.visibility = View.VISIBLE
        } else {
            binding.bookDetailChapterUnlockedContentLayout.visibility = View.GONE
            binding.bookDetailChapterLockedContentLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Like showBookMaster, the load runs in the background while the chapter achievement screen
     * opens with the book and chapter names and ids.
     */
    private fun showChapterMaster(bookName: String, chapter: Chapter, bookCover: BookCover) {
        launch { bookDetailViewModel.loadChapterShow(chapter, bookCover) }
        startActivity(ChapterAchievementActivity.createIntent(requireContext(), bookName, chapter.chapter.name, bookCover.book.id, chapter.chapter.id))
    }

    /**
     * Uses the book name from the view model's current outline, not a parameter.
     */
    private fun showDailyGoalAchieve() {
        startActivity(DailyGoalAchieveActivity.createIntent(requireContext(), bookDetailViewModel.outline.value?.bookCover?.book?.name ?: ""))
    }

    /** Shows the relearn dialog if the relearn limit allows it. */
    private fun onRelearnClick() {
        // Users for whom isNotProUser is true get the Pro dialog instead of the relearn flow.
        if (bookDetailViewModel.isNotProUser(requireContext())) {
            showProRecommendDialog()
        } else {
            // The Realm instance is closed in finally, including on the early return when no
            // outline has loaded yet.
            val realm = Realm.getDefaultInstance()
            try {
                val outline = bookDetailViewModel.outline.value ?: return
                // Distinct legacy category ids of all chapters; more than one id uses a summary
                // across those categories, while zero or one uses the summary built from the
                // user's word count.
                val legacyCategoryIds = outline.chapters
                    .map { it.chapter.legacyCategoryId }
                    .distinct()
                    .toTypedArray()
                val relearnSummary = when {
                    legacyCategoryIds.size > 1 -> WordUtils.createSummaryForCategories(realm, legacyCategoryIds)
                    else -> WordUtils.createSummary(realm, UserManager.getInstance().getWordCount(requireContext()))
                }
                // When the summary is not available under the limit, a toast reports the limit and
                // no study type is set.
                val maxRelearnCount = getRelearnLimit(realm)
                if (!relearnSummary.isAvailable(maxRelearnCount)) {
                    Toast.makeText(
                        activity,
                        getString(R.string.toast_text_top_relearn_disabled, maxRelearnCount),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Study type 3 is set before the dialog opens, so the dialog starts with it in
                // place.
                UserManager.getInstance().setStudyType(3)
                val relearnDialog = RelearnDialog.create(relearnSummary, bookDetailViewModel)
                relearnDialog.show(requireActivity().supportFragmentManager, relearnDialog.tag)
            } finally {
                realm.close()
            }
        }
    }

    /**
     * Anchors the tutorial on the unlearned button; background taps are ignored, so only tapping
     * that button leaves the tutorial.
     */
    private fun showTutorial(bookName: String) {
        val builder = Tutorial.TutorialBuilder(requireActivity())
        builder.anchor(binding.bookDetailChapterUnlockedContentUnlearnedButton)
        builder.description(
            getString(R.string.new_tutorial_book_details, UserManager.getInstance().getNickname(requireContext()), bookName)
        )
        builder.listener(object : Tutorial.TutorialListener {
            override fun onBackgroundClicked(tutorial: Tutorial) {
                // Do nothing
            }

            // Sets the state to 0 so later checks for -1 no longer match, then starts learning
            // with study type 0.
            override fun onTargetClicked(tutorial: Tutorial) {
                StudySettingPrefs.setState(requireActivity(), 0)
                UserManager.getInstance().setStudyType(0)
                startLearning()
            }
        })
        builder.build().show()
    }

    /**
     * Starts learning on the current outline's word list, using the study type set by the caller.
     */
    private fun startLearning() {
        if (bookDetailViewModel.isNotProUser(requireContext())) {
            showProRecommendDialog()
        } else {
            // Returns with no action when the outline has not loaded or the view model returns no
            // word list.
            val categoryId = bookDetailViewModel.outline.value?.bookCover?.book?.id ?: return
            val wordList = bookDetailViewModel.getWordList()
                ?: return
            // 3: word learning, 2: test
            when (ProStatusChecker.getLearnMode(requireContext())) {
                // A learn mode other than 3 or 2 starts nothing.
                3 -> startActivity(LearnActivity.createIntent(requireContext(), categoryId, wordList))
                2 -> startActivity(TestActivity.createIntent(requireContext(), null, categoryId, wordList))
            }
        }
    }

    /**
     * Inflates without attaching to the container, as fragments must, and returns the root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the binding here means any later view access through binding throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Cancels the coroutine scope, stopping pending load jobs from showBookMaster and
     * showChapterMaster.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * Reloads the outline when sync is on, so changes made on other screens show on return, then
     * calls resume on the view model.
     */
    override fun onResume() {
        super.onResume()
        if (UserManager.getInstance().isBookListSyncEnabled(requireContext())) {
            bookDetailViewModel.loadOutline()
        }
        bookDetailViewModel.resume()

        // The callback is tied to this fragment's lifecycle; in tutorial state -1 it finishes the
        // activity and then still runs the navigation below.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (StudySettingPrefs.getState(requireContext()) == -1) {
                requireActivity().finish()
            }
            if (navController.currentDestination != null) {
                navController.navigateUp()
            } else {
                navController.navigate(BookDetailFragmentDirections.actionBookDetailFragmentToBookListFragment())
            }
        }
    }

    /**
     * Saves the selected index so that setupViews can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CHAPTER_INDEX, bookDetailViewModel.getChapterIndex())
    }

    /**
     * In tutorial state -1 the view model runs checkNetwork instead of loadOutline; the observer
     * is then registered through setupViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (StudySettingPrefs.getState(requireContext()) == -1) {
            bookDetailViewModel.checkNetwork(requireContext())
        } else {
            bookDetailViewModel.loadOutline()
        }
        setupViews(savedInstanceState)
    }

    /**
     * Offers the Pro explanation for user-generated words; cancel only dismisses the dialog.
     */
    private fun showProRecommendDialog() {
        MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialogTheme)
            .setTitle(R.string.alert_title_show_pro_subscribe_from_my_vocabulary)
            .setMessage(R.string.alert_description_show_pro_subscribe_from_my_vocabulary)
            .setPositiveButton(R.string.dialog_button_more_detail_text) { _, _ ->
                startActivity(
                    PrirovexProExplainActivity.createIntent(
                        requireContext(),
                        ProFeatureType.USER_GENERATED_WORDS,
                        null
                    )
                )
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * Bundle key shared by onSaveInstanceState and setupViews for the selected chapter index.
     */
    companion object {
        private const val KEY_CHAPTER_INDEX = "key_chapter_index"
    }
}
