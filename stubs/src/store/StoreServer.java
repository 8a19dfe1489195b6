// A replacement, for tests and local runs, of the game store's server that cannot be had.
package store;

import static store.Json.list;
import static store.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The store's API ({@code /wap/api/getpst.ashx?t=...}, {@code /wap/api/game.ashx?t=...},
 * {@code /wap/api/getpaymentstatus.ashx}) answered from the small catalogue in stubs/data, with accounts,
 * statistics and orders kept in memory (no order is paid unless a test says so), plus the files the answers
 * point to: {@code /img/}, {@code /apk/}, {@code /page/} (files of the data directory) and the news pages
 * under {@code /news/}.
 *
 * <p>Commands are found by file name and {@code t}; {@link #command} adds one. Everything a command reads
 * or changes is a public field; commands run while holding this object's lock, so a test that changes
 * state while requests may run should synchronize on the server too. {@link #reload} puts back the state
 * of the data files.
 */
public class StoreServer {

    /** The host name that answers use in the URLs they give (it is in stubs/hosts). */
    public static final String HOST = "server.example";
    public static final int PORT = 80;
    /** 乐币 per yuan: USER-INFO's allmoney is the sum of the user's recharges times this. */
    public static final int COINS_PER_YUAN = 10;

    private static StoreServer running;

    public final File dataDir;
    public final String baseUrl = "http://" + HOST;

    // catalogue, from the data files
    public final List<Category> categories = new ArrayList<>();
    public final List<Game> games = new ArrayList<>();
    public final List<Ad> toplist = new ArrayList<>();
    public final List<String> homeMain = new ArrayList<>();
    public final List<String> homeBanner = new ArrayList<>();
    public final List<News> news = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    /** qq, wechat, tel as given by BOXINFO. */
    public final Map<String, String> boxInfo = new LinkedHashMap<>();
    /** The version code CHECKVER offers, and the apk file (under apk/) it points to. */
    public volatile int version;
    public volatile String updateApk;

    /** Accounts by uid. */
    public final Map<String, User> users = new LinkedHashMap<>();

    // recharge, from pay.txt
    public volatile String payHelp, coin;
    /** Seconds the app waits before it asks for an order's status (PAYLIST's times). */
    public volatile int payTimes;
    public final List<Channel> channels = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    /** The orders PAYPOST made; none is paid until a test calls {@link #markPaid}. */
    public final List<Order> orders = new CopyOnWriteArrayList<>();

    // what clients sent: the query parameters of each request
    public final List<Map<String, String>> activations = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> downloads = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> joins = new CopyOnWriteArrayList<>();
    /** Text messages the server would have sent: "mobile: text" (verification codes, new passwords). */
    public final List<String> sms = new CopyOnWriteArrayList<>();
    /** Every request as "METHOD /path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each request for an APK file as its path and Range header, if any: "/apk/a.apk bytes=2048-". */
    public final List<String> apkRequests = new CopyOnWriteArrayList<>();

    // how the APK files are served: a download under way, a server that fails or closes early
    /** While set, APK requests are answered 500. */
    public volatile boolean apkFails;
    /** When not -1, the next APK answer stops after this many bytes until {@link #release} is called. */
    public volatile long apkHoldAt = -1;
    private final Object hold = new Object();
    /** How the held answer ends: null while it is held, true to go on, false to close the connection. */
    private Boolean holdEnd;
    /** Commands (values of t) that answer with an error, as a server that is down would. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    public final Random random = new Random();
    private final Map<String, Function<Map<String, String>, Object>> commands = new HashMap<>();
    private HttpServer http;

    public StoreServer(File dataDir) {
        this.dataDir = dataDir;
        command("getpst.ashx", "HOMELIST", this::homeList);
        command("getpst.ashx", "SHOWLIST", this::showList);
        command("getpst.ashx", "CATELIST", this::cateList);
        command("getpst.ashx", "GAMEDETAIL", this::gameDetail);
        command("getpst.ashx", "SEACHGAME", this::searchGame);
        command("getpst.ashx", "ALLSDKNAME", this::allSdkName);
        command("getpst.ashx", "USER-SIGN", this::userSign);
        command("getpst.ashx", "USER-REG", this::userReg);
        command("getpst.ashx", "USER-INFO", this::userInfo);
        command("getpst.ashx", "USER-UPDATE", this::userUpdate);
        command("getpst.ashx", "USER-PAYLOG", this::userPayLog);
        command("game.ashx", "USER-FINDPWDCODE", this::findPasswordCode);
        command("game.ashx", "USER-FINDPWD", this::findPassword);
        command("game.ashx", "USER-GETMOBILECODE", this::mobileCode);
        command("game.ashx", "USER-BINDHONE", this::bindPhone);
        command("getpst.ashx", "BOXINFO", this::boxInfo);
        command("getpst.ashx", "CHECKVER", this::checkVersion);
        command("getpst.ashx", "USER-ACTIVATION", this::activation);
        command("getpst.ashx", "USER-DOWN", this::userDown);
        command("getpst.ashx", "JOINGAME-BOX", this::joinGame);
        command("getpst.ashx", "PAYLIST", this::payList);
        command("getpst.ashx", "PAYPOST", this::payPost);
        command("getpst.ashx", "PAYPOST-SECOND", this::boundCards);
        command("getpst.ashx", "PAYPOST-SECOND-SENDCODE", this::payCode);
        command("getpst.ashx", "PAYPOST-SECOND-CONFIRMPAY", this::confirmPay);
        command("getpaymentstatus.ashx", "", this::paymentStatus);
        reload();
    }

    /**
     * Adds a command: {@code file} is the last path segment under /wap/api/ (e.g. "getpst.ashx"), {@code t}
     * the value of the t parameter ("" for a file without one, e.g. getpaymentstatus.ashx). The function
     * gets the decoded query parameters and returns the answer (maps, lists, strings) or null for 404.
     */
    public void command(String file, String t, Function<Map<String, String>, Object> run) {
        commands.put(file.toLowerCase(Locale.ROOT) + "?" + t, run);
    }

    /** Starts the server on 127.0.0.1:80 once per JVM and returns it. */
    public static synchronized StoreServer start() {
        if (running == null) {
            StoreServer server = new StoreServer(findDataDir());
            try {
                server.listen(new InetSocketAddress("127.0.0.1", PORT));
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on 127.0.0.1:" + PORT, e);
            }
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        StoreServer server = start();
        System.out.println("store server on 127.0.0.1:" + PORT + ", data in " + server.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** The system property store.data, else stubs/data or data under the working directory. */
    static File findDataDir() {
        String property = System.getProperty("store.data");
        if (property != null) {
            return new File(property);
        }
        File stubs = new File("stubs/data");
        return stubs.isDirectory() ? stubs : new File("data");
    }

    void listen(InetSocketAddress address) throws IOException {
        http = HttpServer.create(address, 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "store-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    // ---------------------------------------------------------------- data

    public static class Category {
        public String id, name, image;
    }

    public static class Game {
        public String id, name, packageName, categoryId, size, rating, version, date, description, icon, apk;
        public List<String> screenshots = new ArrayList<>();
    }

    /** An entry of the home coverflow. */
    public static class Ad {
        public String type, image, gameId, link;
    }

    public static class News {
        /** kind is packs, raiders, announcement or activity. */
        public String id, gameId, kind, title, text;
    }

    /** A recharge of the history (amount in yuan). */
    public static class Payment {
        public String uid, orderId, gameId, payName, time;
        public int amount;
    }

    /** A recharge channel of PAYLIST. */
    public static class Channel {
        /** list is paylist or paylist-other. */
        public String list, payId, name, hasCard, payType, sale, caption;
        /** A prepaid-card channel's amounts in yuan and the preselected one. */
        public List<String> amounts = new ArrayList<>();
        public String preselected;
        /** The bank-card channel's TypeID by card type (储蓄卡, 信用卡). */
        public Map<String, String> cardTypes = new LinkedHashMap<>();
    }

    /** A user's bound bank card; sms: paying with it needs a code sent to phone. */
    public static class Card {
        public String uid, bindId, top, last, name, phone;
        public boolean sms;
    }

    /** An order of PAYPOST, with what the app sent. */
    public static class Order {
        public String orderId, uid, gameId, payId, payType, cardNo, cardPwd, bankType, bindCard;
        public int amount;
        /** The code last sent for it (PAYPOST-SECOND-SENDCODE), else null. */
        public String code;
        /** confirmed: the right code came (PAYPOST-SECOND-CONFIRMPAY); paid: a test marked it paid. */
        public boolean confirmed, paid;
    }

    public static class User {
        public String uid, name, password;
        /** The bound mobile, "" if none. */
        public String mobile = "";
        public int balance, points;
        /** The code of a password recovery under way (USER-FINDPWDCODE), else null. */
        public String findCode;
        /** The mobile and code of a binding under way (USER-GETMOBILECODE), else null. */
        public String bindMobile, bindCode;
    }

    /** Forgets users, events and changes, and reads the data files again. */
    public synchronized void reload() {
        categories.clear();
        games.clear();
        toplist.clear();
        homeMain.clear();
        homeBanner.clear();
        news.clear();
        payments.clear();
        boxInfo.clear();
        users.clear();
        activations.clear();
        downloads.clear();
        joins.clear();
        sms.clear();
        requests.clear();
        apkRequests.clear();
        apkFails = false;
        apkHoldAt = -1;
        release(false);
        channels.clear();
        cards.clear();
        orders.clear();
        failing.clear();
        for (String[] f : rows("categories.txt", 3)) {
            Category c = new Category();
            c.id = f[0];
            c.name = f[1];
            c.image = f[2];
            categories.add(c);
        }
        for (String[] f : rows("games.txt", 12)) {
            Game g = new Game();
            g.id = f[0];
            g.name = f[1];
            g.packageName = f[2];
            g.categoryId = f[3];
            g.size = f[4];
            g.rating = f[5];
            g.version = f[6];
            g.date = f[7];
            g.description = f[8];
            g.icon = f[9];
            for (String s : f[10].split(",")) {
                if (!s.trim().isEmpty()) {
                    g.screenshots.add(s.trim());
                }
            }
            g.apk = f[11];
            games.add(g);
        }
        for (String[] f : rows("home.txt", 2)) {
            if (f[0].equals("top")) {
                Ad ad = new Ad();
                ad.type = f[1];
                ad.image = f.length > 2 ? f[2] : "";
                ad.gameId = f.length > 3 ? f[3] : "0";
                ad.link = f.length > 4 ? f[4] : "";
                toplist.add(ad);
            } else if (f[0].equals("main")) {
                homeMain.add(f[1]);
            } else if (f[0].equals("banner")) {
                homeBanner.add(f[1]);
            }
        }
        for (String[] f : rows("news.txt", 5)) {
            News n = new News();
            n.id = f[0];
            n.gameId = f[1];
            n.kind = f[2];
            n.title = f[3];
            n.text = f[4];
            news.add(n);
        }
        for (String[] f : rows("paylog.txt", 6)) {
            Payment p = new Payment();
            p.uid = f[0];
            p.orderId = f[1];
            p.gameId = f[2];
            p.amount = Integer.parseInt(f[3]);
            p.payName = f[4];
            p.time = f[5];
            payments.add(p);
        }
        Map<String, String> box = new HashMap<>();
        for (String[] f : rows("box.txt", 2)) {
            box.put(f[0], f[1]);
        }
        boxInfo.put("qq", box.getOrDefault("qq", ""));
        boxInfo.put("wechat", box.getOrDefault("wechat", ""));
        boxInfo.put("tel", box.getOrDefault("tel", ""));
        version = Integer.parseInt(box.getOrDefault("version", "1"));
        updateApk = box.getOrDefault("apk", "");
        for (String[] f : rows("pay.txt", 2)) {
            if (f[0].equals("help")) {
                payHelp = f[1];
            } else if (f[0].equals("times")) {
                payTimes = Integer.parseInt(f[1]);
            } else if (f[0].equals("coin")) {
                coin = f[1];
            } else if (f[0].equals("channel")) {
                Channel c = new Channel();
                c.list = f[1];
                c.payId = f[2];
                c.name = f[3];
                c.hasCard = f[4];
                c.payType = f[5];
                c.sale = f[6];
                c.caption = f[7];
                for (String s : f[8].split(",")) {
                    if (s.contains(":")) {
                        c.cardTypes.put(s.substring(0, s.indexOf(':')), s.substring(s.indexOf(':') + 1));
                    } else if (!s.isEmpty()) {
                        c.amounts.add(s.replace("*", ""));
                        if (s.endsWith("*")) {
                            c.preselected = s.replace("*", "");
                        }
                    }
                }
                channels.add(c);
            } else if (f[0].equals("card")) {
                Card c = new Card();
                c.uid = f[1];
                c.bindId = f[2];
                c.top = f[3];
                c.last = f[4];
                c.name = f[5];
                c.phone = f[6];
                c.sms = f[7].equals("1");
                cards.add(c);
            }
        }
        for (String[] f : rows("users.txt", 6)) {
            User u = new User();
            u.uid = f[0];
            u.name = f[1];
            u.password = f[2];
            u.mobile = f[3];
            u.balance = Integer.parseInt(f[4]);
            u.points = Integer.parseInt(f[5]);
            users.put(u.uid, u);
        }
    }

    /** The tab-separated lines of a data file, without blank lines and # comments. */
    private List<String[]> rows(String name, int minFields) {
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + new File(dataDir, name), e);
        }
        List<String[]> rows = new ArrayList<>();
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            if (fields.length < minFields) {
                throw new IllegalStateException(name + ": needs " + minFields + " fields: " + line);
            }
            rows.add(fields);
        }
        return rows;
    }

    public Game game(String id) {
        for (Game g : games) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- catalogue

    private List<Object> httpImg() {
        return list(obj("httpimg", baseUrl + "/img/"));
    }

    private String categoryName(Game g) {
        Category c = category(g.categoryId);
        return c == null ? "" : c.name;
    }

    /** A game as the home and "new"/"hot" lists give it. */
    private Map<String, Object> listItem(Game g) {
        return obj("GameID", g.id, "GameName", g.name, "GameFaceImg", g.icon,
                "GameImgUrl1", g.screenshots.size() > 0 ? g.screenshots.get(0) : "",
                "GameImgUrl2", g.screenshots.size() > 1 ? g.screenshots.get(1) : "",
                "GameTuiJian", g.rating, "CategoryName", categoryName(g), "GameSize", g.size);
    }

    /** A game as category pages and search results give it. */
    private Map<String, Object> shortItem(Game g) {
        return obj("GameID", g.id, "GameName", g.name, "GamePic", g.icon, "CategoryName", categoryName(g),
                "GameSize", g.size, "GameTuiJian", g.rating);
    }

    private List<Object> listItems(List<Game> list) {
        List<Object> items = new ArrayList<>();
        for (Game g : list) {
            items.add(listItem(g));
        }
        return items;
    }

    private List<Game> gamesById(List<String> ids) {
        List<Game> list = new ArrayList<>();
        for (String id : ids) {
            Game g = game(id);
            if (g != null) {
                list.add(g);
            }
        }
        return list;
    }

    /** An absolute URL: paths are taken to be on this server. */
    private String absolute(String link) {
        return link.startsWith("/") ? baseUrl + link : link;
    }

    Object homeList(Map<String, String> q) {
        String cate = q.getOrDefault("cate", "");
        if (cate.equals("3")) {
            List<Object> top = new ArrayList<>();
            for (Ad ad : toplist) {
                top.add(obj("AdType", ad.type, "AdImage", ad.image, "GameID", ad.gameId, "AdLink", absolute(ad.link)));
            }
            return obj("app", obj("httpimg", httpImg(), "toplist", top,
                    "mainlist", listItems(gamesById(homeMain)), "banner", listItems(gamesById(homeBanner))));
        }
        if (cate.equals("1")) {
            // newest first
            List<Game> newest = new ArrayList<>(games);
            newest.sort(Comparator.comparing((Game g) -> g.date).reversed().thenComparing(g -> g.id));
            return obj("app", obj("httpimg", httpImg(), "mainlist", listItems(newest)));
        }
        if (cate.equals("2")) {
            // best rated first
            List<Game> best = new ArrayList<>(games);
            best.sort(Comparator.comparing((Game g) -> Double.parseDouble(g.rating)).reversed()
                    .thenComparing(g -> g.id));
            return obj("app", obj("httpimg", httpImg(), "banner", listItems(best)));
        }
        return null;
    }

    Object showList(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Category c : categories) {
            list.add(obj("CategoryID", c.id, "CategoryName", c.name, "CategoryImage", c.image));
        }
        return obj("app", obj("httpimg", httpImg(), "catelist", list));
    }

    /** One page of a category. */
    Object cateList(Map<String, String> q) {
        String cateId = q.getOrDefault("cateid", "");
        int size = number(q.get("size"), 10);
        int page = number(q.get("page"), 1);
        List<Game> inCategory = new ArrayList<>();
        for (Game g : games) {
            if (g.categoryId.equals(cateId)) {
                inCategory.add(g);
            }
        }
        List<Object> items = new ArrayList<>();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(from + size, inCategory.size()); i++) {
            items.add(shortItem(inCategory.get(i)));
        }
        String hasMore = from + size < inCategory.size() ? "yes" : "no";
        return obj("app", obj("hasMore", hasMore, "httpimg", httpImg(), "list", items));
    }

    private static final String[] NEWS_KINDS = {"packs", "raiders", "announcement", "activity"};
    private static final Map<String, String> KIND_NAMES =
            Map.of("packs", "礼包", "raiders", "攻略", "announcement", "公告", "activity", "活动");

    Object gameDetail(Map<String, String> q) {
        Game g = game(q.getOrDefault("id", ""));
        if (g == null) {
            return null;
        }
        Map<String, Object> app = obj("httpimg", httpImg(),
                "appdetail", list(obj("GameName", g.name, "GameSignName", g.packageName, "GameSize", g.size,
                        "GameSite1", "", "GameDownUrl", baseUrl + "/apk/" + g.apk, "GameInfo", g.description,
                        "GamePic", g.icon, "CategoryName", categoryName(g), "GameTuiJian", g.rating,
                        "GameVersion", g.version, "GameOpenDate", g.date)),
                "newsdetail", list(obj("newsdetail", baseUrl + "/news/show?id=")));
        for (String kind : NEWS_KINDS) {
            List<Object> items = new ArrayList<>();
            for (News n : news) {
                if (n.gameId.equals(g.id) && n.kind.equals(kind)) {
                    items.add(obj("id", n.id, "title", n.title));
                }
            }
            app.put(kind, obj("list", items, "newsMore", baseUrl + "/news/list?gid=" + g.id + "&kind=" + kind));
        }
        List<Object> images = new ArrayList<>();
        for (String s : g.screenshots) {
            images.add(obj("GameImage", s));
        }
        app.put("appimg", images);
        return obj("app", app);
    }

    /** Games whose name contains the key, ignoring case; a blank key finds nothing. */
    Object searchGame(Map<String, String> q) {
        String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Game g : games) {
                if (g.name.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(shortItem(g));
                }
            }
        }
        return obj("seachgame", obj("httpimg", httpImg(), "seachList", found));
    }

    Object allSdkName(Map<String, String> q) {
        List<Object> names = new ArrayList<>();
        for (Game g : games) {
            names.add(obj("GameSignName", g.packageName));
        }
        return obj("app", obj("packname", names));
    }

    // ---------------------------------------------------------------- account

    private static final String NAME_RULE = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]{3,20}$";
    private static final String PASSWORD_RULE = "^[^\\s]{6,15}$";
    private static final String MOBILE_RULE = "^((13[0-9])|(15[0-9])|(18[0,2,5-9]))\\d{8}$";

    private static String flag(boolean ok) {
        return ok ? "1" : "0";
    }

    private String code(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    Object userSign(Map<String, String> q) {
        User u = userByName(q.getOrDefault("u", ""));
        boolean ok = u != null && u.password.equals(q.get("p"));
        return obj("login", obj("isLogin", flag(ok), "info", ok ? "登录成功" : "用户名或密码错误",
                "uid", ok ? u.uid : "0", "hasPhone", ok ? flag(!u.mobile.isEmpty()) : "0"));
    }

    Object userReg(Map<String, String> q) {
        String name = q.getOrDefault("u", "");
        String password = q.getOrDefault("p", "");
        String info;
        User u = null;
        if (!name.matches(NAME_RULE)) {
            info = "用户名格式错误";
        } else if (!password.matches(PASSWORD_RULE)) {
            info = "密码格式错误";
        } else if (userByName(name) != null) {
            info = "用户名已存在";
        } else {
            long max = 10000;
            for (String uid : users.keySet()) {
                max = Math.max(max, Long.parseLong(uid));
            }
            u = new User();
            u.uid = String.valueOf(max + 1);
            u.name = name;
            u.password = password;
            users.put(u.uid, u);
            info = "注册成功";
        }
        // accountinfo is read before the flag, so it is there on failure too
        return obj("register", obj("isLogin", flag(u != null), "info", info,
                "accountinfo", obj("uid", u != null ? u.uid : "0", "accPonints", u != null ? String.valueOf(u.points) : "0",
                        "inventMoney", u != null ? String.valueOf(u.balance) : "0", "accountLevel", "1")));
    }

    /** The sum of a user's recharges, in 乐币. */
    public int totalPaid(String uid) {
        int yuan = 0;
        for (Payment p : payments) {
            if (p.uid.equals(uid)) {
                yuan += p.amount;
            }
        }
        return yuan * COINS_PER_YUAN;
    }

    /** u is the uid. */
    Object userInfo(Map<String, String> q) {
        User u = users.get(q.getOrDefault("u", ""));
        String password = q.getOrDefault("p", "");
        boolean ok = u != null && u.password.equals(password);
        // there is no flag: a wrong uid or password still gets an accountinfo object
        return obj("accountinfo", obj("onlimoney", ok ? String.valueOf(u.balance) : "0",
                "hasPhone", ok ? flag(!u.mobile.isEmpty()) : "0",
                "Score", ok ? String.valueOf(u.points) : "0",
                "allmoney", ok ? String.valueOf(totalPaid(u.uid)) : "0"));
    }

    Object userUpdate(Map<String, String> q) {
        User u = userByName(q.getOrDefault("u", ""));
        String newPassword = q.getOrDefault("data", "");
        String info;
        boolean ok = false;
        if (!"PWD".equals(q.get("op"))) {
            info = "不支持的操作";
        } else if (u == null || !u.password.equals(q.get("p"))) {
            info = "原密码错误";
        } else if (!newPassword.matches(PASSWORD_RULE)) {
            info = "新密码格式错误";
        } else {
            u.password = newPassword;
            ok = true;
            info = "修改成功";
        }
        return obj("modify", obj("isStatus", flag(ok), "info", info));
    }

    Object userPayLog(Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        int size = number(q.get("size"), 10);
        int page = number(q.get("page"), 1);
        List<Payment> mine = new ArrayList<>();
        for (Payment p : payments) {
            if (p.uid.equals(uid)) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparing((Payment p) -> p.time).reversed());
        List<Object> items = new ArrayList<>();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(from + size, mine.size()); i++) {
            Payment p = mine.get(i);
            Game g = game(p.gameId);
            items.add(obj("GameName", g != null ? g.name : p.gameId, "paymoney", String.valueOf(p.amount),
                    "updateTime", p.time, "cid", p.orderId, "payname", p.payName));
        }
        return obj("talk", obj("hasMore", from + size < mine.size() ? "yes" : "no", "talklist", items));
    }

    /** Sends a code to the bound mobile; the app checks the code the answer gives. */
    Object findPasswordCode(Map<String, String> q) {
        User u = userByName(q.getOrDefault("uname", ""));
        if (u == null) {
            return obj("find", obj("type", "0", "msg", "用户不存在"));
        }
        if (u.mobile.isEmpty()) {
            return obj("find", obj("type", "0", "msg", "该账号没有绑定手机"));
        }
        u.findCode = code(6);
        sms.add(u.mobile + ": 找回密码验证码 " + u.findCode);
        return obj("find", obj("type", "1", "code", u.findCode, "mobile", u.mobile, "msg", ""));
    }

    /** Checks the code, then gives the user a new password sent to the bound mobile. */
    Object findPassword(Map<String, String> q) {
        User u = userByName(q.getOrDefault("uname", ""));
        if (u == null || u.findCode == null || !u.findCode.equals(q.get("code"))) {
            return obj("find", obj("type", "0", "msg", "验证码错误"));
        }
        u.findCode = null;
        u.password = code(6);
        sms.add(u.mobile + ": 新密码 " + u.password);
        return obj("find", obj("type", "1", "msg", "新密码已发送到您的手机"));
    }

    Object mobileCode(Map<String, String> q) {
        User u = users.get(q.getOrDefault("uid", ""));
        String mobile = q.getOrDefault("mobile", "");
        if (u == null) {
            return obj("pcheck", obj("type", "0", "msg", "用户不存在"));
        }
        if (!mobile.matches(MOBILE_RULE)) {
            return obj("pcheck", obj("type", "0", "msg", "手机号码格式错误"));
        }
        for (User other : users.values()) {
            if (other != u && other.mobile.equals(mobile)) {
                return obj("pcheck", obj("type", "0", "msg", "该手机号已绑定其他账号"));
            }
        }
        u.bindMobile = mobile;
        u.bindCode = code(4);
        sms.add(mobile + ": 绑定手机验证码 " + u.bindCode);
        return obj("pcheck", obj("type", "1", "mobile", mobile, "num", u.bindCode, "msg", ""));
    }

    Object bindPhone(Map<String, String> q) {
        User u = users.get(q.getOrDefault("uid", ""));
        if (u == null || u.bindCode == null || !u.bindCode.equals(q.get("code"))
                || !u.bindMobile.equals(q.get("mobile"))) {
            return obj("bind", obj("type", "0", "msg", "验证码错误"));
        }
        u.mobile = u.bindMobile;
        u.bindMobile = null;
        u.bindCode = null;
        return obj("bind", obj("type", "1", "msg", "绑定成功"));
    }

    // ---------------------------------------------------------------- recharge

    /** A stand-in for the key the store and the pay service share: it signs the Alipay order text. */
    private static final String SIGN_KEY = "store-pay-key";

    private Channel channel(String payId) {
        for (Channel c : channels) {
            if (c.payId.equals(payId)) {
                return c;
            }
        }
        return null;
    }

    private Card card(String uid, String bindId) {
        for (Card c : cards) {
            if (c.uid.equals(uid) && c.bindId.equals(bindId)) {
                return c;
            }
        }
        return null;
    }

    public Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static String urlEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The signature PAYPOST gives an Alipay order text. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes(text + SIGN_KEY));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the billing would do once the order is paid: getpaymentstatus says so, and it joins the history. */
    public synchronized void markPaid(String orderId) {
        Order o = order(orderId);
        o.paid = true;
        Payment p = new Payment();
        p.uid = o.uid;
        p.orderId = o.orderId;
        p.gameId = o.gameId;
        p.amount = o.amount;
        p.payName = channel(o.payId).name;
        p.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        payments.add(p);
        users.get(o.uid).balance += o.amount * COINS_PER_YUAN;
    }

    Object payList(Map<String, String> q) {
        List<Object> main = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        for (Channel c : channels) {
            List<Object> info = new ArrayList<>();
            for (String a : c.amounts) {
                info.add(obj("Amount", a, "IsDetail", flag(a.equals(c.preselected))));
            }
            for (Map.Entry<String, String> t : c.cardTypes.entrySet()) {
                info.add(obj("Amount", t.getKey(), "TypeID", t.getValue()));
            }
            (c.list.equals("paylist-other") ? other : main).add(obj("payName", c.name, "payid", c.payId,
                    "hasCard", c.hasCard, "paytype", c.payType, "sale", c.sale, "ChannelCaption", urlEncode(c.caption),
                    "info", info));
        }
        return obj("list", obj("gamehelp", urlEncode(payHelp), "times", payTimes, "gamebi", coin,
                "paylist", main, "paylist-other", other));
    }

    /**
     * Records an order: a prepaid card needs one of the channel's amounts, its number and password; Alipay gets
     * the signed order text; a bound bank card (bindcard=1, banktype its bindid) says whether a code is needed,
     * a new one (bindcard=0, banktype a TypeID) gets the bank's page.
     */
    Object payPost(Map<String, String> q) {
        User u = users.get(q.getOrDefault("uid", ""));
        Channel c = channel(q.getOrDefault("payid", ""));
        String money = q.getOrDefault("money", "");
        String bankType = q.getOrDefault("banktype", "");
        boolean bound = "1".equals(q.get("bindcard"));
        Card card = u == null ? null : card(u.uid, bankType);
        String error = null;
        if (u == null) {
            error = "用户不存在";
        } else if (c == null || !c.payType.equals(q.get("paytype"))) {
            error = "不支持的支付方式";
        } else if (!money.matches("[1-9][0-9]{0,5}")) {
            error = "金额格式错误";
        } else if (c.hasCard.equals("yes") && !c.amounts.contains(money)) {
            error = "面额错误";
        } else if (c.hasCard.equals("yes") && (q.getOrDefault("cardno", "").isEmpty() || q.getOrDefault("cardpwd", "").isEmpty())) {
            error = "卡号或密码不能为空";
        } else if (c.payType.equals("YEEPAY-BANKCARD") && (bound ? card == null : !c.cardTypes.containsValue(bankType))) {
            error = "银行卡类型错误";
        }
        if (error != null) {
            return obj("pay", obj("type", "0", "msg", error));
        }
        Order o = new Order();
        o.orderId = String.format("O%06d", orders.size() + 1);
        o.uid = u.uid;
        o.gameId = q.get("gameid");
        o.payId = c.payId;
        o.payType = c.payType;
        o.amount = Integer.parseInt(money);
        o.cardNo = q.get("cardno");
        o.cardPwd = q.get("cardpwd");
        o.bankType = bankType;
        o.bindCard = q.get("bindcard");
        orders.add(o);
        Map<String, Object> pay = obj("type", "1", "msg", "", "orderid", o.orderId);
        if (c.payType.equals("ZFB")) {
            String content = "out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.amount * COINS_PER_YUAN + coin
                    + "\"&total_fee=\"" + o.amount + "\"";
            pay.put("alipay_sign", list(obj("alipaycontent", urlEncode(content), "alipysign", sign(content))));
        } else if (c.payType.equals("YEEPAY-BANKCARD") && bound) {
            pay.put("smsconfirm", flag(card.sms));
        } else if (c.payType.equals("YEEPAY-BANKCARD")) {
            pay.put("yeepay_posturl", baseUrl + "/page/bank.html?orderid=" + o.orderId);
        }
        return obj("pay", pay);
    }

    /** The user's bound cards, at the root of the answer. */
    Object boundCards(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.uid.equals(q.get("uid"))) {
                list.add(obj("bindid", c.bindId, "card_top", c.top, "card_last", c.last, "card_name", c.name,
                        "phone", c.phone));
            }
        }
        return obj("cardlist", list);
    }

    /** Sends a new code for an order of a bound card that needs one. */
    Object payCode(Map<String, String> q) {
        Order o = order(q.getOrDefault("orderid", ""));
        Card card = o == null ? null : card(o.uid, o.bankType);
        if (card == null || !"1".equals(o.bindCard) || !card.sms) {
            return obj("type", "0", "info", obj("error_msg", "订单不需要短信验证"));
        }
        o.code = code(6);
        sms.add(card.phone + ": 支付验证码 " + o.code);
        return obj("type", "1", "info", obj("error_msg", ""));
    }

    /** Checks the order's code; the order stays unpaid (error 600116: wrong code). */
    Object confirmPay(Map<String, String> q) {
        Order o = order(q.getOrDefault("orderid", ""));
        if (o == null || o.code == null) {
            return obj("pay", obj("type", "0", "info", obj("error_code", "600100", "error_msg", "请先获取验证码")));
        }
        if (!o.code.equals(q.get("code"))) {
            return obj("pay", obj("type", "0", "info", obj("error_code", "600116", "error_msg", "验证码错误")));
        }
        o.confirmed = true;
        return obj("pay", obj("type", "1", "info", obj("error_code", "0", "error_msg", "")));
    }

    /** type 0 with no message: paid; otherwise type 1 and why not. */
    Object paymentStatus(Map<String, String> q) {
        Order o = order(q.getOrDefault("orderid", ""));
        if (o == null) {
            return obj("checkpay", obj("type", "1", "msg", "订单不存在"));
        }
        return obj("checkpay", o.paid ? obj("type", "0", "msg", "") : obj("type", "1", "msg", "未支付"));
    }

    // ---------------------------------------------------------------- start-up and statistics

    Object boxInfo(Map<String, String> q) {
        return obj("BoxInfo", obj("qq", boxInfo.get("qq"), "wechat", boxInfo.get("wechat"), "tel", boxInfo.get("tel")));
    }

    Object checkVersion(Map<String, String> q) {
        return obj("checkversion", obj("version", version, "downUrl", baseUrl + "/apk/" + updateApk));
    }

    Object activation(Map<String, String> q) {
        activations.add(q);
        return obj("activation", obj("type", "1"));
    }

    Object userDown(Map<String, String> q) {
        downloads.add(q);
        return obj("down", obj("type", flag(game(q.getOrDefault("gameid", "")) != null)));
    }

    Object joinGame(Map<String, String> q) {
        joins.add(q);
        return obj("joingame", obj("type", "1"));
    }

    /** Ends the held APK answer: it goes on, or with close, its connection is closed where it stopped. */
    public void release(boolean close) {
        synchronized (hold) {
            holdEnd = !close;
            hold.notifyAll();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream body = ex.getRequestBody()) {
            body.readAllBytes();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(method + " " + path + (query != null ? "?" + query : ""));
            if (!method.equals("GET") && !method.equals("POST") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed\n"));
            } else if (path.startsWith("/wap/api/")) {
                api(ex, path.substring("/wap/api/".length()).toLowerCase(Locale.ROOT), parseQuery(query));
            } else if (path.startsWith("/news/")) {
                newsPage(ex, path.substring("/news/".length()), parseQuery(query));
            } else if (path.startsWith("/img/") || path.startsWith("/apk/") || path.startsWith("/page/")) {
                file(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", bytes("not found\n"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", bytes("server error: " + e + "\n"));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String file, Map<String, String> q) throws IOException {
        Function<Map<String, String>, Object> command = commands.get(file + "?" + q.getOrDefault("t", ""));
        Object answer = null;
        if (failing.contains(q.getOrDefault("t", ""))) {
            send(ex, 500, "application/json; charset=utf-8", bytes(Json.write(obj("error", "down"))));
            return;
        }
        if (command != null) {
            synchronized (this) {
                answer = command.apply(q);
            }
        }
        if (answer == null) {
            String error = command == null ? "unknown command" : "not found";
            send(ex, 404, "application/json; charset=utf-8", bytes(Json.write(obj("error", error))));
        } else {
            send(ex, 200, "application/json; charset=utf-8", bytes(Json.write(answer)));
        }
    }

    /** /news/show?id= (one item) and /news/list?gid=&kind= (a game's items of one kind). */
    private void newsPage(HttpExchange ex, String page, Map<String, String> q) throws IOException {
        StringBuilder html = new StringBuilder();
        String title = null;
        synchronized (this) {
            if (page.equals("show")) {
                for (News n : news) {
                    if (n.id.equals(q.get("id"))) {
                        title = n.title;
                        html.append("<p>").append(escapeHtml(n.text)).append("</p>");
                    }
                }
            } else if (page.equals("list")) {
                Game g = game(q.getOrDefault("gid", ""));
                if (g != null) {
                    String kind = q.getOrDefault("kind", "");
                    title = g.name + " - " + KIND_NAMES.getOrDefault(kind, kind);
                    html.append("<ul>");
                    for (News n : news) {
                        if (n.gameId.equals(g.id) && n.kind.equals(q.get("kind"))) {
                            html.append("<li><a href=\"/news/show?id=").append(escapeHtml(n.id)).append("\">")
                                    .append(escapeHtml(n.title)).append("</a></li>");
                        }
                    }
                    html.append("</ul>");
                }
            }
        }
        if (title == null) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found\n"));
            return;
        }
        String doc = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escapeHtml(title)
                + "</title></head>\n<body><h1>" + escapeHtml(title) + "</h1>" + html + "</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", bytes(doc));
    }

    /** A file of the data directory, with Content-Length and single byte ranges (206). */
    private void file(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        File f = parts.length == 3 && !parts[2].startsWith(".") ? new File(new File(dataDir, parts[1]), parts[2]) : null;
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found\n"));
            return;
        }
        long total = f.length();
        long start = 0;
        long end = total - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        long holdAt = -1;
        if (parts[1].equals("apk")) {
            apkRequests.add(path + (range != null ? " " + range : ""));
            if (apkFails) {
                send(ex, 500, "text/plain; charset=utf-8", bytes("server error\n"));
                return;
            }
            synchronized (hold) {
                holdAt = apkHoldAt;
                apkHoldAt = -1;
                holdEnd = null;
            }
        }
        if (range != null && range.matches("\\s*bytes=\\d*-\\d*\\s*") && !range.trim().equals("bytes=-")) {
            String[] r = range.trim().substring("bytes=".length()).split("-", -1);
            if (r[0].isEmpty()) {
                // bytes=-N: the last N bytes
                start = Math.max(0, total - Long.parseLong(r[1]));
            } else {
                start = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(r[1]));
                }
            }
            if (start >= total || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(ex, 416, "text/plain; charset=utf-8", bytes("range not satisfiable\n"));
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        long length = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                if (length - left == holdAt && !held(out)) {
                    return;
                }
                long upTo = length - left < holdAt ? Math.min(left, holdAt - (length - left)) : left;
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, upTo));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    /** Waits, what was sent so far flushed, until release; false if the connection is to be closed. */
    private boolean held(OutputStream out) throws IOException {
        out.flush();
        synchronized (hold) {
            long end = System.currentTimeMillis() + 60000;
            while (holdEnd == null && System.currentTimeMillis() < end) {
                try {
                    hold.wait(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return Boolean.TRUE.equals(holdEnd);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int number(String s, int otherwise) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** name=value pairs, percent-decoded as UTF-8 with '+' as a space; a name given twice keeps the first value. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.putIfAbsent(name, value);
        }
        return q;
    }

    /** Like URLDecoder, but a '%' not followed by two hex digits stays as it is instead of failing. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                // a character sent as it is (a surrogate pair is taken whole)
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                byte[] b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i = end - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
