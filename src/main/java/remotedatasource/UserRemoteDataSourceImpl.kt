/*
 * Reads, creates and updates the signed-in user's document in the Firestore "users" collection,
 * keyed by the FirebaseAuth uid. Each method resolves the current uid first and fails with
 * UnknownFirebaseUserError when no user is signed in. Firestore calls run under a 30-second
 * withTimeout. Results come back as Kotlin Result values instead of thrown exceptions. createUser
 * and updateUser report failed writes to CrashReporter before returning them.
 */
package remotedatasource

import android.content.Context
import app.util.CrashReporter
import app.util.CrashReporter.WriteType
import app.util.getDefaultWithResult
import app.util.setDefault
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.data.datasource.remote.api.error.AppError
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.BraviNexInfoFirebaseModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.UserFirebaseModel

/**
 * UserRemoteDataSource の実装クラス
 *
 * Firestoreユーザーコレクションへのアクセスを提供。
 * タイムアウト制御を統合済み。
 */
class UserRemoteDataSourceImpl(
    private val context: Context,
    private val remoteDatabase: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth
) : UserRemoteDataSource {
    companion object

    /**
     * Firestoreの単一操作に対するタイムアウト時間（ミリ秒）
     */
    private val MAX_OPERATION_TIMEOUT_MILLIS get() = 30_000L

    /**
     * runCatching turns the missing-user throw into a failed Result, so callers never see the
     * exception.
     */
    override suspend fun getUserId(): Result<String> {
        return kotlin.runCatching {
            firebaseAuth.currentUser?.uid
                ?: throw AppError.UserError.UnknownFirebaseUserError
        }
    }

    /**
     * ユーザー情報を取得
     *
     * 1. 現在認証されているFirebaseのユーザーを取得
     * 2. usersコレクションからユーザー情報を取得
     *
     * @return ユーザー情報。失敗時は次のエラーを保持する
     *  - AppError.UserError.UnknownFirebaseUserError: Firebaseのユーザーが不明
     *  - AppError.GenericError: ユーザーが存在しない
     *  - AppError.UserError.CommonError: ユーザー情報の変換に失敗
     */
    override suspend fun getUser(): Result<UserFirebaseModel> {
        // The early returns end getUser at the first failure, so no Firestore read is attempted
        // without a uid.
        val firebaseUserId = runCatching {
            firebaseAuth.currentUser
                ?: throw AppError.UserError.UnknownFirebaseUserError
        }
        val userId =
            firebaseUserId.getOrElse { return Result.failure(it) }
                .uid
        val document =
            runCatching {
                // When the timeout expires it throws TimeoutCancellationException, which the
                // surrounding runCatching turns into a failed Result returned from getUser.
                withTimeout(MAX_OPERATION_TIMEOUT_MILLIS) {
                    remoteDatabase.collection("users")
                        .document(userId)
                        .getDefaultWithResult()
                        .getOrThrow()
                }
            }.getOrElse { return Result.failure(it) }

        return runCatching {
            // A missing document and a failed conversion are reported differently: no document
            // gives a GenericError with a localized message, and a null from toObject gives
            // CommonError carrying the uid.
            if (!document.exists()) {
                throw AppError.GenericError(context.getString(R.string.error_user_not_found))
            }
            val user = document.toObject(UserFirebaseModel::class.java)
                ?: throw AppError.UserError.CommonError(userId)
            user
        }
    }

    override suspend fun saveBraviNexInfo(model: BraviNexInfoFirebaseModel): Result<Unit> {
        // If no user is signed in, a failed Result is returned to the caller before any update is
        // sent.
        val userId = firebaseAuth.currentUser?.uid
            ?: return Result.failure(AppError.UserError.UnknownFirebaseUserError)
        // The update request starts before the timeout block, so the timeout limits only the
        // await, not the request itself. The whole kingdom_migration_info field is replaced by a
        // map holding only progress and status.
        val task = remoteDatabase.collection("users")
            .document(userId)
            .update(
                "kingdom_migration_info",
                mapOf(
                    "progress" to model.progress,
                    "status" to model.status
                )
            )

        return runCatching {
            withTimeout(MAX_OPERATION_TIMEOUT_MILLIS) {
                task.await()
                Unit
            }
        }
    }

    override suspend fun createUser(model: UserFirebaseModel): Result<Unit> {
        val userId = firebaseAuth.currentUser?.uid
            ?: return Result.failure(AppError.UserError.UnknownFirebaseUserError)
        val docRef = remoteDatabase.collection("users").document(userId)
        // Exceptions are caught explicitly so the failure can be reported with the document id and
        // path before it is returned. A timeout also reaches this catch, because
        // TimeoutCancellationException is an Exception.
        return try {
            withTimeout(MAX_OPERATION_TIMEOUT_MILLIS) {
                docRef.setDefault(model)
                Result.success(Unit)
            }
        } catch (e: Exception) {
            // 書き込み失敗を記録してから失敗として返す
            CrashReporter.recordFirestoreWriteError(e, userId, docRef.id, docRef.path, WriteType.UNIT)
            Result.failure(e)
        }
    }

    override suspend fun updateUser(model: UserFirebaseModel): Result<Unit> {
        // The write matches createUser, but the outer runCatching also turns the missing-uid throw
        // into a failure.
        return kotlin.runCatching {
            val userId = firebaseAuth.currentUser?.uid
                ?: throw AppError.UserError.UnknownFirebaseUserError
            val docRef = remoteDatabase.collection("users").document(userId)
            val result = try {
                withTimeout(MAX_OPERATION_TIMEOUT_MILLIS) {
                    docRef.setDefault(model)
                    Result.success(Unit)
                }
            } catch (e: Exception) {
                // 書き込み失敗を記録してから失敗として返す
                CrashReporter.recordFirestoreWriteError(e, userId, docRef.id, docRef.path, WriteType.UNIT)
                Result.failure(e)
            }
            // Rethrows the recorded write error so that it surfaces as the failure of the outer
            // runCatching.
            result.getOrThrow()
        }
    }
}
