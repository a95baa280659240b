package link.mikan.mikanandroid.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import link.mikan.mikanandroid.R

/**
 * The first step of school registration: the list of prefectures. Written from its callers (the
 * settings list, my page and the ranking screens open it by [createIntent]); the picked
 * prefecture goes back to the caller under [EXTRA_PREFECTURE].
 */
class SelectPrefectureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefectures = resources.getStringArray(R.array.prefectures)
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, prefectures)
            setOnItemClickListener { _, _, position, _ ->
                setResult(RESULT_OK, Intent().putExtra(EXTRA_PREFECTURE, prefectures[position]))
                finish()
            }
        })
    }

    companion object {
        const val EXTRA_PREFECTURE = "prefecture"

        fun createIntent(context: Context): Intent = Intent(context, SelectPrefectureActivity::class.java)
    }
}
