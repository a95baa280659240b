package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import disposables.DisposableBag
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test
import mainthread.MainThreadSchedulers
import schedulers.WorkerSchedulers
import util.ErrorLogger

/**
 * The online test detail, opened from the online test menu's list; written from its callers and its
 * ButterKnife binding (a list of the test's figures and a start button): it lists the test with the
 * user's results from the server; its start button starts the test once the server qualifies the user.
 */
class OnlineTestDetailActivity : AppCompatActivity() {

    lateinit var listView: RecyclerView
    lateinit var startButton: Button
    private lateinit var test: Test
    private lateinit var adapter: OnlineTestDetailListAdapter
    private val disposables = DisposableBag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_test_detail)
        listView = findViewById(R.id.list_view)
        startButton = findViewById(R.id.start_button)
        test = intent.getSerializableExtra(KEY_TEST) as Test
        title = test.name
        startButton.setOnClickListener { onClickStartButton() }

        adapter = OnlineTestDetailListAdapter(this, test)
        listView.adapter = adapter

        disposables.add(PrirovexV1ServiceCreator.getService(this)
                .getOnlineTestResults(AppPreferences.getInstance().getUserId(this), test.id)
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe({ adapter.updateResults(it) }, { ErrorLogger.log(it) }))
    }

    /** The server qualifies the user for the test (an error, such as a closed test, is shown), then the test starts. */
    fun onClickStartButton() {
        disposables.add(PrirovexV1ServiceCreator.getService(this).postTestQualification(test.id)
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe({ response ->
                    val qualification = response?.testQualification
                    if (response?.error != null || qualification == null) {
                        Toast.makeText(this, response?.error, Toast.LENGTH_SHORT).show()
                    } else {
                        startActivity(OnlineTestActivity.createIntent(this, test, qualification))
                    }
                }, {
                    ErrorLogger.log(it)
                    Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show()
                }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val KEY_TEST = "test"

        fun createIntent(context: Context, test: Test): Intent =
            Intent(context, OnlineTestDetailActivity::class.java).putExtra(KEY_TEST, test)
    }
}
