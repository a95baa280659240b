/*
 * Fetches a question book's audio resources over GraphQL and rebuilds them as a tree of
 * AudioTrackDto and AudioTrackItem objects. getAudioResourceCategories encodes the book id as a
 * node ID, runs AudioResourcesQuery on the IO dispatcher, and hands the returned category to
 * convertCategories. convertCategories walks up to three levels of nested nodes below that
 * category, down to leaf resources. Failures are returned as a failed Result rather than thrown;
 * GraphQL error messages are first sent to CrashReporter.
 */
package repository

import app.graphql.AudioResourcesQuery
import app.home.model.AudioCategory
import app.home.model.AudioTrackDto
import app.home.model.AudioTrackItem
import app.book.ResourcePart
import app.util.CrashReporter
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.isNotNull

internal class AudioRepositoryImpl(private val apolloClient: com.apollographql.apollo3.ApolloClient) :
    AnnouncementRepository {

    /**
     * Returns success with an empty list when the book exists but has no audio category. It
     * returns failure when the query reports errors or returns no book.
     */
    override suspend fun getAudioResourceCategories(questionBookId: String): Result<List<AudioTrackDto>> {
        return runCatching {
            withContext(Dispatchers.IO) {
                // For an id of 12, the key is the Base64 form of the text QuestionBook:12.
                val key = encodeQuestionBookId(questionBookId)
                val response = apolloClient.query(AudioResourcesQuery(key)).execute()
                val data = response.data
                // A book in the data takes priority: it is converted even if the response also
                // carries errors.
                if (data?.questionBook.isNotNull()) {
                    // The labelled return exits only the withContext block, so runCatching wraps
                    // the empty list as a success.
                    convertCategories(data!!.questionBook.audioResourceCategory ?: return@withContext emptyList())
                } else if (response.hasErrors()) {
                    // Every error message is logged, but only the first becomes the exception
                    // message, which may be null.
                    response.errors?.forEach { CrashReporter.instance.log(it.message) }
                    throw Exception(response.errors?.firstOrNull()?.message)
                } else {
                    // Reached when there is neither a book nor any error, so the failure still has
                    // a message.
                    throw Exception("failed")
                }
            }
        }
    }

    // Node ID of the question book: Base64 of "QuestionBook:<id>"
    @OptIn(ExperimentalEncodingApi::class)
    private fun encodeQuestionBookId(questionBookId: String): String {
        // toByteArray uses UTF-8. Base64.encode here uses the standard alphabet with padding.
        return Base64.encode("QuestionBook:$questionBookId".toByteArray())
    }

    /**
     * Produces one AudioTrackDto per top-level node, whose items may each hold a nested track and
     * a resource.
     */
    private fun convertCategories(resource: AudioResourcesQuery.AudioResourceCategory): List<AudioTrackDto> {
        return mutableListOf<AudioTrackDto>().also { list ->
            resource.audioResourceNodes.forEach { node ->
                val categoryPart = node.audioResourceCategoriesRecursive
                    .onAudioResourceCategory?.categoryPart
                val resourceNodes = node.audioResourceCategoriesRecursive
                    .onAudioResourceCategory?.audioResourceNodes

                // A node is dropped silently unless it is a category fragment with both its part
                // and its child nodes. So the result can be shorter than audioResourceNodes.
                if (categoryPart != null && resourceNodes != null) {
                    list.add(
                        AudioTrackDto(
                            category = AudioCategory(
                                id = categoryPart.id,
                                name = categoryPart.name,
                            ),
                            resources = resourceNodes.map { resourceNode ->
                                val unitPart = resourceNode.nestedCategoryPart2?.categoryPart
                                // When the second-level fragment is absent, both this list and
                                // unitPart are null, so the nested track has a null category and
                                // null resources.
                                val unitResourceNodes = resourceNode.nestedCategoryPart2
                                    ?.audioResourceNodes
                                // Every second-level item gets a non-null nestedTrack, even when
                                // the fragment was missing.
                                AudioTrackItem(
                                    nestedTrack = AudioTrackDto(
                                        category = if (unitPart != null) {
                                            AudioCategory(
                                                id = unitPart.id,
                                                name = unitPart.name,
                                            )
                                        } else {
                                            null
                                        },
                                        resources = unitResourceNodes?.map { unitResourceNode ->
                                            val subUnitPart = unitResourceNode.nestedCategoryPart3?.categoryPart
                                            // At the third level a category is always built. A
                                            // missing part gives an id and name of empty strings
                                            // rather than null.
                                            val subUnitResourceNodes = unitResourceNode.nestedCategoryPart3
                                                ?.audioResourceNodes
                                            // Unlike the second level, whose resource is null when
                                            // its part is missing, this level always builds a
                                            // ResourcePart. Absent fields default to empty strings
                                            // and 0.
                                            val unitResourcePart = unitResourceNode.resourcePart
                                            AudioTrackItem(
                                                nestedTrack = AudioTrackDto(
                                                    category = AudioCategory(
                                                        id = subUnitPart?.id.orEmpty(),
                                                        name = subUnitPart?.name.orEmpty(),
                                                    ),
                                                    resources = subUnitResourceNodes?.map { subUnitResourceNode ->
                                                        val sun2UnitResourcePart = subUnitResourceNode.resourcePart
                                                        // Leaves end the tree with a null nestedTrack. Their
                                                        // fields use the same empty-string and 0 defaults.
                                                        AudioTrackItem(
                                                            nestedTrack = null,
                                                            resource = ResourcePart(
                                                                id = sun2UnitResourcePart?.id.orEmpty(),
                                                                name = sun2UnitResourcePart?.name.orEmpty(),
                                                                orderNumber = sun2UnitResourcePart?.orderNumber
                                                                    ?: 0,
                                                                playbackSeconds = sun2UnitResourcePart?.playbackSeconds
                                                                    ?: 0,
                                                                url = sun2UnitResourcePart?.url.orEmpty(),
                                                            ),
                                                        )
                                                    },
                                                ),
                                                resource = ResourcePart(
                                                    id = unitResourcePart?.id.orEmpty(),
                                                    name = unitResourcePart?.name.orEmpty(),
                                                    orderNumber = unitResourcePart?.orderNumber ?: 0,
                                                    playbackSeconds = unitResourcePart?.playbackSeconds ?: 0,
                                                    url = unitResourcePart?.url.orEmpty(),
                                                ),
                                            )
                                        },
                                    ),
                                    resource = resourceNode.resourcePart?.let { part ->
                                        ResourcePart(
                                            id = part.id,
                                            name = part.name,
                                            orderNumber = part.orderNumber,
                                            playbackSeconds = part.playbackSeconds,
                                            url = part.url,
                                        )
                                    },
                                )
                            },
                        ),
                    )
                }
            }
        }
    }

    companion object
}
