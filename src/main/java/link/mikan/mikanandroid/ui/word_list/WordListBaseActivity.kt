package link.mikan.mikanandroid.ui.word_list

import android.os.Bundle
import app.graphql.ApiServiceFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.mikan.mikanandroid.ui.word_details.BaseActivity
import link.prirovex.mikanandroid.AppComponent

/**
 * Base of the legacy word list (written from LegacyWordListActivity, which extends it unqualified): the app's
 * activity base, and the list's book content repository handed in before its onCreate reads it (the
 * list's field has no other setter), over the book detail's GraphQL data source as the word list's.
 */
abstract class WordListBaseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (this is LegacyWordListActivity) {
            val component = (application as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
            bookContentRepository = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(component.apolloClient))
        }
        super.onCreate(savedInstanceState)
    }
}
