package app.graphql

import app.graphql.adapter.InputObjectAdapter2
import app.graphql.adapter.SaveGeneratedChapterAdapter
import app.study.input.SaveGeneratedChapterInput
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

/**
 * Mutation wrapper whose value identity rests on the input alone, so two instances built from
 * equal inputs compare and hash as one operation.
 */
class SaveGeneratedChapterMutation(val input: SaveGeneratedChapterInput) : z_2<SaveGeneratedChapterMutation.SaveGeneratedChapterData> {
  override fun a(writer: g_2, customScalarAdapters: q_2) =
      InputObjectAdapter2.a(writer, customScalarAdapters, this)

  /**
   * Parses the response with SaveGeneratedChapterAdapter; the selection only asks for the saved
   * chapter's id.
   */
  override fun b(): b_2<SaveGeneratedChapterData> = d_2.d(SaveGeneratedChapterAdapter, false, 1, null)

  /**
   * Fixed hash string returned alongside the operation text; it must be kept in step with
   * queryText, so edit both together.
   */
  override fun c(): String =
      "8eaba9e483879f36b341d110687133f68e87b26e3a1f0fb5ce6e14f7de5c62b0"

  override fun d(): String = queryText()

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
    // Input is the only field, so equality and hashCode stay consistent by covering exactly it.
    if (input != that.input) {
      return false
    }
    return true
  }

  override fun hashCode(): Int = input.hashCode()

  companion object {
    // The operation name here matches name(); the input variable is declared non-null, so input
    // may never be absent.
    fun queryText(): String =
        "mutation SaveGeneratedChapter(\$input: SaveGeneratedChapterInput!) { saveGeneratedChapter(input: \$input) { chapter { id } } }"
  }

  class SaveGeneratedChapterData(
    val saveGeneratedChapter: SaveGeneratedChapterPayload,
  ) : z_2.a_2 {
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
