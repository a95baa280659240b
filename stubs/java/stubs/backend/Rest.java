// Stand-in for the app backend's REST routes that have their own rules (schools, rankings, question units,
// studied records, study-cast time, migration): answers built from the state in Backend; null = not a route here.
package stubs.backend;

import java.util.*;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
final class Rest {
  private final Backend b;
  Map<String, Object> signedInSchool;                                   // the school account the user signed in with
  String lastSignInAt;
  final List<Map<String, Object>> dailyLearnings = new ArrayList<>();
  final Map<String, Long> studyCastTime = new LinkedHashMap<>();        // user key -> seconds added
  final Set<String> migrated = new LinkedHashSet<>();
  final Map<Integer, List<Map<String, Object>>> onlineResults = new HashMap<>();   // test id -> its results
  int qualifications;

  Rest(Backend backend) { b = backend; }

  private static Map<String, Object> map(Object... kv) { return Backend.map(kv); }
  private List<Map<String, Object>> schools() { return Backend.list(b.seed, "schools"); }
  Map<String, Object> school(Object id) {
    if (id == null) return null;
    int want = ((Number) (id instanceof String s ? Integer.valueOf(s) : id)).intValue();
    return schools().stream().filter(s -> Backend.num(s, "id") == want).findFirst().orElse(null);
  }
  Map<String, Object> schoolJson(Map<String, Object> s) {
    return map("school_id", Backend.num(s, "id"), "name", s.get("name"), "prefecture_id", Backend.num(s, "prefectureId"),
        "prefecture_name", s.get("prefectureName"), "city_id", Backend.num(s, "cityId"), "city_name", s.get("cityName"),
        "icon_name", s.get("iconName"), "student_count", studentsOf(s).size());
  }
  /** The school's seeded students, plus the app's user when it belongs there. */
  private List<Map<String, Object>> studentsOf(Map<String, Object> s) {
    List<Map<String, Object>> out = rivals().stream().filter(r -> Objects.equals(Backend.num(r, "schoolId"), Backend.num(s, "id"))).collect(Collectors.toList());
    if (b.user.get("school_id") != null && Backend.num(b.user, "school_id") == Backend.num(s, "id")) out.add(me(""));
    return out;
  }
  List<Map<String, Object>> rooms() {
    if (signedInSchool == null) return List.of();
    Map<String, Object> s = school(signedInSchool.get("schoolId"));
    return Backend.list(s, "rooms").stream().filter(r -> Objects.equals(r.get("code"), signedInSchool.get("roomCode"))).collect(Collectors.toList());
  }
  private List<Map<String, Object>> rivals() { return Backend.list(b.seed, "rankingUsers"); }
  /** The app's user as a ranking entry: words studied and study time within the term (daily, monthly, annual; else all). */
  private Map<String, Object> me(String term) {
    java.time.OffsetDateTime from = switch (term) {
      case "daily" -> Backend.now().minusDays(1);
      case "monthly" -> Backend.now().minusMonths(1);
      case "annual" -> Backend.now().minusYears(1);
      default -> java.time.OffsetDateTime.MIN;
    };
    long seconds = b.events.stream().filter(e -> ((java.time.OffsetDateTime) e[0]).isAfter(from)).mapToLong(e -> (long) e[3]).sum() / 1000;
    int words = (int) b.studiedAt.values().stream().filter(t -> t.isAfter(from)).count();
    return map("id", Integer.valueOf(String.valueOf(b.user.get("id"))), "name", b.user.get("nickname"), "schoolId", b.user.get("school_id"),
        "classYear", b.user.getOrDefault("class_year", 0), "pro", !"free".equals(b.planInForce()),
        "wordCount", words, "studyTime", (int) seconds);
  }
  private static int score(Map<String, Object> u) { return Backend.num(u, "wordCount") * 10 + Backend.num(u, "studyTime") / 60; }

  Map<String, Object> bookJson(Map<String, Object> book) {
    String id = Backend.str(book, "id");
    List<Map<String, Object>> ws = b.wordsOfBook(id);
    long remembered = ws.stream().filter(w -> Backend.level(b.prof(Backend.str(w, "id"))) >= 3).count();
    Map<String, Object> v = b.bookView(book);
    return map("id", id, "name", v.get("name"), "description", v.get("description"), "book_tags", v.get("tags"), "visibility", "visible",
        "availability", v.get("availability"), "audio_player_resource_availability", v.getOrDefault("audioPlayerResourceAvailability", "FREE"),
        "image_url", v.get("imageUrl"), "blurred_image_url", v.get("blurredImageUrl"), "master_status", book.getOrDefault("masterStatus", "not_yet"),
        "question_count", ws.size(), "remembered_question_count", (int) remembered, "not_remembered_question_count", ws.size() - (int) remembered,
        "has_audio_player_resources", book.get("audioResourceCategory") != null, "has_ebook_resources", !Backend.list(book, "ebookResources").isEmpty(),
        "created_at", v.get("publishedAt"), "updated_at", v.get("publishedAt"));
  }
  Map<String, Object> chapterJson(Map<String, Object> c) {
    List<Map<String, Object>> ws = b.wordsOfChapter(Backend.str(c, "id"));
    long remembered = ws.stream().filter(w -> Backend.level(b.prof(Backend.str(w, "id"))) >= 3).count();
    String at = Backend.str(b.books.get(Backend.str(c, "bookId")), "publishedAt");
    return map("id", c.get("id"), "book_id", c.get("bookId"), "name", c.get("name"), "visibility", "visible", "order_number", Backend.num(c, "orderNumber"),
        "master_status", c.getOrDefault("masterStatus", "not_yet"), "total_count", ws.size(), "question_count", ws.size(),
        "remembered_question_count", (int) remembered, "not_remembered_question_count", ws.size() - (int) remembered, "created_at", at, "updated_at", at);
  }

  /** A seeded question unit in the REST shape; each question carries its last answer from the shared state. */
  private Map<String, Object> unitJson(Map<String, Object> u) {
    Map<String, Object> c = u.get("components") != null ? (Map<String, Object>) u.get("components")
        : (Map<String, Object>) Backend.list(u, "questions").stream().findFirst().map(q -> q.get("components")).orElse(Map.of());
    String created = "2024-04-01T00:00:00+09:00";
    List<Map<String, Object>> qs = new ArrayList<>();
    for (var q : Backend.list(u, "questions")) {
      Map<String, Object> qc = (Map<String, Object>) q.get("components"), result = (Map<String, Object>) qc.get("result");
      String qid = Backend.str(q, "id");
      List<Map<String, Object>> choices = Backend.list(qc, "choices").stream().map(ch -> map("id", ch.get("id"), "question_id", qid,
          "choice_text_en", ch.get("text"), "choice_text_ja", ch.get("translated"), "is_correct", ch.get("isCorrect"), "created_at", created, "updated_at", created))
          .collect(Collectors.toList());
      Boolean correct = b.answers.get(qid);
      qs.add(map("id", qid, "question_unit_id", u.get("id"), "question_id", qid, "display_id", q.get("displayId"), "order_number", Backend.num(q, "orderNumber"),
          "sentence_html", text(qc.get("sentence")), "sentence_en", text(qc.get("sentence")), "explanation_html", text(result.get("headline")),
          "result_sentence_en", text(result.get("sentence")), "result_sentence_ja", text(result.get("sentenceTranslated")),
          "sentence_commentary_html", text(result.get("sentenceTranslated")), "question_choices", choices, "answer_rearranged_choices_en", qc.getOrDefault("rearrangedChoices", List.of()),
          "recommended_answer_seconds", String.valueOf(qc.get("recommendedAnswerSeconds")), "recommended_answer_seconds_caption", qc.get("recommendedAnswerSecondsCaption"),
          "audio_url", result.get("audioUrl"), "combined_audio_url", qc.get("combinedAudioUrl"), "created_at", created, "updated_at", created, "master_ratio", correct == null ? null : correct ? "1.0" : "0.0",
          "studied_at", b.answeredAt.get(qid)));
    }
    // a unit found by its words (the exams') belongs to its first word's chapter
    Object chapterId = u.containsKey("chapterId") ? u.get("chapterId") : Backend.list(u, "questions").stream()
        .flatMap(q -> ((List<String>) q.getOrDefault("wordIds", List.of())).stream()).findFirst().map(w -> b.word(w).get("chapterId")).orElse(null);
    return map("id", u.get("id"), "chapter_id", chapterId, "display_id", u.get("displayId"), "question_type_id", ((Map<String, Object>) u.get("questionType")).get("id"),
        "question_unit_id", u.get("id"), "wait_seconds", 0, "combined_audio_url", c.get("combinedAudioUrl"), "order_number", Backend.num(u, "orderNumber"), "questions", qs,
        "recommended_answer_seconds", String.valueOf(c.get("recommendedAnswerSeconds")), "recommended_answer_seconds_caption", c.get("recommendedAnswerSecondsCaption"),
        // A unit's own passage (part 6) and its translated result text
        "sentence_html", u.get("components") == null ? null : text(c.get("sentence")),
        "result_sentence_html_en", u.get("components") == null ? null : text(((Map<String, Object>) c.getOrDefault("result", Map.of())).get("sentence")),
        "result_sentence_html_ja", u.get("components") == null ? null : text(((Map<String, Object>) c.getOrDefault("result", Map.of())).get("sentenceTranslated")),
        // A listening unit's (parts 3 and 4) script, its translation and its audio
        "audio_text_html_en", u.get("components") == null ? null : text(((Map<String, Object>) c.getOrDefault("result", Map.of())).get("sentence")),
        "audio_text_html_ja", u.get("components") == null ? null : text(((Map<String, Object>) c.getOrDefault("result", Map.of())).get("sentenceTranslated")),
        "audio_url", u.get("components") == null ? null : ((Map<String, Object>) c.getOrDefault("result", Map.of())).get("audioUrl"),
        // A picture unit's (part 1) photograph
        "image_urls_en", c.get("imageUrl") == null ? null : List.of(c.get("imageUrl")));
  }
  private static Object text(Object component) { return component == null ? null : ((Map<String, Object>) component).get("text"); }

  Object answer(String method, String path, String[] p, Map<String, Object> json, Map<String, String> q) {
    if (method.equals("GET") && path.matches("v1/\\w+_(school|user)_rankings")) {
      int prefecture = Integer.parseInt(q.getOrDefault("prefecture", "0"));
      Map<String, Object> mySchool = school(b.user.get("school_id"));
      List<Map<String, Object>> users = new ArrayList<>(rivals());
      users.add(me(p[1].substring(0, p[1].indexOf('_'))));
      users.removeIf(u -> prefecture != 0 && (school(u.get("schoolId")) == null || Backend.num(school(u.get("schoolId")), "prefectureId") != prefecture));
      if (path.contains("_school_")) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (var s : schools()) {
          List<Map<String, Object>> in = users.stream().filter(u -> school(u.get("schoolId")) == s).collect(Collectors.toList());
          if (in.isEmpty()) continue;
          rows.add(map("school", schoolJson(s), "score", in.stream().mapToInt(Rest::score).sum(), "student_count", in.size(),
              "study_time", in.stream().mapToInt(u -> Backend.num(u, "studyTime")).sum(), "study_word_count", in.stream().mapToInt(u -> Backend.num(u, "wordCount")).sum()));
        }
        return map("schools", ranked(rows));
      }
      if ("1".equals(q.get("pro"))) users.removeIf(u -> !Boolean.TRUE.equals(u.get("pro")));
      if ("1".equals(q.get("classmate"))) users.removeIf(u -> mySchool == null || school(u.get("schoolId")) != mySchool);
      int age = Integer.parseInt(q.getOrDefault("age", "0"));
      if (age != 0) users.removeIf(u -> Backend.num(u, "classYear") != age);
      return map("users", ranked(users.stream().map(u -> map("score", score(u), "study_time", Backend.num(u, "studyTime")
          , "study_word_count", Backend.num(u, "wordCount"), "user", map("user_id", Backend.num(u, "id"), "name", u.get("name"), "icon_name", "default",
              "class_year", Backend.num(u, "classYear"), "pro", Boolean.TRUE.equals(u.get("pro")), "ambassador_flag", false, "uuid", "uuid-" + u.get("id"),
              "school", school(u.get("schoolId")) == null ? null : schoolJson(school(u.get("schoolId")))))).collect(Collectors.toList())));
    }
    if (method.equals("GET") && path.equals("v1/users/me/school_users")) {
      if (signedInSchool == null) return map("schools", List.of());
      Map<String, Object> s = school(signedInSchool.get("schoolId"));
      return map("schools", List.of(map("school_name", s.get("name"), "school_code", s.get("code"), "rooms",
          rooms().stream().map(r -> map("name", r.get("name"), "room_code", r.get("code"), "books", r.get("books"))).collect(Collectors.toList()))));
    }
    if (method.equals("POST") && path.equals("v1/school_users/sign_in")) {
      Map<String, Object> account = Backend.list(b.seed, "schoolAccounts").stream()
          .filter(a -> Objects.equals(a.get("schoolCode"), json.get("school_code")) && Objects.equals(a.get("userIdentifier"), json.get("user_identifier"))
              && Objects.equals(a.get("password"), json.get("password"))).findFirst().orElse(null);
      if (account == null) return BackendServer.status(401, "school code, user or password does not match");
      String previous = lastSignInAt;
      signedInSchool = account;
      lastSignInAt = Backend.now().toString();
      b.user.put("school_id", account.get("schoolId"));
      return map("token", UUID.nameUUIDFromBytes(("school-" + account.get("userIdentifier")).getBytes()).toString(), "uid", "uid-" + b.user.get("id"),
          "last_sign_in_at", previous);
    }
    if (method.equals("GET") && path.equals("v1/schools/0"))              // a user of no school: its school is empty
      return map();
    if (method.equals("GET") && path.matches("v1/schools/\\d+"))
      return schoolJson(Backend.need(school(p[2]), "school", p[2]));
    if (method.equals("GET") && path.equals("v1/users/me/notifications"))   // the drawer's notifications are the seed's announcements
      return map("notifications", Backend.list(b.seed, "announcements").stream().map(n -> map("id", Integer.valueOf(Backend.str(n, "id").substring(1)),
          "title", n.get("title"), "body", n.get("subtitle") == null ? "" : n.get("subtitle"), "created_at", n.get("publishedAt"))).collect(Collectors.toList()));
    if (method.equals("GET") && path.equals("api/get/total_learned_word_count"))   // the campaign's count of every user's words
      return map("total_learned_word_count", rivals().stream().mapToInt(u -> Backend.num(u, "wordCount")).sum() + Backend.num(me("all"), "wordCount"));
    if (method.equals("POST") && path.equals("api/post/daily_study_word_count")) {   // the drawer home's ranking: the user's place by the words posted among the seed's users
      int words = Backend.list(json, "daily_scores").stream().mapToInt(d -> Backend.num(d, "daily_study_word_count")).sum();
      return map("ranking", 1 + (int) rivals().stream().filter(u -> Backend.num(u, "wordCount") > words).count());
    }
    if (method.equals("GET") && path.equals("v1/modified_ranks"))        // the drawer home's rank names changed since a time: none in the seed
      return map("updated_at", Backend.now().toString(), "ranks", List.of());
    if (method.equals("GET") && path.startsWith("api/get/schools/city_id=")) {
      String city = path.substring(path.indexOf('=') + 1);
      return map("schools", schools().stream().filter(s -> String.valueOf(Backend.num(s, "cityId")).equals(city)).map(this::schoolJson).collect(Collectors.toList()));
    }
    if (method.equals("GET") && path.equals("api/get/study_data/user/monthly")) {   // the user's month, for the school ranking share
      Map<String, Object> m = me("monthly");
      return map("score", score(m), "study_time", m.get("studyTime"), "study_word_count", m.get("wordCount"));
    }
    if (method.equals("GET") && path.equals("v1/versions"))                // the app's versions, for the older launcher's update check
      return map("versions", Backend.list(b.seed, "versions"));
    if (method.equals("POST") && path.equals("v1/users/me/rooms")) {      // the older room registration joins the room its code names
      Map<String, Object> room = schools().stream().flatMap(s -> Backend.list(s, "rooms").stream())
          .filter(r -> Objects.equals(r.get("code"), json.get("room_code"))).findFirst().orElse(null);
      return map("room", room == null ? null : map("id", Backend.num(room, "id"), "name", room.get("name")));
    }
    if (method.equals("GET") && path.matches("v1/users/[^/]+/rooms"))
      return map("rooms", rooms().stream().map(r -> map("id", Backend.num(r, "id"), "name", r.get("name"), "room_code", r.get("code"),
          "first_name", signedInSchool.get("firstName"), "last_name", signedInSchool.get("lastName"), "user_identifier", signedInSchool.get("userIdentifier"))).collect(Collectors.toList()));
    if (method.equals("GET") && path.matches("v1/users/\\d+")) {             // the user and the school it belongs to
      Map<String, Object> s = school(b.user.get("school_id"));
      return map("user", map("user_id", Integer.valueOf(String.valueOf(b.user.get("id"))), "name", b.user.get("nickname"),
          "school", s == null ? null : schoolJson(s)));
    }
    if (method.equals("POST") && path.matches("v1/users/[^/]+/daily_category_learnings")) {
      for (var d : Backend.list(json, "daily_category_learnings")) {
        dailyLearnings.removeIf(o -> Objects.equals(o.get("date"), d.get("date")) && Objects.equals(o.get("category_id"), d.get("category_id")));
        dailyLearnings.add(d);
      }
      return map("daily_category_learnings", dailyLearnings);
    }
    if (method.equals("GET") && path.equals("v2/question_units")) {
      List<String> ids = Arrays.asList(q.getOrDefault("ids", "").split(","));
      return map("question_units", Backend.list(b.seed, "questionUnits").stream().filter(u -> ids.contains(Backend.str(u, "id"))).map(this::unitJson).collect(Collectors.toList()));
    }
    if (method.equals("GET") && path.matches("v2/books/[^/]+/chapters/[^/]+/question_units")) {
      Map<String, Object> c = b.chapter(p[4]);
      if (!Objects.equals(c.get("bookId"), b.book(p[2]).get("id"))) throw new IllegalArgumentException("Unknown chapter " + p[4] + " of book " + p[2]);
      int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
      return map("question_units", Backend.list(b.seed, "questionUnits").stream().filter(u -> p[4].equals(Backend.str(u, "chapterId")))
          .sorted(Comparator.comparing(u -> Backend.list(u, "questions").stream().allMatch(x -> b.answers.containsKey(Backend.str(x, "id")))))   // unanswered first
          .limit(limit).map(this::unitJson).collect(Collectors.toList()));
    }
    if (method.equals("POST") && path.matches("v1/books/[^/]+/chapters/[^/]+/studied_records")) {
      b.chapter(p[4]);
      for (var r : Backend.list(json, "studied_records")) {
        Map<String, Object> rec = map("questionId", r.get("question_id"), "answerResult", String.valueOf(r.get("answer_result")).toUpperCase(Locale.ROOT),
            "endDatetimeMs", r.get("end_datetime_ms"), "displayedTimeMs", r.get("displayed_time_ms"));
        b.saveAnswer(rec);
      }
      return map("success", true);
    }
    // the online tests, open or closed by their days from now; a taken test ranks its results by score
    if (method.equals("GET") && path.equals("v2/tests"))
      return map("tests", Backend.list(b.seed, "onlineTests").stream().map(this::testJson).collect(Collectors.toList()));
    if (method.equals("GET") && path.equals("v2/words")) {               // the words of the online tests' categories (a category's ranks)
      List<String> ids = Arrays.asList(q.getOrDefault("category_ids", "").split(","));
      return map("words", Backend.list(b.seed, "onlineTestWords").stream().filter(w -> ids.contains(String.valueOf(Backend.num(w, "categoryId"))))
          .map(w -> {
            Map<String, Object> v = map("id", Backend.num(w, "wordId"), "category_id", Backend.num(w, "categoryId"), "rank_id", Backend.num(w, "rankId"),
                "english_label", w.get("english"), "japanese_label", w.get("japanese"), "word_index", Backend.num(w, "wordIndex"),
                "phonetic_sign", w.get("phoneticSign"));
            List<Object> choices = (List<Object>) w.getOrDefault("choices", List.of());
            for (int i = 0; i < choices.size(); i++) v.put("choice" + (i + 1), choices.get(i));
            return v;
          }).collect(Collectors.toList()));
    }
    if (method.equals("GET") && path.startsWith("api/get/word/category_id=")) {   // a category's words, for the drawer's category tags (the older backend's form)
      String id = path.substring(path.indexOf('=') + 1);
      return map("words", Backend.list(b.seed, "categoryWords").stream().filter(w -> String.valueOf(Backend.num(w, "categoryId")).equals(id))
          .map(w -> {
            List<Object> choices = (List<Object>) w.getOrDefault("choices", List.of());
            Map<String, Object> v = map("id", Backend.num(w, "wordId"), "category_id", Backend.num(w, "categoryId"), "rank_id", Backend.num(w, "rankId"),
                "word_index", Backend.num(w, "wordIndex"), "english_label", w.get("english"), "japanese_label", w.get("japanese"), "phonetic_sign", w.get("phoneticSign"));
            for (int i = 0; i < choices.size(); i++) v.put("choice" + (i + 1), choices.get(i));
            return v;
          }).collect(Collectors.toList()));
    }
    if (method.equals("POST") && path.matches("v1/tests/\\d+/test_qualifications")) {
      Map<String, Object> t = onlineTest(p[2]);
      if (Backend.num(t, "endDays") < 0) return map("error", "closed", "test_qualification", null);
      return map("test_qualification", map("id", ++qualifications, "test_id", Backend.num(t, "id"), "user_id", myId()));
    }
    if (method.equals("POST") && path.matches("v1/tests/\\d+/test_results")) {
      int score = Backend.list(json, "results").stream().mapToInt(r -> Backend.num(r, "evaluation")).sum();
      List<Map<String, Object>> rows = testResults(onlineTest(p[2]));
      rows.removeIf(r -> Backend.num(r, "user_id") == myId());
      rows.add(map("user_id", myId(), "score", score));
      return map("result", resultJson(onlineTest(p[2]), myId()));
    }
    if (method.equals("GET") && path.matches("v1/users/\\d+/test_results/\\d+")) {
      Map<String, Object> mine = resultJson(onlineTest(p[4]), Integer.parseInt(p[2]));
      return map("results", mine == null ? List.of() : List.of(mine), "test_qualification_ids", List.of());
    }
    if (method.equals("GET") && path.matches("v1/tests/\\d+")) {
      Map<String, Object> t = onlineTest(p[2]);
      return map("users", ranked(testResults(t).stream().map(r -> {
        Map<String, Object> u = Backend.num(r, "user_id") == myId() ? map("name", b.user.get("nickname"), "id", myId())
            : rivals().stream().filter(x -> Backend.num(x, "id") == Backend.num(r, "user_id")).findFirst().orElseThrow();
        return map("score", Backend.num(r, "score"), "standard_score", standardScore(t, Backend.num(r, "score")), "user", map("user_id", Backend.num(u, "id"), "name", u.get("name"), "icon_name", "default"));
      }).collect(Collectors.toList())));
    }
    if (method.equals("POST") && path.equals("android/migrate")) {
      if (json.get("uuid") == null) return BackendServer.status(400, "uuid missing");
      migrated.add(Backend.str(json, "uuid"));
      return map("error", null);
    }
    if (path.equals("api/v1/studyCasts/timeAdd") && method.equals("POST")) {
      String key = Backend.str(json, "userKey");
      if (key == null || key.isEmpty()) return map("success", false, "code", 400, "message", "userKey missing");
      long total = studyCastTime.merge(key, ((Number) json.getOrDefault("time", 0)).longValue(), Long::sum);
      return map("success", true, "code", 200, "message", "added; total " + total);
    }
    if (path.equals("api/v1/studyCasts/synchronize") && method.equals("PATCH")) {
      String key = Backend.str(json, "userKey");
      if (key == null || key.isEmpty()) return map("success", false, "code", 400, "message", "userKey missing");
      studyCastTime.putIfAbsent(key, 0L);
      return map("success", true, "code", 200, "message", "synchronized; total " + studyCastTime.get(key));
    }
    return null;
  }

  private int myId() { return Integer.parseInt(String.valueOf(b.user.get("id"))); }
  private Map<String, Object> onlineTest(String id) {
    return Backend.need(Backend.list(b.seed, "onlineTests").stream().filter(t -> Backend.str(t, "id").equals(id)).findFirst().orElse(null), "online test", id);
  }
  private List<Map<String, Object>> testResults(Map<String, Object> t) {
    return onlineResults.computeIfAbsent(Backend.num(t, "id"), k -> new ArrayList<>(Backend.list(t, "results").stream().map(Backend::copy).collect(Collectors.toList())));
  }
  private Map<String, Object> testJson(Map<String, Object> t) {
    java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    return map("id", Backend.num(t, "id"), "name", t.get("name"), "description", t.get("description"), "num_questions", Backend.num(t, "numQuestions"),
        "initial_time_limit", t.get("initialTimeLimit"), "begin_datetime", Backend.now().plusDays(Backend.num(t, "beginDays")).format(f),
        "end_datetime", Backend.now().plusDays(Backend.num(t, "endDays")).format(f), "user_count", testResults(t).size(),
        "mean", testResults(t).stream().mapToInt(r -> Backend.num(r, "score")).average().orElse(0),
        "taken_count", testResults(t).stream().filter(r -> Backend.num(r, "user_id") == myId()).count(),
        "test_type", t.get("testType"), "test_coverages", t.get("testCoverages"));
  }
  /** A score's standard score among the test's results: 50 at the mean, 10 a standard deviation. */
  private double standardScore(Map<String, Object> t, int score) {
    double mean = testResults(t).stream().mapToInt(r -> Backend.num(r, "score")).average().orElse(0);
    double sd = Math.sqrt(testResults(t).stream().mapToDouble(r -> Math.pow(Backend.num(r, "score") - mean, 2)).average().orElse(0));
    return sd == 0 ? 50 : 50 + 10 * (score - mean) / sd;
  }
  private Map<String, Object> resultJson(Map<String, Object> t, int userId) {
    List<Map<String, Object>> rows = ranked(new ArrayList<>(testResults(t)));
    return rows.stream().filter(r -> Backend.num(r, "user_id") == userId).findFirst()
        .map(r -> map("score", Backend.num(r, "score"), "best_score", Backend.num(r, "score"), "rank", r.get("rank"), "user_count", rows.size(),
            "standard_score", standardScore(t, Backend.num(r, "score")), "best_standard_score", standardScore(t, Backend.num(r, "score")))).orElse(null);
  }

  private static List<Map<String, Object>> ranked(List<Map<String, Object>> rows) {
    rows.sort(Comparator.comparingInt((Map<String, Object> r) -> Backend.num(r, "score")).reversed());
    for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", i == 0 || Backend.num(rows.get(i), "score") != Backend.num(rows.get(i - 1), "score") ? i + 1 : rows.get(i - 1).get("rank"));
    return rows;
  }
}
