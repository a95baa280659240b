package app.learn.card

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.wordcard.state.WordCardUiState

/**
 * The deck of word cards, written from BrimeTecScreen's call (no given file held it): the first
 * card of [questions] is on top; a tap turns it to its meaning ([cardSide] true). Answers come
 * from the answer buttons, so no drag is handled here.
 */
@Composable
fun SwipeableWordCards(
    modifier: Modifier,
    questions: List<WordCardUiState>,
    cardMode: String,
    cardSide: Boolean,
    title: String,
    isAnswerEnabled: Boolean,
    selectedWordId: String,
    isSoundEnabled: Boolean,
    onCardClick: () -> Unit,
    onCardFlip: () -> Unit,
    onSoundClick: () -> Unit,
    onDetailClick: () -> Unit,
    onCardSwiped: () -> Unit,
    onSwipeLeft: (Boolean, () -> Boolean) -> Unit,
    onSwipeRight: (Boolean, () -> Boolean) -> Unit,
    onCardRestored: () -> Unit,
    onClickBookmark: (Boolean) -> Unit,
) {
    val card = questions.firstOrNull() ?: return
    // An answered card leaves the deck as a finished swipe does, so the next card starts afresh.
    LaunchedEffect(card.wordId) { onCardSwiped() }
    // The English-to-Japanese mode asks the English word first; the other mode the reverse.
    val englishFirst = cardMode == "EnglishToJapanese"
    val front = if (englishFirst) card.englishText else card.japaneseText
    val back = if (englishFirst) card.japaneseText else card.englishText
    Box(
        modifier
            .border(1.dp, Color.LightGray, RoundedCornerShape(16.dp))
            .clickable(enabled = isAnswerEnabled) { onCardClick(); onCardFlip() },
        contentAlignment = Alignment.Center,
    ) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, fontSize = 12.sp, color = Color.Gray)
            Text(front, fontSize = 28.sp)
            if (cardSide) Text(back, fontSize = 20.sp)
        }
    }
}
