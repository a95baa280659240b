/*
 * Builds the view models Hilt's factory asks this component for, each with a hand-written
 * constructor call. Builder collects the SavedStateHandle and ViewModelLifecycle for one view
 * model and adds them to the app component and the activity-retained component it was given.
 * viewModels() maps each class to a Provider whose lambda draws its arguments from three places.
 * Objects held by app are shared app-wide. Objects held by retained (the question-unit cache, the
 * card session, the personalize repository) are shared by one activity's view models across
 * configuration changes. Everything built inside a lambda is new for that view model. No
 * constructor runs until a Provider's get(), which is what lets keys() list the classes without
 * making any view model.
 */
package link.prirovex.mikanandroid

import app.brimetec.FetchBrimeTecResultUseCaseImpl
import app.brimetec.BrimeTecStateProviderImpl
import app.util.PreferenceSettingsStore
import app.util.SettingsStore
import app.brimetec.FetchHasNextBrimeTecUseCaseImpl
import app.search.books.SearchBooksDataSourceImpl
import app.studydata.FetchStudyDataUseCase
import app.toeic.result.L2ViewModel
import app.ui.ixsanex.IxsanexR3DetailViewModel // the question detail's R3 type
import app.quiz.IxsanexR1DetailViewModel // the question detail's practice types
import app.quiz2.IxsanexR4DetailViewModel
import app.toeic.result.TestResultViewModel as L2TestResultViewModel
import app.toeic.result.AudioExplanationViewModel as L2TestResultExplanationViewModel
import app.subscription.SubscriptionViewModel
import search.repository.SearchBooksRepositoryImpl
import app.player.MediaControllerPlayer
import app.datasource.AudioManagerDataSourceImpl
import app.datasource.SettingPrefsSourceImpl
import app.books.GeneratedBookUseCaseImpl
import app.books.ReadingRecorderImpl
import app.books.UsageLimitImpl
import app.data.local.WordMetadataLocalDataSourceImpl
import app.study.input.FetchLearnTestingWordsUseCase
import app.playback.NotificationAudioPlaybackUseCaseImpl
import app.audio.playback.BookPlayerImpl
import app.data.remote.BookDetailRepositoryImpl
import app.data.study.BookDetailUseCaseImpl
import app.mywords.chapterlist.MyWordsBookChapterListViewModel
import app.addword.MyWordsBookAddWordViewModel
import app.graphql.ApiServiceFactory
import app.worddetail.usecase.FetchWordDetailUseCaseImpl
import app.quiz.settings.SharedPreferenceStore
import app.dalsarex.PostRecordToDalsaRexViewModel
import app.garvetro.RankUpTestRepositoryImpl
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import javax.inject.Provider
import link.mikan.mikanandroid.MainViewModel
import app.toeic.part6.ToeicPart6ViewModel
import app.toeic.part6.ToeicPart6TestResultViewModel
import app.toeic.part6.ExplanationSheetViewModel as ToeicPart6ExplanationSheetViewModel
import app.toeic.part3and4.Part3AndPart4ViewModel
import toeic.part1.ui.ToeicPart1ViewModel
import app.personalize.CommentFactoryImpl
import app.personalize.PersonalizeHomeFetcher
import app.personalize.SavePersonalizeOnboardingInputUseCaseImpl
import app.personalize.part6.PersonalizeToeicPart6ViewModel
import app.personalize.part6.PersonalizeToeicPart6TestResultViewModel
import app.personalize.part6.PersonalizeToeicPart6TestResultExplanationSheetViewModel
import app.toeic.part2.ToeicPart2ViewModel
import app.toeic.part2.ToeicPart2TestResultViewModel
import app.toeic.part2.ToeicPart2ResultViewModel
import app.toeic.part3and4.ToeicPart3AndPart4TestResultViewModel
import app.toeic.part3and4.ExplanationSheetViewModel as ToeicPart3And4ExplanationSheetViewModel
import fetch.FetchBookListUseCase
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.prirovex.mikanandroid.ui.announcement.AnnouncementViewModel
import link.mikan.mikanandroid.ui.migration.BraviNexViewModel
import link.mikan.mikanandroid.ui.onboarding.OnboardingViewModel
import usecase.CheckKingdomMigrationInfoUseCase
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import app.ui.coupon.CouponCodeInputViewModel
import link.mikan.mikanandroid.ui.subscribe.SubscribeViewModel
import link.mikan.mikanandroid.ui.subscribe.plan_change.PlanChangeViewModel
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel
import link.mikan.mikanandroid.ui.terms_of_service.AgreeTermsOfServiceViewModel
import app.playback.SoundEffectPlaybackUseCaseImpl
import link.mikan.mikanandroid.ui.book_detail.BookDetailSheetViewModel
import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementViewModel
import link.prirovex.mikanandroid.ui.book_detail.BookAchievementViewModel
import app.ixsanex.quiz.QuizViewModel
import app.ixsanex.quiz.R3TestResultViewModel
import app.ixsanex.quiz.TestResultExplanationSheetViewModel as R3TestResultExplanationSheetViewModel
import app.r5result.TestResultExplanationSheetViewModel as R5TestResultExplanationSheetViewModel
import app.r5result.R5TestResultViewModel
import app.ixsanex.r4.R4ViewModel
import app.ixsanex.r4.TestResultViewModel as R4TestResultViewModel
import app.ixsanex.r4.R4TestResultExplanationSheetViewModel
import app.r5result.R5ViewModel

/**
 * The view-model component (Hilt's ViewModelC), one per view model created by Hilt's factory.
 * [getHiltViewModelMap] is the keyed view-model map: a view model class listed there is made by
 * its entry; any other class falls back to the default factory.
 *
 * To add a view model: one `put(X::class.java) { X(...) }` line in [viewModels], with its
 * arguments from [app], [retained] or [savedStateHandle].
 */
class ViewModelComponentImpl(
    val app: AppComponent,
    val retained: RetainedComponent,
    val savedStateHandle: SavedStateHandle,
    val viewModelLifecycle: ViewModelLifecycle,
) : BaseModule() {

    // the personalize parts' sign-in: the user's e-mail for their report links
    private fun personalizeLoginRepository() = repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth,
        app.prirovexAPIService, app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository)

    /**
     * Returns a new map on every call: buildMap fills a mutable map and hands it back read-only,
     * so getHiltViewModelMap and keys() never share one instance. While the map is built, only the
     * local put, the provider lambdas and the bookDetailUseCase lambda are created; nothing from
     * app or retained is read until a Provider's get(). If a class were put twice, only its later
     * entry would stay, because the map's put replaces the value of an existing key.
     */
    private fun viewModels(): Map<Class<*>, Provider<ViewModel>> = buildMap {
        // Wraps a plain lambda in a javax.inject.Provider. The put call inside resolves to the
        // map's own put, because a Provider does not fit this local function's second parameter.
        // Each get() on the resulting Provider runs create again, so every lookup yields a new
        // view model with newly built inline dependencies; only what comes from app or retained is
        // shared.
        fun put(type: Class<out ViewModel>, create: () -> ViewModel) = put(type, Provider(create))
        // Part 5 practice. SoundEffectPlaybackUseCaseImpl is built over its own
        // repository.Question for this view model alone, as in the other practice and result
        // entries. app.toeicRepository and app.audioPlayer are the app component's single
        // instances.
        put(ui.toeic.part5.ToeicPart5ViewModel::class.java) { ui.toeic.part5.ToeicPart5ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application) }
        // The part 5 result reaches the same app.toeicRepository instance as the practice above.
        // Its sound-effect use case is a second, separate object.
        put(ui.toeic.part5.ToeicPart5TestResultViewModel::class.java) { ui.toeic.part5.ToeicPart5TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application) }
        // The TOEIC test host gets app.adjustManager beside the shared repository and audio
        // player, and no sound-effect use case.
        put(link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel::class.java) { link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel(savedStateHandle, app.toeicRepository, app.adjustManager, app.audioPlayer) }
        // the part 5 result's explanation sheet
        put(ui.toeic.part5.ToeicPart5TestResultExplanationSheetViewModel::class.java) {
            // The login repository is built inline with the same seven arguments that
            // personalizeLoginRepository() and practiceLoginRepository() use. Each view model
            // therefore gets its own LoginRepositoryImpl around the app's shared Firebase auth,
            // API service and repositories, and PrirovexV1ServiceCreator.getService is called
            // again at every creation.
            ui.toeic.part5.ToeicPart5TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // part 6 practice, its result and the result's explanation sheet
        put(ToeicPart6ViewModel::class.java) { ToeicPart6ViewModel(savedStateHandle, app.toeicRepository, app.appPreferences, app.application) }
        // Part 6 practice, just above, takes app.appPreferences where the part 5 practice takes
        // the audio player. Its result here takes the sound-effect use case and puts
        // app.application last.
        put(ToeicPart6TestResultViewModel::class.java) {
            ToeicPart6TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        // The part 6 sheet gets the shared TOEIC repository and its own login repository, with no
        // audio player.
        put(ToeicPart6ExplanationSheetViewModel::class.java) {
            ToeicPart6ExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // part 1 practice, its result and the result's explanation sheet
        put(ToeicPart1ViewModel::class.java) {
            // Part 1 practice takes app.application second, before the repository, while part 5
            // puts it last. The arguments are positional, so each lambda must follow its own
            // constructor's order and not its neighbour's.
            ToeicPart1ViewModel(savedStateHandle, app.application, app.toeicRepository, app.audioPlayer)
        }
        // The part 1 result is built like the part 5 and part 6 results: saved-state handle,
        // shared repository, a new sound-effect use case, application.
        put(toeic.part1.ui.ToeicPart1TestResultViewModel::class.java) {
            toeic.part1.ui.ToeicPart1TestResultViewModel(savedStateHandle, app.toeicRepository,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        // Unlike the part 5 to 7 sheets, the part 1 sheet also gets the shared audio player,
        // passed after the login repository.
        put(toeic.part1.ui.ToeicPart1TestResultExplanationSheetViewModel::class.java) {
            toeic.part1.ui.ToeicPart1TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.audioPlayer)
        }
        // part 2 practice, its result and its explanation sheet
        put(ToeicPart2ViewModel::class.java) {
            // Part 2 practice passes the sound-effect use case last, after app.audioPlayer.
            ToeicPart2ViewModel(savedStateHandle, app.toeicRepository, app.application, app.audioPlayer,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        // ToeicPart2TestResultViewModel and ToeicPart2ResultViewModel, below, are separate keys
        // with different arguments. This one gets the sound-effect use case; the other gets a
        // login repository and the audio player.
        put(ToeicPart2TestResultViewModel::class.java) {
            ToeicPart2TestResultViewModel(savedStateHandle, app.toeicRepository,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        // Marked as part 2's explanation sheet: a new login repository, followed by the shared
        // audio player.
        put(ToeicPart2ResultViewModel::class.java) {
            ToeicPart2ResultViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.audioPlayer)
        }
        // parts 3 and 4 practice, its result and the result's explanation sheet
        put(Part3AndPart4ViewModel::class.java) {
            // Parts 3 and 4 practice takes app.application second, like part 1, and has no
            // sound-effect use case.
            Part3AndPart4ViewModel(savedStateHandle, app.application, app.toeicRepository, app.audioPlayer)
        }
        // In this result's constructor, app.application comes before the repository and the
        // sound-effect use case comes last.
        put(ToeicPart3AndPart4TestResultViewModel::class.java) {
            ToeicPart3AndPart4TestResultViewModel(savedStateHandle, app.application, app.toeicRepository,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        // The import alias ToeicPart3And4ExplanationSheetViewModel names
        // app.toeic.part3and4.ExplanationSheetViewModel, and ToeicPart6ExplanationSheetViewModel
        // names part 6's class with the same simple name. The two aliases keep both classes usable
        // as map keys in one file.
        put(ToeicPart3And4ExplanationSheetViewModel::class.java) {
            ToeicPart3And4ExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.audioPlayer)
        }
        // part 7 practice, its result and the result's explanation sheet
        put(ui.toeic.part7.ToeicPart7ViewModel::class.java) { ui.toeic.part7.ToeicPart7ViewModel(savedStateHandle, app.toeicRepository, app.appPreferences, app.application) }
        // Part 7 practice, above, matches part 6's practice in arguments. This result entry also
        // matches part 6's.
        put(ui.toeic.part7.ToeicPart7TestResultViewModel::class.java) {
            ui.toeic.part7.ToeicPart7TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        // Like parts 5 and 6, the part 7 sheet gets no audio player.
        put(ui.toeic.part7.ToeicPart7TestResultExplanationSheetViewModel::class.java) {
            ui.toeic.part7.ToeicPart7TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // MainViewModel takes no saved-state handle. It receives the V1 service directly, together
        // with the app's bravinex repository, preferences and Firebase auth.
        put(MainViewModel::class.java) {
            MainViewModel(app.braviNexRepository, app.appPreferences, PrirovexV1ServiceCreator.getService(app.application), app.application, app.firebaseAuth)
        }
        // The terms screen shares app.braviNexRepository and app.firebaseAuth with MainViewModel,
        // because both come from the app component.
        put(AgreeTermsOfServiceViewModel::class.java) {
            AgreeTermsOfServiceViewModel(app.braviNexRepository, app.firebaseAuth, app.application)
        }
        // The purchase screen is the only subscription entry here besides SubscriptionViewModel
        // that receives the saved-state handle. PlanChangeViewModel below gets the same managers
        // without it.
        put(SubscribePurchaseViewModel::class.java) {
            SubscribePurchaseViewModel(app.application, savedStateHandle, app.subscriptionManager, app.appPreferences, app.adjustManager)
        }
        put(PlanChangeViewModel::class.java) {
            PlanChangeViewModel(app.application, app.subscriptionManager, app.appPreferences, app.adjustManager)
        }
        // SubscribeViewModel takes no arguments, yet it is still listed, so Hilt's factory makes
        // it through this entry like the rest.
        put(SubscribeViewModel::class.java) { SubscribeViewModel() }
        put(SubscriptionViewModel::class.java) {
            SubscriptionViewModel(app.application, savedStateHandle, app.subscriptionManager)
        }
        // The free-trial screen is the one entry here that takes app.eventTracker2.
        put(link.mikan.mikanandroid.ui.prirovex_free_trial.FreeTrialExpiredViewModel::class.java) {
            link.mikan.mikanandroid.ui.prirovex_free_trial.FreeTrialExpiredViewModel(app.application, app.appPreferences, app.eventTracker2)
        }
        // The coupon entry needs only the application and its preferences.
        put(CouponCodeInputViewModel::class.java) { CouponCodeInputViewModel(app.application, app.appPreferences) }
        // bookdetail: the book completion screen and the how-to-learn sheet
        put(BookAchievementViewModel::class.java) {
            // The book completion view model gets only a new sound-effect use case.
            // ChapterAchievementViewModel, further down, is built the same way with a separate
            // instance.
            BookAchievementViewModel(SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        // This sheet reads the app preferences; HowToLearnViewModel, further down, takes the same
        // two arguments.
        put(BookDetailSheetViewModel::class.java) { BookDetailSheetViewModel(app.appPreferences, app.application) }
        // settings
        put(link.mikan.mikanandroid.ui.setting.SettingPrefViewModel::class.java) {
            // Settings get both players, app.audioPlayer and app.exercisePlayer, so a change made
            // here reaches the same player objects the learning screens use.
            link.mikan.mikanandroid.ui.setting.SettingPrefViewModel(app.subscriptionManager, app.audioPlayer, app.exercisePlayer, app.application)
        }
        // The nickname editor gets a V1 service straight from PrirovexV1ServiceCreator, not
        // through a login repository.
        put(link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditViewModel::class.java) {
            link.prirovex.mikanandroid.ui.setting.nickname.NicknameEditViewModel(app.appPreferences, PrirovexV1ServiceCreator.getService(app.application), app.application)
        }
        // The push notification settings need only the application and its preferences.
        put(link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationManagerViewModel::class.java) {
            link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationManagerViewModel(app.application, app.appPreferences)
        }
        // Only the app's daily study record repository is passed, so this view model and the other
        // record users share one instance.
        put(PostRecordToDalsaRexViewModel::class.java) { PostRecordToDalsaRexViewModel(app.dailyStudyRecordRepository) }
        put(link.prirovex.mikanandroid.ui.pdf.PdfReaderViewModel::class.java) {
            // The login repository comes first and the saved-state handle last, the reverse of the
            // TOEIC entries.
            link.prirovex.mikanandroid.ui.pdf.PdfReaderViewModel(repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application),
                app.firebaseAuth, app.prirovexAPIService, app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository,
                app.featureFlagsRepository), app.offlineRepository, savedStateHandle)
        }

        // Built like BookAchievementViewModel, but with its own sound-effect use case.
        put(ChapterAchievementViewModel::class.java) {
            ChapterAchievementViewModel(SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        put(HomeBookListViewModel::class.java) {
            // The book list's FetchBookListUseCase is new for each view model, over the shared
            // app.bookListRepository. The other nine arguments all come from the app component.
            HomeBookListViewModel(app.viewReadyLogSender, app.taskDataSource, app.subscriptionManager, app.forcedUpdatesRepository,
                app.maintenanceRepository, app.offlineRepository, app.favoriteBookRepository, FetchBookListUseCase(app.bookListRepository),
                app.featureFlagsRepository, app.application)
        }
        put(link.mikan.mikanandroid.ui.setup.SetupUserViewModel::class.java) {
            // Setup builds a CheckBraviNexInfoUseCase over app.braviNexInfoRepository. It passes
            // both the V1 service and app.prirovexAPIService, as well as both players.
            link.mikan.mikanandroid.ui.setup.SetupUserViewModel(app.application, app.forcedUpdatesRepository, app.braviNexRepository,
                bravinex.CheckBraviNexInfoUseCase(app.application, app.braviNexInfoRepository), app.viewReadyLogSender, app.subscriptionManager,
                app.maintenanceRepository, app.audioPlayer, app.exercisePlayer, PrirovexV1ServiceCreator.getService(app.application),
                app.prirovexAPIService)
        }
        // start2: the onboarding search
        put(link.mikan.mikanandroid.ui.onboarding.compose.search.OnboardSearchViewModel::class.java) {
            // The onboarding search gets its own SearchBooksRepositoryImpl over a
            // SearchBooksDataSourceImpl on the shared Apollo client. The home search entry further
            // down builds an identical but separate pair.
            link.mikan.mikanandroid.ui.onboarding.compose.search.OnboardSearchViewModel(app.offlineRepository, app.favoriteBookRepository,
                app.searchHistoryRepository, app.subscriptionManager,
                SearchBooksRepositoryImpl(SearchBooksDataSourceImpl(app.apolloClient)), app.application)
        }
        // The announcement view model takes the application first and the shared study log
        // repository second.
        put(AnnouncementViewModel::class.java) { AnnouncementViewModel(app.application, app.studyLogRepository) }
        // the maintenance screen
        put(link.prirovex.mikanandroid.ui.maintenance.MaintenanceViewModel::class.java) {
            // The maintenance screen reads the same maintenance and bravinex repositories that
            // setup and the home list use.
            link.prirovex.mikanandroid.ui.maintenance.MaintenanceViewModel(app.maintenanceRepository, app.braviNexRepository)
        }
        // the sync screen
        put(link.prirovex.mikanandroid.ui.sync.SyncViewModel::class.java) {
            // The V1 service is fetched once here and handed to both MyPageRepositoryImpl and
            // SyncRepositoryImpl, so the two repositories use one service object.
            val service = PrirovexV1ServiceCreator.getService(app.application)
            // Firebase auth comes from FirebaseAuth.getInstance() here, not from app.firebaseAuth
            // as in the other entries.
            link.prirovex.mikanandroid.ui.sync.SyncViewModel(mypage.MyPageRepositoryImpl(service), syncdata.SyncRepositoryImpl(service),
                app.application, com.google.firebase.auth.FirebaseAuth.getInstance())
        }
        // the older migration pages
        put(link.prirovex.mikanandroid.ui.migration.MigrationViewModel::class.java) {
            // The migration pages build a MyPageRepositoryImpl of their own over a newly requested
            // V1 service.
            link.prirovex.mikanandroid.ui.migration.MigrationViewModel(mypage.MyPageRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application)),
                app.application, app.firebaseAuth, app.braviNexRepository)
        }
        // My page's MyPageRepositoryImpl is separate from the one the sync and migration entries
        // build.
        put(link.mikan.mikanandroid.ui.mypage.MyPageViewModel::class.java) {
            link.mikan.mikanandroid.ui.mypage.MyPageViewModel(app.application,
                mypage.MyPageRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application)), app.subscriptionManager, app.studyLogRepository)
        }
        // The quiz web page and the school exam page below each take only app.prirovexAPIService.
        put(link.prirovex.mikanandroid.ui.quiz.QuizWebViewModel::class.java) {
            link.prirovex.mikanandroid.ui.quiz.QuizWebViewModel(app.prirovexAPIService)
        }
        put(link.mikan.mikanandroid.ui.for_school.WebForSchoolExamViewModel::class.java) {
            link.mikan.mikanandroid.ui.for_school.WebForSchoolExamViewModel(app.prirovexAPIService)
        }
        // This entry wraps the same app.braviNexInfoRepository that setup uses, but in a
        // CheckKingdomMigrationInfoUseCase, not a CheckBraviNexInfoUseCase.
        put(BraviNexViewModel::class.java) { BraviNexViewModel(CheckKingdomMigrationInfoUseCase(app.braviNexInfoRepository)) }
        put(link.mikan.mikanandroid.ui.study_data.StudyDataViewModel::class.java) {
            // FetchStudyDataUseCase is built over a new StudyDataRepositoryImpl on
            // app.studyDataDataSource. app.appPreferences is passed twice: once into the use case
            // and once to the view model.
            link.mikan.mikanandroid.ui.study_data.StudyDataViewModel(FetchStudyDataUseCase(studydata.StudyDataRepositoryImpl(app.studyDataDataSource),
                app.application, app.appPreferences), app.viewReadyLogSender, app.subscriptionManager, app.appPreferences)
        }
        put(OnboardingViewModel::class.java) {
            // Onboarding gets the V1 service and app.prirovexAPIService together with seven
            // app-wide objects.
            OnboardingViewModel(app.application, PrirovexV1ServiceCreator.getService(app.application), app.appPreferences,
                app.prirovexAPIService, app.subscriptionManager, app.offlineRepository, app.adjustManager, app.onboardingRepository)
        }
        // the level course host (its route comes from the first question unit's type)
        put(link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel::class.java) {
            // The level course host mirrors the TOEIC test host's arguments, but with the audio
            // player before the adjust manager.
            link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, app.adjustManager)
        }
        // This practice takes app.appPreferences, like the part 6 and part 7 practices, and no
        // audio player.
        put(QuizViewModel::class.java) { QuizViewModel(savedStateHandle, app.toeicRepository, app.appPreferences, app.application) }
        // The R3 result, like the other result entries, gets a new sound-effect use case.
        put(R3TestResultViewModel::class.java) {
            R3TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(R3TestResultExplanationSheetViewModel::class.java) {
            // The alias R3TestResultExplanationSheetViewModel separates app.ixsanex.quiz's sheet
            // from the R5 one, which has the same simple name.
            R3TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        put(ui.ixsanex.r1.IxsanexR1ViewModel::class.java) {
            // R1 practice gets both the audio player and a new sound-effect use case, with the
            // application last.
            ui.ixsanex.r1.IxsanexR1ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.r1.R1TestResultViewModel::class.java) {
            // The R1 result takes the same arguments as the R3 result.
            ui.ixsanex.r1.R1TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.r1.R1TestResultExplanationViewModel::class.java) {
            // The R1 explanation, like the R3 sheet, has no audio player.
            ui.ixsanex.r1.R1TestResultExplanationViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // R2 practice takes preferences rather than a player.
        put(ui.ixsanex.r2.R2ViewModel::class.java) { ui.ixsanex.r2.R2ViewModel(savedStateHandle, app.toeicRepository, app.appPreferences, app.application) }
        put(ui.ixsanex.r2.R2TestResultViewModel::class.java) {
            // The R2 result is built like the R1 result.
            ui.ixsanex.r2.R2TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(link.prirovex.mikanandroid.ui.ixsanex.r2.R2TestResultExplanationSheetViewModel::class.java) {
            // The R2 sheet is named by its full package, link.prirovex.mikanandroid.ui.ixsanex.r2,
            // while its practice and result classes above are under ui.ixsanex.r2.
            link.prirovex.mikanandroid.ui.ixsanex.r2.R2TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        put(R4ViewModel::class.java) {
            // R4 practice takes the same arguments, in the same order, as R1 practice.
            R4ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(R4TestResultViewModel::class.java) {
            // R4TestResultViewModel is an alias for app.ixsanex.r4.TestResultViewModel, one of
            // several classes here named TestResultViewModel.
            R4TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(R4TestResultExplanationSheetViewModel::class.java) {
            // The R4 sheet gets a new login repository and no audio player.
            R4TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // R6 practice takes neither the audio player nor a sound-effect use case.
        put(ui.ixsanex.r6.R6ViewModel::class.java) { ui.ixsanex.r6.R6ViewModel(savedStateHandle, app.toeicRepository, app.application) }
        put(ui.ixsanex.r6.ReviewResultViewModel::class.java) {
            // The R6 result is keyed by ReviewResultViewModel; its arguments match the other
            // results.
            ui.ixsanex.r6.ReviewResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.r6.ExplainSheetViewModel::class.java) {
            // The R6 sheet, ExplainSheetViewModel, gets a new login repository.
            ui.ixsanex.r6.ExplainSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        put(ui.ixsanex.l1.L1ViewModel::class.java) {
            // The listening types L1 to L7 share one pattern: practice gets the audio player, the
            // result gets a sound-effect use case, and the sheet gets a login repository plus the
            // audio player.
            ui.ixsanex.l1.L1ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l1.L1TestResultViewModel::class.java) {
            // The L1 result takes the same arguments as the R results.
            ui.ixsanex.l1.L1TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l1.L1TestResultExplanationSheetViewModel::class.java) {
            // The audio player is passed after the login repository in this sheet.
            ui.ixsanex.l1.L1TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository), app.audioPlayer)
        }
        put(L2ViewModel::class.java) {
            // L2ViewModel comes from app.toeic.result through its import.
            L2ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(L2TestResultViewModel::class.java) {
            // L2TestResultViewModel is the import alias for app.toeic.result.TestResultViewModel.
            L2TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(L2TestResultExplanationViewModel::class.java) {
            // L2TestResultExplanationViewModel is the alias for
            // app.toeic.result.AudioExplanationViewModel; it gets the audio player last.
            L2TestResultExplanationViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository), app.audioPlayer)
        }
        put(ui.ixsanex.l4.L4ViewModel::class.java) {
            // L4 practice matches L1 practice argument for argument.
            ui.ixsanex.l4.L4ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l4.TestResultViewModel::class.java) {
            // This key is ui.ixsanex.l4.TestResultViewModel, written with its full path so it does
            // not clash with the aliased TestResultViewModels.
            ui.ixsanex.l4.TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l4.L4TestResultExplanationSheetViewModel::class.java) {
            // The L4 sheet passes the audio player last.
            ui.ixsanex.l4.L4TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository), app.audioPlayer)
        }
        put(ui.ixsanex.l6.L6ViewModel::class.java) {
            // L6 practice follows the L1 pattern.
            ui.ixsanex.l6.L6ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l6.L6TestResultViewModel::class.java) {
            // The L6 result follows the same pattern.
            ui.ixsanex.l6.L6TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l6.TestResultExplanationSheetViewModel::class.java) {
            // The l6 sheet class is written in full because R3's and R5's sheets also have the
            // simple name TestResultExplanationSheetViewModel.
            ui.ixsanex.l6.TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository), app.audioPlayer)
        }
        put(ui.ixsanex.l7.PlaybackViewModel::class.java) {
            // L7 practice, PlaybackViewModel, takes app.application second, before the repository,
            // and has no sound-effect use case.
            ui.ixsanex.l7.PlaybackViewModel(savedStateHandle, app.application, app.toeicRepository, app.audioPlayer)
        }
        put(ui.ixsanex.l7.L7TestResultViewModel::class.java) {
            // The L7 result also takes app.application second and the sound-effect use case last.
            ui.ixsanex.l7.L7TestResultViewModel(savedStateHandle, app.application, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        put(ui.ixsanex.l7.L7TestResultExplanationSheetViewModel::class.java) {
            // In the L7 sheet the audio player comes before the login repository, the reverse of
            // the L1, L2, L4 and L6 sheets.
            ui.ixsanex.l7.L7TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        put(ui.ixsanex.l5.PlaybackQuizViewModel::class.java) {
            // L5 practice, PlaybackQuizViewModel, uses the same argument order as L7 practice.
            ui.ixsanex.l5.PlaybackQuizViewModel(savedStateHandle, app.application, app.toeicRepository, app.audioPlayer)
        }
        put(ui.ixsanex.l5.TestResultViewModel::class.java) {
            // l5.TestResultViewModel is another fully qualified key named TestResultViewModel.
            ui.ixsanex.l5.TestResultViewModel(savedStateHandle, app.application, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        put(ui.ixsanex.l5.ExplanationViewModel::class.java) {
            // The L5 explanation passes the audio player after the login repository.
            ui.ixsanex.l5.ExplanationViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository), app.audioPlayer)
        }
        put(ui.ixsanex.l3.L3ViewModel::class.java) {
            // L3 practice matches the L1 pattern.
            ui.ixsanex.l3.L3ViewModel(savedStateHandle, app.toeicRepository, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l3.TestResultViewModel::class.java) {
            // The L3 result also matches the L1 pattern.
            ui.ixsanex.l3.TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(ui.ixsanex.l3.TestResultExplanationViewModel::class.java) {
            // The L3 explanation gets the audio player last.
            ui.ixsanex.l3.TestResultExplanationViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository), app.audioPlayer)
        }
        // R5 practice takes preferences, like R2 practice.
        put(R5ViewModel::class.java) { R5ViewModel(savedStateHandle, app.toeicRepository, app.appPreferences, app.application) }
        put(R5TestResultViewModel::class.java) {
            // The R5 result is built like the other results.
            R5TestResultViewModel(savedStateHandle, app.toeicRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(R5TestResultExplanationSheetViewModel::class.java) {
            // R5TestResultExplanationSheetViewModel is the alias for
            // app.r5result.TestResultExplanationSheetViewModel.
            R5TestResultExplanationSheetViewModel(savedStateHandle, app.toeicRepository,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // the home search screen
        put(link.mikan.mikanandroid.ui.book_list_search.HomeBookListSearchViewModel::class.java) {
            // The home search builds its own search repository over the shared Apollo client,
            // separate from the onboarding search's.
            link.mikan.mikanandroid.ui.book_list_search.HomeBookListSearchViewModel(app.offlineRepository, app.searchHistoryRepository,
                app.subscriptionManager, SearchBooksRepositoryImpl(SearchBooksDataSourceImpl(app.apolloClient)), app.application)
        }
        // the word book detail: the book detail repository over the GraphQL data source, as RepositoryModule provides it
        put(link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel::class.java) {
            // The book detail repository is new for each view model, over a GraphQL data source
            // that ApiServiceFactory makes from the shared Apollo client, with preferences wrapped
            // in a new SharedPreferenceStore.
            val bookDetailRepository = BookDetailRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient), SharedPreferenceStore(app.appPreferences))
            // The cast requires app.generatedBookRepository to be a
            // remote.GeneratedBookRepositoryImpl at run time; if it is not, creating this view
            // model throws ClassCastException. Nothing is thrown while the map is built.
            link.prirovex.mikanandroid.ui.book_detail.word.WordBookDetailViewModel(BookDetailUseCaseImpl(bookDetailRepository, app.application), app.offlineRepository, app.application, app.generatedBookRepository as remote.GeneratedBookRepositoryImpl, app.subscriptionManager,
                app.oneHourTotalReviewWordsRepository, app.brabeBexRepository)
        }
        // the question detail of a word: the question detail repository over the GraphQL data source, as RepositoryModule provides it
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionWordDetailViewModel::class.java) {
            // The question detail repository is new for each view model and is wrapped in a
            // QuestionDetailUseCase.
            val questionDetailRepository = repository2.QuestionDetailRepositoryImpl(ApiServiceFactory().createQuestionDetailDataSource(app.apolloClient))
            link.prirovex.mikanandroid.ui.book_detail.question_detail.QuestionWordDetailViewModel(usecase.QuestionDetailUseCase(questionDetailRepository), app.appPreferences, app.application)
        }
        // the question detail's practice mode: each type's detail, over the practice item of the activity's intent
        put(question.detail.eikenr6.IxsanexR6DetailViewModel::class.java) {
            // The R6 detail builds its login repository inline; the practiceLoginRepository()
            // entries below get an identical but separate instance.
            question.detail.eikenr6.IxsanexR6DetailViewModel(savedStateHandle,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        put(velvevex.VelveVexViewModel::class.java) {
            // VelveVexViewModel takes the handle and a new login repository, like the R6 detail.
            velvevex.VelveVexViewModel(savedStateHandle,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        put(IxsanexR3DetailViewModel::class.java) {
            // The R3 detail matches the R6 detail in shape.
            IxsanexR3DetailViewModel(savedStateHandle,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository))
        }
        // practiceLoginRepository() is called inside each lambda, so every detail view model gets
        // its own login repository.
        put(IxsanexR1DetailViewModel::class.java) { IxsanexR1DetailViewModel(savedStateHandle, practiceLoginRepository()) }
        put(IxsanexR4DetailViewModel::class.java) { IxsanexR4DetailViewModel(savedStateHandle, practiceLoginRepository()) }
        put(alnonor.IxsanexR2DetailViewModel::class.java) { alnonor.IxsanexR2DetailViewModel(savedStateHandle, practiceLoginRepository()) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1.IxsanexL1DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1.IxsanexL1DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2.IxsanexL2DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2.IxsanexL2DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        // The L3 detail takes the audio player before the login repository; the other listening
        // details take it after.
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3.IxsanexL3DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3.IxsanexL3DetailViewModel(savedStateHandle, app.audioPlayer, practiceLoginRepository()) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4.IxsanexL4DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4.IxsanexL4DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5.IxsanexL5DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5.IxsanexL5DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6.IxsanexL6DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6.IxsanexL6DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7.IxsanexL7DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7.IxsanexL7DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4.ToeicPart3And4DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4.ToeicPart3And4DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1.ToeicPart1DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1.ToeicPart1DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2.ToeicPart2DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2.ToeicPart2DetailViewModel(savedStateHandle, practiceLoginRepository(), app.audioPlayer) }
        // The part 5, 6 and 7 details get no audio player, only the handle and a login repository.
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5.ToeicPart5DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5.ToeicPart5DetailViewModel(savedStateHandle, practiceLoginRepository()) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6.ToeicPart6DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6.ToeicPart6DetailViewModel(savedStateHandle, practiceLoginRepository()) }
        put(link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7.ToeicPart7DetailViewModel::class.java) { link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7.ToeicPart7DetailViewModel(savedStateHandle, practiceLoginRepository()) }
        // the word details: the lookup over the word explanation's GraphQL data source
        put(link.mikan.mikanandroid.ui.word_details.WordDetailsViewModel::class.java) {
            // FetchWordDetailUseCaseImpl wraps a new WordDetailRepositoryImpl over a word-detail
            // data source on the shared Apollo client.
            link.mikan.mikanandroid.ui.word_details.WordDetailsViewModel(FetchWordDetailUseCaseImpl(
                worddetail.WordDetailRepositoryImpl(ApiServiceFactory().createWordDetailDataSource(app.apolloClient))), app.application)
        }
        // the word list: a book's chapter words over the book detail's GraphQL data source
        put(link.prirovex.mikanandroid.ui.word_list.WordListViewModel::class.java) {
            // One data source is shared here by the book content, user-generated word and word
            // repositories built for this view model.
            val dataSource = ApiServiceFactory().createBookDetailDataSource(app.apolloClient)
            // The single books instance is passed in four argument slots, so all four uses see the
            // same repository state; a new logging.LogRepository goes with it.
            val books = repository.BookContentRepositoryImpl(dataSource)
            link.prirovex.mikanandroid.ui.word_list.WordListViewModel(books, books, repository.UserGeneratedWordRepositoryImpl(dataSource),
                repository.WordRepositoryImpl(dataSource), books, books, logging.LogRepository(), app.application)
        }
        // the four-choice test: a chapter's words over the word list's book content, the study record on the device, the day's study from the backend
        put(link.prirovex.mikanandroid.ui.test.TestViewModel::class.java) {
            // books and the WordRepositoryImpl are built over two separately created book-detail
            // data sources, not one shared source as in WordListViewModel.
            val books = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient))
            link.prirovex.mikanandroid.ui.test.TestViewModel(books, books, repository.WordRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient)),
                app.dailyStudyRecordRepository, books, repository.UserWithDailyStudyRecordRepositoryImpl(books), logging.LogRepository(), app.application)
        }
        // the four-choice test's result: the same book content and study record, the review prompt's rules
        put(link.prirovex.mikanandroid.ui.test.TestResultViewModel::class.java) {
            // One data source is built and shared by books and the user-generated word repository.
            val dataSource = ApiServiceFactory().createBookDetailDataSource(app.apolloClient)
            val books = repository.BookContentRepositoryImpl(dataSource)
            // The result gets a new billing.RatingPromptController and passes books in four slots.
            link.prirovex.mikanandroid.ui.test.TestResultViewModel(app.application, billing.RatingPromptController(), books,
                repository.UserGeneratedWordRepositoryImpl(dataSource), books, books, books)
        }
        // the older card learning's view model, on the same layer as the four-choice test's
        put(link.prirovex.mikanandroid.ui.learn.LearnViewModel::class.java) {
            // The older card learning also builds two data sources: one for books and one for the
            // word repository.
            val books = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient))
            link.prirovex.mikanandroid.ui.learn.LearnViewModel(books, repository.WordRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient)),
                app.dailyStudyRecordRepository, books, books, repository.UserWithDailyStudyRecordRepositoryImpl(books), logging.LogRepository(), app.application)
        }
        // the speaking exam: a chapter's book content and the study record, as the four-choice test keeps them
        put(link.prirovex.mikanandroid.ui.speaking.SpeakingExamViewModel::class.java) {
            // The speaking exam passes books three times, with the shared daily study record
            // repository.
            val books = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient))
            link.prirovex.mikanandroid.ui.speaking.SpeakingExamViewModel(books, books, books, app.dailyStudyRecordRepository, app.application)
        }
        // the online test: the study record and the day's record as the four-choice test keeps them
        put(link.prirovex.mikanandroid.ui.online_exam.OnlineTestViewModel::class.java) {
            // The online test passes books once directly and once inside
            // UserWithDailyStudyRecordRepositoryImpl.
            val books = repository.BookContentRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient))
            link.prirovex.mikanandroid.ui.online_exam.OnlineTestViewModel(books, app.dailyStudyRecordRepository, repository.UserWithDailyStudyRecordRepositoryImpl(books))
        }
        // the rank select: the user's own book and its chapters over the my-words mutation and the generated book service
        put(link.prirovex.mikanandroid.ui.user_generated.UgRankSelectViewModel::class.java) {
            // The rank select gets a new UserGeneratedRepositoryImpl over a new
            // GeneratedBookUseCaseImpl on the shared generated book repository.
            link.prirovex.mikanandroid.ui.user_generated.UgRankSelectViewModel(
                repository.UserGeneratedRepositoryImpl(app.offlineRepository, GeneratedBookUseCaseImpl(app.generatedBookRepository)))
        }
        // the word editor: the user's own book over the same repository as the rank select
        put(link.prirovex.mikanandroid.ui.user_generated.EditUGWordViewModel::class.java) {
            // The word editor's repository is built the same way but is a separate object from the
            // rank select's; anything the two share goes through app.offlineRepository and
            // app.generatedBookRepository.
            link.prirovex.mikanandroid.ui.user_generated.EditUGWordViewModel(
                repository.UserGeneratedRepositoryImpl(app.offlineRepository, GeneratedBookUseCaseImpl(app.generatedBookRepository)))
        }
        // the word book detail's campaign sheet
        put(link.mikan.mikanandroid.ui.book_detail.HowToLearnViewModel::class.java) {
            // The campaign sheet takes the same two arguments as BookDetailSheetViewModel.
            link.mikan.mikanandroid.ui.book_detail.HowToLearnViewModel(app.appPreferences, app.application)
        }
        // the reset-progress sheet's practice and user-generated view models, over the same use case
        val bookDetailUseCase = { BookDetailUseCaseImpl(BookDetailRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient), SharedPreferenceStore(app.appPreferences)), app.application) }
        // bookDetailUseCase() is invoked inside each lambda, so the practice and user-generated
        // detail view models each get a new use case, repository and data source.
        put(link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel::class.java) {
            link.mikan.mikanandroid.ui.book_detail.practice.PracticeBookDetailViewModel(app.appPreferences, app.toeicRepository, app.offlineRepository,
                app.subscriptionManager, app.favoriteBookRepository, app.dailyStudyRecordRepository, bookDetailUseCase(), app.application)
        }
        put(link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedBookDetailViewModel::class.java) {
            // The user-generated detail gets both the book detail use case and a new
            // GeneratedBookUseCaseImpl, plus the shared pronunciation playback.
            link.prirovex.mikanandroid.ui.book_detail.user_generated.UserGeneratedBookDetailViewModel(bookDetailUseCase(), GeneratedBookUseCaseImpl(app.generatedBookRepository), app.subscriptionManager, app.pronunciationPlayback,
                app.dailyStudyRecordRepository, app.application)
        }
        // the my words book's chapter list and add-word screens
        put(MyWordsBookChapterListViewModel::class.java) {
            // The chapter list passes the saved-state handle last.
            MyWordsBookChapterListViewModel(app.appPreferences, GeneratedBookUseCaseImpl(app.generatedBookRepository), savedStateHandle)
        }
        put(MyWordsBookAddWordViewModel::class.java) {
            // The add-word screen gets its own GeneratedBookUseCaseImpl over the same app
            // repository as the chapter list.
            MyWordsBookAddWordViewModel(app.application, GeneratedBookUseCaseImpl(app.generatedBookRepository), app.appPreferences)
        }
        put(link.mikan.mikanandroid.ui.login.LoginViewModel::class.java) {
            // generatedBooks is app.generatedBookRepository under a local name; the login
            // repository receives that same instance.
            val generatedBooks = app.generatedBookRepository
            // LoginViewModel gets app.featureFlagsRepository and
            // app.oneHourTotalReviewWordsRepository twice: once inside the login repository and
            // once directly.
            link.mikan.mikanandroid.ui.login.LoginViewModel(savedStateHandle,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, generatedBooks, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.dailyStudyRecordRepository, app.featureFlagsRepository, app.oneHourTotalReviewWordsRepository, app.appPreferences, app.application)
        }
        // the older school sign-in page
        put(link.prirovex.mikanandroid.ui.login.ForSchoolLoginViewModel::class.java) {
            // The school sign-in wraps a new LoginRepositoryImpl in repository.LoginRepository
            // before passing it on.
            link.prirovex.mikanandroid.ui.login.ForSchoolLoginViewModel(repository.LoginRepository(
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository)))
        }
        put(prirovex.ui.testsetting.TestSettingSheetViewModel::class.java) {
            // The test setting sheet gets a new login repository, both players, feature flags and
            // the subscription manager.
            prirovex.ui.testsetting.TestSettingSheetViewModel(app.application,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.audioPlayer, app.exercisePlayer, app.featureFlagsRepository, app.subscriptionManager)
        }
        put(link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveViewModel::class.java) {
            // The daily goal screen gets a new sound-effect use case and the shared record
            // repository.
            link.prirovex.mikanandroid.ui.daily_goal.DailyGoalAchieveViewModel(app.dailyStudyRecordRepository,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.featureFlagsRepository, app.application)
        }
        // the learning history
        put(link.prirovex.mikanandroid.ui.learn_history.LearnDataFragmentViewModel::class.java) {
            // app.application is passed first and last, and the shared record repository is passed
            // both inside zk.AchievementRepository and directly.
            link.prirovex.mikanandroid.ui.learn_history.LearnDataFragmentViewModel(app.application,
                zk.AchievementRepository(app.dailyStudyRecordRepository), app.viewReadyLogSender, app.dailyStudyRecordRepository, app.application)
        }
        put(link.prirovex.mikanandroid.ui.rank_up_test.AnswerResult2::class.java) {
            // AnswerResult2 and RankUpTestResultViewModel below each build their own
            // RankUpTestRepositoryImpl over a new rank-up API, so the repository itself holds no
            // state the two share.
            link.prirovex.mikanandroid.ui.rank_up_test.AnswerResult2(RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(app.apolloClient)))
        }
        put(link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestResultViewModel::class.java) {
            // The rank-up result's repository is separate from AnswerResult2's.
            link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestResultViewModel(app.application, RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(app.apolloClient)))
        }
        put(link.mikan.mikanandroid.ui.exam.ExamViewModel::class.java) {
            // retained.questionUnitCache is created lazily, on first read, and is then the same
            // object for every exam view model of the retained scope. The exam host and its phrase
            // and sentence screens therefore see one set of question units.
            link.mikan.mikanandroid.ui.exam.ExamViewModel(savedStateHandle, app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)),
                retained.questionUnitCache, app.adjustManager, app.application)
        }
        put(exam.phrase.ExamPhraseViewModel::class.java) {
            // The phrase exam reads the shared retained cache.
            exam.phrase.ExamPhraseViewModel(savedStateHandle, retained.questionUnitCache,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(exam.sentence.ExamSentenceViewModel::class.java) {
            // The sentence exam also gets a new ReminderScheduler, a login repository and the
            // shared record repository.
            exam.sentence.ExamSentenceViewModel(savedStateHandle, retained.questionUnitCache, app.application,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.adjustManager, app.appPreferences, link.mikan.mikanandroid.notification.ReminderScheduler(app.application, app.appPreferences),
                app.dailyStudyRecordRepository)
        }
        put(exam.sentence.ExamSentenceTestResultViewModel::class.java) {
            // The sentence result reads the units the sentence exam used, through the same
            // retained cache.
            exam.sentence.ExamSentenceTestResultViewModel(savedStateHandle, retained.questionUnitCache, app.adjustManager, app.application)
        }
        put(exam.sentence.ExamSentenceTestResultExplanationSheetViewModel::class.java) {
            // The sentence sheet gets the cache and the audio player.
            exam.sentence.ExamSentenceTestResultExplanationSheetViewModel(savedStateHandle, retained.questionUnitCache, app.audioPlayer)
        }
        put(exam.phrase.ExamPhraseTestResultViewModel::class.java) {
            // The phrase result takes the same arguments as the sentence result.
            exam.phrase.ExamPhraseTestResultViewModel(savedStateHandle, retained.questionUnitCache, app.adjustManager, app.application)
        }
        put(exam.phrase.ExamPhraseTestResultExplanationSheetViewModel::class.java) {
            // The phrase sheet gets the cache, the application, a new login repository and the
            // audio player.
            exam.phrase.ExamPhraseTestResultExplanationSheetViewModel(savedStateHandle, retained.questionUnitCache, app.application,
                repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth, app.prirovexAPIService,
                    app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository),
                app.audioPlayer)
        }
        put(link.prirovex.mikanandroid.ui.LearnDataOfflineViewModel::class.java) {
            // The offline learning data screen needs only the application.
            link.prirovex.mikanandroid.ui.LearnDataOfflineViewModel(app.application)
        }
        // Both the audio repository and the play record repository are new and built over the
        // shared Apollo client.
        put(link.prirovex.mikanandroid.ui.audio.AudioPlayerViewModel::class.java) {
            // the audio player drives AudioService: its ExercisePlayer is the notification playback over a media controller
            val controller = MediaControllerPlayer(app.application, AudioManagerDataSourceImpl(app.application), SettingPrefsSourceImpl(app.application))
            // The controller built above is wrapped in BookPlayerImpl and then in
            // NotificationAudioPlaybackUseCaseImpl for this view model only.
            link.prirovex.mikanandroid.ui.audio.AudioPlayerViewModel(repository.AudioRepositoryImpl(app.apolloClient),
                billing.AudioPlayerRecordRepositoryImpl(app.apolloClient),
                NotificationAudioPlaybackUseCaseImpl(BookPlayerImpl(controller)), app.application)
        }
        put(link.prirovex.mikanandroid.ui.learn.card.BrimeTecViewModel::class.java) {
            // retained.brimeTecSession is the one session LearnResultViewModel also receives, so
            // the result reads what the cards recorded. The question-result repository, result use
            // case and state provider are new.
            link.prirovex.mikanandroid.ui.learn.card.BrimeTecViewModel(savedStateHandle, app.brimeTecRepository, retained.brimeTecSession,
                questionresult.DailyStudyRepository(questionresult.repository.QuestionResultRepositoryImpl(ApiServiceFactory().createQuestionApi(app.apolloClient))),
                FetchBrimeTecResultUseCaseImpl(app.brimeTecRepository),
                BrimeTecStateProviderImpl(app.application, SharedPreferenceStore(app.appPreferences), SettingsStore, PreferenceSettingsStore))
        }
        // the card learning's result (LearnResultScreen, shown by BrimeTecActivity at the session's end)
        put(ui.learn.result.LearnResultViewModel::class.java) {
            // One question-result repository is shared by the four questionresult helpers built
            // below for this view model.
            val questionResults = questionresult.repository.QuestionResultRepositoryImpl(ApiServiceFactory().createQuestionApi(app.apolloClient))
            // One SharedPreferenceStore is shared by the book detail repository and
            // UsageLimitImpl.
            val preferenceStore = SharedPreferenceStore(app.appPreferences)
            // The result takes retained.brimeTecSession, the same object BrimeTecViewModel holds
            // in this retained scope.
            ui.learn.result.LearnResultViewModel(app.application, app.subscriptionManager, app.offlineRepository, app.featureFlagsRepository,
                app.calriLioRepository, app.learningWordStore, app.oneHourTotalReviewWordsRepository,
                BookDetailUseCaseImpl(BookDetailRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient), preferenceStore), app.application),
                GeneratedBookUseCaseImpl(app.generatedBookRepository), UsageLimitImpl(app.application, app.generatedBookRepository, preferenceStore),
                FetchHasNextBrimeTecUseCaseImpl(app.brimeTecRepository), app.pronunciationPlayback,
                ReadingRecorderImpl(app.generatedBookRepository), retained.brimeTecSession, questionresult.DailyStudyRepository(questionResults),
                questionresult.QuizListener(questionResults), questionresult.WordCountFetcher(questionResults), questionresult.ChapterFetcher(questionResults),
                app.appPreferences)
        }
        // personalize: the plan shared by the personalize fragment and its sheets; the onboarding sheet's save
        put(link.prirovex.mikanandroid.ui.personalize.PersonalizeViewModel::class.java) {
            // The preference store is passed both into the repository and to the view model.
            val preferenceStore = SharedPreferenceStore(app.appPreferences)
            // This PersonalizeRepositoryImpl is built for this view model, not taken from
            // retained.personalizeRepository, so it shares no instance with
            // PersonalizeToeicTestActivity's view models.
            val repository = repository.personalize.PersonalizeRepositoryImpl(app.application, ApiServiceFactory().createToeicApiService(app.apolloClient), preferenceStore)
            // The home fetcher and a new CommentFactoryImpl use the repository above.
            link.prirovex.mikanandroid.ui.personalize.PersonalizeViewModel(
                PersonalizeHomeFetcher(repository, preferenceStore, app.application), preferenceStore,
                CommentFactoryImpl(), app.application)
        }
        // PersonalizeToeicTestActivity: the test host and part 5's practice, result and explanation sheet, over the activity's units
        put(link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel::class.java) {
            // retained.personalizeRepository is created lazily and shared by the personalize
            // test's host and part view models in one retained scope, so units the host loads are
            // the ones each part answers and explains.
            link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel(savedStateHandle, retained.personalizeRepository, app.adjustManager, app.audioPlayer)
        }
        put(personalize.toeic.part5.PersonalizeToeicPart5ViewModel::class.java) {
            // Part 5 personalize practice gets the retained repository and its own
            // personalizeLoginRepository().
            personalize.toeic.part5.PersonalizeToeicPart5ViewModel(savedStateHandle, app.appPreferences, retained.personalizeRepository, personalizeLoginRepository(),
                app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(personalize.toeic.part5.PersonalizeToeicPart5TestResultViewModel::class.java) {
            // The part 5 result takes no saved-state handle; it reads from the retained
            // repository.
            personalize.toeic.part5.PersonalizeToeicPart5TestResultViewModel(retained.personalizeRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(personalize.toeic.part5.PersonalizeToeicPart5TestResultExplanationSheetViewModel::class.java) {
            // The part 5 sheet gets the retained repository and a new login repository.
            personalize.toeic.part5.PersonalizeToeicPart5TestResultExplanationSheetViewModel(retained.personalizeRepository, personalizeLoginRepository())
        }
        // PersonalizeToeicTestActivity: part 1's practice with its result's explanation sheet, and its result
        put(personalize.toeic.part1.PersonalizeToeicPart1ViewModel::class.java) {
            // Part 1 personalize practice takes app.application second.
            personalize.toeic.part1.PersonalizeToeicPart1ViewModel(savedStateHandle, app.application, app.appPreferences, retained.personalizeRepository,
                personalizeLoginRepository(), app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        put(personalize.toeic.part1.PersonalizeToeicPart1TestResultViewModel::class.java) {
            // The part 1 result is built like the part 5 result.
            personalize.toeic.part1.PersonalizeToeicPart1TestResultViewModel(retained.personalizeRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        // PersonalizeToeicTestActivity: part 7's practice, result and explanation sheet
        put(personalize.toeic.part7.PersonalizeToeicPart7ViewModel::class.java) {
            // Part 7 personalize practice takes preferences, with no player.
            personalize.toeic.part7.PersonalizeToeicPart7ViewModel(savedStateHandle, app.appPreferences, retained.personalizeRepository, personalizeLoginRepository(), app.application)
        }
        put(personalize.toeic.part7.PersonalizeToeicPart7TestResultViewModel::class.java) {
            // The part 7 result takes the retained repository, a new sound-effect use case and the
            // application.
            personalize.toeic.part7.PersonalizeToeicPart7TestResultViewModel(retained.personalizeRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(personalize.toeic.part7.PersonalizeToeicPart7TestResultExplanationSheetViewModel::class.java) {
            // The part 7 sheet matches the part 5 sheet.
            personalize.toeic.part7.PersonalizeToeicPart7TestResultExplanationSheetViewModel(retained.personalizeRepository, personalizeLoginRepository())
        }
        // PersonalizeToeicTestActivity: part 6's practice, result and explanation sheet
        put(PersonalizeToeicPart6ViewModel::class.java) {
            // Part 6 personalize practice matches part 7's arguments.
            PersonalizeToeicPart6ViewModel(savedStateHandle, app.appPreferences, retained.personalizeRepository, personalizeLoginRepository(), app.application)
        }
        put(PersonalizeToeicPart6TestResultViewModel::class.java) {
            // The part 6 result matches the other personalize results.
            PersonalizeToeicPart6TestResultViewModel(retained.personalizeRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        // PersonalizeToeicTestActivity: part 3/4's practice, result and explanation sheet
        put(personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4ViewModel::class.java) {
            // Part 3/4 personalize practice takes the application second and the audio player
            // last.
            personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4ViewModel(savedStateHandle, app.application, app.appPreferences,
                retained.personalizeRepository, personalizeLoginRepository(), app.audioPlayer)
        }
        put(personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4TestResultViewModel::class.java) {
            // This result takes the application first, unlike the other personalize results.
            personalize.toeic.part3_and_part4.PersonalizeToeicPart3AndPart4TestResultViewModel(app.application, retained.personalizeRepository,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        put(personalize.toeic.part3_and_part4.Part3And4ExplanationViewModel::class.java) {
            // The part 3/4 explanation takes the saved-state handle, which the part 5, 6 and 7
            // sheets do not.
            personalize.toeic.part3_and_part4.Part3And4ExplanationViewModel(savedStateHandle, retained.personalizeRepository, personalizeLoginRepository(), app.audioPlayer)
        }
        put(PersonalizeToeicPart6TestResultExplanationSheetViewModel::class.java) {
            // The part 6 sheet is listed here, after part 3/4, but entry order does not affect
            // lookups by class.
            PersonalizeToeicPart6TestResultExplanationSheetViewModel(retained.personalizeRepository, personalizeLoginRepository())
        }
        // PersonalizeToeicTestActivity: part 2's practice, result and explanation sheet
        put(personalize.toeic.part2.PersonalizeToeicPart2ViewModel::class.java) {
            // Part 2 personalize practice gets both the audio player and a sound-effect use case.
            personalize.toeic.part2.PersonalizeToeicPart2ViewModel(savedStateHandle, app.application, app.appPreferences, retained.personalizeRepository,
                personalizeLoginRepository(), app.audioPlayer, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)))
        }
        put(personalize.toeic.part2.TestResultViewModel::class.java) {
            // personalize.toeic.part2.TestResultViewModel is written in full to keep it apart from
            // the other TestResultViewModels.
            personalize.toeic.part2.TestResultViewModel(retained.personalizeRepository, SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.application)
        }
        put(personalize.toeic.part2.PersonalizeToeicPart2ResultExplanationViewModel::class.java) {
            // The part 2 explanation takes the handle and the audio player, like part 3/4's.
            personalize.toeic.part2.PersonalizeToeicPart2ResultExplanationViewModel(savedStateHandle, retained.personalizeRepository, personalizeLoginRepository(), app.audioPlayer)
        }
        put(onboarding3.PersonalizeOnboardingViewModel::class.java) {
            // The onboarding sheet's repository is another new PersonalizeRepositoryImpl, separate
            // from both the retained one and PersonalizeViewModel's.
            val repository = repository.personalize.PersonalizeRepositoryImpl(app.application, ApiServiceFactory().createToeicApiService(app.apolloClient), SharedPreferenceStore(app.appPreferences))
            // The save use case wraps that repository.
            onboarding3.PersonalizeOnboardingViewModel(SavePersonalizeOnboardingInputUseCaseImpl(repository))
        }
        // the four-choice result's review request sheet: the store review rule records that it was shown
        put(onboarding.ui.ReviewViewModel::class.java) { onboarding.ui.ReviewViewModel(billing.RatingPromptController()) }
        // the four-choice quiz and its result; the question result use cases over one repository, as RepositoryModule provides it
        put(link.prirovex.mikanandroid.ui.four_choices.FourChoicesViewModel::class.java) {
            // The four-choice quiz builds a new WordMetadataRepositoryImpl over the database's
            // wordMetadataDao, and a FetchLearnTestingWordsUseCase over the shared four-choices
            // repository. The saved-state handle goes last.
            link.prirovex.mikanandroid.ui.four_choices.FourChoicesViewModel(app.viewReadyLogSender, app.adjustManager, app.subscriptionManager,
                app.calriLioRepository, repository.WordMetadataRepositoryImpl(WordMetadataLocalDataSourceImpl(app.application, app.database.wordMetadataDao)),
                app.fourChoicesLearnRepository, FetchLearnTestingWordsUseCase(app.fourChoicesLearnRepository), app.pronunciationPlayback,
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.appPreferences, app.featureFlagsRepository,
                app.oneHourTotalReviewWordsRepository, app.application, savedStateHandle)
        }
        put(link.prirovex.mikanandroid.ui.four_choices.FourChoicesResultViewModel::class.java) {
            // One question-result repository is shared by the four questionresult helpers for this
            // view model, as in LearnResultViewModel.
            val questionResults = questionresult.repository.QuestionResultRepositoryImpl(ApiServiceFactory().createQuestionApi(app.apolloClient))
            // One preference store is shared by UsageLimitImpl and the book detail repository, and
            // is also passed directly.
            val preferenceStore = SharedPreferenceStore(app.appPreferences)
            // app.appPreferences is passed in addition to the SharedPreferenceStore that wraps it;
            // a new ReminderScheduler and the saved-state handle go in as well.
            link.prirovex.mikanandroid.ui.four_choices.FourChoicesResultViewModel(app.application, app.subscriptionManager, preferenceStore,
                app.fourChoicesLearnRepository, app.calriLioRepository, app.learningWordStore, app.offlineRepository,
                app.oneHourTotalReviewWordsRepository, GeneratedBookUseCaseImpl(app.generatedBookRepository),
                ReadingRecorderImpl(app.generatedBookRepository), questionresult.DailyStudyRepository(questionResults),
                questionresult.QuizListener(questionResults), questionresult.WordCountFetcher(questionResults), questionresult.ChapterFetcher(questionResults),
                app.appPreferences, link.mikan.mikanandroid.notification.ReminderScheduler(app.application, app.appPreferences), app.pronunciationPlayback,
                UsageLimitImpl(app.application, app.generatedBookRepository, preferenceStore),
                SoundEffectPlaybackUseCaseImpl(repository.Question(app.application)), app.dailyStudyRecordRepository, app.featureFlagsRepository,
                BookDetailUseCaseImpl(BookDetailRepositoryImpl(ApiServiceFactory().createBookDetailDataSource(app.apolloClient), preferenceStore), app.application),
                savedStateHandle)
        }
    }

    /** the login repository the question detail's practice types read the user's e-mail from. */
    private fun practiceLoginRepository() = repository.LoginRepositoryImpl(PrirovexV1ServiceCreator.getService(app.application), app.firebaseAuth,
        app.prirovexAPIService, app.application, app.generatedBookRepository, app.oneHourTotalReviewWordsRepository, app.featureFlagsRepository)

    /**
     * Builds the map anew on each call, so each caller gets its own providers.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = viewModels()

    /**
     * No assisted-injection view models: the map is empty, so every view model comes from the map
     * above.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    /**
     * Collects the per-view-model inputs; app and retained are fixed when the builder is made.
     */
    class Builder(private val app: AppComponent, private val retained: RetainedComponent) : ViewModelComponentBuilder {
        // Stays null until savedStateHandle() is called.
        private var handle: SavedStateHandle? = null
        // Stays null until viewModelLifecycle() is called.
        private var lifecycle: ViewModelLifecycle? = null
        // apply returns the builder itself, so the setters can be chained.
        override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }
        // The lifecycle setter chains in the same way as the handle setter.
        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = apply { this.lifecycle = lifecycle }
        // checkNotNull throws IllegalStateException if either setter was skipped, so both must be
        // called before build.
        override fun build(): ViewModelComponent =
            ViewModelComponentImpl(app, retained, checkNotNull(handle), checkNotNull(lifecycle))
    }

    /**
     * keys() makes a throwaway component with an empty SavedStateHandle and a new
     * RetainedLifecycleImpl just to read the key set. No provider runs and no lazy retained field
     * is read. Every class maps to true.
     */
    companion object {
        /** The classes [getHiltViewModelMap] makes; read without creating any view model. */
        fun keys(app: AppComponent, retained: RetainedComponent): Map<Class<*>, Boolean> =
            ViewModelComponentImpl(app, retained, SavedStateHandle(), RetainedLifecycleImpl())
                .viewModels().keys.associateWith { true }
    }
}
