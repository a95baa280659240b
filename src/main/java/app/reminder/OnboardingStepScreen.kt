/*
 * Draws the header of one onboarding step: a title and description column on the left and an
 * optional 60dp image on the right. Three private lookups map the step to resource ids, and each
 * may return null. The composable remembers their results keyed on the step and resolves the
 * strings. When an id is null it falls back to empty text or leaves the image out.
 */
package app.reminder

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.descriptionColor
import link.prirovex.mikanandroid.compose.theme.titleColor
import link.mikan.mikanandroid.ui.onboarding.OnboardingStep
import resources.ColorResources

/**
 * 各オンボーディングステップのヘッダー
 *
 * ステップごとに異なるタイトル・説明文・画像を表示します。
 */

object OnboardingStepScreen {
    /**
     * contentPadding is applied around the whole row, so the caller sets the spacing between this
     * header and what surrounds it.
     */
    @Composable
    fun OnboardingStepContent(
        onboardingStep: OnboardingStep,
        contentPadding: PaddingValues,
    ) {
        // Keyed on the step, so the three lookups run again only when a different step is passed
        // in.
        val titleResId by remember(onboardingStep) { mutableStateOf(titleResFor(onboardingStep)) }
        val descriptionResId by remember(onboardingStep) { mutableStateOf(descriptionResFor(onboardingStep)) }
        val imageResId by remember(onboardingStep) { mutableStateOf(imageResFor(onboardingStep)) }

        // A null id yields an empty string rather than skipping the Text. A step with no title or
        // description therefore still keeps both text rows and the 4dp spacer in the layout.
        val titleText =
            titleResId?.let { stringResource(it) } ?: ""
        val descriptionText =
            descriptionResId?.let { stringResource(it) } ?: ""

        // The column has weight 1f, so it takes the width left after the image; when imageResId is
        // null no image is emitted and the text spans the full row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // タイトルと説明
            Column(
                modifier = Modifier
                    .weight(1f),
            ) {
                Text(
                    text = titleText,
                    color = titleColor(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )

                Spacer(modifier = Modifier.size(4.dp))

                Text(
                    text = descriptionText,
                    color = descriptionColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp,
                )
            }

            // contentDescription is null, so accessibility services treat the image as decorative.
            imageResId?.let {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.size(60.dp),
                )
            }
        }
    }

    /**
     * Steps not listed here, such as PRIROVEX_FREE_TRIAL, have no title and return null.
     */
    private fun titleResFor(step: OnboardingStep): Int? =
        when (step) {
            // This lookup ends in else, so any OnboardingStep not matched here falls through to
            // null without a compile error, unlike imageResFor.
            OnboardingStep.NICKNAME -> ResourceIds.onboardingNicknameTitle
            OnboardingStep.GENRE -> ResourceIds.onboardingGenreTitle
            OnboardingStep.GOAL -> ResourceIds.onboardingGoalTitle
            OnboardingStep.ABILITY -> ResourceIds.onboardingAbilityTitle
            OnboardingStep.WORD_COUNT -> ResourceIds.onboardingWordCountTitle
            OnboardingStep.REMINDER -> ResourceIds.onboardingReminderTitle
            OnboardingStep.TOEIC_EXAM_QUESTION_CONFIRM -> ResourceIds.onboardingToeicExamQuestionConfirmTitle
            OnboardingStep.TOEIC_CURRENT_SCORE -> ResourceIds.onboardingToeicCurrentScoreTitle
            OnboardingStep.TOEIC_TARGET_SCORE -> ResourceIds.onboardingToeicTargetScoreTitle
            else -> null
        }

    /**
     * Mirrors titleResFor case for case. A step present in one list but missing from the other
     * would get a title without a description, or the reverse.
     */
    private fun descriptionResFor(step: OnboardingStep): Int? =
        when (step) {
            OnboardingStep.NICKNAME -> ResourceIds.onboardingNicknameDescription
            OnboardingStep.GENRE -> ResourceIds.onboardingGenreDescription
            OnboardingStep.GOAL -> ResourceIds.onboardingGoalDescription
            OnboardingStep.ABILITY -> ResourceIds.onboardingAbilityDescription
            OnboardingStep.WORD_COUNT -> ResourceIds.onboardingWordCountDescription
            OnboardingStep.REMINDER -> ResourceIds.onboardingReminderDescription
            OnboardingStep.TOEIC_EXAM_QUESTION_CONFIRM -> ResourceIds.onboardingToeicExamQuestionConfirmDescription
            OnboardingStep.TOEIC_CURRENT_SCORE -> ResourceIds.onboardingToeicCurrentScoreDescription
            OnboardingStep.TOEIC_TARGET_SCORE -> ResourceIds.onboardingToeicTargetScoreDescription
            else -> null
        }

    /**
     * The TOEIC steps reuse the ability and goal images; PRIROVEX_FREE_TRIAL has no image.
     */
    private fun imageResFor(step: OnboardingStep): Int? =
        when (step) {
            // This when has no else branch yet compiles as an expression, so its ten branches
            // cover every OnboardingStep value. A new step must be added here before the code
            // builds.
            OnboardingStep.NICKNAME -> ColorResources.onboardingNicknameImage
            OnboardingStep.GENRE -> ColorResources.onboardingGenreImage
            OnboardingStep.GOAL -> ColorResources.onboardingGoalImage
            OnboardingStep.ABILITY -> ColorResources.onboardingAbilityImage
            OnboardingStep.WORD_COUNT -> ColorResources.onboardingWordCountImage
            OnboardingStep.REMINDER -> ColorResources.onboardingReminderImage
            OnboardingStep.TOEIC_EXAM_QUESTION_CONFIRM -> ColorResources.onboardingAbilityImage
            OnboardingStep.TOEIC_CURRENT_SCORE -> ColorResources.onboardingAbilityImage
            OnboardingStep.TOEIC_TARGET_SCORE -> ColorResources.onboardingGoalImage
            // Null here leaves the image out, letting the text column span the full row.
            OnboardingStep.PRIROVEX_FREE_TRIAL -> null
        }
}
