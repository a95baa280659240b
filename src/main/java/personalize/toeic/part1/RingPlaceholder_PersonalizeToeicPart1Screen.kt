// RING PLACEHOLDER for src/main/java/personalize/toeic/part1/PersonalizeToeicPart1Screen.kt: deleted at the merge
package personalize.toeic.part1

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
fun PersonalizeToeicPart1Screen(navController: NavController) {
    TODO()
}
