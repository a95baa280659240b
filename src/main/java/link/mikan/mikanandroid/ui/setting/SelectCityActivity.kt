package link.mikan.mikanandroid.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import geo.City
import geo.Prefecture
import link.mikan.mikanandroid.R
import ui.places.PlaceAdapter

/**
 * The second step of school registration: the cities of the picked prefecture. Written from its view binding's
 * list (SelectCityActivity_ViewBinding) and the place list's city items; a pick goes on to the city's schools.
 */
class SelectCityActivity : AppCompatActivity() {

    lateinit var listView: RecyclerView

    private val selectSchool = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_place)
        title = intent.getStringExtra(EXTRA_PREFECTURE_NAME)
        listView = findViewById(R.id.list_view)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = PlaceAdapter().apply {
            addPlaces(City.loadCitiesByPrefecture(this@SelectCityActivity, intent.getIntExtra(EXTRA_PREFECTURE_ID, 0)))
            setOnCityClickListener { selectSchool.launch(SelectSchoolActivity.createIntent(this@SelectCityActivity, it, intent.getStringExtra(EXTRA_PREFECTURE_NAME))) }
        }
    }

    companion object {
        private const val EXTRA_PREFECTURE_ID = "prefecture_id"
        private const val EXTRA_PREFECTURE_NAME = "prefecture_name"

        fun createIntent(context: Context, prefecture: Prefecture): Intent = Intent(context, SelectCityActivity::class.java)
            .putExtra(EXTRA_PREFECTURE_ID, prefecture.id).putExtra(EXTRA_PREFECTURE_NAME, prefecture.name)
    }
}
