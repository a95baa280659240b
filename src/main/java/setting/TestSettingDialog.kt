package setting

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

/** Called when the four-choice test's settings close (written from its caller). */
interface TestSettingListener {
    fun onClosed()
}

/**
 * The four-choice test's settings (written from its caller, TestActivity, which reads them back on
 * close): choices hidden until revealed (hint mode) and the skip button.
 */
class TestSettingDialog : DialogFragment() {
    private var listener: TestSettingListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val keys = arrayOf("test_hint_mode", "test_enable_skip")
        return AlertDialog.Builder(requireContext())
            .setTitle("テストの設定")
            .setMultiChoiceItems(arrayOf("選択肢を隠す", "スキップボタンを表示"), keys.map { prefs.getBoolean(it, false) }.toBooleanArray()) { _, which, checked ->
                prefs.edit().putBoolean(keys[which], checked).apply()
            }
            .setPositiveButton("閉じる", null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (listener ?: parentFragment as? TestSettingListener ?: activity as? TestSettingListener)?.onClosed()
    }

    companion object {
        fun newInstance(listener: TestSettingListener): TestSettingDialog = TestSettingDialog().also { it.listener = listener }
    }
}
