package widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** The text view the practice screens fill with styled (HTML) text through ShowText. */
class LabelTextView(context: Context) : AppCompatTextView(context)
