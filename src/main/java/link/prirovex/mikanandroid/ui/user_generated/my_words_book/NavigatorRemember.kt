/*
 * Creates the navigator once per call site through remember with no keys, so a different
 * NavController passed later would not replace it.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController

/**
 * Remembers the navigator object for the given [NavController].
 */
@Composable
fun rememberNavigator(navController: NavController): MutableState<MyWordsBookNavigator> =
  remember {
    mutableStateOf(MyWordsBookNavigator(navController))
  }
