/*
 * Shows a question's word detail with Jetpack Compose. QuestionDetailScreen gets
 * QuestionWordDetailViewModel from Hilt and reads its uiState. While loading it shows a centered
 * spinner; otherwise it passes the state fields to QuestionDetailContent. QuestionDetailContent is
 * stateless: it puts the proficiency selector above a scrolling area whose body is chosen by
 * errorType, showWeblio and isDetailAccess. No user action changes state here; back, retry,
 * subscribe, search and proficiency taps all go to the lambdas handed to QuestionDetailScreen.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import components.DetailFooterButtons
import components.ProficiencySelector
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.LightColorPalette
import link.prirovex.mikanandroid.compose.theme.ProvideAppTheme
import link.prirovex.mikanandroid.ui.word_details.WordDetailContent
import link.prirovex.mikanandroid.ui.word_details.WordDetailErrorContent
import app.model.RememberLevel

/**
 * Every parameter has a default, so a bare call renders the selector and, with errorType NONE and
 * isDetailAccess true, WordDetailContent with null text and a null URL.
 */
@Composable
fun QuestionDetailContent(
    originalText: String? = null,
    satsumaUrl: String? = null,
    weblioUrl: String? = null,
    isDetailAccess: Boolean = true,
    primaryText: String = "",
    secondaryText: String = "",
    proficiencyType: String? = "",
    showWeblio: Boolean = false,
    proficiencyLevel: RememberLevel = RememberLevel.UNLEARN,
    errorType: QuestionWordDetailViewModel.ErrorType = QuestionWordDetailViewModel.ErrorType.NONE,
    onHideQuestionDetail: () -> Unit = {},
    onGoShowUrl: () -> Unit = {},
    onCancelFromProblemList: () -> Unit = {},
    onCloseDetail: () -> Unit = {},
    onChangeProficiency: (RememberLevel) -> Unit = {},
    onWeblioSearch: () -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The proficiency controls are hidden while the detail failed to load.
        if (errorType != QuestionWordDetailViewModel.ErrorType.ERROR) {
            // The chosen level is only forwarded and never stored here, so the selector shows a
            // new level only after the caller passes a new proficiencyLevel back in.
            ProficiencySelector(proficiencyLevel, secondaryText, proficiencyType) { proficiency ->
                onChangeProficiency(proficiency)
            }
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.divider,
                thickness = 1.dp,
            )
        }
        // Only this inner column scrolls, so the selector and divider stay fixed at the top while
        // the body scrolls. rememberScrollState keeps the scroll position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            // For example, WEBLIO with showWeblio false shows WeblioUnavailableContent, while NONE
            // and any other type besides ERROR and WEBLIO fall to the else branch.
            when (errorType) {
                QuestionWordDetailViewModel.ErrorType.ERROR -> {
                    WordDetailErrorContent(onGoShowUrl)
                }
                QuestionWordDetailViewModel.ErrorType.WEBLIO -> {
                    if (showWeblio) {
                        // This branch passes only weblioUrl and the close callback; originalText
                        // and both word texts are not shown.
                        WordDetailContent(url = weblioUrl, onClose = onHideQuestionDetail)
                    } else {
                        WeblioUnavailableContent(onWeblioSearch)
                    }
                }
                else -> {
                    // When access is denied, the detail is replaced by footer buttons placed after
                    // a 100 dp gap.
                    if (isDetailAccess) {
                        // Arguments are positional, so they must follow WordDetailContent's
                        // parameter order. The two word texts are both Strings, so reordering that
                        // signature would swap them without a compile error.
                        WordDetailContent(
                            originalText,
                            satsumaUrl ?: weblioUrl,
                            onHideQuestionDetail,
                            primaryText,
                            secondaryText,
                        )
                    } else {
                        Spacer(modifier = Modifier.height(100.dp))
                        DetailFooterButtons(
                            onCancelFromProblemList = onCancelFromProblemList,
                            onCloseDetail = onCloseDetail,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun QuestionDetailScreen(
    onBackPress: () -> Unit = {},
    onRetry: () -> Unit = {},
    onSubscribeClick: () -> Unit = {},
    weblioSearchButtonOnTap: () -> Unit = {},
    updateProficiencyButtonOnTap: (RememberLevel) -> Unit = {},
) {
    // hiltViewModel ties the instance to the current ViewModelStoreOwner, so recomposition reuses
    // the same view model instead of creating a new one.
    val viewModel: QuestionWordDetailViewModel = hiltViewModel()
    val uiState = viewModel.uiState
    ProvideAppTheme(LightColorPalette) {
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
            topBar = {
                Column {
                    TopAppBar(
                        title = { Text(text = stringResource(R.string.question_detail_title)) },
                        navigationIcon = {
                            IconButton(onClick = onBackPress) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = null)
                            }
                        },
                        backgroundColor = AppTheme.colors.background,
                    )
                    Divider(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.divider,
                        thickness = 1.dp,
                    )
                }
            },
            backgroundColor = AppTheme.colors.background,
        ) { _ ->
            if (uiState.isLoading) {
                // While isLoading is true, only the spinner is composed, so none of the content
                // callbacks can fire.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = AppTheme.colors.primary)
                }
            } else {
                // The close icon, onHideQuestionDetail and onCloseDetail all call onBackPress. The
                // error view's action calls onRetry, and the footer's cancel calls
                // onSubscribeClick.
                QuestionDetailContent(
                    originalText = uiState.originalHtmlText,
                    satsumaUrl = uiState.satsumaUrl,
                    weblioUrl = uiState.weblioUrl,
                    isDetailAccess = uiState.isAccessDetail,
                    primaryText = uiState.wordEnglishText,
                    secondaryText = uiState.wordJapaneseText,
                    showWeblio = uiState.shouldShowWeblio,
                    proficiencyLevel = uiState.proficiencyType,
                    errorType = uiState.errorType,
                    onHideQuestionDetail = onBackPress,
                    onGoShowUrl = onRetry,
                    onCancelFromProblemList = onSubscribeClick,
                    onCloseDetail = onBackPress,
                    onChangeProficiency = updateProficiencyButtonOnTap,
                    onWeblioSearch = weblioSearchButtonOnTap,
                )
            }
        }
    }
}
