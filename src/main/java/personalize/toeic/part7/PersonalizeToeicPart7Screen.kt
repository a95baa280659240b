/*
 * Shows one set of reading questions and holds its timing. A spinner shows until question units
 * load. Then a modal settings sheet wraps a bottom sheet scaffold: the sheet holds the current
 * question and the body shows the passage HTML with the timer. The timer pauses while the settings
 * sheet is visible or the activity is stopped, and resumes otherwise. One listener object sends
 * every UI event to the activity-scoped view models, and finishing submits the studied records and
 * moves to the result route.
 */
package personalize.toeic.part7

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PersonalizeToeicPart7Screen(
  navController: NavController,
) {
  // Without an AppCompatActivity nothing is drawn. The view models use the activity as their
  // owner, so composables asking with that same owner get the same instances.
  val appCompatActivity = LocalContext.current as? AppCompatActivity ?: return

  val toeicPart7ViewModel = hiltViewModel<PersonalizeToeicPart7ViewModel>(appCompatActivity)
  val toeicPart7TestResultViewModel = hiltViewModel<PersonalizeToeicPart7TestResultViewModel>(appCompatActivity)
  val uiState = toeicPart7ViewModel.uiState

  // The HalfExpanded state is both skipped and refused, so the sheet is only ever Hidden or
  // Expanded.
  val bottomState = rememberModalBottomSheetState(
    initialValue = ModalBottomSheetValue.Hidden,
    confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
    skipHalfExpanded = true,
  )

  // This early return also skips the back handler, lifecycle hook, timer effect and listener
  // below. They first register on a recomposition that has units.
  if (uiState.questionUnitUiStates.isEmpty()) {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center
    ) {
      CircularProgressIndicator(
        modifier = Modifier.wrapContentSize(),
        color = AppTheme.colors.primary,
      )
    }

    return
  }

  // Rebuilt only when a new uiState instance arrives. questionPage must be a valid index into the
  // non-empty list.
  val question = remember(uiState) { uiState.questionUnitUiStates[(uiState.questionPage)] }

  val scope = rememberCoroutineScope()

  // Back closes the settings sheet while it is fully open
  BackHandler(bottomState.currentValue == ModalBottomSheetValue.Expanded) {
    scope.launch { bottomState.hide() }
  }

  OnLifecycleEvent { event ->
    when (event) {
      // Resume checks the settings sheet, so coming back while settings are open keeps the timer
      // paused. Stopping always pauses.
      Lifecycle.Event.ON_RESUME -> if (!bottomState.isVisible) toeicPart7ViewModel.resumeTimer()
      Lifecycle.Event.ON_STOP -> toeicPart7ViewModel.pauseTimer()
      else -> {}
    }
  }

  // The timer pauses while the settings sheet is visible
  LaunchedEffect(bottomState) {
    // snapshotFlow emits the current value first. The sheet starts hidden, so resumeTimer runs
    // once when this effect starts, and again on each change back to hidden.
    snapshotFlow { bottomState.isVisible }
      .collectLatest { isVisible ->
        if (isVisible) {
          toeicPart7ViewModel.pauseTimer()
        } else {
          toeicPart7ViewModel.resumeTimer()
        }
      }
  }

  // A new listener is built on each recomposition. Its methods read the view model state at call
  // time, not at build time.
  val clickListener = object : Part7QuestionListener {
    override fun onPreviousClick() {
      appCompatActivity.finish()
    }

    override fun onClickSetting() {
      scope.launch { bottomState.show() }
    }

    override fun onClickFinish() {
      // The submit happens inside the callback, which receives the studied records. It uses the
      // current unit id, or an empty string when there is no current unit, plus the session id.
      toeicPart7ViewModel.postStudiedRecords { studiedRecords ->
        toeicPart7TestResultViewModel.submitTestResult(
          studiedRecords,
          toeicPart7ViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
          toeicPart7ViewModel.sessionId,
        )
      }
      // Navigation is called as soon as postStudiedRecords returns; it does not wait for the
      // callback.
      navController.navigate(ToeicPart.PART_7_TEST_RESULT.routeName)
    }

    override fun onPageFinished() {
      // This is wired to the HtmlView load callback below, so each finished passage load runs
      // initializeTimeAndLoad.
      toeicPart7ViewModel.initializeTimeAndLoad()
    }

    override fun onClickChoice(_uiState: PersonalizeToeicPart7QuestionUiState, choice: PersonalizeToeicPart7QuestionUiState.Choice) {
      toeicPart7ViewModel.selectChoice(_uiState, choice)
    }

    override fun onPageSelected(page: Int) {
      // The view model updates its unit index. The resulting new uiState instance refreshes the
      // remembered question above.
      toeicPart7ViewModel.updateUnitIndex(page)
    }
  }

  // The sheet title is the current unit's first display id, or an empty string when there is none.
  // Closing it hides the sheet, and the timer effect then resumes the timer.
  ModalBottomSheetLayout(
    sheetContent = {
      TestSettingSheet(
        title = toeicPart7ViewModel.uiState.currentQuestionUnitUiState?.getDisplayIds()?.firstOrNull() ?: "",
        questionUnitOrDisplayId = toeicPart7ViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
        currentAutoShowDescriptionSetting = toeicPart7ViewModel.uiState.currentAutoShowDescriptionSetting,
        onCloseButtonClick = {
          scope.launch { bottomState.hide() }
        },
        onClickExplainCallBack = {
          toeicPart7ViewModel.updateAutoShowDescription(it)
        },
      )
    },
    modifier = Modifier.fillMaxSize(),
    sheetState = bottomState,
    sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
  ) {
    // The question sheet starts expanded, so the question is visible as soon as data shows.
    val scaffoldState = rememberBottomSheetScaffoldState(
      bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded),
    )
    val questions = uiState.currentQuestionUnitUiState?.questions
    BottomSheetScaffold(
      sheetContent = {
        Box(
          modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
          contentAlignment = Alignment.BottomCenter
        ) {
          BottomSheetLayout(question, clickListener)
        }
      },
      scaffoldState = scaffoldState,
      sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
      sheetPeekHeight = if (!questions.isNullOrEmpty()) 80.dp else 0.dp,
    ) {
      QuestionContent(uiState, toeicPart7ViewModel.timerState, scaffoldState.bottomSheetState, clickListener)
    }
  }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun QuestionContent(
  uiState: PersonalizeToeicPart7UiState,
  timerUiState: RecommendTimerUiState,
  bottomSheetState: BottomSheetState,
  listener: Part7QuestionListener,
) {

  // Repeats the empty check so this composable never indexes an empty list, even when called
  // without the parent's guard.
  val listState = remember(uiState) { uiState.questionUnitUiStates }
  if (listState.isEmpty()) {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.Center
    ) {
      CircularProgressIndicator(
        color = AppTheme.colors.primary,
      )
    }
    return
  }

  // Keyed on uiState like the list, so page and list always come from the same state.
  val questionPage = remember(uiState) { uiState.questionPage }

  val html = listState[questionPage].sentenceHtml

  Surface(color = AppTheme.colors.background) {
    Column(modifier = Modifier.fillMaxSize()) {
      Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 16.dp)
      ) {
        CloseButton(
          modifier = Modifier
            .align(Alignment.CenterStart)
            .padding(start = 4.dp),
          onClick = {
            listener.onPreviousClick()
          }
        )

        Row(
          modifier = Modifier
            .align(Alignment.CenterEnd)
            .padding(end = 12.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          Image(
            painter = painterResource(R.drawable.ic_timer),
            contentDescription = null
          )

          Text(
            text = timerUiState.formattedTime,
            color = AppTheme.colors.onBackground,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
          )
          Spacer(modifier = Modifier.width(4.dp))

          SettingButton(
            settingButtonClick = listener::onClickSetting
          )
        }
      }

      val scrollState = rememberScrollState(0)

      // Keep the text clear of the question sheet below it
      val height =
        if (bottomSheetState.isExpanded) { LocalConfiguration.current.screenHeightDp / 2 } else { 80 }

      // Each completed load calls onPageFinished, which reaches the view model's
      // initializeTimeAndLoad.
      HtmlView(
        modifier = Modifier
          .fillMaxWidth()
          .padding(
            start = 4.dp,
            top = 20.dp,
            end = 4.dp,
            bottom = height.dp
          )
          .verticalScroll(scrollState),
        html = html,
        onLoad = listener::onPageFinished
      )
    }
  }
}
