package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A question's sentence (HTML), written from its callers (the question detail's R3 and R5 contents): ShowText at 16. */
@Composable
fun QuestionText(modifier: Modifier = Modifier, text: String) = ShowText(modifier = modifier, text = text, textSize = 16)
