package link.mikan.mikanandroid.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import geo.City
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.datasource.remote.api.python.PythonPrirovexServiceCreator
import link.mikan.mikanandroid.data.datasource.remote.api.python.model.PythonSchool
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import ui.places.PlaceAdapter

/**
 * The last step of school registration: the schools of the picked city. Written from its view binding's list
 * (SelectSchoolActivity_ViewBinding), the place list's school items and the school list the server gives by
 * city (PythonPrirovexService.getSchools); the picked school is sent with putUser and then kept in the settings:
 * its id, as the ranking reads it, and its prefecture's name under the school name, as the setup keeps it from the
 * school's details. A failed request says so and keeps the old school.
 */
class SelectSchoolActivity : AppCompatActivity() {

    lateinit var listView: RecyclerView

    private val preferences = AppPreferences.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_place)
        title = intent.getStringExtra(EXTRA_CITY_NAME)
        listView = findViewById(R.id.list_view)
        listView.layoutManager = LinearLayoutManager(this)
        val adapter = PlaceAdapter().apply { setOnSchoolClickListener(::saveSchool) }
        listView.adapter = adapter
        lifecycleScope.launch {
            runCatching {
                PythonPrirovexServiceCreator.getService(this@SelectSchoolActivity).getSchools(intent.getIntExtra(EXTRA_CITY_ID, 0))
            }.onSuccess {
                adapter.addPlaces(it.schools.orEmpty())
            }.onFailure {
                Toast.makeText(this@SelectSchoolActivity, R.string.select_school_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun saveSchool(school: PythonSchool) {
        lifecycleScope.launch {
            runCatching {
                PrirovexV1ServiceCreator.getService(application)
                    .putUser(preferences.getUserId(this@SelectSchoolActivity), UserRequest().withSchoolId(school.id))
            }.onSuccess {
                preferences.setSchoolId(this@SelectSchoolActivity, school.id)
                preferences.setSchoolName(this@SelectSchoolActivity, intent.getStringExtra(EXTRA_PREFECTURE_NAME))
                setResult(RESULT_OK)
                finish()
            }.onFailure {
                Toast.makeText(this@SelectSchoolActivity, R.string.select_school_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val EXTRA_CITY_ID = "city_id"
        private const val EXTRA_CITY_NAME = "city_name"
        private const val EXTRA_PREFECTURE_NAME = "prefecture_name"

        fun createIntent(context: Context, city: City, prefectureName: String?): Intent = Intent(context, SelectSchoolActivity::class.java)
            .putExtra(EXTRA_CITY_ID, city.id).putExtra(EXTRA_CITY_NAME, city.name).putExtra(EXTRA_PREFECTURE_NAME, prefectureName)
    }
}
