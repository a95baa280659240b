/*
 * Saves one audio playback record as a GraphQL mutation through the injected Apollo client. Server
 * errors go to the crash reporter and are rethrown inside runCatching, so save returns normally
 * either way.
 */
package billing

import app.graphql.SaveAudioPlayerRecordMutation
import app.study.input.AudioPlayerRecordInput
import app.util.CrashReporter
import app.util.Logger
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import datetime.toUnixMs
import java.util.Date

class AudioPlayerRecordRepositoryImpl(
    private val apolloClient: ApolloClient,
) : AudioPlayerRecordRepository {
    override suspend fun save(
        audioResourceId: String,
        begin: Date,
        end: Date,
        playingDurationMs: Long,
    ) {
        // Failures are swallowed; errors are reported before the exception is thrown
        runCatching {
            // Both bounds are wrapped as present, so they are always sent.
            val inputBegin = Optional.present(begin.time.toUnixMs())
            val inputEnd = Optional.present(end.time.toUnixMs())
            val input = AudioPlayerRecordInput(
                audioResourceId = audioResourceId,
                begin = inputBegin,
                end = inputEnd,
                playingDurationMs = playingDurationMs,
            )

            val response = apolloClient.mutation(SaveAudioPlayerRecordMutation(input)).execute()
            if (response.hasErrors()) {
                response.errors?.forEach { CrashReporter.instance.log(it.message) }
                // Each error was logged above; only the first message becomes the exception
                // message.
                throw Exception(response.errors?.firstOrNull()?.message)
            }

            // Missing data logs a null id instead of failing.
            val saveId = response.data?.saveAudioPlayerRecord?.audioPlayerRecordId
            Logger.log("save audio record $saveId")
        }
    }
}
