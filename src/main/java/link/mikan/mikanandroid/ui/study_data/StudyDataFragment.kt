/*
 * Shows study data in a ComposeView that renders StudyDataContent from the view model's uiState
 * flow. Each pause puts the view model into its loading state and each resume reloads, so the
 * screen refreshes on every return. Banner clicks open SubscribeActivity and connect billing first
 * when a business campaign applies.
 */
package link.mikan.mikanandroid.ui.study_data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import analytics.UiElement
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.ui.study_data.StudyDataContent
import link.prirovex.mikanandroid.ui.study_data.StudyDataBaseFragment as BaseScreenFragment

class StudyDataFragment : BaseScreenFragment() {

    private val viewModel by viewModels<StudyDataViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, so each
            // new fragment view gets a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState by viewModel.uiState.collectAsState()
                StudyDataContent(
                    uiState = uiState,
                    onRetry = { viewModel.load(requireContext()) },
                    onBannerClick = {
                        val containsBusinessCampaign =
                            viewModel.isBusinessCampaign(requireContext())
                        if (containsBusinessCampaign) {
                            viewModel.connectBilling()
                        }
                        startActivity(
                            SubscribeActivity.createIntent(
                                requireContext(),
                                UiElement.STUDY_HISTORY_BANNER,
                                null,
                                isBusinessCampaign = containsBusinessCampaign
                            )
                        )
                    }
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.showLoading()
    }

    override fun onResume() {
        super.onResume()
        viewModel.load(requireContext())
        // Billing connected by a campaign banner click is disconnected here when this fragment
        // resumes, under the same campaign check.
        if (viewModel.isBusinessCampaign(requireContext())) {
            viewModel.disconnectBilling()
        }
    }
}
