/*
 * Runs a chat screen that sends user questions to a backend and shows the replies as message
 * bubbles. It enforces a per-day message quota stored in SharedPreferences, keyed on the date in
 * the Asia/Jakarta zone. On open, it starts a background job that asks InsightScheduler whether a
 * weekly insight is due and renders the result into the same chat. onCreate reads the user
 * settings and the quota, then binds the views; addMessage needs chatContainer bound and must run
 * on the UI thread. The insight job therefore sends every bubble through runOnUiThread, while
 * Volley delivers chat replies on the main thread itself.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAIActivity extends AppCompatActivity {
    private static final String BASE_URL = "https://api.calorie-service.example";
    private LinearLayout chatContainer;
    private EditText inputMessage;
    private Button sendButton;
    /**
     * Raw budget string as stored; it goes unparsed into the insight payload, while budgetKalori
     * holds the parsed value with a 2000 fallback.
     */
    String kaloriStr = "0";
    double budgetKalori = 0;

    /**
     * Separate preferences file handed to InsightScheduler and read for the
     * insight_last_end_yyyyMMdd pointer; it is distinct from the HITUNG_KALORI file that holds the
     * quota.
     */
    private static final String PREF_FILE = "insight_prefs";
    /**
     * Stops a second insight thread from starting while one is running; it is set before the
     * thread starts and cleared in that thread's finally block.
     */
    private boolean insightInFlight = false;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // Prefs untuk Chat AI (disimpan di file PREFS_NAME yang sama)
    private static final String PREFS_CHAT_DATE = "chat_date";
    /**
     * Message count for the day stored under chat_date; the next key records the day on which the
     * low-quota warning was already shown.
     */
    private static final String PREFS_CHAT_USED = "chat_used";
    private static final String PREFS_CHAT_WARNED_DATE = "chat_warned_date";

    // HITUNG_KALORI
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_DURASI = "1";
    public static final String PREFS_KEY_TARGET = "2";
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    /**
     * Overwritten in onCreate with 20 for premium users and 3 otherwise.
     */
    private int dailyLimit = 20; // Kuota Chat AI harian
    private int durasiInt = 0;
    private int usedToday = 0;

    /**
     * Read by runOnUiThreadSafe from other threads, hence volatile.
     */
    private volatile boolean destroyed = false; // set true di onDestroy
    /**
     * Created lazily on the first send and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    String targetBerat, dateStart;
    String uniqueID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_ai);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Aktifkan tombol back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // ===== Ambil prefs utama untuk uniqueID, targetBerat, durasiInt, kaloriStr, dateStart, budgetKalori
        SharedPreferences prefsApp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        uniqueID = prefsApp.getString(PREF_UNIQUE_ID, null);
        targetBerat = prefsApp.getString(PREFS_KEY_TARGET, "");
        // The duration is stored as a string; a missing value parses from the default "0" to 0.
        durasiInt = Integer.parseInt(prefsApp.getString(PREFS_KEY_DURASI, "0"));
        kaloriStr = prefsApp.getString(PREFS_KEY_BUDGET, "2000");
        dateStart = prefsApp.getString(PREFS_KEY_TGL_START, "");

        // Parse budget kalori
        try {
            // Null, blank or non-numeric values all fall back to 2000; for example "1800" gives
            // 1800.0 and "abc" gives 2000.
            if (kaloriStr == null || kaloriStr.trim().isEmpty()) {
                budgetKalori = 2000;
            } else {
                budgetKalori = Double.parseDouble(kaloriStr);
            }
        } catch (NumberFormatException e) {
            budgetKalori = 2000;
        }

        // Tentukan dailyLimit dari status premium
        // noads pakai "ya"/"tidak"
        boolean isPremium = "ya".equalsIgnoreCase(prefsApp.getString(PREFS_KEY_NOADS, "tidak"));
        // Premium means the noads value equals "ya" in any case; a missing key reads as "tidak"
        // and so gives the limit of 3.
        dailyLimit = isPremium ? 20 : 3;

        // Muat kuota harian
        loadDailyCount(prefsApp);

        // Atur tampilan tombol
        toggleSendButtonIfNeeded();

        // ===== View
        chatContainer = findViewById(R.id.chatContainer);
        inputMessage = findViewById(R.id.inputMessage);
        sendButton = findViewById(R.id.sendButton);

        toggleSendButtonIfNeeded();

        // Needs chatContainer, so it has to come after the findViewById calls above.
        addMessage("Halo :-) saya adalah chatbot Hitung Kalori. Kamu bisa bertanya seputar diet dan makanan, misalnya: \"Berapa kalori ayam goreng?\".\n\n", false);

        // Pastikan sudah punya uniqueID untuk memicu insight
        if (uniqueID == null || uniqueID.trim().isEmpty()) {
            addMessage("❗ User ID belum terbentuk, insight ditunda.", false);
        } else {
            maybeSendInsight();
        }

        // The send flow trims the text, checks the quota, shows the bubble, charges the quota and
        // then calls the backend; an error reply refunds the charge.
        sendButton.setOnClickListener(v -> {
            String msg = inputMessage.getText().toString().trim();
            if (msg.isEmpty()) return;

            // Cek kuota harian
            if (usedToday >= dailyLimit) {
                Toast.makeText(this, "Batas harian tercapai", Toast.LENGTH_SHORT).show();
                toggleSendButtonIfNeeded();
                return;
            }

            // Tampilkan pesan user ke UI
            addMessage(msg, true);
            inputMessage.setText("");

            // Update kuota
            usedToday = usedToday + 1;
            saveDailyCount(getSharedPreferences(PREFS_NAME, MODE_PRIVATE));
            toggleSendButtonIfNeeded();

            // Kirim ke backend
            getAIResponse(msg);
        });
    }

    // ===== Quota harian (reset otomatis saat tanggal berganti, WIB)
    private void loadDailyCount(SharedPreferences prefs) {
        // Compares the stored yyyyMMdd string with today's; on a new day the count restarts at 0
        // and the warning marker is cleared, so the warning can show again.
        String today = getTodayJkt();
        String savedDate = prefs.getString(PREFS_CHAT_DATE, null);
        if (!today.equals(savedDate)) {
            usedToday = 0;
            prefs.edit()
                    .putString(PREFS_CHAT_DATE, today)
                    .putInt(PREFS_CHAT_USED, usedToday)
                    .remove(PREFS_CHAT_WARNED_DATE) // reset penanda peringatan
                    .apply();
        } else {
            usedToday = prefs.getInt(PREFS_CHAT_USED, 0);
        }
    }

    /**
     * Always stamps today's date with the count, keeping date and count consistent for the next
     * loadDailyCount.
     */
    private void saveDailyCount(SharedPreferences prefs) {
        String today = getTodayJkt();
        prefs.edit()
                .putString(PREFS_CHAT_DATE, today)
                .putInt(PREFS_CHAT_USED, usedToday)
                .apply();
    }

    private String getTodayJkt() {
        // Locale.US keeps the digits ASCII, and the fixed zone makes the day roll over at Jakarta
        // midnight whatever the device zone is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        return sdf.format(new Date());
    }

    // sisa <= 2 & belum diperingatkan hari ini
    private void maybeWarnLowQuota() {
        // For example, with a limit of 3 and 1 used, remaining is 2 and the warning shows once per
        // day; remaining 0 is excluded because getAIResponse shows the exhaustion message instead.
        int remaining = Math.max(0, dailyLimit - usedToday);
        if (remaining <= 2 && remaining > 0) {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String today = getTodayJkt();
            String warned = prefs.getString(PREFS_CHAT_WARNED_DATE, null);
            if (!today.equals(warned)) {
                addMessage("⚠️ Sisa chat kamu tinggal " + remaining + " dari " + dailyLimit +
                        ". Gunakan dengan bijak ya. Premium dapat 20 chat/hari. 🙌", false);
                // Stamping today's date keeps later sends on the same day from repeating the
                // warning.
                prefs.edit().putString(PREFS_CHAT_WARNED_DATE, today).apply();
            }
        }
    }

    private boolean hasReachedLimit() {
        return usedToday >= dailyLimit;
    }

    /**
     * A null check lets this run before the views are bound; a dimmed alpha marks the button as
     * disabled.
     */
    private void toggleSendButtonIfNeeded() {
        if (sendButton != null) {
            boolean enable = !hasReachedLimit();
            sendButton.setEnabled(enable);
            // ubah tampilan saat disable
            if (!enable) {
                sendButton.setAlpha(0.5f);
            } else {
                sendButton.setAlpha(1f);
            }
        }
    }

    /**
     * Does nothing if a run is already active; otherwise it does database and network work on a
     * new thread.
     */
    private void maybeSendInsight() {
        if (insightInFlight) return;
        insightInFlight = true;

        new Thread(() -> {
            SharedPreferences sp = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
            MakananRepo repo = new MakananRepo(this);

            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            try {
                int attempt = 0;
                // Handles at most two due windows per call; computeIfDue returning null means
                // nothing is due and ends the loop.
                while (attempt < 2) {
                    com.evvodor.www.hitungkalori.InsightWindow w =
                            com.evvodor.www.hitungkalori.InsightScheduler.computeIfDue(sp);
                    if (w == null) break;

                    // A missing pointer key in PREF_FILE marks the first insight ever.
                    final boolean isFirst = (sp.getString("insight_last_end_yyyyMMdd", null) == null);
                    int distinctDays = repo.countDistinctLogDays(w.start.toString(), w.end.toString());

                    // On the first window with fewer than 5 distinct logged days, for example 3,
                    // no request is sent; the window is still marked as done, so the pointer moves
                    // to the next weekly slot.
                    if (isFirst && distinctDays < 5) {
                        runOnUiThread(() ->
                                addMessage("📊 Aku butuh minimal 5 hari catatan makanan untuk analisis mingguan yang akurat. " +
                                        "Terus catat ya — nanti begitu genap 5 hari, aku akan menganalisis otomatis. 💪", false)
                        );
                        // penting: set pointer supaya ikut jadwal mingguan berikutnya
                        com.evvodor.www.hitungkalori.InsightScheduler.markSuccess(sp, w.end);
                        attempt++;
                        continue;
                    }

                    final String start = w.start.toString();
                    final String end   = w.end.toString();

                    // Builds the request body from the window bounds and the user settings read in
                    // onCreate, passing kaloriStr as the raw string.
                    final String payload = repo.buildInsightPayloadJson(
                            start, end, uniqueID, dateStart, targetBerat, durasiInt, kaloriStr, true);

                    runOnUiThread(() ->
                            addMessage("⏳ Menganalisis pola makan " + start + " s/d " + end + "...", false));

                    // Uses OkHttp 3's create(MediaType, String) argument order.
                    RequestBody body = RequestBody.create(JSON, payload);
                    Request req = new Request.Builder()
                            .url(getString(R.string.api_url) + "/insight")
                            .addHeader("Authorization", "Bearer " + getResources().getString(R.string.api_token))
                            .addHeader("Content-Type", "application/json")
                            .post(body)
                            .build();

                    // Try-with-resources closes the response; the body can be read only once, so
                    // it is kept in respJson.
                    try (Response resp = client.newCall(req).execute()) {
                        String respJson = (resp.body() != null) ? resp.body().string() : "{}";

                        // A non-2xx status ends the loop without markSuccess, so the same window
                        // is due again on the next open.
                        if (!resp.isSuccessful()) {
                            final String msg = "Gagal memuat insight (HTTP " + resp.code() + ")";
                            runOnUiThread(() -> addMessage("❗ " + msg, false));
                            break; // keluar loop
                        }

                        // Validity is decided on the worker thread, so the UI lambda only renders.
                        boolean insightOk = isInsightOk(respJson);
                        runOnUiThread(() -> {
                            if (insightOk) {
                                renderInsightToChat(respJson);
                            } else {
                                addMessage("❗ Gagal memuat insight: respons tidak valid.", false);
                            }
                        });

                        // The pointer advances only after a valid insight; an invalid one stops
                        // the loop and leaves the window pending.
                        if (insightOk) {
                            com.evvodor.www.hitungkalori.InsightScheduler.markSuccess(sp, w.end);
                        } else {
                            break;
                        }
                    }
                    attempt++;
                }
            } catch (Throwable t) {
                runOnUiThread(() -> {
                    addMessage("❗ Insight mingguan gagal dimuat. Akan dicoba lagi nanti.", false);
                    android.widget.Toast.makeText(this, t.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                });
            } finally {
                // Reset in every outcome so that the next maybeSendInsight call can run.
                insightInFlight = false;
            }
        }).start();
    }

    /**
     * Appends one bubble to chatContainer; it must be called on the UI thread.
     */
    private void addMessage(String message, boolean isMine) {
        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setTextSize(16);
        textView.setPadding(16, 10, 16, 10);
        textView.setBackgroundResource(isMine ? R.drawable.bubble_user : R.drawable.bubble_ai);
        textView.setTextColor(0xFF000000);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Own messages align to the end with the user bubble, others to the start with the AI
        // bubble.
        layoutParams.gravity = isMine ? Gravity.END : Gravity.START;
        layoutParams.setMargins(0, 8, 0, 8);
        textView.setLayoutParams(layoutParams);

        // Tambahkan animasi fade-in
        textView.setAlpha(0f);
        chatContainer.addView(textView);
        textView.animate().alpha(1f).setDuration(300).start();

        // Auto-scroll
        ScrollView scrollView = findViewById(R.id.scrollView);
        // Posting defers the scroll until layout has measured the new child, so the view scrolls
        // to the real bottom.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through the same confirmation dialog as the back key.
        onBackPressed(); // Panggil fungsi back biar muncul Pop Up-nya
        return true;
    }

    @Override
    public void onBackPressed() {
        // The chat history lives only in chatContainer, so leaving is confirmed first; only the
        // positive button calls super.onBackPressed.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Keluar dari Chat AI?")
                .setMessage("Seluruh isi chat dengan AI akan hilang. Yakin ingin keluar?")
                .setPositiveButton("Ya", (dialogInterface, i) -> super.onBackPressed())
                .setNegativeButton("Batal", null)
                .create();

        dialog.show();
        // The window exists only after show(), so the background is set afterwards.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true; // hentikan kirim UI-update dari luar
        // Stops the Volley dispatchers so that no more queued chat requests are sent after the
        // screen is gone.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Posts {user_id, message} as JSON; the success listener shows the reply and a quota notice,
     * and the error listener shows a failure bubble and refunds the quota.
     */
    private void getAIResponse(String message) {
        String destUrl = getString(R.string.api_url) + "/api/chat";

        try {
            JSONObject body = new JSONObject();
            body.put("user_id", uniqueID);
            body.put("message", message);

            JsonObjectRequest request = new JsonObjectRequest(
                    com.android.volley.Request.Method.POST, destUrl, body,
                    response -> {
                        try {
                            String reply = response.getString("reply");
                            addMessage(reply, false);

                            // Pesan info kuota
                            if (usedToday >= dailyLimit) {
                                addMessage("❗ Kuota chat hari ini habis. Coba lagi besok, atau upgrade Premium untuk 20 chat/hari. ✨", false);
                            } else {
                                maybeWarnLowQuota(); // peringatan ≤ 2 sisa
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            addMessage("Terjadi kesalahan parsing respon.", false);
                        } finally {
                            // Re-evaluated whether or not parsing succeeded, so the button matches
                            // the current count.
                            toggleSendButtonIfNeeded();
                        }
                    },
                    error -> {
                        error.printStackTrace();
                        addMessage("Gagal terhubung ke server.", false);

                        // refund kuota jika gagal
                        usedToday = Math.max(0, usedToday - 1);
                        saveDailyCount(getSharedPreferences(PREFS_NAME, MODE_PRIVATE));
                        toggleSendButtonIfNeeded();
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                    return headers;
                }
            };

            // A retry resends the same body, but the quota was charged only once at send time.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    (int) TimeUnit.SECONDS.toMillis(60),  // initial timeout (ms)
                    1,  // max retries = 1 -> total attempt 2
                    1f  // backoff multiplier
            ));

            // One request queue is shared by all messages of this screen.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
            addMessage("Kesalahan saat menyiapkan permintaan.", false);
        }
    }

    /**
     * Rejects bodies with an error key and otherwise builds one message from the insight object;
     * sections with no items are left out.
     */
    private void renderInsightToChat(String respJson) {
        String periodStr = "-";
        try {
            JSONObject root = new JSONObject(respJson);
            if (root.has("error")) {
                String err = root.optString("message", "");
                addMessage("❗ Gagal memuat insight: " + err, false);
                return;
            }

            // getJSONObject throws if insight is missing or not an object; the outer catch then
            // shows the unrecognised-format message.
            JSONObject insight = root.getJSONObject("insight");
            String summary = insight.optString("summary", "-");
            JSONArray positives = insight.optJSONArray("positives");
            JSONArray risks = insight.optJSONArray("risks");
            JSONArray actions = insight.optJSONArray("actions");
            JSONObject targets = insight.optJSONObject("targets");
            JSONObject period = insight.optJSONObject("period");
            if (period != null) {
                periodStr = period.optString("start","-") + " s/d " + period.optString("end","-");
            }

            String posText = bullets(positives);
            String riskText = bullets(risks);
            String actText = bullets(actions);
            String targetText = "";
            if (targets != null) {
                // safeNum returns strings, so every placeholder is %s; missing values print as
                // "-".
                targetText = String.format(
                        "🎯 Target harian: %s kcal • protein %sg • serat %sg • gula ≤ %sg",
                        safeNum(targets,"kcal"),
                        safeNum(targets,"protein_g"),
                        safeNum(targets,"fiber_g"),
                        safeNum(targets,"sugar_max_g")
                );
            }

            StringBuilder sb = new StringBuilder();
            sb.append("📅 Periode: ").append(periodStr).append("\n\n");
            sb.append("🧭 Ringkasan:\n").append(summary).append("\n\n");
            if (!posText.isEmpty())  sb.append("✅ Yang sudah bagus:\n").append(posText).append("\n\n");
            if (!riskText.isEmpty()) sb.append("⚠️ Perlu perhatian:\n").append(riskText).append("\n\n");
            if (!actText.isEmpty())  sb.append("🛠️ Aksi 7 hari ke depan:\n").append(actText).append("\n\n");
            if (!targetText.isEmpty()) sb.append(targetText);

            // The trim removes the blank lines left after the last section.
            addMessage(sb.toString().trim(), false);

        } catch (Exception e) {
            addMessage("❗ Format insight tidak dikenali.", false);
        }
    }

    /**
     * Joins non-blank items as lines starting with a bullet; for example ["a", "", "b"] gives "•
     * a\n• b", and null or an empty array gives "".
     */
    private String bullets(JSONArray arr) {
        if (arr == null || arr.length() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length(); i++) {
            String s = arr.optString(i, "");
            if (s == null || s.trim().isEmpty()) continue;
            sb.append("• ").append(s).append("\n");
        }
        return sb.toString().trim();
    }

    /**
     * Prints whole numbers without a decimal part, so 2000.0 becomes "2000" and 12.5 stays "12.5";
     * a missing key or JSON null gives "-", and a non-numeric value reads as NaN and prints "NaN".
     */
    private String safeNum(JSONObject o, String key) {
        if (o == null) return "-";
        if (!o.has(key) || o.isNull(key)) return "-";
        double v = o.optDouble(key);
        if (Math.abs(v - Math.rint(v)) < 1e-9) {
            return String.valueOf((long) Math.rint(v));
        }
        return String.valueOf(v);
    }

    /**
     * True only when the body parses, has no error key and has an insight key; unparseable text
     * gives false.
     */
    private boolean isInsightOk(String respJson) {
        try {
            JSONObject root = new JSONObject(respJson);
            if (root.has("error")) return false;
            return root.has("insight");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks destroyed twice, before queuing and again when the runnable executes, because the
     * activity can be destroyed while it waits in the queue.
     */
    private void runOnUiThreadSafe(Runnable r) {
        if (destroyed) return;
        runOnUiThread(() -> {
            // jaga-jaga kalau activity sempat destroy saat antri
            if (!destroyed) r.run();
        });
    }

}
