package link.mikan.mikanandroid.data.model.purchase

import android.content.Context

/** The books bought through the paid item list (written from its calls), kept by their product ids. */
object CategoryUtils {
    @JvmStatic
    fun markPurchased(productId: String, context: Context) {
        val prefs = context.getSharedPreferences("purchased_categories", Context.MODE_PRIVATE)
        prefs.edit().putStringSet("product_ids", prefs.getStringSet("product_ids", emptySet())!! + productId).apply()
    }
}
