// Stand-in for the app backend's data layer (GraphQL resolvers and REST answers): state held in memory,
// seeded from stubs/resources/backend/seed.json; every mutation changes it and later reads see the change.
package stubs.backend;

import graphql.schema.DataFetcher;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps books, chapters and words as id-keyed maps copied from the seed, beside per-user maps and
 * sets of proficiency, stock, favourites, answers and study events. fetchers() binds each
 * "Type.field" name to a lambda over this shared state; the view methods (bookView, chapterView,
 * wordView) build new maps on each call with derived fields such as proficiency counts, lock state
 * and up to four shuffled choices. connection() pages lists with item indexes as cursors, so after
 * "3" the next page starts at index 4. learningStats folds events into per-day totals for streaks
 * and the week's bars. resetUser drops generated books, chapters and words.
 */
@SuppressWarnings("unchecked")
final class Backend {
  static final List<String> LEVELS = List.of("NONE", "WEAK", "UNCERTAIN", "CERTAIN", "PERFECT");
  private static final Map<String, Integer> PLAN_RANK = Map.of("free", 0, "pro_except_books", 1, "pro", 2, "pro_plus", 3);

  final Map<String, Object> seed;
  final Map<String, Object> user;
  final Map<String, Map<String, Object>> books = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(), words = new LinkedHashMap<>();
  final Map<String, String> proficiency = new HashMap<>();
  final Map<String, OffsetDateTime> studiedAt = new HashMap<>();
  final Set<String> stock = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(), readAnnouncements = new HashSet<>();
  final Map<String, Boolean> answers = new LinkedHashMap<>();           // questionId -> last answer correct
  final Map<String, String> answeredAt = new HashMap<>();
  final List<Object[]> events = new ArrayList<>();                        // {OffsetDateTime, words, questions, ms}
  final Map<String, Integer> ebookPages = new LinkedHashMap<>();
  final List<Map<String, Object>> audioRecords = new ArrayList<>();
  Map<String, Object> toeicPlan, toeicScore;
  String braviNexStatus = "NOT_STARTED";
  int braviNexProgress, nextId = 1;
  String baseUrl = "";                                                   // set by the server once it listens

  Backend() {
    try (var in = Backend.class.getResourceAsStream("/backend/seed.json")) {
      seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
    } catch (Exception e) {
      throw new IllegalStateException("seed.json not readable", e);
    }
    user = copy((Map<String, Object>) seed.get("user"));
    user.put("subscription", copy((Map<String, Object>) user.get("subscription")));   // the seed stays as it was
    for (var b : list(seed, "books")) books.put(str(b, "id"), copy(b));
    for (var c : list(seed, "chapters")) chapters.put(str(c, "id"), copy(c));
    for (var w : list(seed, "words")) words.put(str(w, "id"), copy(w));
  }

  /** The account is deleted: the user starts over with no study history, stock, favourites or plan. */
  void resetUser() {
    Map<String, Object> fresh = copy((Map<String, Object>) seed.get("user"));
    fresh.put("subscription", copy((Map<String, Object>) fresh.get("subscription")));
    user.clear();
    user.putAll(fresh);
    user.put("nickname", "");
    for (Collection<?> c : List.of(proficiency.keySet(), studiedAt.keySet(), stock, favorites, readAnnouncements, answers.keySet(), answeredAt.keySet(), events, audioRecords)) c.clear();
    ebookPages.clear();
    toeicPlan = toeicScore = null;
    books.values().removeIf(b -> "GeneratedBook".equals(b.get("__typename")));
    chapters.values().removeIf(c -> Boolean.TRUE.equals(c.get("generated")));
    words.values().removeIf(w -> Boolean.TRUE.equals(w.get("generated")));
  }

  // ---------- helpers
  static List<Map<String, Object>> list(Map<String, Object> m, String k) {
    Object v = m.get(k);
    return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
  }
  static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? null : v.toString(); }
  static int num(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? 0 : ((Number) v).intValue(); }
  static Map<String, Object> copy(Map<String, Object> m) { return new LinkedHashMap<>(m); }
  static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
  String newId(String prefix) { return prefix + "-" + (nextId++); }
  static <T> T need(T v, String what, Object id) {
    if (v == null) throw new IllegalArgumentException("Unknown " + what + ": " + id);
    return v;
  }
  Map<String, Object> book(Object id) { return need(books.get(nodeId(String.valueOf(id), "QuestionBook:")), "book", id); }
  /** a global node id (Base64 of "QuestionBook:<id>", as the audio player sends it) names the same row as <id>. */
  static String nodeId(String id, String type) {
    try {
      String decoded = new String(java.util.Base64.getDecoder().decode(id), java.nio.charset.StandardCharsets.UTF_8);
      return decoded.startsWith(type) ? decoded.substring(type.length()) : id;
    } catch (IllegalArgumentException e) { return id; }
  }
  static String globalId(String typeAndId) { return java.util.Base64.getEncoder().encodeToString(typeAndId.getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
  Map<String, Object> chapter(Object id) { return need(chapters.get(String.valueOf(id)), "chapter", id); }
  Map<String, Object> word(Object id) { return need(words.get(String.valueOf(id)), "word", id); }
  String prof(String wordId) { return proficiency.getOrDefault(wordId, "NONE"); }
  static int level(String p) { return LEVELS.indexOf(p); }
  static OffsetDateTime time(Object s) { return s == null ? OffsetDateTime.now() : OffsetDateTime.parse(s.toString()); }

  List<Map<String, Object>> chaptersOf(String bookId) {
    return chapters.values().stream().filter(c -> bookId.equals(str(c, "bookId")))
        .sorted(Comparator.comparingInt(c -> num(c, "orderNumber"))).collect(Collectors.toList());
  }
  List<Map<String, Object>> wordsOfChapter(String chapterId) {
    return words.values().stream().filter(w -> chapterId.equals(str(w, "chapterId")))
        .sorted(Comparator.comparingInt(w -> num(w, "orderNumber"))).collect(Collectors.toList());
  }
  List<Map<String, Object>> wordsOfBook(String bookId) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (var c : chaptersOf(bookId)) out.addAll(wordsOfChapter(str(c, "id")));
    return out;
  }
  String bookIdOf(Map<String, Object> w) { return str(chapters.get(str(w, "chapterId")), "bookId"); }

  /** Choices: the answer and up to three other words' values (same book first), shuffled per word. */
  List<String> choices(Map<String, Object> w, String key) {
    String answer = str(w, key);
    LinkedHashSet<String> picks = new LinkedHashSet<>(List.of(answer));
    String bookId = bookIdOf(w);
    List<Map<String, Object>> pool = new ArrayList<>(wordsOfBook(bookId));
    words.values().stream().filter(o -> !pool.contains(o)).forEach(pool::add);
    for (var o : pool) if (picks.size() < 4) picks.add(str(o, key));
    List<String> out = new ArrayList<>(picks);
    Collections.shuffle(out, new Random(str(w, "id").hashCode()));
    return out;
  }

  Map<String, Object> wordView(Map<String, Object> w) {
    String id = str(w, "id");
    boolean generated = Boolean.TRUE.equals(w.get("generated"));
    return map("__typename", generated ? "GeneratedWord" : "Word", "id", id, "english", w.get("english"),
        "japanese", w.get("japanese"), "partOfSpeech", w.get("partOfSpeech"), "audioUrl", w.get("audioUrl"),
        "englishChoices", choices(w, "english"), "japaneseChoices", choices(w, "japanese"),
        "isStocked", stock.contains(id), "proficiency", map("proficiency", prof(id)));
  }
  List<Map<String, Object>> views(Collection<Map<String, Object>> ws, int limit) {
    return ws.stream().limit(Math.max(limit, 0)).map(this::wordView).collect(Collectors.toList());
  }

  List<Map<String, Object>> counts(List<Map<String, Object>> ws) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (String p : LEVELS)
      out.add(map("proficiency", p, "totalCount", (int) ws.stream().filter(w -> prof(str(w, "id")).equals(p)).count()));
    return out;
  }
  boolean mastered(List<Map<String, Object>> ws) {
    return !ws.isEmpty() && ws.stream().allMatch(w -> prof(str(w, "id")).equals("PERFECT"));
  }
  boolean available(Map<String, Object> b) {
    String a = str(b, "availability");
    int have = PLAN_RANK.getOrDefault(planInForce(), 0);
    return "FREE".equals(a) || ("PRO".equals(a) && have >= 1) || ("PRO_PLUS".equals(a) && have >= 3);
  }

  Map<String, Object> bookView(Map<String, Object> b) {
    String id = str(b, "id");
    List<Map<String, Object>> ws = wordsOfBook(id);
    OffsetDateTime last = ws.stream().map(w -> studiedAt.get(str(w, "id"))).filter(Objects::nonNull)
        .max(Comparator.naturalOrder()).orElse(null);
    Map<String, Object> v = copy(b);
    v.putIfAbsent("description", "");
    v.putIfAbsent("imageUrl", baseUrl + "images/books/" + id + ".png");
    v.putIfAbsent("blurredImageUrl", baseUrl + "images/books/" + id + "_blurred.png");
    v.put("isFavorite", favorites.contains(id));
    v.put("isAvailable", available(b));
    v.put("isOnlyPhraseWordBook", ws.stream().allMatch(w -> "IDIOM".equals(str(w, "partOfSpeech"))) && !ws.isEmpty());
    v.put("progress", last == null ? null : map("proficiencies", counts(ws), "isMastered", mastered(ws), "lastStudiedAt", last.toString()));   // none until studied
    List<Object> tagIds = (List<Object>) b.getOrDefault("tagIds", List.of());
    v.put("tags", list(seed, "tags").stream().filter(t -> tagIds.contains(t.get("id"))).collect(Collectors.toList()));
    List<Map<String, Object>> ebooks = new ArrayList<>();
    for (var e : list(b, "ebookResources")) {
      Map<String, Object> ev = copy(e);
      ev.put("bookId", id);
      ev.put("pageIndex", ebookPages.getOrDefault(str(e, "id"), 0));
      ebooks.add(ev);
    }
    v.put("ebookResources", ebooks);
    return v;
  }

  Map<String, Object> chapterView(Map<String, Object> c) {
    String id = str(c, "id");
    List<Map<String, Object>> ws = wordsOfChapter(id);
    Map<String, Object> b = books.get(str(c, "bookId"));
    Map<String, Object> v = copy(c);
    v.put("__typename", Boolean.TRUE.equals(c.get("generated")) ? "GeneratedChapter" : "Chapter");
    // a practice chapter holds question units and no words: its count is its units'
    v.put("totalCount", ws.isEmpty() ? (int) list(seed, "questionUnits").stream().filter(u -> id.equals(str(u, "chapterId"))).count() : ws.size());
    v.putIfAbsent("wordStudyTypes", List.of("CARD_EN_TO_JA", "CARD_JA_TO_EN", "FOUR_CHOICES_EN_TO_JA", "FOUR_CHOICES_JA_TO_EN"));
    v.put("progress", map("proficiencies", counts(ws), "isMastered", mastered(ws),
        "isLocked", b != null && !available(b) && num(c, "orderNumber") > 1));
    return v;
  }

  static Map<String, Object> connection(List<?> items, int first, String after) {
    int start = after == null ? 0 : Integer.parseInt(after) + 1;
    int end = Math.min(items.size(), start + Math.max(first, 0));
    List<Map<String, Object>> edges = new ArrayList<>();
    for (int i = start; i < end; i++) edges.add(map("cursor", String.valueOf(i), "node", items.get(i)));
    return map("edges", edges, "pageInfo", map("hasNextPage", end < items.size(), "endCursor", end > start ? String.valueOf(end - 1) : after));
  }

  Map<String, Object> subscription() { return (Map<String, Object>) user.get("subscription"); }
  /** The plan that the stand-in's own answers unlock: a lapsed plan or trial counts as free. */
  String planInForce() {
    Object exp = subscription().get("expiresUnixTimeMs");
    return exp != null && ((Number) exp).longValue() < System.currentTimeMillis() ? "free" : str(subscription(), "status");
  }
  /**
   * The user's subscription as it was bought or registered, with its expiry: the app reads a trial as pro_plus with
   * isTrial and no product (SubscriptionRepositoryImpl.setSubscriptionState keeps its trial flag only so) and ends a
   * lapsed one itself from expiresUnixTimeMs (isBillingReady clears it at launch, the expired trial's notice once).
   */
  Map<String, Object> subscriptionView() {
    Map<String, Object> s = copy(subscription());
    Object exp = s.get("expiresUnixTimeMs");
    s.put("expiresUnixTimeMs", exp == null ? null : ((Number) exp).longValue());
    s.put("activeSubscriptionReceipts", s.get("productId") == null ? List.of() : List.of(map("productId", s.get("productId"))));
    return s;
  }

  // ---------- study records
  /** CORRECT moves a word one level up (unstudied words go straight to CERTAIN), INCORRECT drops it to WEAK. */
  Map<String, Object> record(String wordId, String result, OffsetDateTime at) {
    Map<String, Object> w = word(wordId);
    int l = level(prof(wordId));
    if ("CORRECT".equals(result)) l = l == 0 ? 3 : Math.min(4, l + 1);
    else if ("INCORRECT".equals(result)) l = 1;
    if (!"SKIP".equals(result)) {
      proficiency.put(wordId, LEVELS.get(l));
      studiedAt.put(wordId, at);
    }
    return w;
  }
  Map<String, Object> saveRecords(Map<String, Object> inputs, boolean generated) {
    OffsetDateTime begin = time(inputs.get("begin")), end = time(inputs.get("end"));
    List<Map<String, Object>> out = new ArrayList<>();
    long ms = 0;
    for (var r : list(inputs, "records")) {
      Map<String, Object> w = word(r.get("wordId"));
      if (generated != Boolean.TRUE.equals(w.get("generated")))
        throw new IllegalArgumentException("Word " + r.get("wordId") + (generated ? " is not a generated word" : " is a generated word"));
      out.add(wordView(record(str(r, "wordId"), str(r, "answerResult"), end)));
      ms += r.get("displayedTimeMs") == null ? 0 : ((Number) r.get("displayedTimeMs")).longValue();
    }
    events.add(new Object[] {end, out.size(), 0, Math.max(ms, java.time.Duration.between(begin, end).toMillis())});
    return map("words", out);
  }

  Map<String, Object> learningStats(Object baseTime) {
    LocalDate base = time(baseTime).toLocalDate();
    TreeMap<LocalDate, long[]> byDay = new TreeMap<>();   // words, questions, ms
    for (Object[] e : events) {
      long[] d = byDay.computeIfAbsent(((OffsetDateTime) e[0]).toLocalDate(), k -> new long[3]);
      d[0] += (int) e[1]; d[1] += (int) e[2]; d[2] += (long) e[3];
    }
    List<Map<String, Object>> weekly = new ArrayList<>();
    Map<String, Object> daily = period(base, base, byDay);   // the app's queries read daily as the base day's object
    for (int i = 6; i >= 0; i--) weekly.add(period(base.minusDays(i), base.minusDays(i), byDay));   // the week's bars: one a day, up to the base day
    int streak = 0, longest = 0, run = 0;
    for (LocalDate d = base; byDay.containsKey(d) && !d.isAfter(base); d = d.minusDays(1)) streak++;
    LocalDate prev = null;
    for (LocalDate d : byDay.keySet()) { run = prev != null && prev.plusDays(1).equals(d) ? run + 1 : 1; longest = Math.max(longest, run); prev = d; }
    long studied = studiedAt.size();
    long remembered = studiedAt.keySet().stream().filter(id -> level(prof(id)) >= 3).count();
    return map("studiedTimeMs", byDay.values().stream().mapToLong(d -> d[2]).sum(), "streak", streak, "longestStreak", longest,
        "studiedDays", byDay.size(), "maxDailyStudiedWordCount", (int) byDay.values().stream().mapToLong(d -> d[0]).max().orElse(0),
        "word", map("total", (int) studied, "remembered", (int) remembered),
        "question", map("total", answers.size(), "remembered", (int) answers.values().stream().filter(b -> b).count()),
        "daily", daily, "weekly", weekly);
  }
  private static Map<String, Object> period(LocalDate from, LocalDate to, TreeMap<LocalDate, long[]> byDay) {
    long[] sum = new long[3];
    byDay.subMap(from, true, to, true).values().forEach(d -> { for (int i = 0; i < 3; i++) sum[i] += d[i]; });
    return map("date", from.toString(), "wordCount", (int) sum[0], "questionCount", (int) sum[1], "studiedTimeMs", sum[2]);
  }

  // ---------- TOEIC tasks and reports
  Map<String, Object> category(String id) {
    Map<String, Object> c = need(list(seed, "skillCategories").stream().filter(x -> id.equals(str(x, "id"))).findFirst().orElse(null), "skill category", id);
    return map("id", c.get("id"), "name", c.get("name"), "categoryType", c.get("categoryType"));
  }
  Map<String, Object> subcategory(Map<String, Object> cat, Map<String, Object> sub) {
    return map("id", sub.get("id"), "name", sub.get("name"), "description", sub.get("description"), "englishSkillCategory", category(str(cat, "id")));
  }
  List<Map<String, Object>> questionsOf(Predicate<Map<String, Object>> unitFilter) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (var u : list(seed, "questionUnits")) if (unitFilter.test(u)) out.addAll(list(u, "questions"));
    return out;
  }
  /** Questions of the category/subcategory answered in the week from monday (null: ever). */
  int answered(String key, String id, LocalDate monday) {
    return (int) questionsOf(u -> id.equals(str(u, key))).stream().map(q -> answeredAt.get(str(q, "id"))).filter(Objects::nonNull)
        .map(t -> OffsetDateTime.parse(t).toLocalDate()).filter(d -> monday == null || !d.isBefore(monday) && d.isBefore(monday.plusDays(7))).count();
  }
  /** A week's tasks: a category whose questions were never answered gets its skill check first, else one task a subcategory. */
  Map<String, Object> toeicTask(LocalDate monday) {
    List<Map<String, Object>> weekly = new ArrayList<>(), daily = new ArrayList<>();
    for (var c : list(seed, "skillCategories")) {
      String cid = str(c, "id");
      Map<String, Object> progress = map("actualTotalPoint", answered("categoryId", cid, monday), "plannedTotalPoint", num(c, "plannedPoint"));
      if (answered("categoryId", cid, null) == 0) {
        weekly.add(map("__typename", "PersonalizedWeeklyTOEICSkillCheckTaskSummary", "progress", progress));
        daily.add(map("__typename", "PersonalizedDailyTOEICSkillCheckTask", "id", "check-" + cid + "-" + monday, "progress", progress,
            "englishSkillCategory", category(cid), "name", c.get("name") + " skill check"));
        continue;
      }
      List<Map<String, Object>> tasks = new ArrayList<>();
      for (var s : list(c, "subcategories")) {
        Map<String, Object> sp = map("actualTotalPoint", answered("subcategoryId", str(s, "id"), monday), "plannedTotalPoint", num(c, "plannedPoint"));
        tasks.add(map("progress", sp, "englishSkillSubcategory", subcategory(c, s)));
        daily.add(map("__typename", "PersonalizedDailyTOEICUsualTask", "id", "task-" + s.get("id") + "-" + monday,
            "progress", sp, "englishSkillSubcategory", subcategory(c, s), "name", s.get("name")));
      }
      weekly.add(map("__typename", "PersonalizedWeeklyTOEICUsualTaskSummary", "progress", progress, "englishSkillCategory", category(cid), "weeklyTasks", tasks));
    }
    return map("weeklyTaskSummaries", weekly, "dailyTasks", daily, "startDate", monday.toString(), "endDate", monday.plusDays(6).toString());
  }
  Map<String, Object> skillReports() {
    List<Map<String, Object>> listening = new ArrayList<>(), reading = new ArrayList<>(), subs = new ArrayList<>();
    for (var u : list(seed, "questionUnits")) {
      if (u.get("part") == null) continue;   // the phrase exam's units are no TOEIC part
      List<Map<String, Object>> qs = list(u, "questions");
      long done = qs.stream().filter(q -> answers.containsKey(str(q, "id"))).count();
      long ok = qs.stream().filter(q -> Boolean.TRUE.equals(answers.get(str(q, "id")))).count();
      int part = num(u, "part");
      (part <= 4 ? listening : reading).add(map("part", part, "actualPercentage", done == 0 ? 0.0 : 100.0 * ok / done, "goalPercentage", 80.0));
    }
    for (var c : list(seed, "skillCategories"))
      for (var s : list(c, "subcategories")) {
        List<Map<String, Object>> qs = questionsOf(u -> str(s, "id").equals(str(u, "subcategoryId")));
        double rate = qs.isEmpty() ? 0 : qs.stream().filter(q -> Boolean.TRUE.equals(answers.get(str(q, "id")))).count() / (double) qs.size();
        String[] ranks = {"F", "E", "D", "C", "B", "A", "S"};
        subs.add(map("id", "user-" + s.get("id"), "englishSkill", subcategory(c, s), "rank", ranks[(int) Math.round(rate * 6)], "currentRankCompletedRate", rate));
      }
    Map<String, Object> current = toeicScore == null ? null : (Map<String, Object>) toeicScore.get("current");
    return map("__typename", answers.isEmpty() ? "SkillCheckTOEICSkillReports" : "UsualTOEICSkillReports",
        "predictedTOEICScore", map("readingScore", current == null ? 0 : num(current, "reading"), "listeningScore", current == null ? 0 : num(current, "listening"),
            "listeningCorrectPercentage", listening, "readingCorrectPercentage", reading),
        "userEnglishSkillSubcategories", subs, "lastUpdatedAt", events.isEmpty() ? now().toString() : events.get(events.size() - 1)[0].toString());
  }
  static LocalDate mondayOf(LocalDate d) { return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); }
  static OffsetDateTime now() { return OffsetDateTime.now(ZoneOffset.UTC); }

  // ---------- generated (user-made) books
  Map<String, Object> generatedBook() {
    for (var b : books.values()) if ("GeneratedBook".equals(b.get("__typename"))) return b;
    // its id is a GraphQL global node id (Base64 of "GeneratedBook:<ULID>", as app/util/UlidParser reads one): the user's
    // book detail closes on a raw ULID
    Map<String, Object> b = map("id", globalId("GeneratedBook:" + String.format("01HGB%021d", nextId++)), "__typename", "GeneratedBook", "name", user.get("nickname") + "'s words",
        "description", "", "bookType", "GENERATED_BOOK", "availability", "FREE", "publishedAt", now().toString());
    books.put(str(b, "id"), b);
    return b;
  }
  Map<String, Object> generatedChapter(Object id) {
    Map<String, Object> c = chapter(id);
    if (!Boolean.TRUE.equals(c.get("generated"))) throw new IllegalArgumentException("Chapter " + id + " is not a generated chapter");
    return c;
  }
  Map<String, Object> putGeneratedWord(String chapterId, Map<String, Object> in) {
    Map<String, Object> w = in.get("id") == null ? map("id", newId("gw"), "generated", true, "chapterId", chapterId,
        "orderNumber", wordsOfChapter(chapterId).size() + 1) : word(in.get("id"));
    for (String k : List.of("english", "japanese", "partOfSpeech")) w.put(k, in.get(k));
    words.put(str(w, "id"), w);
    return wordView(w);
  }

  // ---------- wiring: "Type.field" -> fetcher; everything else is read from the Maps by name
  Map<String, DataFetcher<?>> fetchers() {
    Map<String, DataFetcher<?>> f = new LinkedHashMap<>();
    // user and subscription
    f.put("Query.user", e -> map("id", user.get("id"), "nickname", user.get("nickname"), "subscription", subscriptionView()));
    f.put("Query.selectableAndroidSubscriptionPlans", e -> {
      List<Map<String, Object>> plans = list(seed, "plans");
      int have = PLAN_RANK.getOrDefault(planInForce(), 0);
      Map<String, Object> current = plans.stream().filter(p -> p.get("productId").equals(subscription().get("productId"))).findFirst().orElse(null);
      return map("currentPlan", current == null ? null : map("plan", current, "token", subscription().get("purchaseToken")),
          "upgradeablePlans", plans.stream().filter(p -> PLAN_RANK.get(str(p, "status")) > have).collect(Collectors.toList()),
          "downgradeablePlans", plans.stream().filter(p -> PLAN_RANK.get(str(p, "status")) < have).collect(Collectors.toList()));
    });
    f.put("Mutation.saveAndroidPurchase", e -> {
      for (Map<String, Object> p : (List<Map<String, Object>>) e.getArgument("androidPurchase")) {
        Map<String, Object> json = BackendServer.GSON.fromJson(str(p, "originalJson"), Map.class);
        Map<String, Object> plan = need(list(seed, "plans").stream().filter(x -> x.get("productId").equals(json.get("productId"))).findFirst().orElse(null), "product", json.get("productId"));
        long bought = json.get("purchaseTime") == null ? System.currentTimeMillis() : ((Number) json.get("purchaseTime")).longValue();
        subscription().putAll(map("status", plan.get("status"), "productId", plan.get("productId"), "isTrial", false,
            "purchaseToken", json.get("purchaseToken"), "expiresUnixTimeMs", bought + 30L * 24 * 3600 * 1000));
      }
      return subscriptionView();
    });
    f.put("Mutation.forceRegisterForFreeTrial", e -> {
      // one trial a user, never over a bought plan: a later call (the settings screen asks each time it
      // opens) neither restarts nor lengthens it, so an ended trial stays ended
      if (subscription().get("productId") == null && subscription().putIfAbsent("trialRegistered", true) == null)
        subscription().putAll(map("status", "pro_plus", "isTrial", true, "expiresUnixTimeMs", System.currentTimeMillis() + 1000L * (int) e.getArgument("seconds")));
      return subscriptionView();
    });
    f.put("Mutation.forceChangeUserSubscriptionStatus", e -> {
      subscription().put("status", e.getArgument("status"));
      return subscriptionView();
    });
    // books
    f.put("Query.bookTags", e -> list(seed, "tags"));
    f.put("Query.bookInterface", e -> bookView(book(e.getArgument("id"))));
    f.put("Query.questionBook", e -> bookView(book(e.getArgument("id"))));
    f.put("Query.booksByTagId", e -> {
      String tag = e.getArgument("tagId");
      need(list(seed, "tags").stream().filter(t -> tag.equals(t.get("id"))).findFirst().orElse(null), "tag", tag);
      return connection(books.values().stream().filter(b -> ((List<Object>) b.getOrDefault("tagIds", List.of())).contains(tag))
          .map(this::bookView).collect(Collectors.toList()), e.getArgument("first"), e.getArgument("after"));
    });
    f.put("Query.forSchoolBooks", e -> connection(books.values().stream().filter(b -> "ForSchoolBook".equals(b.get("__typename")))
        .map(this::bookView).collect(Collectors.toList()), e.getArgument("first"), e.getArgument("after")));
    f.put("Query.searchPublishedBooks", e -> {
      Map<String, Object> in = e.getArgument("input");
      String kw = str(in, "keyword");
      List<Object> tags = (List<Object>) in.get("bookTagIds"), feats = (List<Object>) in.get("bookFeatures"), avs = (List<Object>) in.get("availabilities");
      return connection(books.values().stream().filter(b -> "PublishedBook".equals(b.get("__typename")))
          .filter(b -> kw == null || (str(b, "name") + " " + str(b, "description")).toLowerCase().contains(kw.toLowerCase()))
          .filter(b -> tags == null || tags.isEmpty() || !Collections.disjoint(tags, (List<Object>) b.getOrDefault("tagIds", List.of())))
          .filter(b -> feats == null || ((List<Object>) b.getOrDefault("features", List.of())).containsAll(feats))
          .filter(b -> avs == null || avs.isEmpty() || avs.contains(b.get("availability")))
          .map(this::bookView).collect(Collectors.toList()), e.getArgument("first"), e.getArgument("after"));
    });
    f.put("Query.recommendBooks", e -> map("publishedBooks", books.values().stream()
        .filter(b -> ((List<Object>) b.getOrDefault("categories", List.of())).contains(e.getArgument("category")))
        .filter(b -> "PublishedBook".equals(b.get("__typename"))).map(this::bookView)
        .sorted(Comparator.comparing(b -> !((List<Object>) b.getOrDefault("levels", List.of())).contains(e.getArgument("level"))))
        .collect(Collectors.toList())));
    f.put("Query.favoriteBookIds", e -> new ArrayList<>(favorites));
    f.put("Query.studiedBookIds", e -> studiedAt.keySet().stream().map(id -> bookIdOf(words.get(id))).filter(Objects::nonNull).distinct().collect(Collectors.toList()));
    f.put("Query.listBooksUrl", e -> map("url", baseUrl + "list_books", "key", "listBooks"));
    f.put("Mutation.favoriteBook", e -> favorites.add(str(book(e.getArgument("id")), "id")) || true);
    f.put("Mutation.unFavoriteBook", e -> favorites.remove(str(book(e.getArgument("id")), "id")) || true);
    f.put("Mutation.resetBookStudyHistory", e -> {
      for (var w : wordsOfBook(str(book(e.getArgument("bookId")), "id"))) { proficiency.remove(str(w, "id")); studiedAt.remove(str(w, "id")); }
      return true;
    });
    f.put("Mutation.saveLatestViewedEbookResource", e -> {
      Map<String, Object> in = e.getArgument("latestViewedEbookResource");
      for (var r : list(in, "userEbookResources")) ebookPages.put(str(r, "ebookResourceId"), num(r, "pageIndex"));
      return map("userEbookResources", ebookPages.entrySet().stream().map(x -> map("ebookResourceId", x.getKey(), "pageIndex", x.getValue())).collect(Collectors.toList()));
    });
    f.put("Mutation.saveAudioPlayerRecord", e -> {
      Map<String, Object> r = copy(e.getArgument("input"));
      r.put("id", newId("apr"));
      audioRecords.add(r);
      return map("audioPlayerRecordId", r.get("id"));
    });
    // chapters
    f.put("Query.chaptersByBookId", e -> connection(chaptersOf(str(book(e.getArgument("bookId")), "id")).stream().map(this::chapterView).collect(Collectors.toList()), e.getArgument("first"), e.getArgument("after")));
    f.put("Query.generatedChaptersByGeneratedBookId", f.get("Query.chaptersByBookId"));
    f.put("Query.chapter", e -> chapterView(chapter(e.getArgument("id"))));
    f.put("Query.generatedChapter", e -> chapterView(generatedChapter(e.getArgument("id"))));
    f.put("Mutation.rankUpTo", e -> {   // passing a rank-up test masters every word up to that chapter
      Map<String, Object> c = chapter(e.getArgument("chapterId"));
      for (var o : chaptersOf(str(c, "bookId")))
        if (num(o, "orderNumber") <= num(c, "orderNumber"))
          for (var w : wordsOfChapter(str(o, "id"))) { proficiency.put(str(w, "id"), "PERFECT"); studiedAt.put(str(w, "id"), now()); }
      return map("chapterId", c.get("id"));
    });
    // words (Word and GeneratedWord share the fetchers below; the flag picks the kind)
    for (boolean gen : new boolean[] {false, true}) {
      String w = gen ? "GeneratedWords" : "Words";
      Predicate<Map<String, Object>> kind = x -> gen == Boolean.TRUE.equals(x.get("generated"));
      f.put("Query." + (gen ? "generatedWordsByIds" : "wordsByIds"), e -> ((List<String>) e.getArgument("wordIds")).stream()
          .map(this::word).filter(kind).map(this::wordView).collect(Collectors.toList()));
      f.put("Query." + (gen ? "generatedWordsByGeneratedChapterId" : "wordsByChapterId"), e -> {
        List<Map<String, Object>> ws = new ArrayList<>(wordsOfChapter(str(chapter(e.getArgument("chapterId")), "id")));
        String by = e.getArgument("orderBy");
        Comparator<Map<String, Object>> cmp = switch (by) {
          case "PROFICIENCY" -> Comparator.comparingInt(x -> level(prof(str(x, "id"))));
          case "STUDIED_AT" -> Comparator.comparing(x -> studiedAt.getOrDefault(str(x, "id"), OffsetDateTime.MIN));
          case "ENGLISH" -> Comparator.comparing(x -> str(x, "english"));
          default -> Comparator.comparingInt(x -> num(x, "orderNumber"));
        };
        ws.sort(cmp);
        return views(ws, e.getArgument("limit"));
      });
      f.put("Query.learn" + w, e -> views(learn(e.getArgument("chapterId"), e.getArgument("proficiencies"), e.getArgument("orderBy"), kind), e.getArgument("limit")));
      f.put("Query.hasNextLearn" + w, e -> map("hasNext", !learn(e.getArgument("chapterId"), e.getArgument("proficiencies"), "ORDER_NUMBER", kind).isEmpty()));
      f.put("Query.relearn" + w, e -> views(relearn(e.getArgument("bookId"), e.getArgument("proficiency"), kind), e.getArgument("limit")));
      f.put("Query.hasNextRelearn" + w, e -> map("hasNext", !relearn(e.getArgument("bookId"), e.getArgument("proficiency"), kind).isEmpty()));
      f.put("Query." + (gen ? "recommendGeneratedWordsFromBook" : "recommendedWordsFromBook"), e -> views(recommend(wordsOfBook(str(book(e.getArgument("bookId")), "id"))), e.getArgument("limit")));
      f.put("Query.recommended" + (gen ? "GeneratedWords" : "Words") + "FromChapter", e -> views(recommend(wordsOfChapter(str(chapter(e.getArgument("chapterId")), "id"))), e.getArgument("limit")));
    }
    f.put("Query.rankUpWords", e -> views(wordsOfChapter(str(chapter(e.getArgument("chapterId")), "id")).stream()
        .filter(w -> !"PERFECT".equals(prof(str(w, "id")))).collect(Collectors.toList()), e.getArgument("limit")));
    f.put("Query.learnStockedWordsFromBook", e -> views(wordsOfBook(str(book(e.getArgument("bookId")), "id")).stream()
        .filter(w -> stock.contains(str(w, "id"))).collect(Collectors.toList()), e.getArgument("limit")));
    f.put("Query.learnStockedWordsFromChapter", e -> views(wordsOfChapter(str(chapter(e.getArgument("chapterId")), "id")).stream()
        .filter(w -> stock.contains(str(w, "id"))).collect(Collectors.toList()), e.getArgument("limit")));
    f.put("Query.learnPersonalizedWords", e -> {   // the book studied last, else the first book
      String bookId = studiedAt.entrySet().stream().max(Map.Entry.comparingByValue()).map(x -> bookIdOf(words.get(x.getKey())))
          .orElse(books.keySet().iterator().next());
      return map("bookID", bookId, "words", views(recommend(wordsOfBook(bookId)), e.getArgument("limit")));
    });
    f.put("Query.studiedWordsFromBookByDate", e -> {
      LocalDate day = LocalDate.parse(e.getArgument("date"));
      return views(wordsOfBook(str(book(e.getArgument("bookId")), "id")).stream()
          .filter(w -> studiedAt.containsKey(str(w, "id")) && studiedAt.get(str(w, "id")).toLocalDate().equals(day)).collect(Collectors.toList()), e.getArgument("limit"));
    });
    f.put("Query.wordExplanation", e -> {
      Map<String, Object> w = word(e.getArgument("wordId"));
      return map("__typename", "WordExplanationOriginal", "html", w.getOrDefault("explanationHtml",
          "<p><b>" + w.get("english") + "</b> (" + w.get("partOfSpeech") + "): " + w.get("japanese") + "</p>"));
    });
    // question ids come in as global node ids (Base64 of "Question:<id>"), as the exam sends them
    f.put("Query.wordQuestionsByQuestionIds", e -> wordQuestions(p -> ((List<String>) e.getArgument("questionIds")).stream().anyMatch(id -> nodeId(id, "Question:").equals(p[0]))));
    f.put("Query.wordQuestionsByWordIds", e -> wordQuestions(p -> ((List<String>) e.getArgument("wordIds")).contains(p[2])));
    // stock (CalriLio): a word list with a quota
    f.put("Mutation.addCalriLio", e -> {
      String id = str(word(e.getArgument("wordId")), "id");
      int quota = num(user, "calriLioQuota");
      boolean full = !stock.contains(id) && stock.size() >= quota;
      if (!full) stock.add(id);
      return map("__typename", full ? "AddCalriLioFailureLimitExceededPayload" : "AddCalriLioSuccessPayload",
          "calriLioCount", map("quota", quota, "total", stock.size()));
    });
    f.put("PublishedBook.calriLioCount", e -> map("quota", num(user, "calriLioQuota"), "total", stock.size()));
    f.put("ForSchoolBook.calriLioCount", e -> map("quota", num(user, "calriLioQuota"), "total", stock.size()));
    f.put("Mutation.removeCalriLio", e -> stock.remove(str(word(e.getArgument("wordId")), "id")));
    // study results
    f.put("Mutation.saveWordProficiency", e -> {
      String id = str(word(e.getArgument("wordId")), "id");
      proficiency.put(id, e.getArgument("proficiency"));
      studiedAt.put(id, now());
      return map("proficiency", prof(id));
    });
    f.put("Mutation.saveGeneratedWordProficiency", f.get("Mutation.saveWordProficiency"));
    f.put("Mutation.saveWordCardStudiedRecords", e -> saveRecords(e.getArgument("inputs"), false));
    f.put("Mutation.saveWordFourChoicesStudiedRecords", e -> saveRecords(e.getArgument("inputs"), false));
    f.put("Mutation.savePersonalizedWordFourChoicesStudiedRecords", e -> saveRecords(e.getArgument("inputs"), false));
    f.put("Mutation.saveGeneratedWordCardStudiedRecords", e -> saveRecords(e.getArgument("inputs"), true));
    f.put("Mutation.saveGeneratedWordFourChoicesStudiedRecords", e -> saveRecords(e.getArgument("inputs"), true));
    f.put("Mutation.savePersonalizedStudiedRecords", e -> {
      for (Map<String, Object> r : (List<Map<String, Object>>) e.getArgument("inputs")) saveAnswer(r);
      return map("success", true);
    });
    f.put("Mutation.saveSkillCheckStudiedRecordsForDebug", e -> {
      questionsOf(u -> true).forEach(q -> answers.put(str(q, "id"), true));
      return true;
    });
    f.put("Query.learningStats", e -> learningStats(e.getArgument("baseTime")));
    // generated book
    f.put("Mutation.findOrCreateGeneratedBook", e -> map("book", bookView(generatedBook())));
    f.put("Mutation.addGeneratedChapter", e -> {
      Map<String, Object> b = book(e.getArgument("bookId"));
      if (!"GeneratedBook".equals(b.get("__typename"))) throw new IllegalArgumentException("Book " + b.get("id") + " is not a generated book");
      Map<String, Object> c = map("id", newId("gc"), "bookId", b.get("id"), "name", e.getArgument("name"), "orderNumber", chaptersOf(str(b, "id")).size() + 1, "generated", true);
      chapters.put(str(c, "id"), c);
      return map("chapter", chapterView(c));
    });
    f.put("Mutation.saveGeneratedChapter", e -> {
      Map<String, Object> in = e.getArgument("input"), c = generatedChapter(in.get("chapterId"));
      c.put("name", in.get("name"));
      return map("chapter", chapterView(c));
    });
    f.put("Mutation.deleteGeneratedChapter", e -> {
      Map<String, Object> c = generatedChapter(e.getArgument("id"));
      words.values().removeIf(w -> c.get("id").equals(w.get("chapterId")));
      return chapters.remove(str(c, "id")) != null;
    });
    f.put("Mutation.addGeneratedWord", e -> {
      Map<String, Object> in = e.getArgument("input");
      String cid = str(generatedChapter(in.get("chapterId")), "id");
      return map("words", list(in, "words").stream().map(x -> { Map<String, Object> y = copy(x); y.remove("id"); return putGeneratedWord(cid, y); }).collect(Collectors.toList()));
    });
    f.put("Mutation.saveGeneratedWords", e -> {
      Map<String, Object> in = e.getArgument("input");
      String cid = str(generatedChapter(in.get("chapterId")), "id");
      return map("words", list(in, "words").stream().map(x -> putGeneratedWord(cid, x)).collect(Collectors.toList()));
    });
    f.put("Mutation.deleteGeneratedWord", e -> {
      Map<String, Object> w = word(e.getArgument("id"));
      if (!Boolean.TRUE.equals(w.get("generated"))) throw new IllegalArgumentException("Word " + w.get("id") + " is not a generated word");
      stock.remove(str(w, "id"));
      return words.remove(str(w, "id")) != null;
    });
    // announcements
    f.put("Query.announcements", e -> connection(list(seed, "announcements").stream()
        .sorted(Comparator.comparing((Map<String, Object> a) -> str(a, "publishedAt")).reversed())
        .map(a -> announcementView(a, readAnnouncements.contains(str(a, "id"))))
        .collect(Collectors.toList()), e.getArgument("first"), e.getArgument("after")));
    f.put("Query.unreadAnnouncementCount", e -> (int) list(seed, "announcements").stream().filter(a -> !readAnnouncements.contains(str(a, "id"))).count());
    f.put("Mutation.readAnnouncement", e -> {
      Map<String, Object> a = need(list(seed, "announcements").stream().filter(x -> x.get("id").equals(e.getArgument("id"))).findFirst().orElse(null), "announcement", e.getArgument("id"));
      readAnnouncements.add(str(a, "id"));
      return announcementView(a, true);
    });
    // BraviNex: a job started by the mutation that advances each time its status is read
    f.put("Query.braviNexInfo", e -> {
      if ("EXECUTING".equals(braviNexStatus) && (braviNexProgress += 50) >= 100) { braviNexStatus = "COMPLETED"; braviNexProgress = 100; }
      return braviNexView();
    });
    f.put("Mutation.executeBraviNex", e -> {
      if (!"EXECUTING".equals(braviNexStatus)) { braviNexStatus = "EXECUTING"; braviNexProgress = 0; }
      return braviNexView();
    });
    // TOEIC
    f.put("Query.userTOEICPlan", e -> toeicPlan);
    f.put("Mutation.createUserTOEICPlan", e -> toeicPlan = plan(newId("plan"), e.getArguments()));
    f.put("Mutation.updateUserTOEICPlan", e -> {
      if (toeicPlan == null || !toeicPlan.get("id").equals(e.getArgument("id"))) throw new IllegalArgumentException("Unknown TOEIC plan: " + e.getArgument("id"));
      return toeicPlan = plan(str(toeicPlan, "id"), e.getArguments());
    });
    f.put("Mutation.setToeicUserScore", e -> {
      Map<String, Object> in = e.getArgument("input");
      Map<String, Object> current = in.get("current") != null ? (Map<String, Object>) in.get("current")
          : toeicScore != null ? (Map<String, Object>) toeicScore.get("current") : map("total", 0);
      toeicScore = map("goal", score((Map<String, Object>) in.get("goal")), "current", score(current));
      return map("score", toeicScore);
    });
    f.put("Query.personalizedTOEICTask", e -> toeicPlan == null ? null : toeicTask(mondayOf(LocalDate.now())));
    f.put("Query.personalizedLastWeekTOEICTask", e -> {
      if (toeicPlan == null) return null;
      Map<String, Object> task = toeicTask(mondayOf(LocalDate.now()).minusWeeks(1));
      int actual = 0, planned = 0;
      for (var s : (List<Map<String, Object>>) task.get("weeklyTaskSummaries")) {
        actual += num((Map<String, Object>) s.get("progress"), "actualTotalPoint");
        planned += num((Map<String, Object>) s.get("progress"), "plannedTotalPoint");
      }
      return map("task", task, "missionCompletedRate", planned == 0 ? 0 : (int) Math.min(100, Math.round(100.0 * actual / planned)));
    });
    f.put("Query.skillReports", e -> skillReports());
    f.put("Query.learnPersonalizedSkillCheckQuestions", e -> questionUnits("categoryId", str(category(e.getArgument("englishSkillCategoryId")), "id")));
    f.put("Query.learnPersonalizedUsualQuestions", e -> questionUnits("subcategoryId", e.getArgument("englishSkillSubcategoryId")));
    return f;
  }

  /** One answered question (GraphQL and REST study records alike): its last result, when, and the day's count. */
  void saveAnswer(Map<String, Object> r) {
    String qid = str(r, "questionId");
    need(questionsOf(u -> true).stream().filter(q -> qid.equals(str(q, "id"))).findFirst().orElse(null), "question", qid);
    answers.put(qid, "CORRECT".equals(r.get("answerResult")));
    OffsetDateTime end = r.get("endDatetimeMs") == null ? now() : OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli(((Number) r.get("endDatetimeMs")).longValue()), ZoneOffset.UTC);
    answeredAt.put(qid, end.toString());
    events.add(new Object[] {end, 0, 1, r.get("displayedTimeMs") == null ? 0L : ((Number) r.get("displayedTimeMs")).longValue()});
  }

  Map<String, Object> announcementView(Map<String, Object> a, boolean read) {
    Map<String, Object> v = copy(a);
    if (v.get("subtitle") == null) v.put("subtitle", "");
    v.putIfAbsent("thumbnailImageUrl", baseUrl + "images/news/" + a.get("id") + ".png");
    v.put("url", baseUrl + a.get("url"));
    v.put("isRead", read);
    return v;
  }

  List<Map<String, Object>> questionUnits(String key, String id) {
      List<Map<String, Object>> out = new ArrayList<>();
      for (var u : list(seed, "questionUnits")) {
        if (!id.equals(str(u, key))) continue;
        Map<String, Object> v = copy(u);
        v.put("questions", list(u, "questions").stream().map(q -> {
          Map<String, Object> qv = copy(q);
          qv.put("words", ((List<String>) q.getOrDefault("wordIds", List.of())).stream().map(this::word).map(this::wordView).collect(Collectors.toList()));
          return qv;
        }).collect(Collectors.toList()));
        out.add(v);
      }
      return out;
  }

  List<Map<String, Object>> learn(String chapterId, List<String> levels, String orderBy, Predicate<Map<String, Object>> kind) {
    List<Map<String, Object>> ws = wordsOfChapter(str(chapter(chapterId), "id")).stream().filter(kind)
        .filter(w -> levels.contains(prof(str(w, "id")))).collect(Collectors.toList());
    if ("STUDIED_AT".equals(orderBy)) ws.sort(Comparator.comparing(w -> studiedAt.getOrDefault(str(w, "id"), OffsetDateTime.MIN)));
    return ws;
  }
  List<Map<String, Object>> relearn(String bookId, String level, Predicate<Map<String, Object>> kind) {
    return wordsOfBook(str(book(bookId), "id")).stream().filter(kind)
        .filter(w -> studiedAt.containsKey(str(w, "id")) && level.equals(prof(str(w, "id"))))
        .sorted(Comparator.comparing(w -> studiedAt.get(str(w, "id")))).collect(Collectors.toList());
  }
  /** Weakest studied words first, then unstudied ones, then CERTAIN; PERFECT words are left out. */
  List<Map<String, Object>> recommend(List<Map<String, Object>> ws) {
    List<String> order = List.of("WEAK", "UNCERTAIN", "NONE", "CERTAIN");
    return ws.stream().filter(w -> order.contains(prof(str(w, "id"))))
        .sorted(Comparator.comparingInt(w -> order.indexOf(prof(str(w, "id"))))).collect(Collectors.toList());
  }
  List<Map<String, Object>> wordQuestions(Predicate<String[]> keep) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (var u : list(seed, "questionUnits"))
      for (var q : list(u, "questions"))
        for (String w : (List<String>) q.getOrDefault("wordIds", List.of())) {
          String[] p = {str(q, "id"), str(u, "id"), w};
          // the ids go out as global node ids, which the exam's question store decodes
          if (keep.test(p)) out.add(map("questionId", globalId("Question:" + p[0]), "questionUnitId", globalId("QuestionUnit:" + p[1]), "wordId", p[2]));
        }
    return out;
  }
  Map<String, Object> braviNexView() {
    return "EXECUTING".equals(braviNexStatus)
        ? map("__typename", "BraviNexInfoExecuting", "status", braviNexStatus, "progress", braviNexProgress)
        : map("__typename", "BraviNexInfoNotExecuting", "status", braviNexStatus);
  }
  /** A TOEIC score whose missing parts are the total split evenly between reading and listening. */
  static Map<String, Object> score(Map<String, Object> in) {
    int total = num(in, "total");
    int reading = in.get("reading") != null ? num(in, "reading") : in.get("listening") != null ? total - num(in, "listening") : total / 2;
    return map("total", total, "reading", reading, "listening", in.get("listening") != null ? num(in, "listening") : total - reading);
  }
  static Map<String, Object> plan(String id, Map<String, Object> a) {
    return map("id", id, "examDate", a.get("examDate"), "toeicScore",
        map("readingScore", a.get("readingScore"), "listeningScore", a.get("listeningScore"), "goalTotalScore", a.get("goalTotalScore")));
  }
}
