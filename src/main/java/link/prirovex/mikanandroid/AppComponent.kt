package link.prirovex.mikanandroid

import analytics.EventTracker2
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
class AppComponent(val application: Application) : BaseAppComponent() {

    // ---- application-wide bindings ----
    val appPreferences: AppPreferences by lazy { AppPreferences.getInstance() }
    val gson: Gson by lazy { Gson() }
    val applicationScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    val workConfiguration: Configuration by lazy { Configuration.Builder().build() }
    val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }
    val tracker: Tracker by lazy { Tracker() }
    val firehoseRecorder: KinesisFirehoseRecorder by lazy {
        CognitoIdentityManager(application)
        KinesisFirehoseRecorder(application.cacheDir, Regions.AP_NORTHEAST_1, CognitoIdentityManager.getAuthProvider())
    }
    // account: sign-in and the user's record
    val firebaseAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }
    val braviNexRepository: BraviNexRepository by lazy {
        UserRepositoryImpl(application, UserRemoteDataSourceImpl(application, firestore, firebaseAuth))
    }
    val eventTracker2: EventTracker2 by lazy {
        EventTracker2(application, applicationScope, gson, firehoseRecorder, appPreferences)
    }
    // data
    val apolloClient: ApolloClient by lazy { GraphqlClientCreator.create() }
    val studyDataDataSource: StudyDataDataSource by lazy { StudyDataDataSourceImpl(apolloClient) }
    val dailyStudyRecordRepository: DailyStudyRecordRepository by lazy { DailyStudyRecordRepositoryImpl(apolloClient) }
    val maintenanceRepository: MaintenanceRepository by lazy { MaintenanceRepositoryImpl(MaintenancesRemoteDataSourceImpl(firestore)) }
    val forcedUpdatesRepository: ForcedUpdatesRepository by lazy { ForcedUpdatesRepositoryImpl(ForcedUpdatesRemoteDataSourceImpl(firestore), application) }
    val brabeBexRepository: BrabeBexRepository by lazy {
        BrabeBexRepositoryImpl(BrabeBexClient(Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://api.wordapp.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkWrappedResultCallAdapterFactory.create())
            .build().create(BrabeBexApiService::class.java)))
    }
    val toeicRepository: repository.QuestionUnitStore by lazy { repository.DuplicateQuestionBookRepositoryImpl(application, appPreferences, Retrofit.Builder().baseUrl(System.getProperty("backend.url") ?: "https://api.wordapp.example/").addConverterFactory(GsonConverterFactory.create()).build().create(link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService::class.java), UserRemoteDataSourceImpl(application, firestore, firebaseAuth), link.mikan.mikanandroid.notification.ReminderScheduler(application, appPreferences)) }
    // subscribe (apolloClient: the data part's app-wide client)
    val adjustManager: AdjustManager by lazy { AdjustManager(braviNexRepository) }
    val subscriptionManager: SubscriptionManager by lazy {
        SubscriptionRepositoryImpl(application, apolloClient, appPreferences, eventTracker2)
    }

    // learn: the four-choice learn API and its repository; the one-hour review store the reminder reads
    val learnApi: LearnApi by lazy { FourChoiceLearnDataSourceImpl(apolloClient) }
    val fourChoicesLearnRepository: FourChoicesLearnRepository by lazy { FourChoicesLearnRepositoryImpl(learnApi) }
    val database: PrirovexDatabase by lazy { Room.databaseBuilder(application, PrirovexDatabase::class.java, "prirovex.db").build() }
    val oneHourTotalReviewWordsRepository: OneHourTotalReviewWordsRepositoryImpl by lazy {
        OneHourTotalReviewWordsRepositoryImpl(OneHourTotalReviewWordsLocalDataSourceImpl(database.oneHourTotalReviewWordDao), learnApi)
    }

    // ---- injectors ----
    // settings: the app's two audio players (pronunciation, exercise), whose volume the settings list sets
    val audioPlayer: app.playback.AudioPlayer by lazy { app.playback.MediaPlayerPlayback() }
    val exercisePlayer: app.playback.ExercisePlayer by lazy { app.playback.MediaPlayerPlayback() }

    override fun inject(prirovexApplication: PrirovexApplication) {
        ApplicationFieldInjector.injectWorkConfiguration(prirovexApplication, workConfiguration)
        ApplicationFieldInjector.injectEventTracker(prirovexApplication, eventTracker2)
        ApplicationFieldInjector.injectRemoteConfig(prirovexApplication, remoteConfig)
        ApplicationFieldInjector.injectTracker(prirovexApplication, tracker)
    }

    override fun inject(receiver: AlarmReceiver) = ReceiverFieldSetter.setComponent(receiver, oneHourTotalReviewWordsRepository)

    // ---- Hilt entry points ----
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        object : ActivityRetainedComponentBuilder {
            private var holder: SavedStateHandleHolder? = null
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = apply { this.holder = holder }
            override fun build() = RetainedComponent(this@AppComponent, checkNotNull(holder))
        }

    override fun serviceComponentBuilder(): ServiceComponentBuilder =
        object : ServiceComponentBuilder {
            private var service: Service? = null
            override fun service(service: Service) = apply { this.service = service }
            override fun build() = ServiceComponentImpl(this@AppComponent, checkNotNull(service))
        }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
}
