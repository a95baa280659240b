package link.prirovex.mikanandroid.ui.four_choices

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.learning.result.QuestionResultWordListItemUiState
import app.model.RememberLevel
import app.quiz.ui.addWordListSections
import buttons.PrimaryButton
import link.mikan.mikanandroid.R
import ui.four_choices.state.FourChoicesResultUiState

// part: learn: written from FourChoicesResultActivity, its only caller (no file held them).

/** The sheet the result screen has open; the activity starts with None. */
enum class BottomSheetType { None }

/** The result screen's sheet for the given type; None has no content (the sheet layout still needs one). */
@Composable
fun FourChoicesResultBottomSheet(
    type: BottomSheetType,
    uiState: FourChoicesResultUiState,
    onClose: () -> Unit,
) {
    when (type) {
        BottomSheetType.None -> Spacer(Modifier.height(1.dp))
    }
}
