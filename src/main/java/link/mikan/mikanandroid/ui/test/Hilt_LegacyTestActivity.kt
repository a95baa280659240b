package link.mikan.mikanandroid.ui.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.graphql.ApiServiceFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.legacy.data.firestore.datasource.BookDataSourceImpl

/**
 * Hilt base of the legacy test (its @AndroidEntryPoint), written as the glue is: its injected members
 * are set before its onCreate, from the app's component: the book content over the book detail's
 * GraphQL data source (as the word list's) and the book data source over the app's Firestore.
 */
abstract class Hilt_LegacyTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = (application as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        (this as LegacyTestActivity).also {
            it.bookContentRepository = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient))
            it.bookDataSource = BookDataSourceImpl(component.firestore)
        }
        super.onCreate(savedInstanceState)
    }
}
