package link.mikan.mikanandroid.ui.learn

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.graphql.ApiServiceFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl

/**
 * Base of the legacy card learning (written from LegacyLearnActivity, which extends it unqualified): its
 * injected members are set before its onCreate, from the app's component, as the legacy test's are.
 */
abstract class BaseLearnActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = (application as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        (this as LegacyLearnActivity).also {
            it.bookContentRepository = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient))
            it.bookDataSource = BookDataSourceImpl(component.firestore)
        }
        super.onCreate(savedInstanceState)
    }
}
