/*
 * Stands in for the app's own backend, which can't be had: the {urlupdate}/update/*.php calls, the
 * {api_url} calls (streak, point, promo, tekanan_darah, backup, ai, api/chat, insight) and the
 * /update/upload/<name> images. A small working replacement written from the app's callers: it keeps
 * what the app sends in memory and answers every read from that state, in the shapes the app parses.
 * JDK only. Start: java stubs/server/BackendServer.java [port] [seed.json]   (default 8765, no seed)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class BackendServer {
    static final String OK = "{\"status\":\"berhasil\"}";

    final List<Map<String, Object>> users = new ArrayList<>(), follows = new ArrayList<>(), photos = new ArrayList<>(),
            likes = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>(), diary = new ArrayList<>(),
            kegiatan = new ArrayList<>(), berat = new ArrayList<>(), minum = new ArrayList<>(), customMakanan = new ArrayList<>(),
            customKegiatan = new ArrayList<>(), points = new ArrayList<>(), tensi = new ArrayList<>(), candidates = new ArrayList<>(),
            posts = new ArrayList<>(), makanan = new ArrayList<>(), kegiatanDb = new ArrayList<>(), promos = new ArrayList<>(),
            apps = new ArrayList<>(), backups = new ArrayList<>();
    final Map<String, Object> settings = new LinkedHashMap<>(), streaks = new LinkedHashMap<>();
    final Map<String, Integer> keywords = new LinkedHashMap<>();
    int seq;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("BackendServer on http://127.0.0.1:" + port);
    }

    /** Starts a server on 127.0.0.1:port, filled from the seed file when one is given. */
    public static HttpServer start(int port, Path seed) throws IOException {
        BackendServer s = new BackendServer();
        if (seed != null) s.seed((Map<String, Object>) new Json(Files.readString(seed)).value());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", s::handle);
        http.start();
        return http;
    }

    // ---------------------------------------------------------------- seed

    void seed(Map<String, Object> seed) {
        settings.putAll((Map<String, Object>) seed.getOrDefault("settings", Map.of()));
        for (Map<String, Object> u : list(seed.get("users"))) {
            Map<String, Object> user = newUser((String) u.get("uuid"));
            user.put("user_email", u.get("email"));
            user.put("user_nama", u.get("nama"));
            user.put("bio_text", u.get("bio_text"));
            user.put("image_name", u.get("image_name"));
            for (Map<String, Object> p : list(u.get("photos"))) addPhoto((String) u.get("email"), (String) p.get("image_name"), str(p.get("image_desc")), "0");
            if (u.get("image_name") != null && photo((String) u.get("image_name")) == null) addPhoto((String) u.get("email"), (String) u.get("image_name"), "", "1");
        }
        for (Map<String, Object> p : list(seed.get("promos"))) promos.add(new LinkedHashMap<>(p));
        for (Map<String, Object> p : list(seed.get("makanan"))) makanan.add(new LinkedHashMap<>(p));
        for (Map<String, Object> p : list(seed.get("kegiatan"))) kegiatanDb.add(new LinkedHashMap<>(p));
        for (Map<String, Object> p : list(seed.get("apps"))) apps.add(new LinkedHashMap<>(p));
    }

    /** A seeded photo and its feed post: nama "0" a new photo, "1" a profile picture. */
    void addPhoto(String email, String file, String desc, String nama) {
        photos.add(row("image_id", String.valueOf(++seq), "email", email, "image_name", file, "image_desc", desc,
                "image_added", now(), "image_view", 0, "image_votes", 0));
        posts.add(row("email", email, "file", file, "nama", nama, "time", now()));
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("x-www-form-urlencoded")) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
        Object doc = null;
        if (ct.contains("json") && body.length > 0) {
            try {
                doc = new Json(new String(body, StandardCharsets.UTF_8)).value();
            } catch (RuntimeException e) {
                send(ex, 400, "application/json", "{\"error\":true,\"message\":\"JSON tidak valid\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (path.startsWith("/update/upload/")) {
            String name = URLDecoder.decode(path.substring(15), StandardCharsets.UTF_8);
            byte[] png;
            synchronized (this) { png = known(name) ? png(name) : null; }
            if (png == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/png", png);
            return;
        }
        String reply;
        synchronized (this) { reply = route(path.replaceAll("/+$", ""), q, doc); }
        if (reply == null) send(ex, 404, "application/json; charset=utf-8", "{\"status\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, (reply.startsWith("{") || reply.startsWith("[") ? "application/json" : "text/html") + "; charset=utf-8",
                reply.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    String route(String path, Map<String, String> q, Object doc) {
        Function<String, String> p = k -> q.getOrDefault(k, "");
        Map<String, Object> j = doc instanceof Map ? (Map<String, Object>) doc : Map.of();
        switch (path) {
            // A. users and profiles
            case "/update/loginUser.php": return loginUser(p);
            case "/update/updateUser.php": return updateUser(p);
            case "/update/getDiaryPribadi.php": return getDiaryPribadi(p.apply("email"));
            case "/update/getUserProfiles.php": return getUserProfiles(p.apply("email"), p.apply("email_user"));
            case "/update/getListAllUser.php": return Json.write(listed(u -> true, "user_email", "user_nama", "image_name"));
            case "/update/getHorizontalListUser.php": return Json.write(listed(u -> true, "user_id", "user_nama", "image_name", "user_email"));
            case "/update/getListUserSearch.php": return getListUserSearch(p.apply("username"), p.apply("email_user"));
            // B. follows
            case "/update/getUserFollowers.php": return getUserFollowers(p.apply("email"));
            case "/update/updateFollow.php": return updateFollow(p.apply("email"), p.apply("email_user"), p.apply("noAds"));
            case "/update/updateAcceptFollow.php": return updateAcceptFollow(p.apply("email"), p.apply("email_user"));
            case "/update/updateRemoveFollower.php": return updateRemoveFollower(p.apply("email"), p.apply("email_user"), p.apply("proses"));
            // C. photos, likes and comments
            case "/update/getPhotosByEmail.php": return getPhotosByEmail(p.apply("email"), p.apply("email_user"), p.apply("type"));
            case "/update/updateImageStat.php": return updateImageStat(p.apply("image_id"));
            case "/update/updateLikePhoto.php": return updateLikePhoto(p.apply("image_id"), p.apply("email_user"), p.apply("proses"));
            case "/update/updateDescPhoto.php": return updateDescPhoto(p.apply("image_id"), p.apply("descnya"));
            case "/update/updateHapusGambar.php": return updateHapusGambar(p.apply("image_id"), p.apply("email_user"));
            case "/update/updateProfilePict.php": return updateProfilePict(p.apply("image_name"), p.apply("email_user"));
            case "/update/getKomentarPhoto.php": return getKomentarPhoto(p.apply("image_id"));
            case "/update/updateKomentarPhoto.php": return updateKomentarPhoto(p.apply("image_id"), p.apply("email_user"), p.apply("komentar"));
            // D. messages
            case "/update/getListPesanUser.php": return getListPesanUser(p.apply("email_user"));
            case "/update/updatePesanByUser.php":
                messages.stream().filter(m -> m.get("to").equals(p.apply("email_user"))).forEach(m -> m.put("read", "1"));
                return OK;
            // E. diary, water, weight, activities and the feed
            case "/update/updateDiary.php": return updateDiary(p);
            case "/update/updatePorsiDiary.php": return updatePorsiDiary(p, false);
            case "/update/deleteDiary.php": return updatePorsiDiary(p, true);
            case "/update/updateDiaryKegiatan.php": return updateDiaryKegiatan(p);
            case "/update/getDiaryKegiatan.php": return getDiaryKegiatan(p.apply("email"));
            case "/update/updateBeratDiary.php": return updateBeratDiary(p);
            case "/update/updateMinum.php": return updateMinum(p);
            case "/update/getLastActivityHitungKalori.php": return Json.write(feed(e -> true));
            case "/update/getLastActivityByEmailUser.php": return Json.write(feed(e -> follows.stream().anyMatch(f ->
                    f.get("from").equals(p.apply("email_user")) && f.get("to").equals(e) && f.get("approved").equals("1"))));
            // F. custom foods and activities
            case "/update/updateCustomMakanan.php": return updateCustomMakanan(p);
            case "/update/updateCustomKegiatan.php": return updateCustomKegiatan(p);
            // G. points, streak and leaderboard
            case "/streak/update":
                streaks.put(p.apply("uuid"), row("streak_count", p.apply("streak_count"), "streak_date", p.apply("streak_date")));
                return OK;
            case "/point/update_point":
                points.add(row("email", p.apply("email"), "tanggal", p.apply("tanggal"), "point", num(p.apply("point"))));
                return OK;
            case "/update/leaderboardNew.php": return leaderboard();
            // H. blood pressure
            case "/tekanan_darah/update_tekanan_darah": return updateTensi(p);
            case "/tekanan_darah/hapus_tekanan_darah":
                tensi.removeIf(t -> t.get("uuid").equals(p.apply("uuid")) && t.get("tanggal").equals(p.apply("tanggalnya")));
                return OK;
            // I. backups
            case "/backup/getlastbackup": return getLastBackup(p.apply("email"));
            case "/backup/getdiarymakanan": case "/backup/getdiarykegiatan": case "/backup/getdiaryberat":
            case "/backup/getdiaryminum": case "/backup/getcustommakanan": case "/backup/getcustomkegiatan":
                return backupRows(path.substring(11), p.apply("emailnya"), p.apply("idnya"));
            case "/backup/storediarymakanan": case "/backup/storediarykegiatan": case "/backup/storediaryberat": case "/backup/storediaryminum":
            case "/backup/storecustommakanan": case "/backup/storecustomkegiatan": case "/backup/storepribadi":
                return storeBackup(path.substring(13), p.apply("emailnya"), p.apply("idnya"), doc);
            // J. promo codes
            case "/promo/get_promo_code": return getPromo(p.apply("promonya"));
            case "/promo/update_promo_email": return updatePromo(p.apply("promonya"), p.apply("emailnya"));
            // K. food database, settings and static lists
            case "/update/allFavoritMenu.php": return allFavoritMenu();
            case "/update/getSettingData.php": return getSettingData();
            case "/update/updateDatabaseMakanan.php": return updateDatabaseMakanan(p);
            case "/update/detailNutrisi.php": return detailNutrisi(p.apply("makananNama"), p.apply("makananManufacturer"), p.apply("makananTakaran"));
            case "/update/moreApps.php": return Json.write(apps);
            // L. search keywords
            case "/update/getPopularSearch.php": return getPopularSearch();
            case "/update/getMakananKeyword.php": return getMakananKeyword(p.apply("keyword"));
            // M. AI food
            case "/ai/food-search": return foodSearch(j);
            case "/ai/food-candidate/store": return storeCandidate(j);
            // N. chat and insight
            case "/api/chat": return chat(j);
            case "/insight": return insight(j);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- A. users and profiles

    Map<String, Object> newUser(String uuid) {
        Map<String, Object> u = row("user_id", String.valueOf(++seq), "uuid", uuid, "user_email", null, "user_nama", null,
                "image_name", null, "bio_text", null, "user_status", "", "user_last_login", now());
        users.add(u);
        return u;
    }

    Map<String, Object> byEmail(String email) {
        return users.stream().filter(u -> email.equals(u.get("user_email"))).findFirst().orElse(null);
    }

    Map<String, Object> byUuid(String uuid) {
        return users.stream().filter(u -> uuid.equals(u.get("uuid"))).findFirst().orElse(null);
    }

    String emailOf(Object uuid) {
        Map<String, Object> u = uuid == null ? null : byUuid((String) uuid);
        return u == null ? null : (String) u.get("user_email");
    }

    String loginUser(Function<String, String> p) {
        Map<String, Object> u = byUuid(p.apply("uuid"));
        if (u == null) u = newUser(p.apply("uuid"));
        u.put("user_last_login", now());
        u.put("token_fcm", p.apply("token_fcm"));
        u.put("order_id", p.apply("orderId"));
        u.put("user_status", "ya".equals(p.apply("noAds")) ? "premium" : "");
        return OK;
    }

    static final String[][] PROFILE = {{"tglStart", "tgl_start"}, {"jenisKelamin", "jenis_kelamin"}, {"berat", "berat"},
            {"tinggi", "tinggi"}, {"usia", "usia"}, {"levelAktivitas", "level_aktivitas"},
            {"kebutuhanKalori", "kebutuhan_kalori"}, {"durasi", "durasi"}, {"target", "target"}, {"budget", "budget"}};

    String updateUser(Function<String, String> p) {
        String email = p.apply("email"), uuid = p.apply("uuid");
        Map<String, Object> u = byEmail(email), other = byUuid(uuid);
        // another account's row only gives up the uuid: the install now belongs to this email
        if (other != null && other != u && other.get("user_email") != null) { other.put("uuid", null); other = null; }
        if (u == null) u = other != null ? other : newUser(uuid);
        else if (other != null && other != u) {
            // the uuid logged in before it was linked to this email: keep its login and drop the loose row
            for (String k : new String[]{"user_last_login", "user_status", "token_fcm", "order_id"}) u.put(k, other.get(k));
            users.remove(other);
        }
        u.put("uuid", uuid);
        u.put("user_email", email);
        u.put("user_nama", p.apply("nama"));
        for (String[] f : PROFILE) u.put(f[1], p.apply(f[0]));
        return OK;
    }

    String getDiaryPribadi(String email) {
        Map<String, Object> u = byEmail(email), r = new LinkedHashMap<>();
        for (String[] f : PROFILE) r.put(f[1], u == null ? null : u.get(f[1]));
        return Json.write(r);
    }

    List<String> uuids(String email) {
        return users.stream().filter(u -> email.equals(u.get("user_email")) && u.get("uuid") != null)
                .map(u -> (String) u.get("uuid")).collect(Collectors.toList());
    }

    String getUserProfiles(String email, String viewer) {
        Map<String, Object> u = byEmail(email), r = new LinkedHashMap<>();
        List<String> ids = uuids(email);
        List<Map<String, Object>> rows = diary.stream().filter(d -> ids.contains(d.get("uuid"))).collect(Collectors.toList());
        Map<String, double[]> days = new TreeMap<>();
        for (Map<String, Object> d : rows) {
            double[] t = days.computeIfAbsent((String) d.get("tgl"), k -> new double[4]);
            String[] k = {"kalori", "lemak", "karb", "prot"};
            for (int i = 0; i < 4; i++) t[i] += dbl(d.get(k[i]));
        }
        List<Object> nutrisi = new ArrayList<>();
        days.forEach((tgl, t) -> nutrisi.add(row("diary_tgl", tgl, "total_kalori", fmt(t[0]), "total_lemak", fmt(t[1]),
                "total_karb", fmt(t[2]), "total_protein", fmt(t[3]))));
        Map<String, Object> rel = relation(viewer, email);
        Object img = u == null ? null : u.get("image_name");
        r.put("image_name", img == null ? "" : img);
        r.put("user_nama", u == null ? null : u.get("user_nama"));
        r.put("bio_text", u == null ? null : u.get("bio_text"));
        r.put("user_status", u == null ? "" : u.get("user_status"));
        r.put("user_point", String.valueOf(points.stream().filter(x -> x.get("email").equals(email)).mapToLong(x -> (Long) x.get("point")).sum()));
        r.put("jumlah_foto", String.valueOf(photos.stream().filter(x -> x.get("email").equals(email)).count()));
        r.put("follower", String.valueOf(follows.stream().filter(f -> f.get("to").equals(email) && f.get("approved").equals("1")).count()));
        r.put("follow", String.valueOf(follows.stream().filter(f -> f.get("from").equals(email) && f.get("approved").equals("1")).count()));
        r.put("total_diary", String.valueOf(rows.size()));
        r.put("data_nutrisi", nutrisi.isEmpty() ? null : nutrisi.subList(Math.max(0, nutrisi.size() - 7), nutrisi.size()));
        r.put("mengikuti", rel == null ? "tidak" : "ya");
        r.put("approved", rel == null ? null : rel.get("approved"));
        return Json.write(r);
    }

    /** Users with an email, most recently logged in first, each cut to the given keys. */
    List<Object> listed(Predicate<Map<String, Object>> which, String... keys) {
        List<Object> out = new ArrayList<>();
        users.stream().filter(u -> u.get("user_email") != null && which.test(u))
                .sorted((a, b) -> str(b.get("user_last_login")).compareTo(str(a.get("user_last_login"))))
                .forEach(u -> {
                    Map<String, Object> r = new LinkedHashMap<>();
                    for (String k : keys) r.put(k, u.get(k));
                    out.add(r);
                });
        return out;
    }

    String getListUserSearch(String name, String viewer) {
        List<Object> out = listed(u -> str(u.get("user_nama")).toLowerCase().contains(name.toLowerCase()),
                "user_email", "follow_approved", "user_nama", "user_last_login", "image_name");
        for (Object o : out) {
            Map<String, Object> r = (Map<String, Object>) o, rel = relation(viewer, (String) r.get("user_email"));
            r.put("follow_approved", rel == null ? null : rel.get("approved"));
        }
        return out.isEmpty() ? "" : Json.write(out);
    }

    // ---------------------------------------------------------------- B. follows

    Map<String, Object> relation(String from, String to) {
        return follows.stream().filter(f -> f.get("from").equals(from) && f.get("to").equals(to)).findFirst().orElse(null);
    }

    String getUserFollowers(String email) {
        Map<String, Object> r = new LinkedHashMap<>();
        List<Object> fer = new ArrayList<>(), fing = new ArrayList<>();
        follows.stream().sorted(Comparator.comparing(f -> (String) f.get("approved"))).forEach(f -> {
            if (f.get("to").equals(email)) {
                Map<String, Object> u = byEmail((String) f.get("from"));
                fer.add(row("image_name", u.get("image_name"), "user_nama", u.get("user_nama"), "user_last_login", u.get("user_last_login"),
                        "user_follower", f.get("from"), "user_follow_approved", f.get("approved"),
                        "sudah_follow", relation(email, (String) f.get("from")) == null ? "tidak" : "ya"));
            }
            if (f.get("from").equals(email)) {
                Map<String, Object> u = byEmail((String) f.get("to"));
                fing.add(row("image_name", u.get("image_name"), "user_nama", u.get("user_nama"), "user_last_login", u.get("user_last_login"),
                        "user_following", f.get("to"), "user_follow_approved", f.get("approved")));
            }
        });
        r.put("follower", String.valueOf(fer.stream().filter(o -> "1".equals(((Map<?, ?>) o).get("user_follow_approved"))).count()));
        r.put("following", String.valueOf(fing.stream().filter(o -> "1".equals(((Map<?, ?>) o).get("user_follow_approved"))).count()));
        r.put("data_follower", fer.isEmpty() ? null : fer);
        r.put("data_following", fing.isEmpty() ? null : fing);
        return Json.write(r);
    }

    void message(String to, String from, String action, String object, String text, Object imageId) {
        if (to.equals(from)) return;
        messages.add(row("id", ++seq, "to", to, "from", from, "action", action, "read", "0", "object", object,
                "text", text, "date", now(), "image_id", imageId));
    }

    String updateFollow(String to, String from, String noAds) {
        if (byEmail(to) == null || byEmail(from) == null || to.equals(from)) return "{\"status\":\"gagal\"}";
        if (relation(from, to) != null) return OK;
        int limit = (int) num(str(settings.get("follow_limit_reguler")));
        String today = now().substring(0, 10);
        if (!"ya".equals(noAds) && limit > 0 && follows.stream().filter(f -> f.get("from").equals(from)
                && str(f.get("date")).startsWith(today)).count() >= limit)
            return "{\"status\":\"melebihi_batas_reguler\"}";
        follows.add(row("from", from, "to", to, "approved", "0", "date", now()));
        message(to, from, "follow", "", "", null);
        return OK;
    }

    String updateAcceptFollow(String follower, String accepter) {
        Map<String, Object> f = relation(follower, accepter);
        if (f == null) return "{\"status\":\"gagal\"}";
        f.put("approved", "1");
        messages.stream().filter(m -> m.get("to").equals(accepter) && m.get("from").equals(follower) && m.get("action").equals("follow"))
                .forEach(m -> m.put("object", "accept"));
        message(follower, accepter, "accept_follow", "", "", null);
        return OK;
    }

    String updateRemoveFollower(String other, String viewer, String proses) {
        boolean removed = "remove".equals(proses) ? follows.remove(relation(other, viewer))
                : follows.removeIf(f -> f.get("from").equals(viewer) && f.get("to").equals(other)
                && ("unfollow".equals(proses) || "cancel".equals(proses) && f.get("approved").equals("0")));
        return removed ? OK : "{\"status\":\"gagal\"}";
    }

    // ---------------------------------------------------------------- C. photos, likes and comments

    Map<String, Object> photo(String idOrName) {
        return photos.stream().filter(x -> x.get("image_id").equals(idOrName) || x.get("image_name").equals(idOrName)).findFirst().orElse(null);
    }

    Map<String, Object> like(Object imageId, String email) {
        return likes.stream().filter(l -> l.get("image_id").equals(imageId) && l.get("email").equals(email)).findFirst().orElse(null);
    }

    Map<String, Object> photoRow(Map<String, Object> ph, String viewer) {
        Map<String, Object> l = ph == null ? null : like(ph.get("image_id"), viewer);
        return row("image_id", ph == null ? null : ph.get("image_id"), "image_name", ph == null ? null : ph.get("image_name"),
                "image_desc", ph == null ? "" : ph.get("image_desc"), "image_added", ph == null ? now() : ph.get("image_added"),
                "image_view", ph == null ? "0" : str(ph.get("image_view")), "image_votes", ph == null ? "0" : str(ph.get("image_votes")),
                "user_like_id", l == null ? null : l.get("id"));
    }

    String getPhotosByEmail(String email, String viewer, String type) {
        Map<String, Object> u = byEmail(email);
        List<Object> out = new ArrayList<>();
        for (int i = photos.size() - 1; i >= 0; i--) {
            Map<String, Object> ph = photos.get(i);
            // type=0 leaves out the current profile picture
            if (ph.get("email").equals(email) && !("0".equals(type) && u != null && ph.get("image_name").equals(u.get("image_name"))))
                out.add(photoRow(ph, viewer));
        }
        return out.isEmpty() ? "" : Json.write(out);
    }

    String updateImageStat(String id) {
        Map<String, Object> ph = photo(id);
        if (ph == null) return "{\"status\":\"gagal\"}";
        ph.put("image_view", (Integer) ph.get("image_view") + 1);
        return OK;
    }

    String updateLikePhoto(String id, String liker, String proses) {
        Map<String, Object> ph = photo(id), l = like(id, liker);
        if (ph == null) return "{\"status\":\"gagal\"}";
        if ("like".equals(proses) && l == null) {
            likes.add(row("id", String.valueOf(++seq), "image_id", id, "email", liker));
            ph.put("image_votes", (Integer) ph.get("image_votes") + 1);
            message((String) ph.get("email"), liker, "like", (String) ph.get("image_name"), "", id);
        } else if ("unlike".equals(proses) && l != null) {
            likes.remove(l);
            ph.put("image_votes", (Integer) ph.get("image_votes") - 1);
        }
        return OK;
    }

    String updateDescPhoto(String id, String desc) {
        Map<String, Object> ph = photo(id);
        if (ph == null) return "{\"status\":\"gagal\"}";
        ph.put("image_desc", desc);
        return OK;
    }

    String updateHapusGambar(String id, String owner) {
        Map<String, Object> ph = photo(id);
        if (ph == null || !ph.get("email").equals(owner)) return "{\"status\":\"gagal\"}";
        photos.remove(ph);
        likes.removeIf(l -> l.get("image_id").equals(id));
        comments.removeIf(c -> c.get("image_id").equals(id));
        posts.removeIf(x -> x.get("file").equals(ph.get("image_name")) && x.get("nama").equals("0"));
        return OK;
    }

    String updateProfilePict(String file, String email) {
        Map<String, Object> u = byEmail(email);
        if (u == null) return "{\"status\":\"gagal\"}";
        u.put("image_name", file);
        posts.add(row("email", email, "file", file, "nama", "1", "time", now()));
        return OK;
    }

    String getKomentarPhoto(String id) {
        List<Object> out = new ArrayList<>();
        comments.stream().filter(c -> c.get("image_id").equals(id)).forEach(c -> {
            Map<String, Object> u = byEmail((String) c.get("from"));
            out.add(row("image_name", u == null ? null : u.get("image_name"), "user_nama", u == null ? null : u.get("user_nama"),
                    "user_komentar_email_from", c.get("from"), "user_komentar_text", c.get("text"), "user_komentar_date", c.get("date")));
        });
        return out.isEmpty() ? "null" : Json.write(out);
    }

    String updateKomentarPhoto(String id, String from, String text) {
        Map<String, Object> ph = photo(id);
        if (ph == null || byEmail(from) == null) return "{\"status\":\"gagal\"}";
        String owner = (String) ph.get("email"), file = (String) ph.get("image_name");
        Set<String> others = new LinkedHashSet<>();
        comments.stream().filter(c -> c.get("image_id").equals(id)).forEach(c -> others.add((String) c.get("from")));
        comments.add(row("image_id", id, "from", from, "text", text, "date", now()));
        message(owner, from, "komentar", file, text, id);
        others.remove(owner);
        for (String o : others) message(o, from, "ikut_komentar", file, text, id);
        return OK;
    }

    // ---------------------------------------------------------------- D. messages

    String getListPesanUser(String email) {
        List<Object> out = new ArrayList<>();
        messages.stream().filter(m -> m.get("to").equals(email))
                .sorted(Comparator.comparing((Map<String, Object> m) -> (String) m.get("read"))
                        .thenComparing(m -> -(Integer) m.get("id")))
                .forEach(m -> {
                    Map<String, Object> u = byEmail((String) m.get("from"));
                    Map<String, Object> r = row("image_name", u == null ? null : u.get("image_name"), "user_nama", u == null ? null : u.get("user_nama"),
                            "pesan_email_user", m.get("to"), "pesan_email_from", m.get("from"), "pesan_action", m.get("action"),
                            "pesan_read", m.get("read"), "pesan_object", m.get("object"), "pesan_text", m.get("text"), "pesan_date", m.get("date"));
                    Map<String, Object> ph = photoRow(m.get("image_id") == null ? null : photo((String) m.get("image_id")), email);
                    ph.remove("image_name");
                    r.putAll(ph);
                    out.add(r);
                });
        return out.isEmpty() ? "null" : Json.write(out);
    }

    // ---------------------------------------------------------------- E. diary, water, weight, activities, feed

    static String showname(Map<String, Object> d) {
        return str(d.get("mf")).isEmpty() ? str(d.get("nama")) : d.get("mf") + " - " + d.get("nama");
    }

    String updateDiary(Function<String, String> p) {
        diary.add(row("uuid", p.apply("uuid"), "tgl", p.apply("diaryTgl"), "jenis", p.apply("jenis"), "nama", p.apply("makananNama"),
                "mf", p.apply("makananManufacturer"), "porsi", p.apply("porsi"), "kalori", p.apply("kalori"), "lemak", p.apply("lemak"),
                "karb", p.apply("karb"), "prot", p.apply("prot"), "takaran", p.apply("takaran"), "time", now()));
        countKeyword(p.apply("keyword"));
        return OK;
    }

    /** updatePorsiDiary and deleteDiary: the row is found by uuid, date, meal and display name. */
    String updatePorsiDiary(Function<String, String> p, boolean delete) {
        Map<String, Object> d = diary.stream().filter(x -> x.get("uuid").equals(p.apply("uuid")) && x.get("tgl").equals(p.apply("diaryTgl"))
                && x.get("jenis").equals(p.apply("jenis")) && showname(x).equals(p.apply("makananShowname"))).findFirst().orElse(null);
        if (d == null) return "{\"status\":\"gagal\"}";
        if (delete) diary.remove(d);
        else for (String k : new String[]{"porsi", "kalori", "lemak", "karb", "prot", "takaran"}) d.put(k, p.apply(k));
        return OK;
    }

    String updateDiaryKegiatan(Function<String, String> p) {
        if (num(p.apply("kegiatanKalori")) < 0) {
            // a negative kalori is how the app deletes an activity
            kegiatan.stream().filter(k -> k.get("uuid").equals(p.apply("uuid")) && k.get("tgl").equals(p.apply("kegiatanTgl"))
                    && k.get("nama").equals(p.apply("kegiatanNama"))).findFirst().ifPresent(kegiatan::remove);
            return OK;
        }
        kegiatan.add(row("uuid", p.apply("uuid"), "tgl", p.apply("kegiatanTgl"), "nama", p.apply("kegiatanNama"),
                "jam", p.apply("kegiatanJam"), "menit", p.apply("kegiatanMenit"), "met", p.apply("kegiatanMet"),
                "met_menit", p.apply("kegiatanMetMenit"), "kalori", p.apply("kegiatanKalori"), "time", now()));
        return OK;
    }

    String getDiaryKegiatan(String email) {
        List<String> ids = uuids(email);
        List<Object> out = kegiatan.stream().filter(k -> ids.contains(k.get("uuid"))).map(k -> (Object) row("diary_kegiatan_tgl", k.get("tgl"),
                "diaryd_kegiatan_nama", k.get("nama"), "diaryd_kegiatan_met", k.get("met"), "diaryd_kegiatan_met_menit", k.get("met_menit"),
                "diaryd_kegiatan_jam", k.get("jam"), "diaryd_kegiatan_menit", k.get("menit"), "diaryd_kegiatan_kalori", k.get("kalori")))
                .collect(Collectors.toList());
        return out.isEmpty() ? "" : Json.write(out);
    }

    String updateBeratDiary(Function<String, String> p) {
        berat.removeIf(b -> b.get("uuid").equals(p.apply("uuid")) && b.get("tgl").equals(p.apply("beratTgl")));
        if (!"HAPUS".equals(p.apply("proses")))
            berat.add(row("uuid", p.apply("uuid"), "tgl", p.apply("beratTgl"), "value", p.apply("beratValue"), "time", now()));
        return OK;
    }

    String updateMinum(Function<String, String> p) {
        if ("hapus".equals(p.apply("proses"))) {
            minum.stream().filter(m -> m.get("uuid").equals(p.apply("uuid")) && m.get("tgl").equals(p.apply("minumTgl"))
                    && m.get("jam").equals(p.apply("minumTime")) && num((String) m.get("jumlah")) == num(p.apply("jumlah")))
                    .findFirst().ifPresent(minum::remove);
        } else {
            minum.add(row("uuid", p.apply("uuid"), "tgl", p.apply("minumTgl"), "jam", p.apply("minumTime"), "jumlah", p.apply("jumlah"), "time", now()));
        }
        return OK;
    }

    /** The activity feed, made from the diary, activity and water rows and the picture posts; newest first. */
    List<Object> feed(Predicate<String> ofEmail) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : diary) rows.add(row("email", emailOf(d.get("uuid")), "time", d.get("time"), "tgl", d.get("tgl"),
                "jenis", d.get("jenis"), "nama", d.get("nama"), "mf", d.get("mf")));
        for (Map<String, Object> k : kegiatan) rows.add(row("email", emailOf(k.get("uuid")), "time", k.get("time"), "tgl", k.get("tgl"),
                "jenis", "kegiatan", "nama", k.get("nama"), "mf", ""));
        for (Map<String, Object> m : minum) rows.add(row("email", emailOf(m.get("uuid")), "time", m.get("time"), "tgl", m.get("tgl"),
                "jenis", "minum", "nama", m.get("jumlah"), "mf", ""));
        for (Map<String, Object> x : posts) rows.add(row("email", x.get("email"), "time", x.get("time"), "tgl", str(x.get("time")).substring(0, 10),
                "jenis", "upload", "nama", x.get("nama"), "mf", x.get("file")));
        List<Object> out = new ArrayList<>();
        rows.stream().filter(r -> r.get("email") != null && ofEmail.test((String) r.get("email")))
                .sorted((a, b) -> str(b.get("time")).compareTo(str(a.get("time")))).limit(50).forEach(r -> {
                    Map<String, Object> u = byEmail((String) r.get("email"));
                    out.add(row("diary_time", r.get("time"), "diary_tgl", r.get("tgl"), "diary_jenis", r.get("jenis"), "user_id", u.get("user_id"),
                            "user_nama", u.get("user_nama"), "user_email", r.get("email"), "image_name", u.get("image_name"),
                            "makanan_manufacturer", r.get("mf"), "makanan_nama", r.get("nama")));
                });
        return out;
    }

    // ---------------------------------------------------------------- F. custom foods and activities

    String updateCustomMakanan(Function<String, String> p) {
        customMakanan.removeIf(c -> c.get("uuid").equals(p.apply("uuid")) && c.get("nama").equals(p.apply("makananNama"))
                && c.get("mf").equals(p.apply("makananManufacturer")));
        customMakanan.add(row("uuid", p.apply("uuid"), "nama", p.apply("makananNama"), "mf", p.apply("makananManufacturer"),
                "takaran", p.apply("takaran"), "kalori", p.apply("kalori"), "lemak", p.apply("lemak"), "karb", p.apply("karb"),
                "prot", p.apply("prot"), "time", now()));
        return OK;
    }

    String updateCustomKegiatan(Function<String, String> p) {
        customKegiatan.removeIf(c -> c.get("uuid").equals(p.apply("uuid")) && c.get("nama").equals(p.apply("kegiatanNama")));
        customKegiatan.add(row("uuid", p.apply("uuid"), "nama", p.apply("kegiatanNama"), "kalori", p.apply("kegiatanKalori"),
                "kategori", p.apply("kegiatanKategori"), "time", now()));
        return OK;
    }

    // ---------------------------------------------------------------- G. points and leaderboard

    String leaderboard() {
        Map<String, Long> sum = new HashMap<>();
        for (Map<String, Object> x : points) sum.merge((String) x.get("email"), (Long) x.get("point"), Long::sum);
        List<Object> out = listed(u -> true, "user_id", "user_nama", "user_mmr", "user_last_login", "image_name", "user_email");
        for (Object o : out) ((Map<String, Object>) o).put("user_mmr", String.valueOf(sum.getOrDefault(((Map<?, ?>) o).remove("user_email"), 0L)));
        out.sort(Comparator.comparing(o -> -Long.parseLong((String) ((Map<?, ?>) o).get("user_mmr"))));
        return Json.write(out.subList(0, Math.min(100, out.size())));
    }

    // ---------------------------------------------------------------- H. blood pressure

    String updateTensi(Function<String, String> p) {
        tensi.removeIf(t -> t.get("uuid").equals(p.apply("uuid")) && t.get("tanggal").equals(p.apply("tanggalnya")));
        tensi.add(row("uuid", p.apply("uuid"), "tanggal", p.apply("tanggalnya"), "jam", p.apply("jamnya"), "systole", p.apply("systole"),
                "diastole", p.apply("diastole"), "pulse", p.apply("pulse")));
        return OK;
    }

    // ---------------------------------------------------------------- I. backups

    static final String[] TABLES = {"diarymakanan", "diarykegiatan", "diaryberat", "diaryminum", "custommakanan", "customkegiatan", "pribadi"};

    /** One store step of BackupActivity: the table's rows (the profile as one object) under (email, backup id). */
    String storeBackup(String table, String email, String id, Object doc) {
        Map<String, Object> b = backups.stream().filter(x -> x.get("email").equals(email) && x.get("backup_id").equals(id)).findFirst().orElse(null);
        if (b == null) backups.add(b = row("email", email, "backup_id", id));
        b.put(table, doc);
        b.put("time", now());
        return OK;
    }

    /** The email's newest backup whose seven tables all arrived, with each table's row count. */
    String getLastBackup(String email) {
        Map<String, Object> b = null;
        for (Map<String, Object> x : backups)
            if (x.get("email").equals(email) && Arrays.stream(TABLES).allMatch(x::containsKey)) b = x;
        if (b == null) return Json.write(row("data", "Backup tidak ditemukan", "record", List.of()));
        String[] k = {"diary_makanan", "diary_kegiatan", "diary_berat", "diary_minum", "custom_makanan", "custom_kegiatan"};
        Map<String, Object> rec = row("backup_id", b.get("backup_id"));
        for (int i = 0; i < k.length; i++) rec.put("backup_" + k[i] + "_record", String.valueOf(list(b.get(TABLES[i])).size()));
        return Json.write(row("data", b.get("time"), "record", List.of(rec)));
    }

    /** The rows stored for one table of the backup, as they were sent. */
    String backupRows(String table, String email, String id) {
        return Json.write(backups.stream().filter(x -> x.get("email").equals(email) && x.get("backup_id").equals(id))
                .findFirst().map(x -> list(x.get(table))).orElse(List.of()));
    }

    // ---------------------------------------------------------------- J. promo codes

    Map<String, Object> promo(String code) {
        return promos.stream().filter(x -> str(x.get("promo_kode")).equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    String getPromo(String code) {
        Map<String, Object> pr = promo(code);
        if (pr == null) return Json.write(row("response", "Kode promo tidak ditemukan", "data", List.of(), "data_corp_promo", List.of()));
        boolean corp = "CORPORATE".equals(pr.get("promo_kategori"));
        return Json.write(row("response", "promo ditemukan",
                "data", List.of(row("promo_kode", pr.get("promo_kode"), "promo_email", str(pr.get("promo_email")), "promo_kategori", pr.get("promo_kategori"))),
                "data_corp_promo", corp ? List.of(row("promo_email_start_date", pr.get("promo_email_start_date"),
                        "promo_email_end_date", pr.get("promo_email_end_date"))) : List.of()));
    }

    String updatePromo(String code, String email) {
        Map<String, Object> pr = promo(code);
        if (pr == null) return "{\"status\":\"gagal\"}";
        pr.put("promo_email", email);
        return OK;
    }

    // ---------------------------------------------------------------- K. food database and settings

    Map<String, Object> food(String nama, String mf) {
        return makanan.stream().filter(m -> str(m.get("makanan_nama")).equalsIgnoreCase(nama) && str(m.get("makanan_manufacturer")).equalsIgnoreCase(mf))
                .findFirst().orElse(null);
    }

    /** The top 20 food ids per meal, counted from the diary rows that name a food of the food table. */
    String allFavoritMenu() {
        String[] meals = {"breakfast", "lunch", "dinner", "snack"};
        List<List<String>> top = new ArrayList<>();
        for (String meal : meals) {
            Map<String, Integer> n = new HashMap<>();
            for (Map<String, Object> d : diary) {
                Map<String, Object> f = d.get("jenis").equals(meal) ? food(str(d.get("nama")), str(d.get("mf"))) : null;
                if (f != null) n.merge(str(f.get("makanan_id")), 1, Integer::sum);
            }
            top.add(n.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(20).map(Map.Entry::getKey).collect(Collectors.toList()));
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < top.stream().mapToInt(List::size).max().orElse(0); i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (int m = 0; m < 4; m++) r.put(meals[m], i < top.get(m).size() ? top.get(m).get(i) : null);
            out.add(r);
        }
        return Json.write(out);
    }

    String getSettingData() {
        return Json.write(row("jumlah_data", (long) makanan.stream().mapToDouble(m -> dbl(m.get("makanan_id"))).max().orElse(0),
                "jumlah_data_kegiatan", (long) kegiatanDb.stream().mapToDouble(m -> dbl(m.get("kegiatan_id"))).max().orElse(0),
                "promotion_status", settings.getOrDefault("promotion_status", "0"), "promotion_image", settings.getOrDefault("promotion_image", ""),
                "jumlah_get_rating", settings.getOrDefault("jumlah_get_rating", "0"), "diskon_reguler", settings.getOrDefault("diskon_reguler", "0")));
    }

    String updateDatabaseMakanan(Function<String, String> p) {
        return Json.write(row(
                "makanan", makanan.stream().filter(m -> dbl(m.get("makanan_id")) > num(p.apply("fromId")) && dbl(m.get("makanan_id")) <= num(p.apply("toId"))).collect(Collectors.toList()),
                "kegiatan", kegiatanDb.stream().filter(m -> dbl(m.get("kegiatan_id")) > num(p.apply("fromKegiatanId")) && dbl(m.get("kegiatan_id")) <= num(p.apply("toKegiatanId"))).collect(Collectors.toList())));
    }

    /** Shown labels with their food-table fields and units; the main four come from the required master values. */
    static final String[][] DETAIL = {{"Lemak Jenuh", "makanan_lemak_jenuh", "g"}, {"Lemak tak Jenuh Ganda", "makanan_lemak_ganda", "g"},
            {"Lemak tak Jenuh Tunggal", "makanan_lemak_tunggal", "g"}, {"Kolesterol", "makanan_kolesterol", "mg"}, {"Serat", "makanan_serat", "g"},
            {"Gula", "makanan_gula", "g"}, {"Sodium", "makanan_sodium", "mg"}, {"Kalium", "makanan_kalium", "mg"}};

    String detailNutrisi(String nama, String mf, String takaran) {
        Map<String, Object> f = makanan.stream().filter(m -> str(m.get("makanan_nama")).equalsIgnoreCase(nama) && str(m.get("makanan_manufacturer")).equalsIgnoreCase(mf)
                && (takaran.isEmpty() || str(m.get("makanan_takaran")).equalsIgnoreCase(takaran))).findFirst().orElse(null);
        if (f == null) return "0";
        double kal = dbl(f.get("makanan_kalori"));
        Map<String, Object> data = row("Kilojoule", fmt(kal * 4.184) + " kJ", "Kalori", fmt(kal) + " kkal", "Lemak", fmt(dbl(f.get("makanan_lemak"))) + " g",
                "Protein", fmt(dbl(f.get("makanan_prot"))) + " g", "Karbohidrat", fmt(dbl(f.get("makanan_karb"))) + " g");
        for (String[] d : DETAIL) data.put(d[0], f.get(d[1]) == null ? null : fmt(dbl(f.get(d[1]))) + " " + d[2]);
        return Json.write(row("data", data, "master", row("kalori", fmt(kal), "lemak", fmt(dbl(f.get("makanan_lemak"))),
                "karb", fmt(dbl(f.get("makanan_karb"))), "prot", fmt(dbl(f.get("makanan_prot"))))));
    }

    // ---------------------------------------------------------------- L. search keywords

    void countKeyword(String k) {
        k = k.trim().toLowerCase();
        if (!k.isEmpty()) keywords.merge(k, 1, Integer::sum);
    }

    String getPopularSearch() {
        return Json.write(keywords.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                .map(e -> row("keyword", e.getKey(), "jumlah_search", String.valueOf(e.getValue()))).collect(Collectors.toList()));
    }

    /** Stored keywords and food names that share a word with the term; the term itself is counted. */
    String getMakananKeyword(String keyword) {
        String k = keyword.trim().toLowerCase();
        Set<String> words = new HashSet<>(Arrays.asList(k.split("\\s+")));
        Set<String> out = new LinkedHashSet<>();
        List<String> pool = new ArrayList<>(keywords.keySet());
        makanan.forEach(m -> pool.add(str(m.get("makanan_nama")).toLowerCase()));
        for (String c : pool)
            if (!c.equals(k) && !k.isEmpty() && Arrays.stream(c.split("\\s+")).anyMatch(words::contains)) out.add(c);
        countKeyword(k);
        return out.isEmpty() ? "0" : Json.write(out.stream().limit(10).map(c -> row("keyword", c)).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- M. AI food

    static boolean matches(String name, String query) {
        String a = name.toLowerCase(), b = query.trim().toLowerCase();
        return !b.isEmpty() && (a.contains(b) || b.contains(a) && !a.isEmpty());
    }

    /** Stored candidates that match come back as "similar"; else the closest food-table row as the estimate. */
    String foodSearch(Map<String, Object> j) {
        String name = str(j.get("food_name")), brand = str(j.get("brand"));
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> c : candidates)
            if (matches(str(c.get("food_name")), name))
                groups.computeIfAbsent((str(c.get("food_name")) + "|" + c.get("brand") + "|" + c.get("portion")).toLowerCase(), x -> new ArrayList<>()).add(c);
        if (!groups.isEmpty()) {
            List<Object> items = new ArrayList<>();
            groups.values().stream().sorted((a, b) -> b.size() - a.size()).forEach(g -> {
                Map<String, Object> c = g.get(g.size() - 1);
                items.add(row("id", c.get("id"), "name", c.get("food_name"), "brand", c.get("brand"), "portion", c.get("portion"),
                        "kal", c.get("kal"), "karb", c.get("karb"), "prot", c.get("prot"), "lemak", c.get("lemak"), "is_veg", c.get("is_veg"),
                        "submission_count", g.size(), "source", c.get("source")));
            });
            return Json.write(row("status", "ok", "result_type", "similar", "similar_items", items));
        }
        Map<String, Object> f = makanan.stream().filter(m -> matches(str(m.get("makanan_nama")), name))
                .sorted(Comparator.comparing((Map<String, Object> m) -> !str(m.get("makanan_nama")).equalsIgnoreCase(name.trim()))
                        .thenComparing(m -> !brand.isEmpty() && !str(m.get("makanan_manufacturer")).equalsIgnoreCase(brand)))
                .findFirst().orElse(null);
        if (f == null) return Json.write(row("status", "not_found", "result_type", "none", "message", "Tidak ada data untuk " + name));
        return Json.write(row("status", "ok", "result_type", "ai_estimation", "ai_estimation", row("name", f.get("makanan_nama"),
                "brand", f.get("makanan_manufacturer"), "portion", f.get("makanan_takaran"), "kal", dbl(f.get("makanan_kalori")),
                "karb", dbl(f.get("makanan_karb")), "prot", dbl(f.get("makanan_prot")), "lemak", dbl(f.get("makanan_lemak")),
                "region", j.getOrDefault("region", "id"), "confidence", str(f.get("makanan_nama")).equalsIgnoreCase(name.trim()) ? 1.0 : 0.5,
                "is_veg", null)));
    }

    String storeCandidate(Map<String, Object> j) {
        Object raw = j.get("raw_ai_json");
        candidates.add(row("id", ++seq, "user_uuid", j.get("user_uuid"), "food_name", str(j.get("food_name")), "brand", str(j.get("brand")),
                "portion", str(j.get("portion")), "kal", j.get("kal"), "karb", j.get("karb"), "prot", j.get("prot"), "lemak", j.get("lemak"),
                "is_veg", j.get("is_veg"), "source", raw instanceof Map ? ((Map<?, ?>) raw).get("source") : null));
        return "{\"status\":\"ok\"}";
    }

    // ---------------------------------------------------------------- N. chat and insight

    /** Answers from the food table for foods the message names, and from the numbers it holds. */
    String chat(Map<String, Object> j) {
        String msg = str(j.get("message")), low = msg.toLowerCase();
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> f : makanan)
            if (!str(f.get("makanan_nama")).isEmpty() && low.contains(str(f.get("makanan_nama")).toLowerCase()))
                sb.append(f.get("makanan_nama")).append(" (").append(f.get("makanan_takaran")).append("): ").append(fmt(dbl(f.get("makanan_kalori"))))
                        .append(" kkal, karbohidrat ").append(fmt(dbl(f.get("makanan_karb")))).append(" g, protein ").append(fmt(dbl(f.get("makanan_prot"))))
                        .append(" g, lemak ").append(fmt(dbl(f.get("makanan_lemak")))).append(" g.\n");
        // a number in the message is read as the number of portions
        Matcher m = Pattern.compile("\\d+(?:[.,]\\d+)?").matcher(msg);
        double n = m.find() ? Double.parseDouble(m.group().replace(',', '.')) : 0;
        if (n > 0 && sb.length() > 0) sb.append("Untuk ").append(fmt(n)).append(" porsi: ").append(fmt(n * makanan.stream()
                .filter(f -> !str(f.get("makanan_nama")).isEmpty() && low.contains(str(f.get("makanan_nama")).toLowerCase())).mapToDouble(f -> dbl(f.get("makanan_kalori"))).sum())).append(" kkal.\n");
        if (sb.length() == 0)
            sb.append("Belum ada data yang cocok. Sebutkan nama makanan untuk melihat kandungan gizinya.");
        return Json.write(row("reply", sb.toString().trim()));
    }

    /** A weekly summary computed from the days_csv figures and the profile in the request. */
    String insight(Map<String, Object> j) {
        Map<String, Object> prof = j.get("profile") instanceof Map ? (Map<String, Object>) j.get("profile") : Map.of();
        String[] lines = str(j.get("days_csv")).split("\n");
        int days = 0;
        double kcal = 0, carb = 0, fat = 0, prot = 0;
        double budget = dbl(prof.get("daily_budget_kcal")) > 0 ? dbl(prof.get("daily_budget_kcal")) : dbl(prof.get("daily_need_kcal"));
        int over = 0;
        for (int i = 1; i < lines.length; i++) {
            String[] c = lines[i].split(",");
            if (c.length < 6 || dbl(c[1]) <= 0) continue;
            days++;
            kcal += dbl(c[1]); carb += dbl(c[2]); fat += dbl(c[3]); prot += dbl(c[4]);
            if (budget > 0 && dbl(c[1]) > budget) over++;
        }
        List<String> pos = new ArrayList<>(), risks = new ArrayList<>(), actions = new ArrayList<>();
        String summary;
        double proteinTarget = Math.round(dbl(prof.get("weight_kg")) * 0.8);
        if (days == 0) {
            summary = "Belum ada catatan makan pada periode ini.";
            actions.add("Catat makanan setiap hari agar insight bisa dihitung.");
        } else {
            kcal /= days; carb /= days; fat /= days; prot /= days;
            summary = "Rata-rata " + fmt(kcal) + " kkal per hari dari " + days + " hari tercatat (karbohidrat " + fmt(carb)
                    + " g, lemak " + fmt(fat) + " g, protein " + fmt(prot) + " g).";
            pos.add("Mencatat " + days + " dari 7 hari.");
            if (budget > 0) {
                if (over == 0) pos.add("Semua hari tercatat di bawah target " + fmt(budget) + " kkal.");
                else risks.add(over + " hari melebihi target " + fmt(budget) + " kkal.");
                if (kcal > budget) actions.add("Kurangi sekitar " + fmt(kcal - budget) + " kkal per hari.");
            }
            if (proteinTarget > 0 && prot < proteinTarget) {
                risks.add("Protein rata-rata " + fmt(prot) + " g, di bawah " + fmt(proteinTarget) + " g.");
                actions.add("Tambah sumber protein hingga sekitar " + fmt(proteinTarget) + " g per hari.");
            }
            if (days < 7) actions.add("Catat makanan di semua hari.");
        }
        Object target = budget > 0 ? (Object) Math.round(budget) : null;
        return Json.write(row("insight", row("summary", summary, "positives", pos, "risks", risks, "actions", actions,
                "targets", row("kcal", target, "protein_g", proteinTarget > 0 ? (Object) proteinTarget : null,
                        "fiber_g", budget > 0 ? (Object) Math.round(budget / 1000 * 14) : null,
                        "sugar_max_g", budget > 0 ? (Object) Math.round(budget * 0.1 / 4) : null),
                "period", row("start", j.get("period_start"), "end", j.get("period_end")))));
    }

    // ---------------------------------------------------------------- images

    boolean known(String name) {
        return photo(name) != null || users.stream().anyMatch(u -> name.equals(u.get("image_name")))
                || apps.stream().anyMatch(a -> String.valueOf(a.get("app_icon")).endsWith("/update/upload/" + name));
    }

    /** A solid square in a colour taken from the name, so pictures tell apart. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : List.of();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.1f", d);
    }

    /** Tiny JSON: a reader for whole documents and a writer for maps, lists, strings, numbers and null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (ws(); s.charAt(i) != '}'; ws()) {
                    String k = (String) value();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (ws(); s.charAt(i) != ']'; ws()) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; continue; }
                        ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.matches("-?\\d+")) return Long.parseLong(t);
            return Double.parseDouble(t);
        }

        void ws() {
            while (Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o == null) b.append("null");
            else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object x : (Collection<?>) o) {
                    b.append(sep);
                    write(x, b);
                    sep = ",";
                }
                b.append(']');
            } else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c == '\r') b.append("\\r");
                    else if (c == '\t') b.append("\\t");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
