/*
 * Builds its view model from the app component's Apollo client and the used book id, asks it to
 * load, then hosts a ComposeView that turns the view model's count and due words into ReviewScreen
 * arguments. Taps start card learning or the subscribe screen, or step the count through the view
 * model.
 */
package app.review

import analytics.UiElement
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import api.learn.FourChoiceLearnDataSourceImpl
import app.content.PlanTier
import dagger.hilt.internal.GeneratedComponentManager
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.learn.card.BrimeTecActivity

/**
 * The review tab's screen: [ReviewScreen] over [ReviewViewModel], for the book in use. Written from
 * the review graph's start destination (reviewFragment); no given class held it.
 */
class ReviewFragment : Fragment() {

    /**
     * The initializer runs only when no ReviewViewModel exists yet in this fragment's store, so
     * the book id is read once and a recreated view keeps the earlier view model.
     */
    private val viewModel: ReviewViewModel by viewModels {
        viewModelFactory {
            initializer {
                // Throws ClassCastException unless the application implements
                // GeneratedComponentManager and its component is an AppComponent.
                val app = (requireActivity().application as GeneratedComponentManager<*>).generatedComponent() as AppComponent
                ReviewViewModel(FourChoiceLearnDataSourceImpl(app.apolloClient), AppPreferences.instance.getUsedBookId(requireContext()))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs on every view creation, so a recreated view starts another lookup; a failed lookup
        // leaves the previous list in place.
        viewModel.load()
        val preferences = AppPreferences.instance
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    val count by viewModel.count.collectAsState()
                    val dueWords by viewModel.dueWords.collectAsState()
                    // For example, 12 due words give listOf(0 to 12) and none gives an empty list.
                    // The preferences are read at composition and not observed. onStartClick sends
                    // the count on screen, which starts at 10 and moves in steps of 5 between 5
                    // and 30.
                    ReviewScreen(
                        count = count,
                        plan = PlanTier.fromAvailability(preferences.getSubscriptionStatus(context).rawValue),
                        isTrial = preferences.isPrirovexTrial(context),
                        schedule = if (dueWords.isEmpty()) emptyList() else listOf(0 to dueWords.size),
                        interval = preferences.getOneHourTotalReviewIntervalMinutes(context),
                        onStartClick = {
                            // the review starts card learning of the book's words still left weak
                            startActivity(BrimeTecActivity.buildIntent(context, AppPreferences.instance.getUsedBookId(context),
                                isTotalReview = true, questionCount = count))
                        },
                        onIncreaseClick = viewModel::increase,
                        onDecreaseClick = viewModel::decrease,
                        onSubscribeClick = {
                            startActivity(SubscribeActivity.createIntent(context, UiElement.TOTAL_REVIEW_DECLARATION_DIALOG, null))
                        },
                    )
                }
            }
        }
    }
}
