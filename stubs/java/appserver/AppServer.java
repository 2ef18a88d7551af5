// A stand-in for the app's own server, whose addresses (ApiConfig.serverUrls) are placeholders that
// can't be reached. It serves, on the JDK's HTTP server, the endpoints the app's Retrofit services
// call: accounts with the uid session the app's "session" header carries, favourites, play history,
// comments, scores and reports per user (in memory), rankings computed from them, and the config,
// notice, home tabs, search and parse rules and banned titles read from the JSON files in its data
// folder (stubs/data). Refusals are 406 with {"code","msg"}, the body the app's observers read.
// Activation codes, score codes, score exchange and payment orders are always refused: a user is
// VIP only after setVip, which only a test calls in-process. It also stands in for the Qiniu
// storage's upload host (ImageUploader points the SDK's zone at this server): the form upload at
// POST / keeps the file under its key, with an upload token that account/getToken/v2 issued.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AppServer {

    static final int PAGE = 20;
    static final int GIF_AVATAR_SCORE = 100;
    static final int EMAIL_CHANGE_SCORE = 1000;
    static final int SIGN_IN_SCORE = 10;

    /** A request the server turns down: 406 with {"code":1,"msg":...}. */
    static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    static class User {
        int uid, score, signCount, plays, theme;
        String nickname, email, password, avatar = "", sign = "", expire = "", lastSignIn = "";
        final List<JsonObject> collects = new ArrayList<>(), history = new ArrayList<>();
        final Set<String> searchDomains = new LinkedHashSet<>();
    }

    /** One request: query and form fields in one map, and the user its session header names. */
    static class Req {
        final Map<String, String> p;
        final User user;

        Req(Map<String, String> p, User user) {
            this.p = p;
            this.user = user;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        String need(String key) {
            if (get(key).isEmpty()) throw new Refusal("缺少参数: " + key);
            return get(key);
        }

        User user() {
            if (user == null) throw new Refusal("请先登录!");
            return user;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<Long, Set<Integer>> reports = new HashMap<>();
    private final Map<String, Integer> searchLog = new HashMap<>();
    private final Map<String, Integer> playCounts = new HashMap<>();
    private final Map<String, JsonObject> videos = new HashMap<>();
    private final Map<String, JsonObject> categoryCache = new HashMap<>();
    private final Map<String, JsonObject> detailCache = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUid = 10001;
    private long nextCommentId = 1;

    /** Port 0 takes a free port; dataDir holds the JSON files the plain replies come from. */
    public AppServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        routes();
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Makes the user with this e-mail a member until expire (yyyy-MM-dd HH:mm:ss). */
    public synchronized void setVip(String email, String expire) {
        byEmail(email).expire = expire;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        AppServer server = new AppServer(port, new File(args.length > 1 ? args[1] : "stubs/data")).start();
        System.out.println("app server stand-in on " + server.url());
    }

    private void routes() {
        // the probe ApiHosts.refreshHosts sends
        on("GET checkNetwork", r -> ok());

        // accounts: any registered e-mail with its password logs in
        on("POST account/register", r -> {
            String email = r.need("email");
            if (byEmail(email) != null) throw new Refusal("该邮箱已注册");
            User u = new User();
            u.uid = nextUid++;
            u.email = email;
            u.password = r.need("password");
            u.nickname = r.get("nickname").isEmpty() ? email : r.get("nickname");
            users.put(u.uid, u);
            return info(u);
        });
        on("POST account/login", r -> {
            User u = byEmail(r.need("email"));
            if (u == null || !u.password.equals(r.need("password"))) throw new Refusal("账号或密码错误");
            return info(u);
        });
        on("GET account/vip", r -> info(r.user()));
        on("POST account/retrievePassword", r -> {
            if (byEmail(r.need("email")) == null) throw new Refusal("该邮箱未注册");
            return ok();
        });
        on("POST account/updateEmail", r -> {
            User u = checkPassword(r.user(), r.need("password"));
            User other = byEmail(r.need("email"));
            if (other != null && other != u) throw new Refusal("该邮箱已注册");
            if (u.score < EMAIL_CHANGE_SCORE) throw new Refusal("积分不足");
            u.score -= EMAIL_CHANGE_SCORE;
            u.email = r.get("email");
            return ok();
        });
        on("POST account/updatePassword", r -> {
            checkPassword(r.user(), r.need("oldPw")).password = r.need("newPw");
            return ok();
        });
        on("POST account/nickname", r -> {
            r.user().nickname = r.need("nickname");
            return ok();
        });
        on("POST account/sign", r -> {
            r.user().sign = r.get("sign");
            return ok();
        });
        on("POST setTheme", r -> {
            r.user().theme = Integer.parseInt(r.need("theme"));
            return ok();
        });
        // an upload token (Qiniu's form: access key, signature, policy) for the user it names
        on("GET account/getToken/v2", r -> {
            if (!r.need("uid").equals(String.valueOf(r.user().uid))) throw new Refusal("uid 与登录用户不符");
            String policy = "{\"scope\":\"avatar\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "appserver:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            uploadTokens.add(token);
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return o;
        });
        // the storage's form upload (multipart: token, key, file), answered as Qiniu answers it
        on("POST ", r -> {
            // The token is only looked up among those this server issued. Neither its signature
            // nor the deadline in its policy is checked, unlike Qiniu, which refuses a forged or
            // expired upload token.
            if (!uploadTokens.contains(r.get("token"))) throw new Refusal("上传凭证无效");
            byte[] file = r.need("file").getBytes(StandardCharsets.ISO_8859_1);
            files.put(r.need("key"), file);
            JsonObject o = new JsonObject();
            o.addProperty("key", r.get("key"));
            o.addProperty("hash", sha1(file));
            return o;
        });
        on("POST account/avatar/v2", r -> {
            r.user().avatar = r.need("key");
            return info(r.user());
        });
        on("GET getGifAvatar", r -> data("gif-avatars"));
        on("POST account/avatar/gif", r -> {
            User u = r.user();
            if (u.score < GIF_AVATAR_SCORE) throw new Refusal("积分不足, 动态头像需要" + GIF_AVATAR_SCORE + "积分");
            u.score -= GIF_AVATAR_SCORE;
            u.avatar = r.need("url");
            JsonObject o = new JsonObject();
            o.addProperty("avatar", u.avatar);
            o.addProperty("score", u.score);
            o.addProperty("useScore", GIF_AVATAR_SCORE);
            return o;
        });
        on("GET account/deviceChange", r -> ok());
        on("POST getYunPanData", r -> ok());
        on("GET startPlay", r -> ok());

        // codes, orders and points for membership: always refused or unpaid
        on("GET account/useCode", r -> refuse(r, "激活码无效"));
        on("GET account/useScoreCode", r -> refuse(r, "兑换码无效"));
        on("GET account/scoreExchange", r -> refuse(r, "积分兑换未开放"));
        on("POST alipay", r -> refuse(r, "订单未支付"));
        // no ad network stands behind this server, so no ad reward can be confirmed
        on("GET account/addScore", r -> refuse(r, "广告奖励未确认"));

        // daily sign-in: the one task this server can check
        on("GET wx/addScore", r -> {
            User u = r.user();
            if (!"WX_SIGN_IN".equals(r.get("type"))) throw new Refusal("没有这个任务");
            if (today().equals(u.lastSignIn)) throw new Refusal("今天已经签到过了");
            u.lastSignIn = today();
            u.signCount++;
            u.score += SIGN_IN_SCORE;
            return ok();
        });
        on("GET checkTask", r -> {
            if ("WX_SIGN_IN".equals(r.get("type")) && !today().equals(r.user().lastSignIn)) return ok();
            throw new Refusal("没有待领取的奖励");
        });

        // favourites: type 0 想看, 1 在看, 2 已看完
        on("POST account/collect", r -> {
            User u = r.user();
            if (find(u.collects, "url", r.need("url")) != null) throw new Refusal("已经收藏过了");
            JsonObject c = new JsonObject();
            c.addProperty("title", r.get("title"));
            c.addProperty("cover", r.get("cover"));
            c.addProperty("url", r.get("url"));
            c.addProperty("createTime", now());
            c.addProperty("type", 0);
            u.collects.add(0, c);
            return ok();
        });
        on("DELETE account/collect", r -> {
            r.user().collects.remove(find(r.user().collects, "url", r.need("url")));
            return ok();
        });
        on("DELETE account/collect/delAll", r -> {
            r.user().collects.clear();
            return ok();
        });
        on("POST account/collect/update", r -> {
            JsonObject c = find(r.user().collects, "url", r.need("url"));
            if (c == null) throw new Refusal("没有这个收藏");
            c.addProperty("type", Integer.parseInt(r.need("type")));
            return ok();
        });
        on("GET account/isCollect", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("collect", find(r.user().collects, "url", r.need("url")) != null);
            return o;
        });
        on("GET account/collect", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.user().collects) {
                if (r.get("type").isEmpty() || r.get("type").equals(c.get("type").getAsString())) list.add(withLatestPlay(r.user(), c));
            }
            if ("TITLE".equals(r.get("sortBy"))) list.sort(Comparator.comparing(c -> c.get("title").getAsString()));
            else if ("TIME".equals(r.get("sortBy"))) list.sort(Comparator.comparing(c -> c.get("createTime").getAsString()));
            else list.sort(Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed());
            return page(list, false);
        });
        on("GET account/collect/search", r -> r.user().collects.stream()
                .filter(c -> c.get("title").getAsString().contains(r.get("keyword")))
                .map(c -> withLatestPlay(r.user(), c)).collect(Collectors.toList()));

        // play history: one entry per title, newest first, paged by createTime
        on("POST account/history", r -> {
            User u = r.user();
            JsonObject h = find(u.history, "url", r.need("url"));
            u.history.remove(h);
            if (h == null) h = new JsonObject();
            h.addProperty("title", r.get("title"));
            h.addProperty("cover", r.get("cover"));
            h.addProperty("url", r.get("url"));
            h.addProperty("latestPlayTitle", r.get("playTitle"));
            h.addProperty("latestPlayUrl", r.get("playUrl"));
            h.addProperty("createTime", now());
            u.history.add(0, h);
            u.plays++;
            playCounts.merge(r.get("url"), 1, Integer::sum);
            videos.put(r.get("url"), h);
            return ok();
        });
        on("GET account/history", r -> {
            String before = r.get("lastCreateTime");
            List<JsonObject> older = r.user().history.stream()
                    .filter(h -> before.isEmpty() || h.get("createTime").getAsString().compareTo(before) < 0)
                    .collect(Collectors.toList());
            return page(older.subList(0, Math.min(PAGE, older.size())), older.size() > PAGE);
        });
        on("DELETE account/history", r -> {
            r.user().history.remove(find(r.user().history, "latestPlayUrl", r.need("playUrl")));
            return ok();
        });
        on("DELETE account/history/delAll", r -> {
            r.user().history.clear();
            return ok();
        });
        on("POST play", r -> {
            playCounts.merge(r.need("url"), 1, Integer::sum);
            JsonObject v = new JsonObject();
            v.addProperty("title", r.get("name"));
            v.addProperty("url", r.get("url"));
            videos.putIfAbsent(r.get("url"), v);
            return ok();
        });

        // comments: newest first, 20 a page below maxId
        on("POST comment", r -> {
            User u = r.user();
            JsonObject c = new JsonObject();
            c.addProperty("id", nextCommentId++);
            c.addProperty("uid", u.uid);
            c.addProperty("nickname", u.nickname);
            c.addProperty("avatar", u.avatar);
            c.addProperty("content", r.need("content"));
            c.addProperty("createTime", now());
            c.addProperty("link", r.need("link"));
            c.addProperty("title", r.get("title"));
            c.addProperty("isDetail", Boolean.parseBoolean(r.get("isDetail")));
            c.addProperty("reportCount", 0);
            User replied = r.get("replyUid").isEmpty() ? null : users.get(Integer.parseInt(r.get("replyUid")));
            if (replied != null) {
                c.addProperty("replyUid", replied.uid);
                c.addProperty("replyNickname", replied.nickname);
            }
            comments.add(0, c);
            return ok();
        });
        on("GET comment", r -> {
            long maxId = r.get("maxId").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("maxId"));
            return comments.stream()
                    .filter(c -> c.get("link").getAsString().equals(r.get("link")) && c.get("id").getAsLong() < maxId)
                    .limit(PAGE).collect(Collectors.toList());
        });
        // ALL: every comment; REPLY: the replies to the user; else the user's own
        on("GET comment/manage", r -> {
            if ("ALL".equals(r.get("type"))) return comments;
            String by = "REPLY".equals(r.get("type")) ? "replyUid" : "uid";
            return comments.stream().filter(c -> c.has(by) && c.get(by).getAsInt() == r.user().uid).collect(Collectors.toList());
        });
        on("POST comment/delete", r -> {
            JsonObject c = find(comments, "id", r.need("id"));
            if (c == null || c.get("uid").getAsInt() != r.user().uid) throw new Refusal("只能删除自己的评论");
            comments.remove(c);
            return ok();
        });
        on("GET account/reportComment", r -> {
            JsonObject c = find(comments, "id", r.need("commentId"));
            if (c == null) throw new Refusal("评论不存在");
            if (!reports.computeIfAbsent(c.get("id").getAsLong(), k -> new HashSet<>()).add(r.user().uid))
                throw new Refusal("已经举报过了");
            c.addProperty("reportCount", c.get("reportCount").getAsInt() + 1);
            return ok();
        });

        // rankings from what was stored
        on("GET scoreRanking", r -> userRanking("score", u -> u.score));
        on("GET signRanking", r -> userRanking("signCount", u -> u.signCount));
        on("GET playRanking", r -> userRanking("count", u -> u.plays));
        on("GET ranking", r -> {
            if ("PLAY".equals(r.get("type"))) return videoRanking(playCounts);
            if (!"COLLECTION".equals(r.get("type"))) {
                JsonElement list = data("lists").getAsJsonObject().get(r.get("type"));
                return list == null ? new JsonArray() : list;
            }
            Map<String, Integer> counts = new HashMap<>();
            for (User u : users.values()) {
                for (JsonObject c : u.collects) {
                    counts.merge(c.get("url").getAsString(), 1, Integer::sum);
                    videos.putIfAbsent(c.get("url").getAsString(), c);
                }
            }
            return videoRanking(counts);
        });
        on("GET recommend", r -> data("recommend"));
        // the works of a cast or staff page, by its link
        on("GET actor", r -> {
            JsonElement works = data("actors").getAsJsonObject().get(r.need("link"));
            return works == null ? new JsonArray() : works;
        });

        // plain data: config, notice, home tabs, schedule, contributions, rules, banned titles
        on("GET mobile/config", r -> data("config"));
        on("GET error", r -> data("notice"));
        on("GET load99", r -> ok());
        on("GET parseRule", r -> data("parse-rules"));
        on("GET banList", r -> data("ban-list"));
        on("GET mobile/home", r -> {
            JsonElement home = data("home").getAsJsonObject().get(r.get("source"));
            if (home == null) throw new Refusal("没有这个首页: " + r.get("source"));
            return home;
        });
        on("GET mobile/schedule", r -> data("schedule"));
        on("GET mobile/userContribution", r -> data("contribution"));

        // search: rules from the data file plus each user's own domains
        on("GET search/rule", r -> data("search-rules").getAsJsonObject().get("rules"));
        on("POST search/rule", r -> {
            if (!r.user().searchDomains.add(r.need("domain").replaceAll("/+$", ""))) throw new Refusal("已经添加过了");
            return ok();
        });
        on("DELETE search/rule", r -> {
            r.user().searchDomains.remove(r.need("domain").replaceAll("/+$", ""));
            return ok();
        });
        on("POST search2", r -> {
            JsonObject rules = data("search-rules").getAsJsonObject();
            List<String> links = new ArrayList<>();
            if ("MINE".equals(r.get("type"))) {
                for (String domain : r.user().searchDomains) links.add(rules.get("mine").getAsString().replace("{domain}", domain));
            } else if (rules.getAsJsonObject("links").has(r.get("type"))) {
                for (JsonElement l : rules.getAsJsonObject("links").getAsJsonArray(r.get("type"))) links.add(l.getAsString());
            }
            int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page")) + 1;
            JsonObject item = new JsonObject();
            item.addProperty("status", "SUCCESS");
            JsonArray filled = new JsonArray();
            for (String l : links) filled.add(l.replace("{key}", encode(r.need("key"))).replace("{page}", String.valueOf(page)));
            item.add("links", filled);
            JsonArray reply = new JsonArray();
            reply.add(item);
            return reply;
        });
        on("POST search/log", r -> {
            searchLog.merge(r.need("keyword"), 1, Integer::sum);
            return ok();
        });
        on("GET search/hot", r -> {
            List<String> hot = searchLog.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .map(Map.Entry::getKey).limit(10).collect(Collectors.toList());
            return hot.isEmpty() ? data("search-rules").getAsJsonObject().get("hot") : hot;
        });
        on("POST search/associate", r -> {
            Set<String> words = new LinkedHashSet<>(searchLog.keySet());
            for (JsonElement w : data("search-rules").getAsJsonObject().getAsJsonArray("hot")) words.add(w.getAsString());
            return words.stream().filter(w -> w.contains(r.get("keyword"))).limit(10).collect(Collectors.toList());
        });

        // caches the app shares: category lists, details and their episodes
        on("POST getCategory", r -> {
            JsonObject cached = categoryCache.get(r.need("type"));
            if (cached != null) return cached;
            JsonObject empty = new JsonObject();
            empty.add("data", new JsonArray());
            return empty;
        });
        on("POST updateCategory", r -> {
            JsonObject o = new JsonObject();
            o.add("data", JsonParser.parseString(r.need("data")));
            o.addProperty("updateTime", now());
            categoryCache.put(r.need("type"), o);
            return ok();
        });
        on("POST cacheDetail", r -> {
            JsonElement snapshot = JsonParser.parseString(r.need("snapshot"));
            JsonObject d = snapshot.isJsonObject() ? snapshot.getAsJsonObject() : new JsonObject();
            d.addProperty("title", r.get("title"));
            detailCache.merge(r.need("detailUrl"), d, (old, fresh) -> {
                fresh.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
                return old;
            });
            return ok();
        });
        on("POST updateEpisodes", r -> {
            JsonObject d = detailCache.computeIfAbsent(r.need("detailUrl"), k -> new JsonObject());
            d.add("episodes", JsonParser.parseString(r.need("episodes")));
            return ok();
        });
        on("GET mobile/animePlay", r -> {
            JsonObject d = detailCache.get(r.need("link"));
            if (d == null || !d.has("episodes")) throw new Refusal("没有缓存的播放信息");
            JsonObject play = d.deepCopy();
            play.addProperty("animeLink", r.get("link"));
            play.addProperty("link", r.get("link"));
            return play;
        });
    }

    private void on(String route, Function<Req, Object> handler) {
        routes.put(route, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        params.putAll(type != null && type.startsWith("multipart/form-data") ? multipart(body, type)
                : form(new String(body, StandardCharsets.UTF_8)));
        Function<Req, Object> route = routes.get(ex.getRequestMethod() + " " + path);
        int status = 200;
        Object reply;
        synchronized (this) {
            try {
                if (route == null) {
                    status = 404;
                    reply = error("没有这个接口: " + path);
                } else {
                    reply = route.apply(new Req(params, session(ex.getRequestHeaders().getFirst("session"))));
                }
            } catch (Refusal e) {
                status = 406;
                reply = error(e.getMessage());
            } catch (RuntimeException e) {
                status = 406;
                reply = error("请求有误: " + e);
            }
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The session header is the uid the app writes there (HttpConfig). */
    private User session(String header) {
        try {
            return header == null ? null : users.get(Integer.parseInt(header.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Refusal("没有数据: " + name);
        }
    }

    private JsonObject info(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sign", u.sign);
        o.addProperty("email", u.email);
        if (!u.expire.isEmpty()) o.addProperty("expire", u.expire); // none: never a member
        o.addProperty("score", u.score);
        o.addProperty("collectionMax", 0);
        o.addProperty("vip", !u.expire.isEmpty() && u.expire.compareTo(now()) > 0 ? 1 : 0);
        return o;
    }

    private JsonObject withLatestPlay(User u, JsonObject collect) {
        JsonObject c = collect.deepCopy();
        JsonObject h = find(u.history, "url", c.get("url").getAsString());
        if (h != null) {
            c.add("latestPlayTitle", h.get("latestPlayTitle"));
            c.add("latestPlayUrl", h.get("latestPlayUrl"));
        }
        return c;
    }

    /** Each ranking answers with its own figure only, under the name the app reads. */
    private JsonObject userRanking(String field, ToIntFunction<User> value) {
        JsonArray results = new JsonArray();
        users.values().stream().filter(u -> value.applyAsInt(u) > 0)
                .sorted(Comparator.comparingInt(value).reversed()).limit(50).forEach(u -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("avatar", u.avatar);
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("sign", u.sign);
                    o.addProperty(field, value.applyAsInt(u));
                    results.add(o);
                });
        JsonObject o = new JsonObject();
        o.add("results", results);
        return o;
    }

    private JsonArray videoRanking(Map<String, Integer> counts) {
        JsonArray list = new JsonArray();
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(50).forEach(e -> {
            JsonObject v = new JsonObject();
            JsonObject known = videos.get(e.getKey());
            v.addProperty("title", known == null ? e.getKey() : known.get("title").getAsString());
            v.addProperty("cover", known == null || !known.has("cover") ? "" : known.get("cover").getAsString());
            v.addProperty("url", e.getKey());
            v.addProperty("count", e.getValue());
            list.add(v);
        });
        return list;
    }

    private Object refuse(Req r, String msg) {
        r.user();
        throw new Refusal(msg);
    }

    private User checkPassword(User u, String password) {
        if (!u.password.equals(password)) throw new Refusal("密码错误");
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equals(email)) return u;
        return null;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    private static JsonObject page(List<JsonObject> results, boolean hasMore) {
        JsonObject o = new JsonObject();
        o.add("results", new Gson().toJsonTree(results));
        o.addProperty("page", 0);
        o.addProperty("hasMore", hasMore);
        return o;
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** A multipart/form-data body's fields; a file part keeps its bytes one char each (ISO-8859-1). */
    private static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> map = new HashMap<>();
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4, part.length() - 2);
            map.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String sha1(byte[] data) {
        try {
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
