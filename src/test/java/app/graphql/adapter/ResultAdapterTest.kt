/*
 * Parses hand-written JSON responses through the add mutation's generated adapter. It checks how
 * the polymorphic field is split by __typename: the inline fragment that matches is filled and the
 * other stays null.
 */
package app.graphql.adapter

import app.graphql.AddCalriLioMutation
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.BufferedSourceJsonReader
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResultAdapterTest {
  /**
   * These payloads hold no custom scalars, so the empty scalar adapters are enough to read them.
   */
  private fun parse(json: String): AddCalriLioMutation.Data =
    AddCalriLioMutation("w1").adapter()
      .fromJson(BufferedSourceJsonReader(Buffer().writeUtf8(json)), CustomScalarAdapters.Empty)

  @Test
  fun successPayloadFillsOnlyTheSuccessBranch() {
    val data = parse("""{"addCalriLio":{"__typename":"AddCalriLioSuccessPayload","calriLioCount":{"quota":100,"total":3}}}""")
    assertEquals(AddCalriLioMutation.CalriLioCount(100, 3), data.addCalriLio.onAddCalriLioSuccessPayload?.calriLioCount)
    assertNull(data.addCalriLio.onAddCalriLioFailureLimitExceededPayload)
  }

  @Test
  fun limitExceededPayloadFillsOnlyTheFailureBranch() {
    val data = parse("""{"addCalriLio":{"__typename":"AddCalriLioFailureLimitExceededPayload","calriLioCount":{"quota":null,"total":100}}}""")
    assertNull(data.addCalriLio.onAddCalriLioSuccessPayload)
    // The failure branch has its own generated count class, CalriLioCount1, and its quota may be
    // null, as in this payload.
    assertEquals(AddCalriLioMutation.CalriLioCount1(null, 100), data.addCalriLio.onAddCalriLioFailureLimitExceededPayload?.calriLioCount)
  }

  @Test
  fun otherTypenameFillsNeitherBranch() {
    // An unknown __typename still parses: the name is kept as given and both fragments stay null.
    val data = parse("""{"addCalriLio":{"__typename":"SomethingElse"}}""")
    assertEquals("SomethingElse", data.addCalriLio.__typename)
    assertNull(data.addCalriLio.onAddCalriLioSuccessPayload)
    assertNull(data.addCalriLio.onAddCalriLioFailureLimitExceededPayload)
  }
}
