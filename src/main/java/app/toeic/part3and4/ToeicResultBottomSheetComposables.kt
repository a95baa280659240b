/*
 * Supplies three composable slots for a result bottom sheet, and each one draws a MediaSlider with
 * the modifier it is given. Only the body slot passes a slider state, which it takes from a
 * Part3AndPart4ViewModel scoped to the hosting activity.
 */
package app.toeic.part3and4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

object ToeicResultBottomSheetComposables {
    val appBarContent: @Composable (Modifier) -> Unit = { SheetHandleComposable.renderSheetHandle(it) }
    val bodyContent: @Composable (Modifier) -> Unit = { SheetAppBarComposable.renderAppBar(it) }
    val footerContent: @Composable (Modifier) -> Unit = { SheetFooterComposable.renderFooter(it) }

    object SheetHandleComposable {
        @Composable
        fun renderSheetHandle(modifier: Modifier) {
            MediaSlider(modifier = modifier)
        }
    }

    object SheetAppBarComposable {
        @Composable
        fun renderAppBar(modifier: Modifier) {
            // The host context must be an AppCompatActivity, or this cast throws. Scoping the view
            // model to the activity shares one instance with other composables in that activity.
            val parent = LocalContext.current as AppCompatActivity
            val viewModel = hiltViewModel<Part3AndPart4ViewModel>(parent)
            MediaSlider(viewModel.getSliderState(), modifier = modifier)
        }
    }

    object SheetFooterComposable {
        @Composable
        fun renderFooter(modifier: Modifier) {
            MediaSlider(modifier = modifier)
        }
    }
}
