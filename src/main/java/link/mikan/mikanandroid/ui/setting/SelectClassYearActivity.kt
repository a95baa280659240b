package link.mikan.mikanandroid.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getGraduationLabel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.Year
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import ui.places.PlaceAdapter

/**
 * 卒業年の選択. Written from its glue (Hilt_SelectClassYearActivity, SelectClassYearInjections' service and
 * settings store, SelectClassYearActivity_ViewBinding's list): the graduation years from this year on in the
 * place list; the picked year is sent to the server as the user's class year and then kept in the settings,
 * which the settings list shows after the school name. A failed request keeps the old year and says so.
 */
class SelectClassYearActivity : Hilt_SelectClassYearActivity() {

    @Inject lateinit var prirovexV1Service: PrirovexV1Service
    @Inject lateinit var appPreferences: AppPreferences

    lateinit var listView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_class_year)
        listView = findViewById(R.id.list_view)
        listView.layoutManager = LinearLayoutManager(this)
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        listView.adapter = PlaceAdapter().apply {
            addPlaces((thisYear until thisYear + YEAR_COUNT).map { Year(it, getGraduationLabel(it)) })
            setOnYearClickListener(::saveClassYear)
        }
    }

    private fun saveClassYear(year: Year) {
        lifecycleScope.launch {
            runCatching {
                prirovexV1Service.putUser(appPreferences.getUserId(this@SelectClassYearActivity), UserRequest().withClassYear(year.value))
            }.onSuccess {
                appPreferences.setClassYear(this@SelectClassYearActivity, year.value)
                setResult(RESULT_OK)
                finish()
            }.onFailure {
                Toast.makeText(this@SelectClassYearActivity, R.string.select_class_year_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /** Years offered: this year and the five after it. */
        private const val YEAR_COUNT = 6

        fun createIntent(context: Context): Intent = Intent(context, SelectClassYearActivity::class.java)
    }
}
