/*
 * Sends a SaveGeneratedChapterInput to the server and reads back only the saved chapter's id.
 * SaveGeneratedChapterInputObjectAdapter writes the input as the $input variable.
 * SaveGeneratedChapterAdapter parses the reply into SaveGeneratedChapterData, which wraps a
 * SaveGeneratedChapterPayload holding a Chapter. Equality and hashing of the mutation rest
 * entirely on SaveGeneratedChapterInput's own equals and hashCode.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.SaveGeneratedChapterInputObjectAdapter
import app.graphql.adapter.SaveGeneratedChapterAdapter
import app.study.input.SaveGeneratedChapterInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The whole input object travels as one variable, and its fields are defined by
 * SaveGeneratedChapterInput, not here.
 */
class SaveGeneratedChapterMutation(val input: SaveGeneratedChapterInput) : Mutation<SaveGeneratedChapterMutation.SaveGeneratedChapterData> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      SaveGeneratedChapterInputObjectAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<SaveGeneratedChapterData> = SaveGeneratedChapterAdapter.obj(false)

  override fun id(): String =
      "8eaba9e483879f36b341d110687133f68e87b26e3a1f0fb5ce6e14f7de5c62b0"

  override fun document(): String = queryText()

  /**
   * Roots the operation at the Mutation type rather than Query.
   */
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveGeneratedChapter"

  override fun toString(): String = "SaveGeneratedChapterMutation(input=$input)"

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SaveGeneratedChapterMutation) {
      return false
    }
    val that = other
    if (input != that.input) {
      return false
    }
    return true
  }

  /**
   * Delegates to input, so this agrees with equals only as far as SaveGeneratedChapterInput keeps
   * its own equals and hashCode in step.
   */
  override fun hashCode(): Int = input.hashCode()

  companion object {
    // Selects only chapter { id }, so the reply identifies which chapter was saved but carries
    // none of its other data.
    fun queryText(): String =
        "mutation SaveGeneratedChapter(\$input: SaveGeneratedChapterInput!) { saveGeneratedChapter(input: \$input) { chapter { id } } }"
  }

  class SaveGeneratedChapterData(
    val saveGeneratedChapter: SaveGeneratedChapterPayload,
  ) : Mutation.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is SaveGeneratedChapterData) {
        return false
      }
      val that = other
      if (saveGeneratedChapter != that.saveGeneratedChapter) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = saveGeneratedChapter.hashCode()

    override fun toString(): String = "Data(saveGeneratedChapter=$saveGeneratedChapter)"
  }

  class SaveGeneratedChapterPayload(
    val chapter: Chapter,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is SaveGeneratedChapterPayload) {
        return false
      }
      val that = other
      if (chapter != that.chapter) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = chapter.hashCode()

    override fun toString(): String = "SaveGeneratedChapter(chapter=$chapter)"
  }

  /**
   * Carries just the id from the selection set, so two chapters are equal exactly when their ids
   * match.
   */
  class Chapter(
    val id: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Chapter) {
        return false
      }
      val that = other
      if (id != that.id) {
        return false
      }
      return true
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Chapter(id=$id)"
  }
}
