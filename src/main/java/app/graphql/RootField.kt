package app.graphql

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledNotNullType
import com.apollographql.apollo3.api.ObjectType

/**
 * Root field of an operation ("data" of the Query or Mutation type), as Apollo 3 asks every
 * operation for it. The operations here carry no compiled selections, so it has none.
 */
internal fun operationRootField(rootType: String): CompiledField =
    CompiledField.Builder("data", CompiledNotNullType(ObjectType.Builder(rootType).build())).build()
