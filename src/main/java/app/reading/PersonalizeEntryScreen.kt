/*
 * Renders a centred personalization card whose image, title, message and button label are all
 * chosen from a PersonalizeStep. PersonalizeEntryScreen reads the step, goal score, nickname and
 * expiry date from a PersonalizeEntryUiState and passes them to PersonalizeOptionCard inside a
 * themed full-screen Box that is padded below the system bars. Each choice is a when over
 * DoneStep, IntroStep and SelectingStep with no else branch, except the button label. A step uses
 * only the value its own string resource formats and ignores the others.
 */
package app.reading

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.personalize3.PersonalizeEntryUiState
import personalize.PersonalizeStep
import personalize.PersonalizeStep.DoneStep
import personalize.PersonalizeStep.IntroStep
import personalize.PersonalizeStep.SelectingStep
import app.ui.button.AppConvexButton

@Composable
fun PersonalizeEntryScreen(
    entryUiState: PersonalizeEntryUiState = PersonalizeEntryUiState(),
    onBack: () -> Unit = {},
    onNext: () -> Unit = {},
) {
    // Keeps the content below the system bars.
    val topPadding = WindowInsets.systemBars
        .only(WindowInsetsSides.Top)
        .asPaddingValues()
        .calculateTopPadding()
    // The fixed 56dp bottom padding is added to the inset-based top padding, and Alignment.Center
    // centres the card vertically in the space left between them.
    Box(
        Modifier
            .fillMaxSize()
            .background(AppTheme.colors.screenBackground)
            .padding(
                top = topPadding,
                bottom = 56.dp,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // These arguments are positional, so their order must match the parameters: step,
        // goalScore, nickname, expiredDate, then onBack becomes the card button's onClick.
        PersonalizeOptionCard(
            entryUiState.entryScreenType,
            entryUiState.goalScore,
            entryUiState.nickname,
            entryUiState.expiredDate,
            onBack,
        )
    }
}

/**
 * Every parameter has a default, so a call with no arguments renders the Done layout, with a
 * message formatted with the nickname gumi.
 */
@Composable
fun PersonalizeOptionCard(
    step: PersonalizeStep = DoneStep,
    goalScore: Int = 800,
    nickname: String = "gumi",
    expiredDate: String = "10/31",
    onClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This when has no else branch, so any further step type needs its own image here; the
        // null contentDescription means accessibility services do not announce the image.
        Image(
            painter = painterResource(
                when (step) {
                    is DoneStep -> DrawableIds.personalizeDone
                    is IntroStep -> DrawableIds.personalizeIntro
                    is SelectingStep -> DrawableIds.personalizeSelecting
                },
            ),
            contentDescription = null,
        )

        Spacer(Modifier.size(24.dp))

        // Only DoneStep gets the decoration and an extra 12dp spacer, so its title sits lower than
        // on the other two steps.
        if (step is DoneStep) {
            PersonalizeDoneDecoration()
            Spacer(Modifier.size(12.dp))
        }

        // Only SelectingStep's title formats goalScore, so with the default the number 800 is
        // inserted into the selecting title.
        Text(
            text = when (step) {
                is IntroStep -> stringResource(ResourceIds.personalizeIntroTitle)
                is SelectingStep -> stringResource(ResourceIds.personalizeSelectingTitle, goalScore)
                is DoneStep -> stringResource(ResourceIds.personalizeDoneTitle)
            },
            color = AppTheme.colors.titleText,
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp,
        )

        Spacer(Modifier.size(12.dp))

        // IntroStep formats expiredDate, for example 10/31, and DoneStep formats nickname;
        // SelectingStep's message takes no argument.
        Text(
            text = when (step) {
                is IntroStep -> stringResource(ResourceIds.personalizeIntroMessage, expiredDate)
                is SelectingStep -> stringResource(ResourceIds.personalizeSelectingMessage)
                is DoneStep -> stringResource(ResourceIds.personalizeDoneMessage, nickname)
            },
            color = AppTheme.colors.bodyText,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            lineHeight = 24.sp,
        )

        Spacer(Modifier.size(24.dp))

        // The else branch gives IntroStep and SelectingStep the same step button label, and only
        // DoneStep has its own label.
        AppConvexButton(
            modifier = Modifier.fillMaxWidth(),
            text = when (step) {
                is DoneStep -> stringResource(ResourceIds.personalizeDoneButton)
                else -> stringResource(ResourceIds.personalizeStepButton)
            },
            onClick = onClick,
        )
    }
}
