/*
 * Maps the data of GetQuestionResultGeneratedChapterInfoByIdQuery, whose only field is the
 * required generatedChapter object, decoded and encoded through WrappedFragmentAdapter. Unlike the
 * nested objects in the other adapters here, this one is wrapped with obj(true), which has the
 * wrapper buffer the object before handing it to WrappedFragmentAdapter. Both directions use that
 * same buffered wrapper.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery.GeneratedChapter
import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery.GetQuestionResultData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery

object GeneratedChapterAdapter : Adapter<GetQuestionResultData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetQuestionResultData {
      var generatedChapter: GeneratedChapter? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> generatedChapter = WrappedFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // If generatedChapter is missing from the response, the variable stays null and the !!
      // throws a NullPointerException.
      return GetQuestionResultData(
        generatedChapter = generatedChapter!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetQuestionResultData
    ) {
      writer.name("generatedChapter")
      WrappedFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.generatedChapter)
    }

    private val RESPONSE_NAMES = listOf("generatedChapter")
  }
