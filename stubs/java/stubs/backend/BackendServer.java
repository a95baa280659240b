// Stand-in for the app's own backend server (GraphQL at POST /graphql, plus the REST paths its Retrofit
// interfaces call), on loopback with the JDK's HttpServer; answers come from the state in Backend.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.language.InterfaceTypeDefinition;
import graphql.language.UnionTypeDefinition;
import graphql.schema.Coercing;
import graphql.schema.DataFetcher;
import graphql.schema.GraphQLScalarType;
import graphql.schema.TypeResolver;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.TypeRuntimeWiring;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;

public final class BackendServer {
  static final Gson GSON = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
  private final HttpServer http;
  private final Backend backend = new Backend();
  private final Rest rest = new Rest(backend);
  private final GraphQL graphQL;
  private final Map<String, Object> restStore = new LinkedHashMap<>();   // generic REST documents by path

  private BackendServer(int port) throws IOException {
    graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(registry(), wiring())).build();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/graphql", x -> handle(x, (m, p, b, q) -> graphql(m, p, b)));
    http.createContext("/", x -> handle(x, this::rest));
    // S3's list, tagging and object routes, path style, for each bucket of the seed's "s3"
    for (String bucket : ((Map<String, Object>) backend.seed.getOrDefault("s3", Map.of())).keySet()) http.createContext("/" + bucket, this::s3);
    http.start();
    backend.baseUrl = baseUrl();
  }

  /** Starts a server on loopback; port 0 takes a free port. */
  public static BackendServer start(int port) {
    try {
      return new BackendServer(port);
    } catch (IOException e) {
      throw new IllegalStateException("backend stand-in could not start", e);
    }
  }

  public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

  public void stop() { http.stop(0); }

  public static void main(String[] args) {
    BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(s.baseUrl());
  }

  // ---------- GraphQL
  private static TypeDefinitionRegistry registry() throws IOException {
    try (InputStream in = BackendServer.class.getResourceAsStream("/backend/schema.graphqls")) {
      return new SchemaParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  private RuntimeWiring wiring() throws IOException {
    RuntimeWiring.Builder w = RuntimeWiring.newRuntimeWiring();
    for (String name : List.of("Date", "Time", "Long")) w.scalar(scalar(name));
    TypeResolver byTypename = env -> env.getSchema().getObjectType((String) ((Map<?, ?>) env.getObject()).get("__typename"));
    TypeDefinitionRegistry reg = registry();
    for (var t : reg.getTypes(InterfaceTypeDefinition.class)) w.type(TypeRuntimeWiring.newTypeWiring(t.getName()).typeResolver(byTypename));
    for (var t : reg.getTypes(UnionTypeDefinition.class)) w.type(TypeRuntimeWiring.newTypeWiring(t.getName()).typeResolver(byTypename));
    for (Map.Entry<String, DataFetcher<?>> f : backend.fetchers().entrySet()) {
      String[] typeField = f.getKey().split("\\.");
      DataFetcher<?> inner = f.getValue();
      w.type(typeField[0], b -> b.dataFetcher(typeField[1], env -> { synchronized (backend) { return inner.get(env); } }));
    }
    return w.build();
  }

  /** Date, Time and Long travel as they are: strings for dates and times, numbers for Long. */
  @SuppressWarnings("deprecation")
  private static GraphQLScalarType scalar(String name) {
    return GraphQLScalarType.newScalar().name(name).coercing(new Coercing<Object, Object>() {
      @Override public Object serialize(Object v) {
        if (v instanceof String s && name.equals("Time"))   // always with seconds, as ISO-8601 readers expect
          return java.time.OffsetDateTime.parse(s).format(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return v instanceof Number n && name.equals("Long") ? (Object) n.longValue() : v;
      }
      @Override public Object parseValue(Object v) { return v instanceof Number n && name.equals("Long") ? (Object) n.longValue() : v; }
      @Override public Object parseLiteral(Object v) {
        if (v instanceof graphql.language.StringValue s) return s.getValue();
        if (v instanceof graphql.language.IntValue i) return i.getValue().longValue();
        throw new graphql.schema.CoercingParseLiteralException("Bad " + name + " literal: " + v);
      }
    }).build();
  }

  @SuppressWarnings("unchecked")
  private Object graphql(String method, String path, String body) {
    if (!method.equals("POST")) return status(405, "POST a GraphQL request");
    Map<String, Object> req = GSON.fromJson(body, Map.class);
    if (req == null || req.get("query") == null) return status(400, "missing query");
    Map<String, Object> vars = (Map<String, Object>) req.get("variables");
    ExecutionInput in = ExecutionInput.newExecutionInput((String) req.get("query"))
        .operationName((String) req.get("operationName")).variables(vars == null ? Map.of() : vars).build();
    return graphQL.execute(in).toSpecification();
  }

  // ---------- REST: the paths the Retrofit interfaces call, answered from the same state, plus a generic store
  @SuppressWarnings("unchecked")
  private Object rest(String method, String path, String body, Map<String, String> q) {
    Map<String, Object> json = body.isBlank() ? new LinkedHashMap<>() : GSON.fromJson(body, Map.class);
    String[] p = path.split("/");
    synchronized (backend) {
      Map<String, Object> user = backend.user;
      Object answer = rest.answer(method, path, p, json, q);
      if (answer != null) return answer;
      if (path.equals("list_books") && method.equals("GET"))
        return Backend.map("data", Backend.map("listBooks", backend.books.values().stream()
            .filter(b -> "PublishedBook".equals(b.get("__typename"))).map(backend::bookView).collect(Collectors.toList())));
      if (path.equals("v1/token") && method.equals("POST"))
        return Backend.map("token", UUID.nameUUIDFromBytes(String.valueOf(user.get("id")).getBytes()).toString());
      if (path.endsWith("signin")) {
        if (json.get("nickname") != null) user.put("nickname", json.get("nickname"));
        Map<String, Object> u = restUser();
        u.put("user", restUser());
        return u;
      }
      if (path.matches("v1/users(/[^/]+)?") && !method.equals("GET")) {
        if (method.equals("DELETE")) { backend.resetUser(); rest.signedInSchool = null; return Map.of(); }
        Map<String, Object> in = json.get("user") instanceof Map ? (Map<String, Object>) json.get("user") : json;
        for (String k : List.of("nickname", "class_year", "school_id", "email", "telephone", "ambassador_flag"))
          if (in.get(k) != null) user.put(k, in.get(k) instanceof Double d ? (Object) d.intValue() : in.get(k));
      }
      if (path.matches("v1/users/[^/]+") && (method.equals("GET") || method.equals("PUT") || method.equals("POST")) || path.equals("v1/users"))
        return Backend.map("user", restUser());
      if (path.matches("v1/books/[^/]+/chapters") && method.equals("GET")) {
        Map<String, Object> b = backend.book(p[2]);
        return Backend.map("book", rest.bookJson(b), "chapters", backend.chaptersOf(p[2]).stream().map(rest::chapterJson).collect(Collectors.toList()));
      }
      if (path.matches("v1/(books|chapters)/[^/]+") && method.equals("PUT")) {
        Map<String, Object> target = p[1].equals("books") ? backend.book(p[2]) : backend.chapter(p[2]);
        if (json.get("name") != null) target.put("name", json.get("name"));
        if (json.get("master_status") != null) target.put("masterStatus", json.get("master_status"));
        return Backend.map("id", target.get("id"), "name", target.get("name"), "master_status", target.get("masterStatus"));
      }
      if (path.equals("v3/tags")) return Backend.map("tags", Backend.list(backend.seed, "categoryTags"));
      if (path.equals("v2/categories"))   // the categories that the tags' parent categories hold
        return Backend.map("categories", Backend.list(backend.seed, "categoryTags").stream()
            .flatMap(t -> Backend.list(t, "parent_categories").stream()).flatMap(pc -> Backend.list(pc, "categories").stream()).collect(Collectors.toList()));
      if (path.equals("api/get/total_learned_word_count")) return Backend.map("total_learned_word_count", backend.studiedAt.size());
      // anything else: a document store keyed by path (POST to a collection appends with a new id)
      switch (method) {
        case "GET":
          if (restStore.containsKey(path)) return restStore.get(path);
          List<Object> children = restStore.entrySet().stream().filter(x -> x.getKey().startsWith(path + "/")
              && x.getKey().indexOf('/', path.length() + 1) < 0).map(Map.Entry::getValue).collect(Collectors.toList());
          return children.isEmpty() ? status(404, "no such resource: " + path) : children;
        case "DELETE":
          return restStore.remove(path) == null ? status(404, "no such resource: " + path) : status(204, null);
        case "POST":
          json.putIfAbsent("id", backend.newId("r"));
          restStore.put(path + "/" + json.get("id"), json);
          return json;
        default:   // PUT, PATCH: merge into what is there
          Map<String, Object> old = (Map<String, Object>) restStore.computeIfAbsent(path, k -> new LinkedHashMap<>());
          old.putAll(json);
          return old;
      }
    }
  }

  private Map<String, Object> restUser() {
    Map<String, Object> u = backend.user;
    Map<String, Object> school = rest.school(u.get("school_id"));
    return Backend.map("id", Integer.valueOf(String.valueOf(u.get("id"))), "uid", "uid-" + u.get("id"), "nickname", u.get("nickname"),
        "icon_image_url", "", "subscription_type", backend.planInForce(),
        "created_at", u.get("createdAt"), "updated_at", Backend.now().toString(),
        // the keys the v1 User models read
        "user_id", Integer.valueOf(String.valueOf(u.get("id"))), "name", u.get("nickname"), "icon_name", "default",
        "class_year", u.getOrDefault("class_year", 0), "email", u.get("email"), "telephone", u.get("telephone"),
        "ambassador_flag", Boolean.TRUE.equals(u.get("ambassador_flag")), "school", school == null ? null : rest.schoolJson(school),
        "rooms", rest.rooms().stream().map(r -> Backend.map("id", String.valueOf(r.get("id")), "name", r.get("name"))).collect(Collectors.toList()));
  }

  // ---------- S3: GET /bucket lists its objects (ListBucketResult), /bucket/key?tagging its tags, /bucket/key its body
  @SuppressWarnings("unchecked")
  private void s3(HttpExchange x) throws IOException {
    // Path-style addressing only: the bucket is the first path segment, whereas S3 also accepts
    // virtual-hosted-style requests that name the bucket in the Host header.
    String[] p = x.getRequestURI().getPath().replaceAll("^/+", "").split("/", 2);
    List<Map<String, Object>> objects = (List<Map<String, Object>>) ((Map<String, Object>) backend.seed.get("s3")).get(p[0]);
    String query = x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery();
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    byte[] out = null;
    // The request method is never checked, so a PUT, DELETE or HEAD here is answered like a GET,
    // whereas S3 would store, delete or describe the object.
    if (p.length < 2 || p[1].isEmpty()) {
      // Query parameters such as prefix, delimiter, max-keys and continuation-token are ignored:
      // every seeded object comes back in one page marked not truncated, whereas S3 filters by
      // prefix and pages at most 1000 keys at a time.
      xml.append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>").append(p[0]).append("</Name><IsTruncated>false</IsTruncated>");
      // Each Contents entry carries only Key, LastModified, Size and StorageClass, without the
      // ETag that S3 includes; Size is the body's Java string length in UTF-16 units, not its byte
      // count as in S3, so the two differ for non-ASCII bodies.
      for (Map<String, Object> o : objects) xml.append("<Contents><Key>").append(o.get("key")).append("</Key><LastModified>").append(o.get("lastModified"))
          .append("</LastModified><Size>").append(String.valueOf(o.get("body")).length()).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
      out = xml.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8);
    } else for (Map<String, Object> o : objects) if (o.get("key").equals(p[1])) {
      // Any GET with a tagging parameter gets the seeded tags; tags can never be written here,
      // unlike S3, where a PUT with tagging replaces them.
      if (query.matches("(.*&)?tagging(=.*|&.*)?")) {
        xml.append("<Tagging><TagSet>");
        ((Map<String, Object>) o.getOrDefault("tags", Map.of())).forEach((k, v) -> xml.append("<Tag><Key>").append(k).append("</Key><Value>").append(v).append("</Value></Tag>"));
        out = xml.append("</TagSet></Tagging>").toString().getBytes(StandardCharsets.UTF_8);
      } else out = String.valueOf(o.get("body")).getBytes(StandardCharsets.UTF_8);
    }
    // The request body is read and discarded, so uploaded object data and tag sets are never
    // stored.
    x.getRequestBody().readAllBytes();
    // Object bodies are also labelled application/xml, whereas S3 returns the Content-Type stored
    // with each object.
    x.getResponseHeaders().set("Content-Type", "application/xml");
    int code = out == null ? 404 : 200;
    if (out == null) out = (xml + "<Error><Code>NoSuchKey</Code><Message>no such key</Message></Error>").getBytes(StandardCharsets.UTF_8);
    x.sendResponseHeaders(code, out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  // ---------- HTTP plumbing
  record Status(int code, String message) {}

  static Status status(int code, String message) { return new Status(code, message); }

  private interface Route { Object answer(String method, String path, String body, Map<String, String> query) throws Exception; }

  private void handle(HttpExchange x, Route route) throws IOException {
    int code = 200;
    Object out;
    try {
      String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String path = x.getRequestURI().getPath().replaceAll("^/+|/+$", "");
      Map<String, String> query = new LinkedHashMap<>();
      String raw = x.getRequestURI().getRawQuery();
      if (raw != null) for (String kv : raw.split("&")) {
        String[] two = kv.split("=", 2);
        query.merge(java.net.URLDecoder.decode(two[0], StandardCharsets.UTF_8), two.length < 2 ? "" : java.net.URLDecoder.decode(two[1], StandardCharsets.UTF_8), (a, b) -> a + "," + b);
      }
      out = route.answer(x.getRequestMethod(), path, body, query);
    } catch (IllegalArgumentException e) {
      code = 404;
      out = Map.of("error", String.valueOf(e.getMessage()));
    } catch (Exception e) {
      code = 400;
      out = Map.of("error", String.valueOf(e));
    }
    if (out instanceof Status s) {
      code = s.code();
      out = s.message() == null ? null : Map.of("error", s.message());
    }
    byte[] bytes = out == null ? new byte[0] : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    x.getResponseBody().write(bytes);
    x.close();
  }
}
