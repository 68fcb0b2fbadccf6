package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The replacement backend's rules, through HTTP on the port the url settings name. */
public class BackendServerTest {
    static HttpServer server;

    @BeforeClass public static void start() throws Exception {
        server = BackendServer.start(8765, Path.of("stubs/server/seed.json"));
    }

    @AfterClass public static void stop() {
        server.stop(0);
    }

    static String call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765" + path).openConnection();
        c.setRequestProperty("Content-Type", "application/json");
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes(StandardCharsets.UTF_8)); }
        }
        assertTrue(c.getContentType().endsWith("; charset=utf-8"));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String get(String path) throws Exception {
        return call("/update/" + path + (path.contains("?") ? "&" : "?") + "token=local-token", null);
    }

    static void user(String uuid, String email, String nama) throws Exception {
        get("updateUser.php?uuid=" + uuid + "&email=" + email + "&nama=" + nama);
    }

    @Test public void followRequestThenAcceptShowsInBothListsAndInbox() throws Exception {
        user("f1", "f1@x.id", "Fia");
        assertEquals("{\"status\":\"berhasil\"}", get("updateFollow.php?email=ani@example.com&email_user=f1@x.id&noAds=tidak"));
        assertTrue(get("getListUserSearch.php?username=ani&email_user=f1@x.id").contains("\"follow_approved\":\"0\""));
        assertTrue(get("getListPesanUser.php?email_user=ani@example.com").contains("\"pesan_action\":\"follow\",\"pesan_read\":\"0\""));
        get("updateAcceptFollow.php?email=f1@x.id&email_user=ani@example.com");
        assertTrue(get("getUserFollowers.php?email=ani@example.com").contains("\"user_follower\":\"f1@x.id\",\"user_follow_approved\":\"1\""));
        assertTrue(get("getUserFollowers.php?email=f1@x.id").contains("\"following\":\"1\""));
        assertTrue(get("getListPesanUser.php?email_user=f1@x.id").contains("\"pesan_action\":\"accept_follow\""));
        get("updateRemoveFollower.php?email=ani@example.com&email_user=f1@x.id&proses=unfollow");
        assertTrue(get("getUserFollowers.php?email=f1@x.id").contains("\"data_following\":null"));
    }

    @Test public void likeTogglesAndCountsCommentsListOldestFirst() throws Exception {
        user("l1", "l1@x.id", "Lia");
        get("updateLikePhoto.php?image_id=6&email_user=l1@x.id&email=budi@example.com&proses=like");
        get("updateLikePhoto.php?image_id=6&email_user=l1@x.id&email=budi@example.com&proses=like");
        String photos = get("getPhotosByEmail.php?email=budi@example.com&email_user=l1@x.id&type=0&jumlah=all");
        assertTrue(photos, photos.contains("\"image_votes\":\"1\"") && !photos.contains("\"user_like_id\":null"));
        get("updateLikePhoto.php?image_id=6&email_user=l1@x.id&email=budi@example.com&proses=unlike");
        assertTrue(get("getPhotosByEmail.php?email=budi@example.com&email_user=l1@x.id&type=0&jumlah=all").contains("\"image_votes\":\"0\",\"user_like_id\":null"));
        assertEquals("null", get("getKomentarPhoto.php?image_id=6"));
        get("updateKomentarPhoto.php?image_id=6&email_user=l1@x.id&email=budi@example.com&komentar=enak");
        get("updateKomentarPhoto.php?image_id=6&email_user=ani@example.com&email=budi@example.com&komentar=mau");
        assertTrue(get("getKomentarPhoto.php?image_id=6").matches(".*enak.*mau.*"));
        assertTrue(get("getListPesanUser.php?email_user=l1@x.id").contains("\"pesan_action\":\"ikut_komentar\""));
    }

    @Test public void diaryWaterAndActivityRowsMakeTheFeed() throws Exception {
        user("d1", "d1@x.id", "Dina");
        get("updateDiary.php?uuid=d1&diaryTgl=2025-05-01&jenis=lunch&makananNama=Tempe&makananManufacturer=Bu%20Sri&porsi=1.0&kalori=114.0&lemak=5.8&karb=9.2&prot=7.1&takaran=1%20potong");
        get("updateMinum.php?uuid=d1&minumTgl=2025-05-01&minumTime=08:00&jumlah=200.0&proses=tambah");
        get("updateDiaryKegiatan.php?uuid=d1&kegiatanTgl=2025-05-01&kegiatanNama=Lari&kegiatanJam=00&kegiatanMenit=30&kegiatanMet=7&kegiatanMetMenit=0.1&kegiatanKalori=245.0");
        get("updateDiaryKegiatan.php?uuid=d1&kegiatanTgl=2025-05-01&kegiatanNama=Lari&kegiatanKalori=-245.00");
        String feed = get("getLastActivityHitungKalori.php");
        assertTrue(feed, feed.contains("\"diary_jenis\":\"lunch\",\"user_id\"") && feed.contains("\"makanan_nama\":\"200.0\"") && !feed.contains("Lari"));
        get("deleteDiary.php?uuid=d1&diaryTgl=2025-05-01&jenis=lunch&makananShowname=Bu%20Sri%20-%20Tempe");
        assertTrue(get("getUserProfiles.php?email=d1@x.id").contains("\"total_diary\":\"0\""));
    }

    @Test public void storedBackupIsTheLastCompleteOneAndReadsBack() throws Exception {
        assertTrue(call("/backup/getlastbackup?email=b1%40x.id", null).contains("\"data\":\"Backup tidak ditemukan\""));
        String row = "[{\"diary_no\":\"1\",\"diary_makanan_nama\":\"Tempe\"}]";
        for (String t : new String[] {"diarymakanan", "diarykegiatan", "diaryberat", "diaryminum", "custommakanan", "customkegiatan", "pribadi"})
            call("/backup/store" + t + "?emailnya=b1%40x.id&idnya=100", t.equals("diarymakanan") ? row : t.equals("pribadi") ? "{}" : "[]");
        call("/backup/storediarymakanan?emailnya=b1%40x.id&idnya=200", "[]");
        assertTrue(call("/backup/getlastbackup?email=b1%40x.id", null).contains("\"backup_id\":\"100\",\"backup_diary_makanan_record\":\"1\",\"backup_diary_kegiatan_record\":\"0\""));
        assertEquals(row, call("/backup/getdiarymakanan?emailnya=b1%40x.id&idnya=100", null));
    }

    @Test public void pointsAddUpInTheLeaderboardAndPromoIsUsedOnce() throws Exception {
        user("p1", "p1@x.id", "Pak%20Poin");
        call("/point/update_point?email=p1%40x.id&tanggal=2025-05-01&point=5", "");
        call("/point/update_point?email=p1%40x.id&tanggal=2025-05-02&point=5", "");
        assertTrue(get("leaderboardNew.php").matches("\\[\\{\"user_id\":\"\\d+\",\"user_nama\":\"Pak Poin\",\"user_mmr\":\"10\".*"));
        assertTrue(call("/promo/get_promo_code?promonya=DISC20&emailnya=p1%40x.id", null).contains("\"promo_email\":\"\""));
        call("/promo/update_promo_email?promonya=DISC20&emailnya=p1%40x.id", "");
        assertTrue(call("/promo/get_promo_code?promonya=DISC20&emailnya=p1%40x.id", null).contains("\"promo_email\":\"p1@x.id\""));
    }

    @Test public void aiSearchAnswersFromFoodTableThenFromStoredCandidates() throws Exception {
        assertTrue(call("/ai/food-search", "{\"food_name\":\"tempe bacem\",\"portion\":\"1\",\"region\":\"id\"}").contains("\"result_type\":\"ai_estimation\",\"ai_estimation\":{\"name\":\"Tempe Bacem\""));
        call("/ai/food-candidate/store", "{\"food_name\":\"Tempe Bacem\",\"brand\":\"\",\"portion\":\"1\",\"kal\":120,\"raw_ai_json\":{\"source\":\"manual\"}}");
        assertTrue(call("/ai/food-search", "{\"food_name\":\"tempe bacem\",\"portion\":\"1\",\"region\":\"id\"}").contains("\"kal\":120"));
    }
}
