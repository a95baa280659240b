/*
 * Wraps a NavController so screens can open the add-word route through navigateBack.
 */
package link.prirovex.mikanandroid.ui.user_generated.my_words_book

import androidx.navigation.NavController

class MyWordsBookNavigator(val navController: NavController) {

    /** Opens the add-word screen. */
    fun navigateBack() {
      navController.navigate(MyWordsBookRoute.AddWord.baseUrl)
    }
}
