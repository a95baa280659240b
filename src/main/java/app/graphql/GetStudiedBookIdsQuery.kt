/*
 * Describes a GraphQL read with no arguments that fetches the ids of studied books and parses the
 * reply into Data through StudiedBooksAdapter.
 */
package app.graphql

import app.graphql.adapter.StudiedBooksAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

public class GetStudiedBookIdsQuery : Query<GetStudiedBookIdsQuery.Data> {

  public override fun document(): String = document

  override fun rootField() = operationRootField("Query")
  public override fun name(): String = "GetStudiedBookIds"

  public override fun id(): String = "87dbcfcfc39e64f473a4f4b3bd7252e5a3f923dc8e1ba6781917e28f428efd0b"

  public override fun adapter(): Adapter<Data> = StudiedBooksAdapter.obj()

  public override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit {
    // The query has no variables to write.
  }

  /**
   * The class has no fields, so every instance equals every other, and hashCode returns the
   * class's hash so equal instances share one value.
   */
  public override fun equals(other: Any?): Boolean = other?.let { it::class == GetStudiedBookIdsQuery::class } ?: false

  public override fun hashCode(): Int = GetStudiedBookIdsQuery::class.hashCode()

  /**
   * studiedBookIds is a non-null list of non-null strings, so an empty reply is an empty list
   * rather than null.
   */
  public data class Data(
    public val studiedBookIds: List<String>,
  ) : Query.Data

  public companion object {
    public val document: String = "query GetStudiedBookIds { studiedBookIds }"
  }
}
