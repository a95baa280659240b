/*
 * Runs a step-by-step onboarding screen that asks for a nickname, a genre, a goal, an ability, a
 * daily word count and a reminder, then opens the home screen. OnboardingViewModel holds all
 * state, and the activity only renders it: MediatorLiveData objects combine the view model's lists
 * and selections into chip items for two RecyclerViews. A `step` observer swaps the visible views
 * with short fades, and it starts the view changes through coroutines that wait 150 ms. User input
 * goes back to the view model through listeners. onCreate fixes the order of calls: it inflates
 * the binding, then builds the adapters, then wires the listeners and observers, and only then
 * loads the categories.
 */
package link.prirovex.mikanandroid.legacy.ui.onboarding

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chip.ChipItem
import chip.ChipItemWithAction
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import databinding.ActivityOnboardingBinding
import decoration.SpacingItemDecoration
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.home.HomeActivity

class OnboardingActivity : BaseOnboardingActivity(), CoroutineScope {

    /**
     * Main-thread scope behind coroutineContext, so the delayed `launch` blocks in the step
     * observer touch views on the UI thread; onDestroy cancels it.
     */
    private val coroutineScope: CoroutineScope = MainScope()
    private val viewModel: OnboardingViewModel by viewModels()
    private lateinit var binding: ActivityOnboardingBinding

    private fun observeViewModel() {

        val categories = viewModel.categoriesData
        val selectedGenre = viewModel.selectedGenreData
        // Seeded with an empty list so the non-null check below passes on the first emission;
        // rebuilt whenever either the categories or the selected genre changes.
        val mediatorCategories = MediatorLiveData<List<ChipItem>>()
        mediatorCategories.value = emptyList()
        listOf(categories, selectedGenre).forEach { source ->
            mediatorCategories.addSource(source) {
                val list1 = mediatorCategories.value
                val list2 = categories.value
                val genre = selectedGenre.value
                // Nothing is built until both sources have a value. Example: categories ["A","B"]
                // and genre "B" give A unselected in black_alpha_87 and B selected in primary.
                if (list1 != null && list2 != null && genre != null) {
                    val resultList: List<ChipItem> =
                        list2.map { q ->
                            val selected = genre == q
                            ChipItem(
                                title = q,
                                color = ContextCompat.getColor(
                                    this@OnboardingActivity,
                                    if (selected) R.color.primary else R.color.black_alpha_87
                                ),
                                isSelected = selected,
                            )
                        }
                    mediatorCategories.value = resultList
                }
            }
        }
        // distinctUntilChanged skips lists equal to the previous one, as judged by ChipItem
        // equality, so the adapter is not fed the same list twice.
        mediatorCategories.distinctUntilChanged().observe(this@OnboardingActivity) {
            (binding.genreRecyclerView.adapter as GroupAdapter<RecyclerView.ViewHolder>).r0(it)
        }

        val goals = viewModel.genresData
        val selectedAbility = viewModel.selectedAbilityData
        val selectedWordCount = viewModel.selectedWordCountData
        val mediatorGoals = MediatorLiveData<List<ChipItemWithAction>>()
        mediatorGoals.value = emptyList()
        // Rebuilds the goal chips when the goal list, the ability index or the word count index
        // changes, and only once all three have values.
        listOf(goals, selectedAbility, selectedWordCount).forEach { source ->
            mediatorGoals.addSource(source) {
                val list1 = mediatorGoals.value
                val list2 = goals.value
                val ability = selectedAbility.value
                val wordCount = selectedWordCount.value
                if (list1 != null && list2 != null && ability != null && wordCount != null) {
                    val resultList: List<ChipItemWithAction> =
                        list2.mapIndexed { index, q ->
                            ChipItemWithAction(
                                title = q,
                                color = ContextCompat.getColor(
                                    this@OnboardingActivity,
                                    if (index == wordCount) R.color.primary else R.color.black_alpha_87
                                ),
                                isSelected = index == ability,
                                isSelectedWordCount = index == wordCount,
                                callback = { position: Int ->
                                    if (viewModel.step.value == OnboardingStep.GOAL) {
                                        viewModel.selectAbility(position)
                                    } else {
                                        viewModel.selectWordCount(position)
                                    }
                                }
                            )
                        }
                    mediatorGoals.value = resultList
                }
            }
        }
        mediatorGoals.distinctUntilChanged().observe(this@OnboardingActivity) {
            (binding.goalRecyclerView.adapter as GroupAdapter<RecyclerView.ViewHolder>).r0(it)
        }

        val selectedReminder = viewModel.selectedReminderData

        // Resets all four reminder chips to the unselected color, then highlights the one whose
        // text equals the chosen value; if none matches, all stay unselected.
        selectedReminder.observe(this@OnboardingActivity) {
            val remind = it
            val notSelectedColor = ContextCompat.getColor(
                this@OnboardingActivity,
                R.color.black_alpha_87
            )

            binding.firstChip.isSelected = false
            binding.firstChip.setTextColor(notSelectedColor)
            binding.firstChipLabel.setTextColor(notSelectedColor)

            binding.secondChip.isSelected = false
            binding.secondChip.setTextColor(notSelectedColor)
            binding.secondChipLabel.setTextColor(notSelectedColor)

            binding.thirdChip.isSelected = false
            binding.thirdChip.setTextColor(notSelectedColor)
            binding.thirdChipLabel.setTextColor(notSelectedColor)

            binding.fourthChip.isSelected = false
            binding.fourthChip.setTextColor(notSelectedColor)
            binding.fourthChipLabel.setTextColor(notSelectedColor)

            val selectedColor = ContextCompat.getColor(
                this@OnboardingActivity,
                R.color.primary
            )

            // The first matching branch wins, so at most one chip is highlighted.
            when {
                remind == binding.firstChip.text -> {
                    binding.firstChip.isSelected = true
                    binding.firstChip.setTextColor(selectedColor)
                    binding.firstChipLabel.setTextColor(selectedColor)
                }
                remind == binding.secondChip.text -> {
                    binding.secondChip.isSelected = true
                    binding.secondChip.setTextColor(selectedColor)
                    binding.secondChipLabel.setTextColor(selectedColor)
                }
                remind == binding.thirdChip.text -> {
                    binding.thirdChip.isSelected = true
                    binding.thirdChip.setTextColor(selectedColor)
                    binding.thirdChipLabel.setTextColor(selectedColor)
                }
                remind == binding.fourthChip.text -> {
                    binding.fourthChip.isSelected = true
                    binding.fourthChip.setTextColor(selectedColor)
                    binding.fourthChipLabel.setTextColor(selectedColor)
                }
            }
        }

        // Each step change first shows loading; animateProgress hides it when the progress
        // animation ends, which ties the loading state to the 300 ms bar animation.
        viewModel.step.observe(this) { step ->
            viewModel.showLoading()
            when (step) {
                OnboardingStep.NICKNAME -> {
                    fadeOutView(binding.backImageView)
                    fadeOutView(binding.genreRecyclerView)
                    // Progress values rise by 16 per step (16, 32, 48, 64, 80), and REMINDER jumps
                    // to 100.
                    animateProgress(16)
                    launch {
                        // Waits the same 150 ms as the fade-out, so the old views are gone before
                        // the new ones fade in.
                        delay(150)
                        fadeInView(binding.nickNameContainer)
                        binding.titleText.text = getString(R.string.text_onboarding_nickname)
                        binding.descriptionText.text = getString(R.string.text_onboarding_nickname_description)
                        binding.imageView.setImageResource(R.drawable.onboarding_nickname)
                        binding.nicknameEditText.requestFocus()
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // Focus is requested first so the soft keyboard opens for the nickname
                        // field.
                        imm.showSoftInput(binding.nicknameEditText, InputMethodManager.SHOW_FORCED)
                    }
                }
                OnboardingStep.GENRE -> {
                    fadeOutView(binding.nickNameContainer)
                    fadeOutView(binding.goalRecyclerView)
                    fadeOutView(binding.dailyWordCountContainer)
                    animateProgress(32)
                    launch {
                        delay(150)
                        fadeInView(binding.backImageView)
                        fadeInView(binding.genreRecyclerView)
                        binding.titleText.text = getString(R.string.text_onboarding_genre)
                        binding.descriptionText.text = getString(R.string.text_onboarding_genre_description)
                        binding.imageView.setImageResource(R.drawable.onboarding_genre)
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // Leaving the nickname step closes the keyboard even when the user came
                        // back from GOAL and it was already hidden.
                        imm.hideSoftInputFromWindow(binding.nicknameEditText.windowToken, 0)
                    }
                }
                OnboardingStep.GOAL -> {
                    fadeOutView(binding.genreRecyclerView)
                    animateProgress(48)
                    launch {
                        delay(150)
                        fadeInView(binding.goalRecyclerView)
                        binding.titleText.text = getString(R.string.text_onboarding_goal)
                        binding.descriptionText.text = getString(R.string.text_onboarding_goal_description)
                        binding.imageView.setImageResource(R.drawable.onboarding_goal)
                    }
                }
                OnboardingStep.ABILITY -> {
                    fadeOutView(binding.dailyWordCountContainer)
                    animateProgress(64)
                    launch {
                        delay(150)
                        fadeInView(binding.goalRecyclerView)
                        binding.titleText.text = getString(R.string.text_onboarding_ability)
                        binding.descriptionText.text = getString(R.string.text_onboarding_ability_description)
                        binding.imageView.setImageResource(R.drawable.onboarding_ability)
                    }
                }
                OnboardingStep.WORD_COUNT -> {
                    fadeOutView(binding.goalRecyclerView)
                    fadeOutView(binding.remindContainer)
                    animateProgress(80)
                    launch {
                        delay(150)
                        fadeInView(binding.dailyWordCountContainer)
                        binding.titleText.text = getString(R.string.text_onboarding_words)
                        binding.descriptionText.text = getString(R.string.text_onboarding_words_description)
                        binding.imageView.setImageResource(R.drawable.onboarding_words)
                    }
                }
                OnboardingStep.REMINDER -> {
                    fadeOutView(binding.dailyWordCountContainer)
                    animateProgress(100)
                    launch {
                        delay(150)
                        fadeInView(binding.remindContainer)
                        binding.titleText.text = getString(R.string.text_onboarding_reminder)
                        binding.descriptionText.text = getString(R.string.text_onboarding_reminder_description)
                        binding.imageView.setImageResource(R.drawable.onboarding_reminder)
                    }
                }
            }
        }

        // Any emission ends onboarding: the home screen is started and this activity is finished,
        // so back does not return here.
        viewModel.finishResultData.observe(this) {
            startActivity(HomeActivity.createIntent(this))
            finish()
        }
    }

    /**
     * Animates the bar's `progress` property from its current value to `value` over 300 ms.
     * hideLoading runs only in onAnimationEnd; the cancel callback is empty.
     */
    private fun animateProgress(value: Int) {
        with(ObjectAnimator.ofInt(binding.progressBar, "progress", value)) {
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    viewModel.hideLoading()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    private fun setupRecyclerViews() {
        with(binding.genreRecyclerView) {
            // Genre chips are laid out in two columns.
            layoutManager = GridLayoutManager(this@OnboardingActivity, 2)
            adapter = GroupAdapter<RecyclerView.ViewHolder>()
            // Converts 16 dp to pixels by screen density; for example, density 2.0 gives 32 px.
            addItemDecoration(SpacingItemDecoration((resources.displayMetrics.density * 16).toInt(), 0, 0, 0, 0))
        }
        with(binding.goalRecyclerView) {
            layoutManager = LinearLayoutManager(this@OnboardingActivity)
            adapter = GroupAdapter<RecyclerView.ViewHolder>()
            // Same 16 dp first argument as the genre list, plus 40 dp as the fifth argument.
            addItemDecoration(
                SpacingItemDecoration(
                    (resources.displayMetrics.density * 16).toInt(), 0, 0, 0,
                    (resources.displayMetrics.density * 40).toInt()
                )
            )
        }
    }

    /**
     * Must run after setupRecyclerViews, because it casts the genre adapter created there.
     */
    private fun setupListeners() {
        binding.backImageView.setOnClickListener { onBackClick(it) }
        binding.nicknameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enables Next only when the nickname has a non-whitespace character; "  " leaves
                // it disabled.
                binding.nextButton.isEnabled = !s.isNullOrEmpty() && s.trim().isNotEmpty()
            }
        })
        binding.nextButton.setOnClickListener { onSearchSubmit(it) }
        (binding.genreRecyclerView.adapter as GroupAdapter<RecyclerView.ViewHolder>).setOnItemClickListener { item, view ->
            onGenreItemClick(item, view)
        }
        binding.firstChip.setOnClickListener { onFirstChipClick(it) }
        binding.secondChip.setOnClickListener { onSecondChipClick(it) }
        binding.thirdChip.setOnClickListener { onThirdChipClick(it) }
        binding.fourthChip.setOnClickListener { onFourthChipClick(it) }
    }

    /**
     * The back arrow and the system back button both go to viewModel.advance, so both act the same
     * way.
     */
    private fun onBackClick(view: View?) {
        viewModel.advance()
    }

    /**
     * Moves to the genre step, then closes the keyboard and drops focus from the nickname field.
     */
    private fun onSearchSubmit(view: View?) {
        viewModel.showGenre()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.nicknameEditText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        binding.nicknameEditText.clearFocus()
    }

    private fun onGenreItemClick(item: Item<*>, view: View) {
        // Assumes every item in the genre adapter is a ChipItem; any other item type would throw
        // ClassCastException here.
        viewModel.selectGenre((item as ChipItem).title)
    }

    /**
     * Each reminder chip sends its own visible text as the reminder value, and the reminder
     * observer matches on that same text.
     */
    private fun onFirstChipClick(view: View?) {
        viewModel.selectReminder(binding.firstChip.text.toString())
    }

    private fun onSecondChipClick(view: View?) {
        viewModel.selectReminder(binding.secondChip.text.toString())
    }

    private fun onThirdChipClick(view: View?) {
        viewModel.selectReminder(binding.thirdChip.text.toString())
    }

    private fun onFourthChipClick(view: View?) {
        viewModel.selectReminder(binding.fourthChip.text.toString())
    }

    private fun fadeInView(view: View) { // Fade in animation.
        view.fadeIn()
    }

    private fun fadeOutView(view: View) { // Fade out animation.
        view.fadeOut()
    }

    /**
     * Returns early when already visible so repeated calls do not restart the fade. The view
     * becomes VISIBLE at alpha 0 when the fade starts.
     */
    private fun View.fadeIn() {
        if (visibility == View.VISIBLE) return
        animate()
            .alpha(1f).setDuration(150).withStartAction {
                alpha = 0f
                visibility = View.VISIBLE
            }.withEndAction {
                visibility = View.VISIBLE
            }
    }

    /**
     * Returns early unless the view is visible, so hidden views are not animated again. The fade
     * starts from full opacity, and the view ends as GONE so it leaves the layout.
     */
    private fun View.fadeOut() {
        if (visibility != View.VISIBLE) return
        animate()
            .alpha(0f).setDuration(150).withStartAction {
                alpha = 1f
            }.withEndAction {
                visibility = View.GONE
            }
    }

    /**
     * super.onBackPressed is not called, so system back never finishes the activity directly; the
     * view model decides what happens.
     */
    override fun onBackPressed() {
        viewModel.advance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the setup calls below, since each of them reads it.
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Adapters are created before setupListeners and observeViewModel, which both cast them.
        setupRecyclerViews()
        setupListeners()
        observeViewModel()
        supportFragmentManager.n().r(R.id.remind_container, RemindFragment.newInstance(true).apply {
            // When the reminder fragment reports completion, the current nickname is passed to
            // viewModel.complete, with "" used if the text is null.
            onComplete = {
                viewModel.complete(binding.nicknameEditText.text?.toString() ?: "")
            }
        }).j()
        // Loading starts last so every observer is already attached when the data arrives.
        viewModel.loadCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending step coroutines so a delayed block cannot touch views after the activity
        // is destroyed.
        coroutineScope.cancel()
    }

    /**
     * Delegates to MainScope's context, so plain `launch` calls in this activity use that scope.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    companion object
}
