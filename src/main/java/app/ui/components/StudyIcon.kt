/*
 * Shows the study drawable as a purely decorative image with no accessibility description.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.R

@Composable
fun StudyIcon() {
    Image(painter = painterResource(R.drawable.study), contentDescription = null)
}
