package link.prirovex.mikanandroid.ui.subscribe.plan_change

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import buttons.PrimaryButton
import app.ui.components.TitledItem
import app.ui.coupon.CouponCodeInputViewModel
import app.coupon.CouponCodeInputScreen
import couponcomponents.PurchaseCompleteDialog
import environment.Environment
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.AppConfig
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.SheetBackgroundColor
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeViewModel
import link.prirovex.mikanandroid.ui.subscribe.purchase.RecommendPlanScreen
import link.prirovex.mikanandroid.ui.subscribe.purchase.SelectPlanScreen
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel
import plancomponents.PlanChangeLinkItem
import app.legal.PlanItem
import link.prirovex.mikanandroid.ui.subscribe.plan_change.PlanSummaryItem
import plannavigation.PlanChangeDestination
import plannavigation.rememberPlanChangeNavigator
import purchasesheet.PurchaseSheetType

@Composable
fun PlanChangeScreen(
    uiState: PlanChangeUiState,
    navIconClick: () -> Unit,
    itemClick: (planId: String, isSubscribed: Boolean, canSubscribe: Boolean) -> Unit,
    moreFaqClick: () -> Unit,
    stopPlanClick: () -> Unit,
    planChange: () -> Unit,
    onClickCouponNavigate: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = AppTheme.colors.headerBackground,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = navIconClick) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                    Text(
                        text = stringResource(R.string.plan_change_title),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 20.sp,
                    )
                }
            }
        },
        backgroundColor = BackgroundColor,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp),
        ) {
            LazyColumn {
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item {
                    PlanSummaryItem(
                        uiState.billingState.currentPlan.name,
                        uiState.billingState.currentPlan.detail,
                    )
                }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                // The gap before each plan group is only added when that group has items, so an
                // empty group leaves no extra space.
                if (uiState.billingState.primaryPlans.isNotEmpty()) {
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }
                itemsIndexed(uiState.billingState.primaryPlans) { index, plan ->
                    PlanItem(
                        uiState.selectedPlanId == plan.planId,
                        plan.title,
                        plan.price,
                        plan.description,
                        itemClick,
                        plan.planId,
                        true,
                    )
                    // 最後の項目だけ下の余白を広げる
                    if (uiState.billingState.primaryPlans.lastIndex != index) {
                        Spacer(modifier = Modifier.height(12.dp))
                    } else {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                if (uiState.billingState.secondaryPlans.isNotEmpty()) {
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }
                itemsIndexed(uiState.billingState.secondaryPlans) { index, plan ->
                    PlanItem(
                        uiState.selectedPlanId == plan.planId,
                        plan.title,
                        plan.price,
                        plan.description,
                        itemClick,
                        plan.planId,
                        isSecondaryPlan = true,
                    )
                    if (uiState.billingState.secondaryPlans.lastIndex != index) {
                        Spacer(modifier = Modifier.height(12.dp))
                    } else {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                // The coupon link and its spacer are added together, so when coupons are
                // unavailable the FAQ link moves up with no double gap.
                if (uiState.isCouponAvailable) {
                    item {
                        PlanChangeLinkItem(stringResource(R.string.coupon_input_link), onClickCouponNavigate)
                    }
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }
                item { PlanChangeLinkItem(stringResource(R.string.more_faq), moreFaqClick) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item {
                    // An empty product ID means no store subscription is active here, so the link
                    // offers general subscription management instead of stopping a plan; the click
                    // handler picks the URL by the same test.
                    val text = if (uiState.billingState.currentPlan.productId.isNotEmpty()) {
                        stringResource(R.string.stop_plan_link)
                    } else {
                        stringResource(R.string.manage_subscription_link)
                    }
                    PlanChangeLinkItem(text, stopPlanClick)
                }
                // Five 16 dp spacers, 80 dp in all, keep the last link above the overlaid change
                // button.
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }
            // The button is overlaid at the bottom of the Box, over the list rather than below it;
            // the trailing spacers at the end of the list leave room so the last link can scroll
            // clear of it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
            ) {
                PrimaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    text = stringResource(R.string.plan_change_button),
                    onClick = planChange,
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlanChangeRoute() {
    // The view models are scoped to the hosting SubscribeActivity so this screen shares them with
    // the activity; in any other host nothing is drawn.
    val activity = LocalContext.current as? SubscribeActivity
    if (activity == null) {
        // ハンドリングすべきエラーです
        return
    }
    // The same ViewModel instances come back on each recomposition because they are scoped to the
    // activity.
    val viewModel = hiltViewModel<PlanChangeViewModel>(activity)
    // Applied on every composition: the purchase view model is marked active and held out of
    // voucher mode until coupon input switches it.
    val subscribePurchaseViewModel = hiltViewModel<SubscribePurchaseViewModel>(activity).apply {
        setActive(true)
        setVoucherMode(false)
    }
    val couponCodeInputViewModel = hiltViewModel<CouponCodeInputViewModel>(activity)
    val subscribeViewModel = hiltViewModel<SubscribeViewModel>(activity)
    val uriHandler = LocalUriHandler.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Remembered against both view models, so the same observer instance is added and later
    // removed; a fresh lambda each composition could not be removed by removeObserver.
    val lifecycleObserver = remember(viewModel, subscribePurchaseViewModel) {
        LifecycleEventObserver { _, event ->
            val isCreate = event == Lifecycle.Event.ON_CREATE
            // Data is reloaded on create and on every resume, so returning from the store's
            // subscription page or the browser shows the current plan; initial purchase UI state
            // is loaded on create only.
            if (isCreate || event == Lifecycle.Event.ON_RESUME) {
                val needsRefresh = viewModel.needsRefresh
                viewModel.loadData(subscribeViewModel.state.online, needsRefresh)
                if (isCreate) {
                    subscribePurchaseViewModel.loadInitialUiState()
                }
            }
        }
    }

    val navController = rememberNavController()
    val navigator by rememberPlanChangeNavigator(navController)
    val scope = rememberCoroutineScope()
    // Half-expanded is skipped, so the sheet is either hidden or fully open.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // The view models observe the lifecycle alongside the local observer; all three are removed on
    // dispose or when the lifecycle owner changes, so none keeps running after this screen leaves
    // composition.
    DisposableEffect(lifecycle) {
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(subscribePurchaseViewModel)
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(viewModel)
            lifecycle.removeObserver(subscribePurchaseViewModel)
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Each outcome is shown once and then the state is reset, so the next recomposition does not
    // show the toast again or call finish a second time.
    when (viewModel.uiState.state) {
        is PlanChangeViewModel.State.Error -> {
            Toast.makeText(
                activity,
                (viewModel.uiState.state as PlanChangeViewModel.State.Error).error.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is PlanChangeViewModel.State.Failure -> {
            Toast.makeText(
                activity,
                (viewModel.uiState.state as PlanChangeViewModel.State.Error).error.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is PlanChangeViewModel.State.Success -> {
            viewModel.resetState()
            activity.finish()
        }

        else -> {}
    }

    when (subscribePurchaseViewModel.uiState.state) {
        is SubscribePurchaseViewModel.State.Error -> {
            Toast.makeText(
                activity,
                (subscribePurchaseViewModel.uiState.state as SubscribePurchaseViewModel.State.Error).error.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is SubscribePurchaseViewModel.State.Failure -> {
            Toast.makeText(
                activity,
                (subscribePurchaseViewModel.uiState.state as SubscribePurchaseViewModel.State.Error).error.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is SubscribePurchaseViewModel.State.Success -> {
            viewModel.resetState()
            activity.finish()
        }

        else -> {}
    }

    // Without a connection the plan list and coupon flow are not built at all; only an item that
    // closes the activity is shown.
    if (subscribeViewModel.state.online) {
        viewModel.loadData(subscribeViewModel.state.online)
        NavHost(
            navController = navController,
            startDestination = PlanChangeDestination.Plan.route,
        ) {
            composable(PlanChangeDestination.Plan.route) {
                // Runs on each composition of this destination, restoring the flags that coupon
                // input changed.
                viewModel.setActive(true)
                subscribePurchaseViewModel.setVoucherMode(false)
                PlanChangeScreen(
                    uiState = viewModel.uiState,
                    navIconClick = { activity.finish() },
                    itemClick = { planId, isSubscribed, canSubscribe ->
                        viewModel.selectPlan(planId, isSubscribed, canSubscribe)
                    },
                    moreFaqClick = {
                        viewModel.onClickFaq()
                        val url = activity.getString(R.string.faq_url)
                        uriHandler.openUri(url)
                    },
                    stopPlanClick = {
                        viewModel.onClickStopPlan()
                        val url = if (viewModel.uiState.billingState.currentPlan.productId.isNotEmpty()) {
                            // The staging build appends a suffix to the product-specific
                            // management link so it points at the staging package; other
                            // environments pass an empty suffix.
                            val suffix = if (AppConfig.ENVIRONMENT == Environment.STG) ".staging" else ""
                            activity.getString(
                                R.string.subscription_manage_url_with_product,
                                viewModel.uiState.billingState.currentPlan.productId,
                                suffix
                            )
                        } else {
                            // With no current product ID there is no product to deep-link to, so
                            // the general subscription management page opens.
                            activity.getString(R.string.subscription_manage_url)
                        }
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        activity.startActivity(intent)
                    },
                    planChange = {
                        if (viewModel.uiState.canChangePlan) {
                            viewModel.changePlan(activity)
                            viewModel.onClickPlanChange()
                        }
                    },
                    onClickCouponNavigate = { navigator.navigateToCouponInput() },
                )
            }
            composable(PlanChangeDestination.CouponInput.route) {
                // Coupon input turns this view model inactive and the purchase view model to
                // voucher mode; the plan destination sets both back on return, so the two flags
                // always follow whichever destination is composing.
                viewModel.setActive(false)
                subscribePurchaseViewModel.setVoucherMode(true)
                if (subscribePurchaseViewModel.uiState.showCompleteDialog) {
                    PurchaseCompleteDialog(
                        {
                            // Closing the dialog this way also hides the sheet; the other action
                            // only dismisses the dialog and leaves the sheet open.
                            subscribePurchaseViewModel.dismissDialog()
                            scope.launch { sheetState.hide() }
                        },
                        { subscribePurchaseViewModel.dismissDialog() },
                        {},
                    )
                }
                // Keyed on the sheet's settled value, so this runs once each time the sheet comes
                // to rest; only reaching Hidden tells the purchase view model the sheet has gone,
                // whether it was swiped away, hidden by the dialog or closed from code.
                LaunchedEffect(sheetState.currentValue) {
                    if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
                        subscribePurchaseViewModel.onSheetHidden()
                    }
                }
                ModalBottomSheetLayout(
                    sheetContent = {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.95f)
                                .background(SheetBackgroundColor),
                        ) {
                            // Only one sheet page is visible at a time, chosen by sheetType; on
                            // switching, the incoming page slides in from half its width to the
                            // right.
                            AnimatedVisibility(
                                visible = subscribePurchaseViewModel.uiState.sheetType == PurchaseSheetType.RECOMMEND,
                                enter = slideIn(tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                                    IntOffset(it.width / 2, 0)
                                },
                                exit = slideOut(tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                                    // The recommendation leaves to the left by half its width,
                                    // while the plan list leaves to the right by its full width,
                                    // so going forward and going back slide in opposite
                                    // directions.
                                    IntOffset(-it.width / 2, 0)
                                },
                            ) {
                                // Called from within the visible content, so it runs again
                                // whenever this content recomposes while the recommendation is
                                // shown.
                                subscribePurchaseViewModel.onShowRecommendSheet()
                                RecommendPlanScreen(
                                    subscribePurchaseViewModel.uiState,
                                    { subscribePurchaseViewModel.closePurchaseSheet() },
                                    {
                                        // The earlier selection is cleared before the plan list
                                        // opens, so the list starts with nothing selected.
                                        subscribePurchaseViewModel.resetSelectedPlan()
                                        subscribePurchaseViewModel.changeSheetType(PurchaseSheetType.SELECT_PLAN)
                                        subscribePurchaseViewModel.onShowSelectPlan()
                                    },
                                    { from, isPromotion ->
                                        subscribePurchaseViewModel.startPurchase(activity, from, isPromotion, true)
                                    },
                                    { subscribePurchaseViewModel.onSelectPlan(it) },
                                )
                            }
                            AnimatedVisibility(
                                visible = subscribePurchaseViewModel.uiState.sheetType == PurchaseSheetType.SELECT_PLAN,
                                enter = slideIn(tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                                    IntOffset(it.width / 2, 0)
                                },
                                exit = slideOut(tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                                    IntOffset(it.width, 0)
                                },
                            ) {
                                SelectPlanScreen(
                                    subscribePurchaseViewModel.uiState,
                                    {
                                        subscribePurchaseViewModel.changeSheetType(PurchaseSheetType.RECOMMEND)
                                        subscribePurchaseViewModel.onShowRecommend()
                                    },
                                    { from, isPromotion ->
                                        subscribePurchaseViewModel.startPurchase(activity, from, isPromotion, true)
                                    },
                                    { subscribePurchaseViewModel.onSelectProduct(it) },
                                    { subscribePurchaseViewModel.onSelectPurchaseItem(it) },
                                )
                            }
                        }
                    },
                    sheetState = sheetState,
                    sheetShape = RoundedCornerShape(8.dp),
                    sheetBackgroundColor = SheetBackgroundColor,
                ) {
                    CouponCodeInputScreen(
                        couponCodeInputViewModel.uiState,
                        {
                            // シート表示中はシート内の画面を戻す
                            if (sheetState.isVisible) {
                                val recommend = PurchaseSheetType.RECOMMEND
                                if (subscribePurchaseViewModel.uiState.sheetType == recommend) {
                                    subscribePurchaseViewModel.closePurchaseSheet()
                                } else {
                                    subscribePurchaseViewModel.changeSheetType(recommend)
                                }
                            } else {
                                // Input state and the typed code are cleared before popping, so
                                // reopening coupon input starts empty rather than showing the last
                                // code or result.
                                couponCodeInputViewModel.resetInputState()
                                couponCodeInputViewModel.clearCode()
                                navController.popBackStack()
                            }
                        },
                        { couponCodeInputViewModel.applyCoupon() },
                        {
                            // Input state is reset before the sheet opens, so the coupon screen
                            // beneath the sheet shows no old result once the sheet is dismissed.
                            couponCodeInputViewModel.resetInputState()
                            scope.launch { sheetState.show() }
                        },
                        { couponCodeInputViewModel.resetInputState() },
                        { couponCodeInputViewModel.onCodeChanged(it) },
                    )
                }
            }
        }
    } else {
        // ネットワークに接続されていない場合
        TitledItem(onClick = { activity.finish() })
    }
}
