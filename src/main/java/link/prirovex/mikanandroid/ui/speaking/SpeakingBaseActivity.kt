package link.prirovex.mikanandroid.ui.speaking

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.graphql.ApiServiceFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import link.mikan.mikanandroid.legacy.ui.speaking.SpeakingExamResultActivity
import link.mikan.mikanandroid.ui.word_details.BaseActivity
import link.prirovex.mikanandroid.AppComponent
import repository.BookContentRepositoryImpl

/**
 * Base of the speaking exam and its result (written from them): view models from the app's view-model
 * component; it injects the exam's view-model factory (the component makes the view model) and the result's
 * book content repository (a chapter's book content over the book detail's GraphQL data source) and dialogs.
 */
abstract class SpeakingBaseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (this is SpeakingExamActivity) {
            speakingExamViewModelFactory = SpeakingExamViewModel.Factory {
                val extras = MutableCreationExtras(defaultViewModelCreationExtras)
                extras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = SpeakingExamViewModel::class.java.name
                defaultViewModelProviderFactory.create(SpeakingExamViewModel::class.java, extras)
            }
        }
        if (this is SpeakingExamResultActivity) {
            val app = (applicationContext as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
            bookContentRepository = BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient))
            dialogHelper = data.DialogHelper()
        }
        super.onCreate(savedInstanceState)
    }
}
