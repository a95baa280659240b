package link.mikan.mikanandroid.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import geo.Prefecture
import link.mikan.mikanandroid.R
import ui.places.PlaceAdapter

/**
 * The first step of school registration: the prefectures. Written from its callers (the settings list, my page
 * and the ranking's register page open it by [createIntent]) and its view binding's list (SelectPrefectureActivity_ViewBinding):
 * the prefectures in the place list; a pick goes on to its cities, and a school registered there closes this too.
 */
class SelectPrefectureActivity : AppCompatActivity() {

    lateinit var listView: RecyclerView

    private val selectCity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_place)
        listView = findViewById(R.id.list_view)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = PlaceAdapter().apply {
            addPlaces(Prefecture.loadAllPrefectures(this@SelectPrefectureActivity))
            setOnPrefectureClickListener { selectCity.launch(SelectCityActivity.createIntent(this@SelectPrefectureActivity, it)) }
        }
    }

    companion object {
        @JvmStatic fun createIntent(context: Context): Intent = Intent(context, SelectPrefectureActivity::class.java)
    }
}
