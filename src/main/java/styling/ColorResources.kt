package styling

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** A colour resource as a drawable (the card stack's swipe tint, written from its calls). */
object ColorResources {
    @JvmStatic
    fun getDrawable(context: Context, colorRes: Int): Drawable = ColorDrawable(ContextCompat.getColor(context, colorRes))
}
