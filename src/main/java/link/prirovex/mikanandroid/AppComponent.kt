/*
 * Builds the app-wide object graph by hand as lazy properties of one component, so each object is
 * made on its first read and then shared by every reader. Most repositories sit on a few shared
 * roots, such as the single Apollo client, Firestore, the Retrofit builders and the Room database.
 * The graph reaches callers in three ways: inject methods push objects into the application and
 * two alarm receivers, the builders hand this component to the retained and service components
 * they create, and a custom WorkerFactory gives WorkManager its one worker. audioPlayer is a plain
 * getter, not lazy, so each read gives a new chain.
 */
package link.prirovex.mikanandroid

import analytics.EventTracker2
import app.analytics.ViewReadyLogSender
import app.analytics.ViewReadyLogSenderImpl
import app.audio.playback.NonNotificationAudioPlayer
import app.datasource.AudioManagerDataSourceImpl
import app.datasource.SettingPrefsSourceImpl
import app.featureflags.FeatureFlagsRepository
import app.featureflags.RemoteConfigFeatureFlagsRepository
import app.home.model.IdCatalog
import app.migration.BraviNexInfoRepository
import app.migration.BraviNexInfoRepositoryImpl
import app.playback.AudioPlayer
import app.playback.NonNotificationPlaybackUseCaseImpl
import app.player.LocalPlayerControl
import app.task.source.FetchBookTagsUseCase
import app.task.source.HomeUseCaseImpl
import app.task.source.TaskDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import booklist.repository.BookListRepository
import booklist.repository.BookListRepositoryImpl
import favoritebook.FavoriteBookDataSourceImpl
import link.mikan.mikanandroid.worker.SendViewReadyLogDataWorker
import link.prirovex.mikanandroid.data.datasource.remote.api.PrirovexDownloadService
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import onboarding.OnboardingRepository
import onboarding.OnboardingRepositoryImpl
import onboarding2.OnboardingDataSourceImpl
import remote.BookListRemoteDataSourceImpl
import remote.BraviNexRemoteDatasourceImpl
import repository.BookRepositoryImpl
import repository.FavoriteBookRepository
import repository.FavoriteBookRepositoryImpl
import repository.ForSchoolBookRepositoryImpl
import repository.OfflineRepository
import repository.StudyLogRepository
import repository.StudyLogRepositoryImpl
import app.studydata2.StudyDataDataSource
import app.studydata2.StudyDataDataSourceImpl
import android.app.Application
import androidx.room.Room
import api.learn.FourChoiceLearnDataSourceImpl
import api.learn.LearnApi
import app.data.local.OneHourTotalReviewWordsLocalDataSourceImpl
import app.notification.alarm.ReceiverFieldSetter
import link.mikan.mikanandroid.notification.local.AlarmReceiver
import link.prirovex.mikanandroid.data.datasource.local.db.PrirovexDatabase
import repository.OneHourTotalReviewWordsRepositoryImpl
import repository.four_choices.FourChoicesLearnRepository
import repository.four_choices.FourChoicesLearnRepositoryImpl
import android.app.Service
import androidx.work.Configuration
import app.analytics.adjust.AdjustManager
import billing.SubscriptionManager
import billing.SubscriptionRepositoryImpl
import app.util.CognitoIdentityManager
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.google.android.gms.analytics.Tracker
import com.apollographql.apollo3.ApolloClient
import app.graphql.ApiServiceFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import link.mikan.mikanandroid.PrirovexApplication
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.data.datasource.remote.api.graphql.GraphqlClientCreator
import link.mikan.mikanandroid.data.datasource.remote.api.study_cast.BrabeBexApiService
import link.mikan.mikanandroid.data.datasource.remote.api.study_cast.BrabeBexClient
import link.prirovex.mikanandroid.data.datasource.remote.api.adapter.NetworkWrappedResultCallAdapterFactory
import remotedatasource.ForcedUpdatesRemoteDataSourceImpl
import repository.BrabeBexRepository
import repository.BrabeBexRepositoryImpl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import remotedatasource.MaintenancesRemoteDataSourceImpl
import repository.DailyStudyRecordRepository
import repository.DailyStudyRecordRepositoryImpl
import repository.ForcedUpdatesRepository
import repository.ForcedUpdatesRepositoryImpl
import repository.MaintenanceRepository
import repository.MaintenanceRepositoryImpl
import remotedatasource.UserRemoteDataSourceImpl
import repository.BraviNexRepository
import repository.UserRepositoryImpl

/**
 * The singleton component (Hilt's SingletonC), made once by BaseApplication. It owns the
 * application-wide objects; each is created on first use and then kept. Activity, fragment,
 * view-model and service components reach them through [app].
 *
 * To add an application-wide binding: one `val x by lazy { ... }` below. To inject a receiver:
 * add its injector to BaseAppComponent's list and an `override fun inject(...)` here.
 */
class AppComponent(val application: Application) : BaseAppComponent(),
    link.mikan.mikanandroid.notification.AlarmNotificationReceiverInjector {

    // ---- application-wide bindings ----
    val appPreferences: AppPreferences by lazy { AppPreferences.getInstance() }
    /**
     * One Gson instance, passed to eventTracker2.
     */
    val gson: Gson by lazy { Gson() }
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope;
     * work runs on Dispatchers.Default and the scope is never cancelled here.
     */
    val applicationScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    /**
     * This must stay lazy: workerFactory is a plain val declared below it, so an eager read here
     * would happen before workerFactory is assigned.
     */
    val workConfiguration: Configuration by lazy { Configuration.Builder().setWorkerFactory(workerFactory).build() }
    /** Makes the app's workers with their dependencies; other classes fall back to the default factory. */
    private val workerFactory = object : WorkerFactory() {
        // Matches on the worker's fully qualified class name; eventTracker2 is read only when the
        // worker is actually made, not when the factory is built.
        override fun createWorker(appContext: android.content.Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
            if (workerClassName == SendViewReadyLogDataWorker::class.java.name) SendViewReadyLogDataWorker(appContext, workerParameters, eventTracker2) else null
    }
    val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }
    /**
     * A no-argument Tracker that the application receives through inject.
     */
    val tracker: Tracker by lazy { Tracker() }
    /**
     * Its records are buffered under the application's cache directory, in the AP_NORTHEAST_1
     * region.
     */
    val firehoseRecorder: KinesisFirehoseRecorder by lazy {
        // The instance is not kept; its construction runs before the static getAuthProvider call
        // on the next line, which the recorder takes as its credentials.
        CognitoIdentityManager(application)
        KinesisFirehoseRecorder(application.cacheDir, Regions.AP_NORTHEAST_1, CognitoIdentityManager.getAuthProvider())
    }
    // account: sign-in and the user's record
    val firebaseAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    /**
     * One Firestore shared by the user, maintenance and forced-update data sources and by
     * toeicRepository.
     */
    val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }
    /**
     * The binding is typed as BraviNexRepository but built from UserRepositoryImpl; adjustManager
     * is built on it.
     */
    val braviNexRepository: BraviNexRepository by lazy {
        UserRepositoryImpl(application, UserRemoteDataSourceImpl(application, firestore, firebaseAuth))
    }
    /**
     * Read by the worker factory, subscriptionManager, the my page fragment and the application's
     * inject, so the first of these pulls in applicationScope, gson, firehoseRecorder and
     * appPreferences.
     */
    val eventTracker2: EventTracker2 by lazy {
        EventTracker2(application, applicationScope, gson, firehoseRecorder, appPreferences)
    }
    // data
    val apolloClient: ApolloClient by lazy { GraphqlClientCreator.create() }
    /**
     * This repository and every other GraphQL binding below share the single apolloClient.
     */
    val dailyStudyRecordRepository: DailyStudyRecordRepository by lazy { DailyStudyRecordRepositoryImpl(apolloClient) }
    val maintenanceRepository: MaintenanceRepository by lazy { MaintenanceRepositoryImpl(MaintenancesRemoteDataSourceImpl(firestore)) }
    val forcedUpdatesRepository: ForcedUpdatesRepository by lazy { ForcedUpdatesRepositoryImpl(ForcedUpdatesRemoteDataSourceImpl(firestore), application) }
    /**
     * Builds a Retrofit of its own with the same settings as backendRetrofit, so the two never
     * share one instance; a set backend.url system property also makes AppConfig report STG.
     */
    val brabeBexRepository: BrabeBexRepository by lazy {
        BrabeBexRepositoryImpl(BrabeBexClient(Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://api.wordapp.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkWrappedResultCallAdapterFactory.create())
            .build().create(BrabeBexApiService::class.java)))
    }
    // REST (backend v1/v2 paths) for the services without a creator of their own
    private val backendRetrofit: Retrofit by lazy {
        // Private and shared only by the two services that follow; each create call gives a new
        // service proxy over this one Retrofit.
        Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://api.wordapp.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkWrappedResultCallAdapterFactory.create())
            .build()
    }
    val prirovexAPIService: PrirovexAPIService by lazy { backendRetrofit.create(PrirovexAPIService::class.java) }
    val prirovexDownloadService: PrirovexDownloadService by lazy { backendRetrofit.create(PrirovexDownloadService::class.java) }
    // the start screens' repositories
    val viewReadyLogSender: ViewReadyLogSender by lazy { ViewReadyLogSenderImpl(WorkManager.getInstance(application)) }
    val featureFlagsRepository: FeatureFlagsRepository by lazy { RemoteConfigFeatureFlagsRepository(remoteConfig) }
    /**
     * The offline repository downloads through prirovexDownloadService, so reading it also builds
     * backendRetrofit.
     */
    val offlineRepository: OfflineRepository by lazy { BookRepositoryImpl(application, apolloClient, appPreferences, prirovexDownloadService) }
    /**
     * bookListRepository is declared further down; this works only because both are lazy. A new
     * IdCatalog and a new ForSchoolBookRepositoryImpl are made here and kept inside this object.
     */
    val taskDataSource: TaskDataSource by lazy {
        HomeUseCaseImpl(offlineRepository, bookListRepository, ForSchoolBookRepositoryImpl(apolloClient), FetchBookTagsUseCase(bookListRepository), IdCatalog(), application)
    }
    val studyLogRepository: StudyLogRepository by lazy { StudyLogRepositoryImpl(apolloClient) }
    /**
     * The in-app audio player: each user gets its own, so one's stop-then-release leaves the others playing; its
     * ExoPlayer is made on first use (on the main thread, as the view models ask) and again on the first use after
     * its release, with the listeners added before. Each load sets the settings' stored volume (restoreVolume).
     */
    val audioPlayer: AudioPlayer get() {
        // Listeners added through the proxy are kept here, so a player rebuilt after a release
        // gets them again.
        val listeners = mutableListOf<Any?>()
        // Null both before first use and after each release.
        var player: ExoPlayer? = null
        // A dynamic Player proxy that forwards every call to the current ExoPlayer and builds a
        // new one when none exists.
        val renewing = java.lang.reflect.Proxy.newProxyInstance(androidx.media3.common.Player::class.java.classLoader,
            arrayOf(androidx.media3.common.Player::class.java)) { _, method, args ->
            if (method.name == "release") return@newProxyInstance player?.release().also { player = null }
            // Example: the first call is addListener(L). The list is still empty, so the new
            // player gets no replayed listeners; L is recorded on the next line and then added
            // once by the forwarded call. After a release, the next play() builds a new player and
            // replays [L] once.
            val current = player ?: ExoPlayer.Builder(application).build().also { made ->
                player = made
                listeners.forEach { made.addListener(it as androidx.media3.common.Player.Listener) }
            }
            // The list is updated after any replay, so a listener passed to addListener is never
            // registered twice on a freshly built player.
            if (method.name == "addListener") listeners += args[0] else if (method.name == "removeListener") listeners -= args[0]
            // Unwraps the reflective wrapper, so callers see the player's own exception; a null
            // args array (a call with no arguments) becomes an empty one.
            try { method.invoke(current, *(args ?: emptyArray())) } catch (e: java.lang.reflect.InvocationTargetException) { throw e.cause!! }
        } as androidx.media3.common.Player
        // Every read of audioPlayer builds this whole chain again, with a new audio-manager source
        // and settings source.
        return NonNotificationPlaybackUseCaseImpl(NonNotificationAudioPlayer(LocalPlayerControl(
            AudioManagerDataSourceImpl(application), SettingPrefsSourceImpl(application), renewing)))
    }
    /**
     * Makes its own UserRemoteDataSourceImpl, separate from the one inside braviNexRepository, and
     * a ReminderScheduler on appPreferences.
     */
    val toeicRepository: repository.QuestionUnitStore by lazy { repository.DuplicateQuestionBookRepositoryImpl(application, appPreferences, prirovexAPIService, UserRemoteDataSourceImpl(application, firestore, firebaseAuth), link.mikan.mikanandroid.notification.ReminderScheduler(application, appPreferences)) }
    // subscribe (apolloClient: the data part's app-wide client)
    val adjustManager: AdjustManager by lazy { AdjustManager(braviNexRepository) }
    /**
     * Typed as SubscriptionManager but built from SubscriptionRepositoryImpl, so the first read
     * also builds eventTracker2 and its dependencies.
     */
    val subscriptionManager: SubscriptionManager by lazy {
        SubscriptionRepositoryImpl(application, apolloClient, appPreferences, eventTracker2)
    }

    // learn: the four-choice learn API and its repository; the one-hour review store the reminder reads
    val fourChoicesLearnRepository: FourChoicesLearnRepository by lazy { FourChoicesLearnRepositoryImpl(learnApi) }
    /**
     * One Room database in the file prirovex.db, shared by the search history and one-hour review
     * repositories.
     */
    val database: PrirovexDatabase by lazy { Room.databaseBuilder(application, PrirovexDatabase::class.java, "prirovex.db").build() }
    // start2: the onboarding search's history, in the local database
    val searchHistoryRepository: repository.SearchHistoryRepository by lazy {
        repository.SearchHistoryRepositoryImpl(app.data.local.SearchHistoryLocalDataSourceImpl(database.searchHistoryDao))
    }
    /**
     * Needs both the local DAO and learnApi, so the first read builds the database and the
     * Apollo-backed learn API.
     */
    val oneHourTotalReviewWordsRepository: OneHourTotalReviewWordsRepositoryImpl by lazy {
        OneHourTotalReviewWordsRepositoryImpl(OneHourTotalReviewWordsLocalDataSourceImpl(database.oneHourTotalReviewWordDao), learnApi)
    }

    // the GraphQL data sources the factory also makes, made by it around the one client
    val studyDataDataSource: StudyDataDataSource by lazy { ApiServiceFactory().createStudyDataDataSource(apolloClient) }
    /**
     * Each binding here makes a new ApiServiceFactory; the only thing they share is apolloClient.
     */
    val favoriteBookRepository: FavoriteBookRepository by lazy { FavoriteBookRepositoryImpl(ApiServiceFactory().createFavoriteBookDataSource(apolloClient)) }
    val bookListRepository: BookListRepository by lazy { BookListRepositoryImpl(ApiServiceFactory().createRemoteDataSource(apolloClient)) }
    val onboardingRepository: OnboardingRepository by lazy { OnboardingRepositoryImpl(ApiServiceFactory().createOnboardingDataSource(apolloClient)) }
    val braviNexInfoRepository: BraviNexInfoRepository by lazy { BraviNexInfoRepositoryImpl(ApiServiceFactory().createBraviNexRemoteDatasource(apolloClient)) }
    /**
     * learnApi is declared after the two repositories that use it; lazy initialisation makes that
     * order harmless.
     */
    val learnApi: LearnApi by lazy { ApiServiceFactory().createLearnApi(apolloClient) }

    // the generated (user-made) book service, on the factory's data source and the default preferences
    val generatedBookRepository: remote.RemoteService by lazy {
        // Uses the application's default SharedPreferences, not the appPreferences instance the
        // other bindings get.
        remote.GeneratedBookRepositoryImpl(ApiServiceFactory().createGeneratedBookDataSource(apolloClient),
            android.preference.PreferenceManager.getDefaultSharedPreferences(application))
    }

    // the card learn repository, on the factory's learn-words data source
    val brimeTecRepository: repository.brimetec.BrimeTecRepository by lazy {
        repository.brimetec.BrimeTecRepositoryImpl(ApiServiceFactory().createLearnWordsApi(apolloClient))
    }
    // the four-choice quiz and its result: the learned-words store, the word-stock (My words) repository and
    // the pronunciation playback (the word's audio URL on its own ExoPlayer, else text-to-speech)
    val learningWordStore: app.learning2.LearningWordStore by lazy { app.learning2.InMemoryLearningWordStore() }
    /**
     * Its remote source is built directly on apolloClient, not through ApiServiceFactory.
     */
    val calriLioRepository: repository.word_stock.CalriLioRepository by lazy {
        repository.word_stock.CalriLioRepositoryImpl(remote.CalriLioRemoteDataSource(apolloClient))
    }
    /**
     * Builds one ExoPlayer on first read and keeps it for the component's lifetime, separate from
     * the players behind audioPlayer; the text-to-speech source is the other way to play a word.
     */
    val pronunciationPlayback: app.playback.PronunciationPlaybackUseCase by lazy {
        app.playback.PronunciationPlaybackUseCaseImpl(app.audio.playback.PronunciationPlaybackRepositoryImpl(
            app.player.PronunciationPlaybackDataSourceImpl(SettingPrefsSourceImpl(application), ExoPlayer.Builder(application).build()),
            media.TextToSpeechPlaybackDataSource(application), media.MediaPlayableDataSource()))
    }

    // ---- injectors ----
    // settings: the exercise player, whose volume the settings list sets: the notification playback over a media
    // controller of AudioService, as the audio player's (the audio player of the data part is above)
    val exercisePlayer: app.playback.ExercisePlayer by lazy {
        // Lazy, so unlike audioPlayer every reader shares one exercise player and its media
        // controller.
        app.playback.NotificationAudioPlaybackUseCaseImpl(app.audio.playback.BookPlayerImpl(app.player.MediaControllerPlayer(
            application, app.datasource.AudioManagerDataSourceImpl(application), app.datasource.SettingPrefsSourceImpl(application))))
    }

    /**
     * Each call forces the binding it passes. eventTracker2 brings the Firehose recorder, and
     * therefore the CognitoIdentityManager construction; workConfiguration builds the
     * configuration only, and the worker factory it holds reads the tracker later.
     */
    override fun inject(prirovexApplication: PrirovexApplication) {
        ApplicationFieldInjector.injectWorkConfiguration(prirovexApplication, workConfiguration)
        ApplicationFieldInjector.injectEventTracker(prirovexApplication, eventTracker2)
        ApplicationFieldInjector.injectRemoteConfig(prirovexApplication, remoteConfig)
        ApplicationFieldInjector.injectTracker(prirovexApplication, tracker)
    }

    /**
     * Reading the repository here builds the Room database and learnApi if no earlier caller has.
     */
    override fun inject(receiver: AlarmReceiver) = ReceiverFieldSetter.setComponent(receiver, oneHourTotalReviewWordsRepository)
    // the reminder notification receiver's settings store
    override fun inject(receiver: link.mikan.mikanandroid.notification.AlarmNotificationReceiver) =
        link.mikan.mikanandroid.notification.AlarmNotificationReceiverMembersInjector.injectSettingsStore(receiver, appPreferences)

    // ---- Hilt entry points ----
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        object : ActivityRetainedComponentBuilder {
            // Filled by savedStateHandleHolder; build throws IllegalStateException through
            // checkNotNull if that step was skipped.
            private var holder: SavedStateHandleHolder? = null
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = apply { this.holder = holder }
            // The retained component receives this AppComponent, which is how activity-level
            // objects reach the app-wide bindings.
            override fun build() = RetainedComponent(this@AppComponent, checkNotNull(holder))
        }

    /**
     * Each call returns a fresh builder, so the service stored in one builder never leaks into
     * another.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder =
        object : ServiceComponentBuilder {
            private var service: Service? = null
            override fun service(service: Service) = apply { this.service = service }
            // Fails with IllegalStateException unless service was called first; the built
            // component holds both this component and the service.
            override fun build() = ServiceComponentImpl(this@AppComponent, checkNotNull(service))
        }

    /**
     * Returns an empty set, so no value for this Hilt option is supplied from here.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
}
