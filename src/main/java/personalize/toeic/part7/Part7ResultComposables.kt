/*
 * Two composable lambdas with a p_2 receiver: one draws Part7ResultDetailScreen, and the other
 * makes a single call to i_2.a.
 */
package personalize.toeic.part7

import X.g_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import c0.k0_2
import s.e_2
import app.ui.intrinsic.e0_2
import app.ui.intrinsic.i_2
import app.ui.intrinsic.p_2

// Content lambdas passed to ToeicPart7TestResultScreenContent.
internal object Part7ResultComposables {
    /**
     * Because these are stored as vals, each lambda is built once with the object and reused on
     * every use.
     */
    val placeholderContent: @Composable p_2.() -> Unit = {
        Part7ResultDetailScreen()
    }

    val bodyContent: @Composable p_2.() -> Unit = {
        i_2.a(e_2.d(e0_2.l(g_2.t0, 0.0f, 1, null), k0_2.b.c(), null, 2, null), currentComposer, 0)
    }
}
