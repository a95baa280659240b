/*
 * Builds the subscription purchase flow inside SubscribeActivity. SubscribePurchaseScreen gets the
 * activity-scoped view models, registers lifecycle observers, reacts to billing results and
 * handles back presses, then delegates layout to SubscribePurchaseContentComposable. That
 * composable puts a modal bottom sheet over either explainScreen or a close-only app bar, and the
 * sheet switches between two PlanTab pages with horizontal slides. Both functions share one
 * ModalBottomSheetState and one coroutine scope, so each can show or hide the same sheet. A
 * purchase starts through startPurchase, and its outcome returns as uiState.billingState, which is
 * read on recomposition and reset once handled.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import component.TopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeViewModel
import subscribe.purchase.PlanTab
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel.BillingState
import app.subscription.explainScreen

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubscribePurchaseContentComposable(
    activity: SubscribeActivity,
    viewModel: SubscribePurchaseViewModel,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    showPurchaseScreen: Boolean,
) {
    // Shared by both sheet pages, so a purchase always starts with this activity and forwards the
    // two arguments unchanged.
    val onPeriodSelectedSheet: (String, Boolean) -> Unit = { from, fm ->
        viewModel.startPurchase(activity, from, fm)
    }
    ModalBottomSheetLayout(
        sheetContent = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.95f)
                    .background(BackgroundColor)
            ) {
                // Shown only while the tab is RECOMMEND. It enters from half its width to the
                // right and leaves by half its width to the left, so moving to SELECT_PLAN reads
                // as a forward step.
                androidx.compose.animation.AnimatedVisibility(
                    visible = viewModel.uiState.currentSelectedState == PlanTab.RECOMMEND,
                    enter = slideIn(
                        animationSpec = tween(durationMillis = 200, easing = FastOutSlowInEasing),
                        initialOffset = { IntOffset(it.width / 2, 0) },
                    ),
                    exit = slideOut(
                        animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing),
                        targetOffset = { IntOffset(-it.width / 2, 0) },
                    ),
                ) {
                    val iconClick: () -> Unit = {
                        scope.launch {
                            // hide() is a suspend function, so it needs the shared scope; the tab
                            // state is left as it is.
                            sheetState.hide()
                        }
                    }
                    // Leaves the recommendation page without closing the sheet, sending tracking
                    // events before and after the tab switch.
                    val selectPlanAction: () -> Unit = {
                        viewModel.trackDismiss()
                        viewModel.setSelectedState(PlanTab.SELECT_PLAN)
                        viewModel.trackBackClick()
                    }
                    val onPlanModeSelected = { it: subscribe.purchase.PlanMode ->
                        viewModel.onRecommendPlanModeSelected(it)
                    }
                    val onPeriodSelected: (BillingPeriod) -> Unit = { period ->
                        viewModel.setSelectedPeriod(period)
                    }
                    // Called from the composition body, so it runs again each time this content
                    // recomposes while visible, not just once.
                    viewModel.selectAnnualPlan()
                    purchaseScreen(
                        viewModel.uiState,
                        iconClick,
                        selectPlanAction,
                        onPeriodSelectedSheet,
                        onPlanModeSelected,
                    )
                }
                // Shown only while the tab is SELECT_PLAN. It exits by its full width to the
                // right, so going back to RECOMMEND looks like this page being pushed off.
                androidx.compose.animation.AnimatedVisibility(
                    visible = viewModel.uiState.currentSelectedState == PlanTab.SELECT_PLAN,
                    enter = slideIn(
                        animationSpec = tween(durationMillis = 200, easing = FastOutSlowInEasing),
                        initialOffset = { IntOffset(it.width / 2, 0) },
                    ),
                    exit = slideOut(
                        animationSpec = tween(durationMillis = 200, easing = FastOutLinearInEasing),
                        targetOffset = { IntOffset(it.width, 0) },
                    ),
                ) {
                    // The back action returns to RECOMMEND and sends the same screen-view event
                    // that is sent when the sheet opens.
                    PurchaseScreenWithBackHandler(
                        viewModel.uiState,
                        {
                            viewModel.setSelectedState(PlanTab.RECOMMEND)
                            viewModel.trackScreenView()
                        },
                        onPeriodSelectedSheet,
                        { period -> viewModel.setSelectedPeriod(period) },
                        { state -> viewModel.setSelectedPlanMode(state) },
                    )
                }
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(8.dp),
        sheetBackgroundColor = BackgroundColor,
    ) {
        val clickOpenBottomSheet: () -> Unit = {
            // coroutine起動してボトムシートを表示
            scope.launch {
                // show() suspends until the sheet animation ends, but the screen view below is
                // tracked right away, not after the sheet is open.
                sheetState.show()
            }
            viewModel.trackScreenView()
        }
        // showPurchaseScreen comes from the online flag. When offline, only a bar that finishes
        // the activity is shown, so nothing here can open the sheet.
        when (showPurchaseScreen) {
            true -> {
                explainScreen(
                    clickOpenBottomSheet = clickOpenBottomSheet,
                )
            }

            else -> {
                TopAppBar(onClickClose = { activity.finish() })
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubscribePurchaseScreen() {
    val context = LocalContext.current
    // Any other host context draws nothing; the activity is needed for results, finishing and
    // purchases.
    val activity = (context as? SubscribeActivity) ?: return
    // Passing the activity as owner scopes both view models to it, so other composables using that
    // owner get the same instances.
    val viewModel = hiltViewModel<SubscribePurchaseViewModel>(activity)
    val subscribeViewModel = hiltViewModel<SubscribeViewModel>(activity)
    // ライフサイクルにViewModelとオブザーバーを登録し、破棄時に解除
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on viewModel, so the observer is rebuilt only if the view model changes. Lifecycle
    // brings a newly added observer up to the current state, so ON_CREATE still arrives here even
    // if the screen is already started.
    val lifecycleObserver = remember(viewModel) {
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.initUiState()
                }

                else -> {}
            }
        }
    }
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(lifecycleObserver)
        // The view model is registered as an observer itself and gets every lifecycle event.
        lifecycle.addObserver(viewModel)
        // Runs when the effect leaves composition or the lifecycle changes, removing both
        // observers so they are not kept after the screen is gone.
        onDispose {
            lifecycle.removeObserver(viewModel)
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
    // コルーチンの管理
    val coroutineScope = rememberCoroutineScope()

    // Skipping the half-expanded state means show() opens the sheet straight to its full 95%
    // height.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    // The billing state is read during composition, so each handled state is reset; without the
    // reset the same toast would show again on the next recomposition.
    when (viewModel.uiState.billingState) {
        is BillingState.Error -> {
            Toast.makeText(
                activity,
                (viewModel.uiState.billingState as BillingState.Error).billingResponseErrorType.errorMessageResId,
                Toast.LENGTH_LONG
            ).show()
            viewModel.resetPurchaseState()
        }

        is BillingState.SubscriptionFailure -> {
            Toast.makeText(
                activity,
                (viewModel.uiState.billingState as BillingState.SubscriptionFailure).billingResponseErrorType.errorMessageResId,
                Toast.LENGTH_LONG
            ).show()
            viewModel.resetPurchaseState()
        }

        is BillingState.SubscriptionSuccess -> {
            // Resetting before finish keeps the success branch from running again if recomposition
            // happens before the activity closes.
            viewModel.resetPurchaseState()
            // The caller receives RESULT_OK with the book id under "key_book_id".
            val resultIntent = Intent()
            resultIntent.putExtra(
                "key_book_id",
                viewModel.getBookId(),
            )
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }

        else -> Unit // No action needed for other states
    }
    // 戻るボタンのハンドリング
    BackHandler(true) {
        // Always enabled. A first back press closes an open sheet, and a press with no sheet
        // showing finishes the activity.
        if (sheetState.isVisible) {
            coroutineScope.launch { sheetState.hide() }
        } else {
            activity.finish()
        }
    }
    // The online flag from SubscribeViewModel decides what is drawn behind the sheet.
    SubscribePurchaseContentComposable(
        activity,
        viewModel,
        sheetState,
        coroutineScope,
        subscribeViewModel.state.isOnline,
    )
}
