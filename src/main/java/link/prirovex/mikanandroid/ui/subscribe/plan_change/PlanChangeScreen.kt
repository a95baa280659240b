/*
 * Implements the subscription plan change flow on top of the hosting subscription activity.
 * PlanChangeRoute pulls four activity-scoped view models, registers them with the lifecycle, and
 * turns their billing states into toasts or an activity finish. It hosts a two-destination nav
 * graph: the plan list drawn by PlanChangeScreen, and a coupon input screen. On the coupon screen
 * a modal bottom sheet switches between a recommend page and a plan selection page. The plan
 * destination and the coupon destination each set the enabled flag and voucher mode when they
 * compose, so the last destination shown decides which purchase path is live. When the device is
 * offline, only a single item is shown, and tapping it closes the activity.
 */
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
import app.coupon.CouponCodeRoute
import app.coupon.MessageDialog
import environment.Environment
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.AppConfig
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.SheetBackgroundColor
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.mikan.mikanandroid.ui.subscribe.SubscribeViewModel
import link.prirovex.mikanandroid.ui.subscribe.purchase.purchaseScreen
import link.prirovex.mikanandroid.ui.subscribe.purchase.PurchaseScreen
import link.mikan.mikanandroid.ui.subscribe.plan_change.PlanChangeViewModel
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel.BillingState
import link.prirovex.mikanandroid.ResourceIds
import app.legal.PlanCard
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel
import plancomponents.PlanChangeLinkItem
import app.legal.PlanItem
import plannavigation.PlanChangeDestination
import plannavigation.rememberPlanChangeNavigator
import subscribe.purchase.PlanTab

/**
 * Stateless layout: it only reads uiState and forwards every tap to the matching callback. A plan
 * row is highlighted when uiState.currentSelectedItem equals that row's productId, so at most rows
 * sharing one id are highlighted at once.
 */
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
            // The list is padded with stacked 16dp spacer items, for example three before the
            // current plan card for 48dp of top space. Changing the count of these items shifts
            // the whole layout.
            LazyColumn {
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item {
                    PlanCard(
                        uiState.planChangeInfoModel.currentPlan.name,
                        uiState.planChangeInfoModel.currentPlan.description,
                    )
                }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                // The extra 16dp gap is added only when there are upgrade plans, so an empty
                // upgrade section leaves no blank block.
                if (uiState.planChangeInfoModel.upgradePlans.isNotEmpty()) {
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }
                // Each upgrade plan row is followed by a spacer chosen by index. With three plans
                // (lastIndex 2), indexes 0 and 1 get 12dp and index 2 gets 24dp before the next
                // section.
                itemsIndexed(uiState.planChangeInfoModel.upgradePlans) { index, plan ->
                    PlanItem(
                        uiState.currentSelectedItem == plan.productId,
                        plan.name,
                        plan.description,
                        plan.price,
                        itemClick,
                        plan.productId,
                        true,
                    )
                    // 最後の項目だけ下の余白を広げる
                    if (uiState.planChangeInfoModel.upgradePlans.lastIndex != index) {
                        Spacer(modifier = Modifier.height(12.dp))
                    } else {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                // The downgrade section follows the same rule: a leading 16dp gap only when
                // non-empty, then 12dp between rows and 24dp after the last row.
                if (uiState.planChangeInfoModel.downgradePlans.isNotEmpty()) {
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }
                itemsIndexed(uiState.planChangeInfoModel.downgradePlans) { index, plan ->
                    PlanItem(
                        uiState.currentSelectedItem == plan.productId,
                        plan.name,
                        plan.description,
                        plan.price,
                        itemClick,
                        plan.productId,
                        true,
                    )
                    if (uiState.planChangeInfoModel.downgradePlans.lastIndex != index) {
                        Spacer(modifier = Modifier.height(12.dp))
                    } else {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                // The coupon link and its trailing spacer are emitted together, so hiding the link
                // also removes its gap.
                if (uiState.isShowCouponCodeInput) {
                    item {
                        PlanChangeLinkItem(stringResource(R.string.coupon_input_link), onClickCouponNavigate)
                    }
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }
                item { PlanChangeLinkItem(stringResource(R.string.more_faq), moreFaqClick) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item {
                    // The label depends on whether the current plan has a non-empty productId.
                    // This is the same test stopPlanClick uses in PlanChangeRoute to choose
                    // between a product-specific management URL and the general one.
                    val text = if (uiState.planChangeInfoModel.currentPlan.productId.isNotEmpty()) {
                        stringResource(R.string.stop_plan_link)
                    } else {
                        stringResource(R.string.manage_subscription_link)
                    }
                    PlanChangeLinkItem(text, stopPlanClick)
                }
                // Five trailing 16dp spacers add 80dp at the end, so the last link can scroll
                // clear of the bottom-aligned button that overlaps the list inside the Box.
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }
            // The Column is placed after the LazyColumn in the same Box, so it is drawn on top of
            // the list and pinned to the bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
            ) {
                // The button always calls planChange; whether a purchase actually starts is
                // decided by the callback the route passes in.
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
    // The view models below are scoped to this activity, so the route needs it as a
    // SubscribeActivity. If the context is anything else, the route returns without drawing
    // anything.
    val activity = LocalContext.current as? SubscribeActivity
    if (activity == null) {
        // ハンドリングすべきエラーです
        return
    }
    // Passing the activity as the owner makes each hiltViewModel call return the activity's shared
    // instance rather than a per-destination one.
    val viewModel = hiltViewModel<PlanChangeViewModel>(activity)
    // The apply block runs on every recomposition of the route, resetting active to true and
    // voucher mode to false each time.
    val subscribePurchaseViewModel = hiltViewModel<SubscribePurchaseViewModel>(activity).apply {
        setActive(true)
        isVoucherMode = false
    }
    val couponCodeInputViewModel = hiltViewModel<CouponCodeInputViewModel>(activity)
    val subscribeViewModel = hiltViewModel<SubscribeViewModel>(activity)
    val uriHandler = LocalUriHandler.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The observer is remembered per view model pair, so the same instance is added and later
    // removed. Lifecycle replays the events up to the current state when an observer is added, so
    // adding it while resumed delivers ON_CREATE and ON_RESUME right away. Data is reloaded on
    // both events, with the refresh flag true only while isLoadedData is false. initUiState runs
    // only on ON_CREATE.
    val lifecycleObserver = remember(viewModel, subscribePurchaseViewModel) {
        LifecycleEventObserver { _, event ->
            val isCreate = event == Lifecycle.Event.ON_CREATE
            if (isCreate || event == Lifecycle.Event.ON_RESUME) {
                val needsRefresh = !viewModel.getState().isLoadedData
                viewModel.loadData(subscribeViewModel.state.isOnline, needsRefresh)
                if (isCreate) {
                    subscribePurchaseViewModel.initUiState()
                }
            }
        }
    }

    // The nav controller belongs to this route only; the navigator wraps it to offer named moves
    // such as navigateToCouponInput.
    val navController = rememberNavController()
    val navigator by rememberPlanChangeNavigator(navController)
    val scope = rememberCoroutineScope()
    // skipHalfExpanded means the sheet is only ever Hidden or fully Expanded, which the Hidden
    // check in the LaunchedEffect below relies on.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // Keyed on lifecycle, the effect registers the two view models themselves and the local
    // observer, then removes all three on dispose. This keeps none of them receiving events after
    // this composition leaves.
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

    // Billing state is read on each composition. Each handled case ends with resetState, so the
    // next recomposition does not show the toast or finish again. Error takes its message from the
    // error type, SubscriptionFailure uses the default billing error text, and SubscriptionSuccess
    // closes the activity.
    when (viewModel.getState().billingState) {
        is PlanChangeViewModel.PlanChangeEvent.Error -> {
            Toast.makeText(
                activity,
                (viewModel.getState().billingState as PlanChangeViewModel.PlanChangeEvent.Error).billingResponseErrorType.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is PlanChangeViewModel.PlanChangeEvent.SubscriptionFailure -> {
            Toast.makeText(
                activity,
                ResourceIds.billing_error_default,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is PlanChangeViewModel.PlanChangeEvent.SubscriptionSuccess -> {
            viewModel.resetState()
            activity.finish()
        }

        else -> {}
    }

    // The purchase view model's billing state drives the purchases started from the coupon sheet.
    // Error and SubscriptionFailure both show the message resource of their error type, and
    // SubscriptionSuccess closes the activity.
    when (subscribePurchaseViewModel.uiState.billingState) {
        is BillingState.Error -> {
            Toast.makeText(
                activity,
                (subscribePurchaseViewModel.uiState.billingState as BillingState.Error).billingResponseErrorType.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is BillingState.SubscriptionFailure -> {
            Toast.makeText(
                activity,
                (subscribePurchaseViewModel.uiState.billingState as BillingState.SubscriptionFailure).billingResponseErrorType.errorMessageResId,
                Toast.LENGTH_LONG
            )
                .show()
            viewModel.resetState()
        }

        is BillingState.SubscriptionSuccess -> {
            viewModel.resetState()
            activity.finish()
        }

        else -> {}
    }

    // The whole nav graph is built only while online. Otherwise the offline item is shown, and
    // tapping either its title or its subtitle finishes the activity.
    if (subscribeViewModel.state.isOnline) {
        // loadData is called here with only the online flag, leaving its second parameter to its
        // default, and it runs on every recomposition while online.
        viewModel.loadData(subscribeViewModel.state.isOnline)
        NavHost(
            navController = navController,
            startDestination = PlanChangeDestination.Plan.route,
        ) {
            // Entering the plan destination re-enables the plan change view model and turns
            // voucher mode off, undoing what the coupon destination sets.
            composable(PlanChangeDestination.Plan.route) {
                viewModel.setEnabled(true)
                subscribePurchaseViewModel.isVoucherMode = false
                PlanChangeScreen(
                    uiState = viewModel.getState(),
                    navIconClick = { activity.finish() },
                    itemClick = { planId, isSubscribed, canSubscribe ->
                        viewModel.selectPlan(planId, isSubscribed, canSubscribe)
                    },
                    moreFaqClick = {
                        viewModel.trackPlanChangeSettings()
                        val url = activity.getString(R.string.faq_url)
                        uriHandler.openUri(url)
                    },
                    stopPlanClick = {
                        viewModel.trackSettingsClosed()
                        val url = if (viewModel.getState().planChangeInfoModel.currentPlan.productId.isNotEmpty()) {
                            // On the STG environment a ".staging" suffix is passed along with the
                            // current productId into the product-specific management URL format.
                            // Other environments pass an empty suffix.
                            val suffix = if (AppConfig.ENVIRONMENT == Environment.STG) ".staging" else ""
                            activity.getString(
                                R.string.subscription_manage_url_with_product,
                                viewModel.getState().planChangeInfoModel.currentPlan.productId,
                                suffix
                            )
                        } else {
                            // With no current productId, the general subscription management URL
                            // is opened instead.
                            activity.getString(R.string.subscription_manage_url)
                        }
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        activity.startActivity(intent)
                    },
                    planChange = {
                        if (viewModel.getState().isUpgradePlan || viewModel.getState().isDowngradePlan) {
                            // A purchase starts only when the selection counts as an upgrade or a
                            // downgrade; the selected item id is tracked after the purchase is
                            // launched.
                            viewModel.startPurchase(activity)
                            viewModel.trackCurrentPlan(viewModel.getState().currentSelectedItem)
                        }
                    },
                    onClickCouponNavigate = { navigator.navigateToCouponInput() },
                )
            }
            // The coupon destination disables the plan change view model and turns voucher mode
            // on, so purchases made here go through the purchase view model.
            composable(PlanChangeDestination.CouponInput.route) {
                viewModel.setEnabled(false)
                subscribePurchaseViewModel.isVoucherMode = true
                // Both of the first two dialog callbacks clear the error, and the first one also
                // hides the sheet. The third callback does nothing.
                if (subscribePurchaseViewModel.uiState.isShowApplyCouponBackDialog) {
                    MessageDialog(
                        stringResource(R.string.plan_change_purchase_complete),
                        {
                            subscribePurchaseViewModel.clearError()
                            scope.launch { sheetState.hide() }
                        },
                        { subscribePurchaseViewModel.clearError() },
                        {},
                    )
                }
                // Whenever the sheet settles at Hidden, the tab is reset to RECOMMEND, so the next
                // time it opens it starts on the recommend page.
                LaunchedEffect(sheetState.currentValue) {
                    if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
                        subscribePurchaseViewModel.setSelectedState(PlanTab.RECOMMEND)
                    }
                }
                // The sheet holds two pages that swap by currentSelectedState with horizontal
                // slides; the coupon input screen is the content underneath it.
                ModalBottomSheetLayout(
                    sheetContent = {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.95f)
                                .background(SheetBackgroundColor),
                        ) {
                            // The recommend page enters from half its width to the right and exits
                            // half its width to the left. With a 400px width it starts at x=200
                            // and leaves toward x=-200, over 200ms each way.
                            androidx.compose.animation.AnimatedVisibility(
                                visible = subscribePurchaseViewModel.uiState.currentSelectedState == PlanTab.RECOMMEND,
                                enter = slideIn(tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                                    IntOffset(it.width / 2, 0)
                                },
                                exit = slideOut(tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                                    IntOffset(-it.width / 2, 0)
                                },
                            ) {
                                // This call sits inside the animated content, so it runs whenever
                                // that content composes or recomposes while the recommend page is
                                // visible.
                                subscribePurchaseViewModel.trackScreenView()
                                purchaseScreen(
                                    subscribePurchaseViewModel.uiState,
                                    { scope.launch { sheetState.hide() } },
                                    {
                                        // This callback selects the annual plan, switches the
                                        // sheet to the plan selection page, and records a dismiss
                                        // event.
                                        subscribePurchaseViewModel.selectAnnualPlan()
                                        subscribePurchaseViewModel.setSelectedState(PlanTab.SELECT_PLAN)
                                        subscribePurchaseViewModel.trackDismiss()
                                    },
                                    { from, isPromotion ->
                                        subscribePurchaseViewModel.startPurchase(activity, from, isPromotion, true)
                                    },
                                    { subscribePurchaseViewModel.onRecommendPlanModeSelected(it) },
                                )
                            }
                            // The plan selection page enters from half its width to the right, but
                            // exits by its full width to the right. For example, with a 400px
                            // width it leaves toward x=400.
                            androidx.compose.animation.AnimatedVisibility(
                                visible = subscribePurchaseViewModel.uiState.currentSelectedState == PlanTab.SELECT_PLAN,
                                enter = slideIn(tween(durationMillis = 200, easing = LinearOutSlowInEasing)) {
                                    IntOffset(it.width / 2, 0)
                                },
                                exit = slideOut(tween(durationMillis = 200, easing = FastOutLinearInEasing)) {
                                    IntOffset(it.width, 0)
                                },
                            ) {
                                // The first callback returns to the recommend page and tracks its
                                // screen view again.
                                PurchaseScreen(
                                    subscribePurchaseViewModel.uiState,
                                    {
                                        subscribePurchaseViewModel.setSelectedState(PlanTab.RECOMMEND)
                                        subscribePurchaseViewModel.trackScreenView()
                                    },
                                    { from, isPromotion ->
                                        subscribePurchaseViewModel.startPurchase(activity, from, isPromotion, true)
                                    },
                                    { subscribePurchaseViewModel.setSelectedPeriod(it) },
                                    { subscribePurchaseViewModel.setSelectedPlanMode(it) },
                                )
                            }
                        }
                    },
                    sheetState = sheetState,
                    sheetShape = RoundedCornerShape(8.dp),
                    sheetBackgroundColor = SheetBackgroundColor,
                ) {
                    // The first callback is the back action, and its result depends on whether the
                    // sheet is visible. While the sheet is visible, back on the recommend page
                    // hides the sheet, and on the other page it returns to recommend.
                    CouponCodeRoute(
                        couponCodeInputViewModel.getState(),
                        {
                            // シート表示中はシート内の画面を戻す
                            if (sheetState.isVisible) {
                                val recommend = PlanTab.RECOMMEND
                                if (subscribePurchaseViewModel.uiState.currentSelectedState == recommend) {
                                    scope.launch { sheetState.hide() }
                                } else {
                                    subscribePurchaseViewModel.setSelectedState(recommend)
                                }
                            } else {
                                // Without a sheet, the coupon event and typed code are cleared
                                // before popping back to the plan list, so the input starts empty
                                // on the next visit.
                                couponCodeInputViewModel.clearCouponCodeEvent()
                                couponCodeInputViewModel.clearCouponCodeInput()
                                navController.popBackStack()
                            }
                        },
                        { couponCodeInputViewModel.checkApplyCouponCode() },
                        {
                            // The coupon event is cleared first and then the sheet is shown in a
                            // coroutine, because show() is a suspending animation.
                            couponCodeInputViewModel.clearCouponCodeEvent()
                            scope.launch { sheetState.show() }
                        },
                        { couponCodeInputViewModel.clearCouponCodeEvent() },
                        { couponCodeInputViewModel.updateCouponCodeInput(it) },
                    )
                }
            }
        }
    } else {
        // ネットワークに接続されていない場合
        TitledItem(title = stringResource(R.string.plan_change_offline), onTitleClick = { activity.finish() }, onSubtitleClick = { activity.finish() })
    }
}
