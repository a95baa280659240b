package link.mikan.mikanandroid.core.model.util

import io.realm.Realm
import repository.WordStore

/** The count of words learned on the device (written from its call): the words kept with an answer. */
object WordCountHelper {
    @JvmStatic
    fun count(realm: Realm): Int = WordStore.words.size
}
