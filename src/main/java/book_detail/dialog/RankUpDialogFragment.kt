/*
 * Shows a rank-up choice as a full-screen bottom sheet whose content is the Compose RankUpDialog.
 * newInstance packs the chapter number, its word count, the word-count setting and the game mode
 * into the arguments, and lazy properties read them back when the composable first needs them.
 * User actions are forwarded to a listener found at attach time. The sheet's behavior is captured
 * on show so the composable can switch dragging.
 */
package book_detail.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.layout.Difficulty
import app.layout.RankUpDialog
import app.resources.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import link.prirovex.mikanandroid.StyleResources
import app.worddetail.ui.BaseBottomSheetDialogFragment

class RankUpDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Each lazy read calls requireArguments, so it throws if the fragment was built without
     * arguments, and it reads the bundle only once per instance.
     */
    private val previousChapterNumber: Int by lazy {
        requireArguments().getInt(ARG_PREVIOUS_CHAPTER_NUMBER)
    }
    private val previousChapterTotalWordCount: Int by lazy {
        requireArguments().getInt(ARG_PREVIOUS_CHAPTER_TOTAL_WORD_COUNT)
    }
    private val rankUpSettingsWordCount: Int by lazy {
        requireArguments().getInt(ARG_RANK_UP_SETTINGS_WORD_COUNT)
    }
    private val rankUpSettingsGameMode: Difficulty by lazy {
        Difficulty.fromKey(requireArguments().getString(ARG_RANK_UP_SETTINGS_GAME_MODE).orEmpty())
    }

    /**
     * Null when neither the parent fragment nor the host implements the listener, and then every
     * safe-call callback does nothing.
     */
    private var listener: RankUpDialogListener? = null

    /**
     * Set only once the show listener runs, and until then the composable's drag toggles are
     * ignored.
     */
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the host context, so a dialog shown from a child
        // fragment manager reports to that parent.
        listener = when {
            parentFragment is RankUpDialogListener -> parentFragment as RankUpDialogListener
            context is RankUpDialogListener -> context
            else -> null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), StyleResources.bottomSheetDialogTheme)
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as? BottomSheetDialog ?: return@setOnShowListener
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            ) ?: return@setOnShowListener
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.isDraggable = true
            // Expanded plus skipCollapsed makes a downward drag go past the collapsed peek state
            // instead of resting there.
            bottomSheetBehavior.skipCollapsed = true
            behavior = bottomSheetBehavior
        }
        val window = dialog.window
        // Sizes the window to the full screen before the dialog is returned.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            // Disposes the composition when the fragment's view lifecycle ends, so each
            // onCreateView builds a fresh one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Confirming reports the previous chapter number and the chosen mode, then
                // dismisses, which also fires onRankUpDismissed. Cancelling only dismisses.
                // Word-count and mode changes are forwarded without closing, and the drag flag is
                // written straight into the captured behavior.
                RankUpDialog(
                    previousChapterNumber = previousChapterNumber,
                    previousChapterTotalWordCount = previousChapterTotalWordCount,
                    rankUpSettingsWordCount = rankUpSettingsWordCount,
                    rankUpSettingsGameMode = rankUpSettingsGameMode,
                    onRankUpSettingsWordCountChanged = { wordCount ->
                        listener?.onWordCountChanged(wordCount)
                    },
                    onRankUpApplied = { gameMode ->
                        listener?.onRankUpConfirmed(previousChapterNumber, gameMode)
                        dismiss()
                    },
                    onRankUpCancelled = { dismiss() },
                    onDraggingSheet = { isDragging ->
                        behavior?.isDraggable = isDragging
                    },
                    onGameModeChanged = { gameMode ->
                        listener?.onGameModeChanged(gameMode)
                    },
                    onWordCountAdjustClicked = {}
                )
            }
        }
    }

    /**
     * Runs however the dialog closes, including after a confirm, so the listener receives
     * onRankUpDismissed after onRankUpConfirmed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onRankUpDismissed()
    }

    companion object {

        private const val ARG_PREVIOUS_CHAPTER_NUMBER = "arg_previous_chapter_number"
        private const val ARG_PREVIOUS_CHAPTER_TOTAL_WORD_COUNT =
            "arg_previous_chapter_total_word_count"
        private const val ARG_RANK_UP_SETTINGS_WORD_COUNT = "arg_rank_up_settings_word_count"
        private const val ARG_RANK_UP_SETTINGS_GAME_MODE = "arg_rank_up_settings_game_mode"

        /**
         * rankUpSetting is stored as the word-count setting, and the game mode is stored by its
         * enum name.
         */
        fun newInstance(
            previousChapterNumber: Int,
            previousChapterTotalWordCount: Int,
            rankUpSetting: Int,
            rankUpSettingsGameMode: Difficulty
        ): RankUpDialogFragment {
            return RankUpDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PREVIOUS_CHAPTER_NUMBER, previousChapterNumber)
                    putInt(ARG_PREVIOUS_CHAPTER_TOTAL_WORD_COUNT, previousChapterTotalWordCount)
                    putInt(ARG_RANK_UP_SETTINGS_WORD_COUNT, rankUpSetting)
                    putString(ARG_RANK_UP_SETTINGS_GAME_MODE, rankUpSettingsGameMode.name)
                }
            }
        }
    }
}
