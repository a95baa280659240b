/*
 * Builds the app's repositories and the learning word store: each provider method takes a data
 * source, and sometimes preferences or a Context, and wraps it in the matching Impl class. Each
 * method returns the interface type, so callers depend only on the interface while the choice of
 * Impl stays here. No method caches anything. Every call constructs a new object, and the caller
 * decides whether an instance is reused. The methods share no state and can be called in any
 * order.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import api.learn.LearnApi
import app.data.remote.BookDetailRepositoryImpl
import app.data.remote.RemoteApi
import app.graphql.debug.GraphqlDebugDataSource
import app.graphql.debug.repository.GraphqlDebugRepository
import app.graphql.debug.repository.GraphqlDebugRepositoryImpl
import app.learn.model.LearnWordsApi
import app.learning2.InMemoryLearningWordStore
import app.learning2.LearningWordStore
import app.mapper.ToeicApiService
import app.migration.BraviNexInfoRepository
import app.migration.BraviNexInfoRepositoryImpl
import app.migration.data.BraviNexRemoteDatasource
import app.questiondetail.data.QuestionDetailDataSource
import repository2.QuestionDetailRepository
import repository2.QuestionDetailRepositoryImpl
import app.quiz.settings.PreferenceStore
import app.study.api.QuestionApi
import app.studydata2.StudyDataDataSource
import app.worddetail.WordDetailDataSource
import app.worddetail.repository.WordDetailRepository
import app.worddetail.repository.WordDetailRepositoryImpl
import app.words.mapping.GeneratedBookDataSource
import book.info.BookDetailDataSource
import booklist.data.BookListDataSource
import booklist.repository.BookListRepository
import booklist.repository.BookListRepositoryImpl
import onboarding.OnboardingRepository
import onboarding.OnboardingRepositoryImpl
import onboarding2.OnboardingDataSource
import questionresult.repository.QuestionResultRepository
import questionresult.repository.QuestionResultRepositoryImpl
import rankup.RankUpApi
import app.garvetro.RankUpTestRepository
import app.garvetro.RankUpTestRepositoryImpl
import remote.GeneratedBookRepository
import remote.GeneratedBookRepositoryImpl
import repository.brimetec.BrimeTecRepository
import repository.brimetec.BrimeTecRepositoryImpl
import repository.four_choices.FourChoicesLearnRepository
import repository.four_choices.FourChoicesLearnRepositoryImpl
import repository.personalize.PersonalizeRepository
import repository.personalize.PersonalizeRepositoryImpl
import repository.word_stock.CalriLioRepository
import repository.word_stock.CalriLioRepositoryImpl
import search.data.SearchBooksDataSource
import search.repository.SearchBooksRepository
import search.repository.SearchBooksRepositoryImpl
import studydata.StudyDataRepository
import studydata.StudyDataRepositoryImpl
import calrilio.data.CalriLioDataSource

/**
 * Holds no fields; every provider is a plain factory whose result depends only on its arguments.
 */
class RepositoryModule {

    /**
     * Exposes BookDetailRepositoryImpl through the RemoteApi type, so consumers see only
     * RemoteApi's members; the PreferenceStore is passed along with the data source.
     */
    fun provideBookDetailRepository(
        bookDetailDataSource: BookDetailDataSource,
        userManagerPrefsRepository: PreferenceStore,
    ): RemoteApi = BookDetailRepositoryImpl(bookDetailDataSource, userManagerPrefsRepository)

    fun provideBookListRepository(
        bookListDataSource: BookListDataSource,
    ): BookListRepository = BookListRepositoryImpl(bookListDataSource)

    /**
     * The LearnWordsApi argument is handed straight to BrimeTecRepositoryImpl as its data source.
     */
    fun provideBrimeTecRepository(
        brimeTecDataSource: LearnWordsApi,
    ): BrimeTecRepository = BrimeTecRepositoryImpl(brimeTecDataSource)

    fun provideRemoteDatasourceRepository(
        remoteDatasource: GraphqlDebugDataSource,
    ): GraphqlDebugRepository = GraphqlDebugRepositoryImpl(remoteDatasource)

    fun provideFourChoiceLearnRepository(
        fourChoiceLearnDataSource: LearnApi,
    ): FourChoicesLearnRepository = FourChoicesLearnRepositoryImpl(fourChoiceLearnDataSource)

    /**
     * The only provider that takes raw SharedPreferences; the caller picks which preferences
     * instance the repository receives.
     */
    fun provideGeneratedBookRepository(
        generatedBookDataSource: GeneratedBookDataSource,
        preferences: SharedPreferences,
    ): GeneratedBookRepository = GeneratedBookRepositoryImpl(generatedBookDataSource, preferences)

    fun provideRemoteRepository(
        remoteDatasource: BraviNexRemoteDatasource,
    ): BraviNexInfoRepository = BraviNexInfoRepositoryImpl(remoteDatasource)

    /**
     * Takes no arguments and returns a new InMemoryLearningWordStore on each call, so two calls
     * give two separate stores; sharing one store means calling this once and reusing the result.
     */
    fun provideLearningWordStore(): LearningWordStore = InMemoryLearningWordStore()

    fun provideOnboardingRepository(
        remoteDatasource: OnboardingDataSource,
    ): OnboardingRepository = OnboardingRepositoryImpl(remoteDatasource)

    /**
     * Needs a Context besides the remote service and PreferenceStore, and the caller decides which
     * Context is handed over.
     */
    fun providePersonalizeRepository(
        context: Context,
        remoteDatasource: ToeicApiService,
        userManager: PreferenceStore,
    ): PersonalizeRepository = PersonalizeRepositoryImpl(context, remoteDatasource, userManager)

    fun provideQuestionDetailRepository(
        dataSource: QuestionDetailDataSource,
    ): QuestionDetailRepository = QuestionDetailRepositoryImpl(dataSource)

    fun provideQuestionResultRepository(
        remoteDatasource: QuestionApi,
    ): QuestionResultRepository = QuestionResultRepositoryImpl(remoteDatasource)

    fun provideRankUpTestRepository(
        rankUpTestDataSource: RankUpApi,
    ): RankUpTestRepository = RankUpTestRepositoryImpl(rankUpTestDataSource)

    fun provideSearchBooksRepository(
        remoteDatasource: SearchBooksDataSource,
    ): SearchBooksRepository = SearchBooksRepositoryImpl(remoteDatasource)

    fun provideStudyDataRepository(
        remoteDataSource: StudyDataDataSource,
    ): StudyDataRepository = StudyDataRepositoryImpl(remoteDataSource)

    fun provideWordDetailRepository(
        wordDetailDataSource: WordDetailDataSource,
    ): WordDetailRepository = WordDetailRepositoryImpl(wordDetailDataSource)

    /**
     * Like the other single-argument providers, it only forwards the data source to the Impl
     * constructor; the parameter is non-null, so the data source must exist before this is called.
     */
    fun provideCalriLioRepository(
        calriLioDataSource: CalriLioDataSource,
    ): CalriLioRepository = CalriLioRepositoryImpl(calriLioDataSource)
}
