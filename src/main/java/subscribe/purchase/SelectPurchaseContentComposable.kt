/*
 * Draws a purchase footer with a note, a purchase button and, for an unselected plan, a link to
 * other plans. The button's onClick and a LaunchedEffect share the remembered enableAgain flag. A
 * click clears the flag, which restarts the effect keyed on it. The effect then waits and sets the
 * flag again, so taps in between are ignored. The event key sent to purchaseButtonClick depends on
 * isSelected.
 */
package subscribe.purchase

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.home.model.ButtonColorTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.noteTextColor
import androidx.compose.ui.res.stringResource

/**
 * purchaseButtonClick is the only parameter without a default, so every caller must supply it; the
 * others default to an unselected, unrecommended, orange button with empty text.
 */
@Composable
fun SelectPurchaseContentComposable(
    isRecommended: Boolean = false,
    buttonText: String = "",
    isSelected: Boolean = false,
    buttonColorTheme: ButtonColorTheme = ButtonColorTheme.Orange,
    onSeeOtherPlanClick: (() -> Unit) = {},
    purchaseButtonClick: ((eventPropKey: String, isRecommended: Boolean) -> Unit)
) {
    // 購入ボタン連打対策で、一度クリックされたら500msクリックさせないようにする
    var enableAgain by remember { mutableStateOf(true) }
    // Because the key is the flag itself, each change relaunches the effect. A change to true runs
    // the block with nothing to do, and a change to false starts the wait.
    LaunchedEffect(enableAgain) {
        if (!enableAgain) {
            // If the composable leaves composition during this wait, the coroutine is cancelled
            // along with the remembered state.
            delay(500)
            enableAgain = true
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth().background(color = AppTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.purchase_note),
            color = noteTextColor(),
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(12.dp))
        Button(
            onClick = {
                if (enableAgain) {
                    // The flag is cleared before the callback runs, so a tap handled after this
                    // one sees false even if the callback takes time.
                    enableAgain = false
                    // With isSelected = true the key is "key_select", otherwise "key_recommend".
                    // isRecommended is passed through unchanged, so the two arguments vary
                    // independently.
                    purchaseButtonClick.invoke(
                        if (isSelected) "key_select" else "key_recommend",
                        isRecommended
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            elevation = null,
            shape = RoundedCornerShape(32.dp),
            colors = ButtonDefaults.buttonColors(
                buttonColorTheme.getPurchaseButtonColor(),
                buttonColorTheme.getPurchaseButtonTextColor()
            )
        ) {
            Text(
                text = buttonText,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // A selected plan ends with a 20dp gap; an unselected one adds the other-plans link
        // between 16dp and 24dp gaps.
        if (isSelected) {
            Spacer(modifier = Modifier.height(20.dp))
        } else {
            Spacer(modifier = Modifier.height(16.dp))
            // This link has no tap throttle, and by default its click does nothing.
            TextButton(
                onClick = onSeeOtherPlanClick
            ) {
                Text(
                    text = stringResource(ResourceIds.see_other_plan),
                    color = buttonColorTheme.getSeeOtherPlanTextColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
