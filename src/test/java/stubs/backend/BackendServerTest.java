package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {
  private BackendServer server;

  @Before public void start() { server = BackendServer.start(0); }

  @After public void stop() { server.stop(); }

  private JsonObject post(String query, Map<String, Object> variables) throws Exception {
    String body = BackendServer.GSON.toJson(Map.of("query", query, "variables", variables));
    HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "graphql"))
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(200, r.statusCode());
    return JsonParser.parseString(r.body()).getAsJsonObject();
  }

  private static final String RELEARN = "query R($b: ID!) { relearnWords(bookId: $b, limit: 10, proficiency: WEAK) { id proficiency { proficiency } } }";

  @Test public void studyResultMovesWordIntoReviewList() throws Exception {
    assertEquals(0, post(RELEARN, Map.of("b", "b1")).getAsJsonObject("data").getAsJsonArray("relearnWords").size());
    JsonObject saved = post("mutation S($i: SaveWordCardDalvaZaInputs!) { saveWordCardStudiedRecords(inputs: $i) { words { id proficiency { proficiency } } } }",
        Map.of("i", Map.of("begin", "2024-06-05T10:00:00+09:00", "end", "2024-06-05T10:01:00+09:00", "records",
            new Object[] {Map.of("wordId", "w2", "displayedTimeMs", 4000, "answerResult", "INCORRECT", "studyType", "CARD_EN_TO_JA", "swipeCount", 1)})));
    assertEquals("WEAK", saved.getAsJsonObject("data").getAsJsonObject("saveWordCardStudiedRecords").getAsJsonArray("words")
        .get(0).getAsJsonObject().getAsJsonObject("proficiency").get("proficiency").getAsString());
    var review = post(RELEARN, Map.of("b", "b1")).getAsJsonObject("data").getAsJsonArray("relearnWords");
    assertEquals(1, review.size());
    assertEquals("w2", review.get(0).getAsJsonObject().get("id").getAsString());
    JsonObject stats = post("{ learningStats(baseTime: \"2024-06-05T23:00:00+09:00\") { streak daily { date wordCount } } }", Map.of())
        .getAsJsonObject("data").getAsJsonObject("learningStats");
    assertEquals(1, stats.get("streak").getAsInt());
    assertEquals(1, stats.getAsJsonObject("daily").get("wordCount").getAsInt());
  }

  @Test public void stockBeyondQuotaGivesLimitExceededPayload() throws Exception {
    String add = "mutation A($w: ID!) { addCalriLio(wordId: $w) { __typename ... on AddCalriLioSuccessPayload { calriLioCount { total } }"
        + " ... on AddCalriLioFailureLimitExceededPayload { calriLioCount { quota total } } } }";
    for (String w : new String[] {"w1", "w2", "w3"})
      assertEquals("AddCalriLioSuccessPayload", post(add, Map.of("w", w)).getAsJsonObject("data").getAsJsonObject("addCalriLio").get("__typename").getAsString());
    JsonObject full = post(add, Map.of("w", "w4")).getAsJsonObject("data").getAsJsonObject("addCalriLio");
    assertEquals("AddCalriLioFailureLimitExceededPayload", full.get("__typename").getAsString());
    assertEquals(3, full.getAsJsonObject("calriLioCount").get("total").getAsInt());
    assertEquals(false, post("{ wordsByIds(wordIds: [\"w4\"]) { isStocked } }", Map.of()).getAsJsonObject("data")
        .getAsJsonArray("wordsByIds").get(0).getAsJsonObject().get("isStocked").getAsBoolean());
  }

  @Test public void unknownIdComesBackAsGraphQLError() throws Exception {
    JsonObject r = post("mutation { favoriteBook(id: \"nope\") }", Map.of());
    assertTrue(r.getAsJsonArray("errors").get(0).getAsJsonObject().get("message").getAsString().contains("Unknown book: nope"));
  }
}
