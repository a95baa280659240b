/*
 * Shows a campaign prompt in a bottom sheet that opens fully expanded, with DateConfirmDialog as
 * its Compose content. On view creation it calls the view model's markDialogShown and
 * analyticsFlush, then reads the last-shown date from AppPreferences, and it sets content only
 * when that date exists. The confirm button starts SubscribeActivity, marked as a business
 * campaign from the seasonal-campaign element, and then dismisses; the close icon only dismisses.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.resources.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import analytics.UiElement
import link.mikan.mikanandroid.ui.book_detail.DateConfirmDialog
import link.mikan.mikanandroid.ui.book_detail.HowToLearnViewModel

class CampaignDialogFragment: BookBottomSheetBase() {

	companion object {
		fun newInstance(): CampaignDialogFragment {
			return CampaignDialogFragment()
		}
	}

	/**
	 * viewModels() scopes this view model to this fragment.
	 */
	private val viewModel: HowToLearnViewModel by viewModels()

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Expansion runs from the show listener, after the dialog has been shown, and not at
		// construction time.
		return BottomSheetDialog(requireContext(), R.style.campaign_bottom_sheet_dialog_theme).apply {
			setOnShowListener {
				expandBottomSheet(it)
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Both calls run on every onCreateView, including after recreation, before it is known
		// whether any content will be set.
		viewModel.markDialogShown()
		viewModel.analyticsFlush()
		return ComposeView(requireContext()).apply {
			// The composition is disposed when the view tree's lifecycle is destroyed, not when
			// the view is detached.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			val openSubscribe = { openSubscribeAndDismiss() }
			val businessCampaignDate = AppPreferences.getInstance().getBusinessCampaignLastShownDate(context)
			// With no stored date, the returned ComposeView has no content at all.
			if (businessCampaignDate != null) {
				setContent {
					DateConfirmDialog(
						showAlternateText = viewModel.shouldShowDialog(),
						onClickPositiveButton = openSubscribe,
						onDismissDialog = { dismissDialog() },
						date = businessCampaignDate
					)
				}
			}
		}
	}

	private fun dismissDialog() {
		dialog?.dismiss()
	}

	private fun openSubscribeAndDismiss() {
		startActivity(
			SubscribeActivity.createIntent(
				context = requireContext(),
				from = UiElement.INTERSTITIAL_SEASONAL_CAMPAIGN,
				extras = null,
				isBusinessCampaign = true
			)
		)
		// Dismissal comes after startActivity, which needs requireContext while the fragment is
		// still attached.
		dialog?.dismiss()
	}

	/**
	 * Returns without changing anything if the interface is not a BottomSheetDialog or the sheet
	 * container is not found.
	 */
	private fun expandBottomSheet(di: DialogInterface) {
		// ビューの取得
		val bottomSheet = (di as? BottomSheetDialog)
			?.findViewById<FrameLayout>(app.resources.R.id.design_bottom_sheet) ?: return

		BottomSheetBehavior.from(bottomSheet).run {
			// 展開状態にする
			state = BottomSheetBehavior.STATE_EXPANDED
		}
	}

}
