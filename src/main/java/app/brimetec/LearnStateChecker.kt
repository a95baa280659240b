/*
 * Declares a suspending, fallible yes-or-no check for a LearnRequest.
 */
package app.brimetec

import app.learning.LearnRequest

interface LearnStateChecker {
    suspend fun isApplicable(request: LearnRequest): Result<Boolean>
}
