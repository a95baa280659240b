package link.mikan.mikanandroid.data.model.purchase

import android.content.Context
import io.realm.Realm
import link.mikan.mikanandroid.data.local.WordCategory

/** The books bought through the paid item list (written from its calls), kept by their product ids; the device's categories (the drawer's category tags). */
object CategoryUtils {
    @JvmStatic
    fun markPurchased(productId: String, context: Context) {
        val prefs = context.getSharedPreferences("purchased_categories", Context.MODE_PRIVATE)
        prefs.edit().putStringSet("product_ids", prefs.getStringSet("product_ids", emptySet())!! + productId).apply()
    }

    /** The device's categories, in the order they were stored. */
    @JvmStatic
    fun getCategories(realm: Realm): List<WordCategory> = realm.where(WordCategory::class.java).findAll().toList()

    /** The device's category of that id, null where it holds none. */
    @JvmStatic
    fun getCategory(id: Int): WordCategory? = Realm.getDefaultInstance().use { getCategories(it).firstOrNull { c -> c.id == id }?.let { c -> it.copyFromRealm(c) } }
}
