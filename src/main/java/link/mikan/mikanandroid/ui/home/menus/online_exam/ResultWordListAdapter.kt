/*
 * A word list adapter for the online test result screen. It keeps the base click handling and also
 * reports each clicked word on the shared EventBus together with the result activity.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam

import android.app.Activity
import io.realm.Realm
import link.mikan.mikanandroid.data.model.Word
import link.mikan.mikanandroid.ui.home.menus.word_list.WordListAdapter
import link.mikan.mikanandroid.utils.EventBus

class ResultWordListAdapter(activity: Activity, realm: Realm, isSelectable: Boolean,
                            private val resultActivity: OnlineTestResultActivity)
    : WordListAdapter(activity, realm, isSelectable) {
    override fun onWordClick(word: Word) {
        super.onWordClick(word)
        // Runs after the base handling, so both reactions happen on each click.
        EventBus.instance.notifyWordClick(resultActivity, word)
    }
}
