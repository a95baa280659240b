/*
 * A nickname text field. During construction it first installs a change listener and then applies
 * a length limit, input type and hint taken from resources. Each text change passes the new text
 * to a check that shows a short toast when the length equals the configured maximum.
 */
package link.prirovex.mikanandroid.legacy.ui.common

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.Toast
import ext.setMaxLength
import link.prirovex.mikanandroid.R

class NicknameEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : EditText(context, attrs) {

    /**
     * This is only a default. configureInput replaces it with the nickname_max_length resource
     * during construction, and showLengthWarning reads the field on each change, so it sees the
     * resource value.
     */
    private var maxLength: Int = 15

    init {
        init()
    }

    private fun registerTextWatcher() {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                showLengthWarning(p0)
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    // Warns the user once the input has reached the maximum nickname length.
    private fun showLengthWarning(input: CharSequence?) {
        // The test is equality, not greater-or-equal. With a maximum of 15, the toast shows when a
        // change leaves exactly 15 characters, and again on any later change that keeps the length
        // at 15.
        if (input != null && input.length == maxLength) {
            Toast.makeText(
                context,
                R.string.toast_nickname_too_long,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun init() {
        registerTextWatcher()
        configureInput()
    }

    private fun configureInput() {
        maxLength = context.resources.getInteger(R.integer.nickname_max_length)
        this.setMaxLength(maxLength)
        this.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        this.hint = context.getString(R.string.hint_user_nickname)
    }
}
