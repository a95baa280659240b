package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.firestore.FirebaseFirestore
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl
import logging.LogRepository
import ol.ProgressStore
import ql.BookContentRepository
import ql.ReviewRepository

/**
 * The Realm-era rank-up screens' base (written from the rank-up test and its result, which extend it, as does the
 * Firestore-era rank-up test): it hands each screen its repositories before it is created and makes its view models.
 */
abstract class BaseRankUpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        (this as? RankUpTestActivity)?.let {
            it.bookContentRepository = BookContentRepository()
            it.bookDataSource = BookDataSourceImpl(FirebaseFirestore.getInstance())
        }
        (this as? RankUpTestResultActivity)?.bookContentRepository = BookContentRepository()
        (this as? link.mikan.mikanandroid.ui.rank_up_test.LegacyRankUpTestActivity)?.let {
            it.bookContentRepository = BookContentRepository()
            it.bookDataSource = BookDataSourceImpl(FirebaseFirestore.getInstance())
        }
        super.onCreate(savedInstanceState)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                RankUpTestViewModel::class.java -> RankUpTestViewModel(BookContentRepository(), ProgressStore(), LogRepository())
                RankUpTestResultViewModel::class.java -> RankUpTestResultViewModel(applicationContext, ReviewRepository())
                else -> modelClass.getDeclaredConstructor().newInstance()
            } as T
        }
}
