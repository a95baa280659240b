package sentence

import android.app.Activity
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import link.prirovex.mikanandroid.ResourceIds

/*
 * The sentence exam's two routes in ExamActivity. Its question screen is in no file, and its view
 * models and result screen (exam/sentence) are not built yet (see build/excluded-sources.txt), so
 * until they are, these routes do what ExamActivity does for a question type it has no screen for:
 * they show the error message and close the exam.
 */

@Composable
fun ExamSentenceNavHost(
    navController: NavController,
    bookName: String,
    chapterName: String,
    onDismiss: (onCanceled: () -> Unit, onCloseConfirmed: () -> Unit) -> Unit,
) {
    CloseWithError()
}

@Composable
fun examSentenceTestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    onPlaySoundEffect: (Int) -> Unit,
) {
    CloseWithError()
}

@Composable
private fun CloseWithError() {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        Toast.makeText(context, context.getString(ResourceIds.error_message), Toast.LENGTH_SHORT).show()
        (context as? Activity)?.finish()
    }
}
