/*
 * Holds the dialog's button labels, title and body as stored composable lambdas, each one a Text
 * read from a string resource and drawn in a theme colour. The three button labels share one size
 * and weight and take a RowScope receiver to fit TextButton's content slot. The title and body are
 * plain lambdas for AlertDialog's title and text slots.
 */
package app.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.countTextColor
import link.prirovex.mikanandroid.compose.theme.primaryColor
import link.prirovex.mikanandroid.compose.theme.ruleTextColor

object DeclarationDialogComposables {

    /**
     * Each label is an object property, so every TextButton gets the same lambda instance on each
     * recomposition.
     */
    val firstButtonLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            color = primaryColor(),
            text = stringResource(id = ResourceIds.okButtonText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
    val secondButtonLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            color = primaryColor(),
            text = stringResource(id = ResourceIds.seeWeblioButtonText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
    val thirdButtonLambda: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            color = primaryColor(),
            text = stringResource(id = ResourceIds.dismissButtonText),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
    /**
     * The count string is formatted with the fixed argument 20, so the title shows that number
     * whatever state the caller holds.
     */
    val countTextLambda: @Composable (() -> Unit) = @Composable {
        Text(
            color = countTextColor(),
            text = stringResource(id = ResourceIds.countText, 20),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    /**
     * This is the only text here that sets no font weight, so it falls back to Text's default.
     */
    val ruleTextLambda: @Composable (() -> Unit) = @Composable {
        Text(
            color = ruleTextColor(),
            text = stringResource(id = ResourceIds.ruleText),
            fontSize = 14.sp
        )
    }
}
