package repository

import app.home.model.AudioTrackDto

/**
 * The audio player's source of a book's audio resources (its categories and tracks). Written from
 * its implementation [AudioRepositoryImpl] and the audio player's view model; no file held it.
 */
interface AnnouncementRepository {
    suspend fun getAudioResourceCategories(questionBookId: String): Result<List<AudioTrackDto>>
}
