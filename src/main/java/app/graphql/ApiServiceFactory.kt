/*
 * Builds the data-source and API objects for the GraphQL layer, each a new instance constructed
 * around the ApolloClient the caller passes in. The factory holds no state and caches nothing, so
 * every call yields a fresh object, while objects built from the same client share that client.
 * Callers see only each method's declared return type. The concrete class behind it is chosen
 * here, and several pairings, such as ToeicApiService with PersonalizeDataSourceImpl, do not
 * follow from the names.
 */
package app.graphql

import api.learn.FourChoiceLearnDataSourceImpl
import api.learn.LearnApi
import app.graphql.debug.GraphqlDebugDataSource
import app.graphql.debug.GraphqlDebugDataSourceImpl
import app.learn.model.BrimeTecDataSourceImpl
import app.learn.model.LearnWordsApi
import app.mapper.PersonalizeDataSourceImpl
import app.mapper.ToeicApiService
import app.questiondetail.data.QuestionDetailDataSource
import app.questiondetail.data.QuestionDetailDataSourceImpl
import app.study.api.QuestionApi
import app.study.api.QuestionResultDataSourceImpl
import app.studydata2.StudyDataDataSource
import app.studydata2.StudyDataDataSourceImpl
import app.words.mapping.GeneratedBookDataSource
import app.words.mapping.GeneratedBookDataSourceImpl
import app.worddetail.WordDetailDataSource
import app.worddetail.WordDetailDataSourceImpl
import book.info.BookDetailDataSource
import book.info.BookDetailDataSourceImpl
import client.ApolloDataSource
import client.ApolloDataSourceImpl
import com.apollographql.apollo3.ApolloClient
import valtenex.model.ValteNexWordQuestionDataSource
import valtenex.model.ValteNexWordQuestionDataSourceImpl
import valtenex.model.ValteNexDataSource
import valtenex.model.ValteNexDataSourceImpl
import remote.BookListRemoteDataSource
import remote.BookListRemoteDataSourceImpl
import favoritebook.FavoriteBookDataSource
import favoritebook.FavoriteBookDataSourceImpl
import onboarding2.OnboardingDataSource
import onboarding2.OnboardingDataSourceImpl
import rankup.RankUpApi
import rankup.RankUpTestDataSourceImpl
import remote.BraviNexRemoteDatasource
import remote.BraviNexRemoteDatasourceImpl
import service.GraphqlService
import service.GraphqlServiceImpl

/**
 * Has no constructor parameters or fields, so one instance can serve any number of clients; the
 * client is passed on each call rather than held.
 */
class ApiServiceFactory {
    fun createBookDetailDataSource(apolloClient: ApolloClient): BookDetailDataSource {
        return BookDetailDataSourceImpl(apolloClient)
    }

    fun createRemoteDataSource(apolloClient: ApolloClient): BookListRemoteDataSource {
        return BookListRemoteDataSourceImpl(apolloClient)
    }

    /**
     * The returned type is the LearnWordsApi interface and the concrete class is
     * BrimeTecDataSourceImpl. Callers depend only on the interface, so the implementation can be
     * swapped here without touching them.
     */
    fun createLearnWordsApi(apolloClient: ApolloClient): LearnWordsApi {
        return BrimeTecDataSourceImpl(apolloClient)
    }

    fun createValteNexDataSource(apolloClient: ApolloClient): ValteNexDataSource {
        return ValteNexDataSourceImpl(apolloClient)
    }

    /**
     * Here the implementing class is named ValteNexWordQuestionDataSource, with no Impl suffix.
     * It must still implement ValteNexWordQuestionApi, or this return will not compile.
     */
    fun createValteNexWordQuestionApi(apolloClient: ApolloClient): ValteNexWordQuestionDataSource {
        // The declared return type is ValteNexWordQuestionDataSource and the object built is
        // ValteNexWordQuestionDataSourceImpl, so that class must be assignable to the declared
        // type for this line to compile.
        return ValteNexWordQuestionDataSourceImpl(apolloClient)
    }

    fun createFavoriteBookDataSource(apolloClient: ApolloClient): FavoriteBookDataSource {
        return FavoriteBookDataSourceImpl(apolloClient)
    }

    fun createLearnApi(apolloClient: ApolloClient): LearnApi {
        return FourChoiceLearnDataSourceImpl(apolloClient)
    }

    fun createGeneratedBookDataSource(apolloClient: ApolloClient): GeneratedBookDataSource {
        return GeneratedBookDataSourceImpl(apolloClient)
    }

    fun createGraphqlDebugDataSource(apolloClient: ApolloClient): GraphqlDebugDataSource {
        return GraphqlDebugDataSourceImpl(apolloClient)
    }

    fun createBraviNexRemoteDatasource(apolloClient: ApolloClient): BraviNexRemoteDatasource {
        return BraviNexRemoteDatasourceImpl(apolloClient)
    }

    fun createOnboardingDataSource(apolloClient: ApolloClient): OnboardingDataSource {
        return OnboardingDataSourceImpl(apolloClient)
    }

    fun createToeicApiService(apolloClient: ApolloClient): ToeicApiService {
        // Returns a PersonalizeDataSourceImpl under the ToeicApiService type, so looking for the
        // class that serves ToeicApiService leads here rather than to a class with a matching
        // name.
        return PersonalizeDataSourceImpl(apolloClient)
    }

    fun createQuestionDetailDataSource(apolloClient: ApolloClient): QuestionDetailDataSource {
        return QuestionDetailDataSourceImpl(apolloClient)
    }

    fun createQuestionApi(apolloClient: ApolloClient): QuestionApi {
        // QuestionApi is served by QuestionResultDataSourceImpl, and RankUpApi below by
        // RankUpTestDataSourceImpl; both pairings exist only in this factory.
        return QuestionResultDataSourceImpl(apolloClient)
    }

    fun createRankUpApi(apolloClient: ApolloClient): RankUpApi {
        return RankUpTestDataSourceImpl(apolloClient)
    }

    fun createGraphqlService(apolloClient: ApolloClient): GraphqlService {
        return GraphqlServiceImpl(apolloClient)
    }

    fun createStudyDataDataSource(apolloClient: ApolloClient): StudyDataDataSource {
        return StudyDataDataSourceImpl(apolloClient)
    }

    fun createWordDetailDataSource(apolloClient: ApolloClient): WordDetailDataSource {
        return WordDetailDataSourceImpl(apolloClient)
    }

    fun createApolloDataSource(apolloClient: ApolloClient): ApolloDataSource {
        // Each object uses the client passed to its own create call, so passing different
        // ApolloClient instances to different create methods gives objects backed by different
        // clients.
        return ApolloDataSourceImpl(apolloClient)
    }

}
