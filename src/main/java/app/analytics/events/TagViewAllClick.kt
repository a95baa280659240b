/*
 * Click on a tag's "view all" entry, sending the tag name and an id that TagFirebaseModel looks up
 * from that name.
 */
package app.analytics.events

import analytics.EventAction
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.TagFirebaseModel

class TagViewAllClick(
    private val tagName: String
) : BookListEvent() {
  override val eventType: EventAction = EventAction.CLICK
  override val eventName: String = "view_all"
  /**
   * getTagId runs while params is being initialized, so the lookup happens once, when the event is
   * built.
   */
  override val params: HashMap<String, Any> = hashMapOf(
    "tag_id" to getTagId(),
    "tag_name" to tagName
  )

  fun getTagId(): String = TagFirebaseModel.getTagIdByName(tagName)
}
