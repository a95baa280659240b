package link.prirovex.mikanandroid

import android.app.Activity
import app.graphql.ApiServiceFactory
import app.quiz.settings.SharedPreferenceStore
import app.brimetec.BrimeTecSession
import app.brimetec.FetchBrimeTecUseCaseImpl
import app.util.SettingsStore
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

/**
 * The activity-retained component (Hilt's ActivityRetainedC): lives as long as an activity's
 * view-model store, across configuration changes. Objects kept for that time go here.
 */
class RetainedComponent(val app: AppComponent, val savedStateHandleHolder: SavedStateHandleHolder) : BaseComponent() {

    private val lifecycle: ActivityRetainedLifecycle =
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle()

    // the phrase and sentence exams' question units, shared by the exam's view models
    val questionUnitCache: billing.QuestionUnitCache by lazy {
        val apis = ApiServiceFactory()
        billing.ValteNexRepositoryImpl(app.prirovexAPIService, apis.createValteNexWordQuestionApi(app.apolloClient), apis.createValteNexDataSource(app.apolloClient))
    }

    // the card learning's session, shared by the cards' and the learn result's view models
    val brimeTecSession: BrimeTecSession by lazy {
        FetchBrimeTecUseCaseImpl(app.application, app.brimeTecRepository, SettingsStore)
    }

    // the personalize test's question units (loaded, answered and explained), shared by
    // PersonalizeToeicTestActivity's view models
    val personalizeRepository: repository.personalize.PersonalizeRepository by lazy {
        repository.personalize.PersonalizeRepositoryImpl(app.application, ApiServiceFactory().createToeicApiService(app.apolloClient),
            SharedPreferenceStore(app.appPreferences))
    }

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    override fun activityComponentBuilder(): ActivityComponentBuilder =
        object : ActivityComponentBuilder {
            private var activity: Activity? = null
            override fun activity(activity: Activity) = apply { this.activity = activity }
            override fun build() = ActivityComponentImpl(app, this@RetainedComponent, checkNotNull(activity))
        }
}
