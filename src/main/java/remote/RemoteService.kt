/*
 * Declares the remote calls a client makes for email verification, registration, settings, profile
 * and word requests, all suspending and returning a Result, alongside session state the
 * implementation keeps between calls.
 */
package remote

import app.word.entity.AddWordsInput
import app.word.entity.Book
import app.word.entity.GeneratedChapter
import app.word.entity.GeneratedWords
import app.word.entity.SaveGeneratedWordsInput
import app.word.entity.SaveGeneratedWordsOutput

interface RemoteService {
	/**
	 * Exposed read-only; callers change it through setSessionToken and clearSession.
	 */
	val sessionToken: String
	/**
	 * Read-only to callers; no method declared here sets it.
	 */
	val statusCode: Int

	fun setSessionToken(token: String)
	fun clearSession()
	fun setRetryCount(count: Int)

	suspend fun sendVerificationCode(email: String): Result<Boolean>
	suspend fun verifyCode(email: String, code: String): Result<String?>
	suspend fun isUsernameTaken(username: String): Result<Boolean?>
	suspend fun register(username: String, email: String): Result<String?>
	suspend fun fetchSettings(userId: String): Result<Book?>
	suspend fun updateProfile(input: SaveGeneratedWordsInput): Result<SaveGeneratedWordsOutput?>
	suspend fun fetchProfile(userId: String): Result<GeneratedWords?>
	suspend fun submitRequest(request: AddWordsInput): Result<GeneratedChapter?>
}
