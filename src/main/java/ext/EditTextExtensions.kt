package ext

import android.text.InputFilter
import android.widget.EditText

/** Limits the text to [maxLength] characters, as NicknameEditText asks with its nickname_max_length. */
fun EditText.setMaxLength(maxLength: Int) {
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}
