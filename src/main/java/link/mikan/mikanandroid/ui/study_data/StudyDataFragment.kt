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

class StudyDataFragment : BaseScreenFragment() {

    private val viewModel by viewModels<StudyDataViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState by viewModel.uiState.collectAsState()
                StudyDataScreen(
                    uiState = uiState,
                    onRefresh = { viewModel.load(requireContext()) },
                    onBannerClick = {
                        val containsBusinessCampaign =
                            viewModel.containsBusinessCampaign(requireContext())
                        if (containsBusinessCampaign) {
                            viewModel.onBillingConnect()
                        }
                        startActivity(
                            SubscribeActivity.createIntent(
                                requireContext(),
                                UiElement.STUDY_HISTORY_BANNER,
                                null,
                                requireStarter = uiState.bannerType.isForPremium(),
                                saveLatestOpenedScreen = containsBusinessCampaign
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
        if (viewModel.containsBusinessCampaign(requireContext())) {
            viewModel.onBillingDispose()
        }
    }
}
