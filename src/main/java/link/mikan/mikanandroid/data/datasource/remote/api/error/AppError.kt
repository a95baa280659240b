/*
 * Defines a closed hierarchy of application errors. Nested sealed classes group them by area:
 * users, books, chapters, daily study records and words. Standalone cases cover API, GraphQL,
 * generic, Firebase, network and TOEIC errors. Because each level is sealed, a when over AppError
 * or any of its groups can be exhaustive without an else branch. Cases that carry no data are
 * singleton objects.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.error

/**
 * Extending Error makes every case a Throwable, so it can be thrown or passed where an exception
 * is expected.
 */
sealed class AppError : Error() {

    sealed class UserError : AppError() {
        object UnknownFirebaseUserError: UserError()
        object FiledUpsertLocalUser : UserError()
        class CommonError(val userId: String = "undefined"): UserError()
    }

    sealed class BookError : AppError() {
        object FailedGetRemoteBookError : BookError()
        object FailedCreateUserGeneratedBookYetError: BookError()
    }

    sealed class ChapterError: AppError() {
        object FailedUnlockChapterError: ChapterError()
        object FailedUserGeneratedChapterError: ChapterError()
    }


    sealed class DailyStudyRecordError : AppError() {
        object FailedGetRemoteDailyStudyRecord: DailyStudyRecordError()
        object FailedDeleteRemoteDailyStudyRecord: DailyStudyRecordError()
        object NotStudiedError: DailyStudyRecordError()
        object FiledUpsertLocalDailyStudyRecord : DailyStudyRecordError()
    }

    sealed class WordError: AppError() {
        object FailedGetFirebaseWordError: WordError()
        /**
         * These classes override Throwable's message, so the text given here is what message
         * returns.
         */
        class PronouncePlayerError(override val message: String): WordError()
        class SEPlayerError(override val message: String): WordError()
        class InvalidAudioUrlError(override val message: String): WordError()
    }

    class ApiError(
        val code: String,
        val errorMessage: String
    ) : AppError()

    class GraphQLError(
        val code: GraphQLStatusCode,
        val errorMessage: String
    ) : AppError()

    class GenericError(
        val errorMessage: String
    ) : AppError()

    object FailedFirebaseAuthError: AppError()
    object FailedFirebaseMessagingError: AppError()

    object UnAvailableNetworkError: AppError()
    object ToeicError: AppError()
}
