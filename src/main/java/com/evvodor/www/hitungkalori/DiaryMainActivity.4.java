package com.evvodor.www.hitungkalori;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DiaryMainActivity extends ActionBarList
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    private FirebaseAnalytics mFirebaseAnalytics;

    private InterstitialAd mInterstitialAd;

    MyPagerAdapter adapter;

    ImageView iv_streak_senin, iv_streak_selasa, iv_streak_rabu, iv_streak_kamis,
            iv_streak_jumat, iv_streak_sabtu, iv_streak_minggu;

    ImageView iv_no_streak_senin, iv_no_streak_selasa, iv_no_streak_rabu,
            iv_no_streak_kamis, iv_no_streak_jumat, iv_no_streak_sabtu,
            iv_no_streak_minggu;

    TextView tv_streak_senin, tv_streak_selasa, tv_streak_rabu, tv_streak_kamis,
            tv_streak_jumat, tv_streak_sabtu, tv_streak_minggu;

    TextView tv_total_streak;

    Integer total_streak;

    ArrayList<String> listDateDisp;
    ArrayList<String> listDate;
    List<Integer> listDateStreak;

    private boolean didAnimateMomentumToday = false;

    private String fragTotalCarbAll, fragTotalFatAll, fragTotalProtAll;
    private String fragLimitFat, fragLimitCarb, fragLimitProt;
    private String fragTotalAll;
    private String fragTotalKegiatan;
    private String fragLimitKebutuhanKalori;

    /**
     * Returns a new map on each call. Any value not yet assigned is stored as null.
     */
    public HashMap<String, String> returnFragValue() {
        HashMap<String, String> returnValue = new HashMap<>();

        returnValue.put("totalCarb", fragTotalCarbAll);
        returnValue.put("totalProt", fragTotalProtAll);
        returnValue.put("totalFat", fragTotalFatAll);
        returnValue.put("limitCarb", fragLimitCarb);
        returnValue.put("limitProt", fragLimitProt);
        returnValue.put("limitFat", fragLimitFat);
        returnValue.put("totalAll", fragTotalAll);
        returnValue.put("totalKegiatan", fragTotalKegiatan);
        returnValue.put("limitKebutuhanKalori", fragLimitKebutuhanKalori);

        return returnValue;
    }

    public void fragmentRefresh() {
        try {
            // If adapter is not set yet, the NullPointerException is caught and only printed.
            adapter.notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fills the seven day chips, dots and the progress bar for the Monday-to-Sunday week
     * containing CurrDate, and reads the stored streak total.
     */
    protected void getpreviousfiveweek(String CurrDate){


        Calendar cal = Calendar.getInstance();

        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        SharedPreferences preferences = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        // The streak is stored as a string with "1" as the default; a non-numeric stored value
        // makes parseInt throw NumberFormatException.
        total_streak = Integer.parseInt(preferences.getString("total_streak","1"));

        tv_total_streak.setText(String.valueOf(total_streak));

        // CurrDate must be "yyyy-MM-dd"; fields are cut by fixed positions. Only the date fields
        // are set, so the time of day stays at the current time.
        cal.set(Calendar.YEAR,Integer.valueOf(CurrDate.substring(0,4)));
        cal.set(Calendar.MONTH,Integer.valueOf(CurrDate.substring(5,7))-1);
        cal.set(Calendar.DATE,(Integer.valueOf(CurrDate.substring(8,10))));

        int daysBack = -1;
        // Steps back to the Monday of CurrDate's week, at most 6 steps (a Sunday goes back 6
        // days). A Monday is kept as it is.
        while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
            cal.add(Calendar.DATE,daysBack);
        }


        listDateDisp.clear();
        listDate.clear();
        listDateStreak.clear();

        // Builds exactly 7 days, Monday to Sunday, so the 7-element view arrays below can be
        // indexed by i.
        for (int i=0; i<7; i++) {
            listDateDisp.add(df.format(cal.getTime()));

            listDate.add(df2.format(cal.getTime()));

            MakananRepo rep = new MakananRepo(getApplicationContext());
            listDateStreak.add(rep.getFoundDiary(df2.format(cal.getTime())));

            cal.add(Calendar.DATE,1);
        }

        tv_streak_senin.setText(listDateDisp.get(0).toString());
        tv_streak_selasa.setText(listDateDisp.get(1).toString());
        tv_streak_rabu.setText(listDateDisp.get(2).toString());
        tv_streak_kamis.setText(listDateDisp.get(3).toString());
        tv_streak_jumat.setText(listDateDisp.get(4).toString());
        tv_streak_sabtu.setText(listDateDisp.get(5).toString());
        tv_streak_minggu.setText(listDateDisp.get(6).toString());

        // Compact streak mode:
        // - Completed day shows logo
        // - Today not logged shows faint logo as placeholder
        // - Other days show day label only
        TextView[] dayTextViews = new TextView[]{tv_streak_senin, tv_streak_selasa, tv_streak_rabu, tv_streak_kamis, tv_streak_jumat, tv_streak_sabtu, tv_streak_minggu};
        ImageView[] dayIconViews = new ImageView[]{iv_streak_senin, iv_streak_selasa, iv_streak_rabu, iv_streak_kamis, iv_streak_jumat, iv_streak_sabtu, iv_streak_minggu};
        ImageView[] noStreakIcons = new ImageView[]{iv_no_streak_senin, iv_no_streak_selasa, iv_no_streak_rabu, iv_no_streak_kamis, iv_no_streak_jumat, iv_no_streak_sabtu, iv_no_streak_minggu};

        // Today comes from the device clock, not from CurrDate. When the shown week does not
        // contain the real today, todayIdx stays -1 and no day gets the placeholder or the pop.
        final java.text.SimpleDateFormat todayFmt = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        final String today = todayFmt.format(new java.util.Date());

        int completedDays = 0;
        int todayIdx = -1;
        boolean todayCompleted = false;

        for(int i=0;i<listDateStreak.size();i++) {
            // Hide no-streak icons
            if (noStreakIcons[i] != null) noStreakIcons[i].setVisibility(View.GONE);

            String dateIso = listDate.get(i);
            boolean isToday = today.equals(dateIso);
            // A null count from the repo counts as not completed, the same as 0.
            boolean isCompleted = listDateStreak.get(i) != null && listDateStreak.get(i) > 0;

            if(isToday) todayIdx = i;
            if(isToday && isCompleted) todayCompleted = true;

            // Past day helper
            boolean isPastDay = false;
            try {
                java.util.Date parsed = todayFmt.parse(dateIso);
                if(parsed != null) {
                    isPastDay = parsed.before(todayFmt.parse(today));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Default: hide icon, show day label
            dayTextViews[i].setVisibility(View.VISIBLE);
            // Views keep their state between calls, so visibility, alpha, typeface and tint are
            // reset here. Without this, a faint or tinted look from an earlier week would stay.
            dayIconViews[i].setVisibility(View.GONE);

            // Reset visual states
            dayTextViews[i].setAlpha(1f);
            dayTextViews[i].setTypeface(android.graphics.Typeface.DEFAULT);
            dayIconViews[i].setAlpha(1f);
            dayIconViews[i].clearColorFilter();

            if(isCompleted) {
                completedDays++;
                // Completed: show logo instead of the day label
                dayTextViews[i].setVisibility(View.GONE);
                dayIconViews[i].setVisibility(View.VISIBLE);
                dayIconViews[i].setAlpha(1f);
            } else {
                // Not logged yet:
                // - Today: show faint logo placeholder
                // - Past days: faint day label (still visible but not bold)
                // - Future days: normal day label
                if(isToday) {
                    dayTextViews[i].setVisibility(View.GONE);
                    dayIconViews[i].setVisibility(View.VISIBLE);
                    dayIconViews[i].setAlpha(0.35f);
                    // Grey tint so it's clearly "belum"/pudar (no red)
                    dayIconViews[i].setColorFilter(android.graphics.Color.parseColor("#9CA3AF")); // gray-400
                } else {
                    if(isPastDay) {
                        dayTextViews[i].setAlpha(0.6f);
                    } else {
                        dayTextViews[i].setAlpha(1f);
                    }
                    dayTextViews[i].setTypeface(android.graphics.Typeface.DEFAULT);
                }
            }
        }

        // Update minimal streak visuals (dots + progress)
        View[] dots = new View[]{
                findViewById(R.id.v_streak_dot_senin),
                findViewById(R.id.v_streak_dot_selasa),
                findViewById(R.id.v_streak_dot_rabu),
                findViewById(R.id.v_streak_dot_kamis),
                findViewById(R.id.v_streak_dot_jumat),
                findViewById(R.id.v_streak_dot_sabtu),
                findViewById(R.id.v_streak_dot_minggu)
        };

        int cDot = android.graphics.Color.parseColor("#E5E7EB");
        int cDotToday = android.graphics.Color.parseColor("#D1D5DB");
        int cDotDone = android.graphics.Color.parseColor("#F97316");

        for(int i=0;i<dots.length;i++) {
            if(dots[i] == null) continue;
            android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
            gd.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            int fill = cDot;
            // Dots are filled by count from Monday, not by which days were logged. Example: only
            // Wednesday and Friday logged colours the Monday and Tuesday dots.
            if(i < completedDays) {
                fill = cDotDone;
            } else if(i == todayIdx) {
                fill = cDotToday;
            }
            gd.setColor(fill);
            dots[i].setBackground(gd);
        }

        try {
            TextView tvProgress = findViewById(R.id.tv_streak_progress);
            if(tvProgress != null) {
                tvProgress.setText("Progress minggu ini: " + completedDays + "/7");
                View vBg = findViewById(R.id.v_streak_line_bg);
                View vProgress = findViewById(R.id.v_streak_line_progress);
                if(vBg != null && vProgress != null) {
                    final int completedFinal = completedDays;
                    // Posted so the width is read after layout; before layout getWidth() returns 0
                    // and the bar would not grow. Example: bgW 700 and 3 completed days gives a
                    // target of 700 * 3/7 = 300.
                    vBg.post(() -> {
                        int bgW = vBg.getWidth();

                        final int targetW = Math.max(0, Math.min(bgW, (int) (bgW * (completedFinal / 7f))));
                        ViewGroup.LayoutParams lp = vProgress.getLayoutParams();

                        final int startW = (lp != null) ? lp.width : vProgress.getWidth();
                        // lp.width can hold the negative MATCH_PARENT or WRAP_CONTENT constants,
                        // so a negative start is treated as 0 before animating.
                        final int safeStartW = (startW >= 0) ? startW : 0;

                        if (safeStartW == targetW) {
                            lp.width = targetW;
                            vProgress.setLayoutParams(lp);
                            return;
                        }

                        android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(safeStartW, targetW);
                        anim.setDuration(350L);
                        anim.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
                        anim.addUpdateListener(a -> {
                            int w = (int) a.getAnimatedValue();
                            ViewGroup.LayoutParams lp2 = vProgress.getLayoutParams();
                            lp2.width = w;
                            vProgress.setLayoutParams(lp2);
                        });
                        anim.start();
                    });
                }
            }
        } catch (Exception ignore) {}

        // Micro-interaction: today chip gets "pop" feedback when it becomes completed.
        // Only animate once per screen session (avoid repeated animation on every callback).
        if(!didAnimateMomentumToday && todayIdx >= 0 && todayCompleted) {
            ImageView icon = dayIconViews[todayIdx];
            boolean iconVisible = icon != null && icon.getVisibility() == View.VISIBLE;
            if(iconVisible) {
                didAnimateMomentumToday = true;

                icon.setScaleX(0.88f);
                icon.setScaleY(0.88f);
                icon.animate()
                        .scaleX(1.08f)
                        .scaleY(1.08f)
                        .setDuration(180L)
                        .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                        .withEndAction(() -> icon.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(140L)
                                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                                .start())
                        .start();
            }

            // Also pulse the today's progress dot
            View todayDot = null;
            // todayIdx 0..6 maps Monday..Sunday, matching the order of the lists built above.
            switch (todayIdx) {
                case 0: todayDot = findViewById(R.id.v_streak_dot_senin); break;
                case 1: todayDot = findViewById(R.id.v_streak_dot_selasa); break;
                case 2: todayDot = findViewById(R.id.v_streak_dot_rabu); break;
                case 3: todayDot = findViewById(R.id.v_streak_dot_kamis); break;
                case 4: todayDot = findViewById(R.id.v_streak_dot_jumat); break;
                case 5: todayDot = findViewById(R.id.v_streak_dot_sabtu); break;
                case 6: todayDot = findViewById(R.id.v_streak_dot_minggu); break;
            }
            if(todayDot != null) {
                final View pulseDot = todayDot;
                todayDot.setScaleX(0.9f);
                todayDot.setScaleY(0.9f);
                todayDot.animate()
                        .scaleX(1.15f).scaleY(1.15f)
                        .setDuration(160L)
                        .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                        .withEndAction(() -> pulseDot.animate()
                                .scaleX(1f).scaleY(1f)
                                .setDuration(120L)
                                .setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator())
                                .start())
                        .start();
            }
        }
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, this.getResources().getString(R.string.unitID), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Holds null after a failed load, so it must be checked before it is shown.
                    mInterstitialAd = interstitialAd;
                    Log.i("admob", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("admob", loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            }
        );
    }

    /**
     * Each entry must look like "name: status". Empty, null or unsplittable entries are skipped.
     * An empty array leaves only the balanced message.
     */
    public void tampilkanHasilMakroUI(Context context, LinearLayout container, String[] hasilArray) {
        container.removeAllViews();
        boolean semuaNormal = true;
        int shownCount = 0;

        for (int i = 0; i < hasilArray.length; i++) {
            String item = hasilArray[i];
            if (item == null || item.trim().isEmpty()) continue;

            String[] parts = item.split(": ");
            if (parts.length >= 2) {
                String nutrisiType = parts[0];
                String status = parts[1];

                View cardView = LayoutInflater.from(context).inflate(R.layout.item_makro_result, container, false);
                TextView txtNama = cardView.findViewById(R.id.txtMakroNama);
                TextView txtStatus = cardView.findViewById(R.id.txtMakroStatus);

                txtNama.setText("Makronutrisi " + nutrisiType);
                txtStatus.setText(status);

                // Any status containing "Kelebihan" turns red and switches the closing message to
                // the warning.
                if (status.contains("Kelebihan")) {
                    txtStatus.setTextColor(Color.parseColor("#D32F2F"));
                    semuaNormal = false;
                }

                container.addView(cardView);

                // Tambah pemisah garis horizontal antar elemen
                if (shownCount < hasilArray.length - 1) {
                    View garis = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    params.setMargins(32, 16, 32, 16);
                    garis.setLayoutParams(params);
                    garis.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    container.addView(garis);
                }
                shownCount++;
            }
        }

        // Tambahkan pesan akhir
        TextView pesan = new TextView(context);
        pesan.setTextSize(16);
        pesan.setPadding(24, 24, 24, 24);

        if (semuaNormal) {
            pesan.setText("\ud83c\udf89 Asupan Anda hari ini seimbang!\nPertahankan pola makan sehat seperti ini! \ud83e\udd66\ud83c\udf57\ud83c\udf5a");
            pesan.setBackgroundColor(0xFFDFFFD6); // hijau muda
        } else {
            pesan.setText("\u26a0\ufe0f Perhatikan makronutrien yang berlebihan ya.");
            pesan.setBackgroundColor(0xFFFFF2CC); // kuning muda
        }

        container.addView(pesan);
    }

    /**
     * Only the exact string "1" maps to true; anything else is false. A null element throws
     * NullPointerException.
     */
    public boolean[] convertToBoolean(String[] stringArray) {
        boolean[] booleanArray = new boolean[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            booleanArray[i] = stringArray[i].equals("1");
        }
        return booleanArray;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 with RESULT_OK rebuilds the activity, which also resets instance fields
        // such as didAnimateMomentumToday.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            recreate(); // Cara simple restart aktivitas
        }
    }

    private class CustomAdapterSnack extends ArrayAdapter<HashMap<String, String>> {

        private class ViewHolder {
            TextView txtKaloriDiary, txtDetailDiary, txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        ViewHolder viewHolder;

        private final Context context;

        public CustomAdapterSnack(Context context, int textViewResourceId, ArrayList<HashMap<String,String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

    }

    // ---- Diary funnel analytics (legacy) ----

    private void logDiaryLegacyEvent(String name) {
        // Logging is skipped silently while analytics is not initialised.
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(name, new android.os.Bundle());
    }

    private void logDiaryLegacyEvent(String name, android.os.Bundle params) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(name, params != null ? params : new android.os.Bundle());
    }

    private void logLegacyDiaryMealTap(String mealType) {
        android.os.Bundle p = new android.os.Bundle();
        p.putString("meal_type", mealType);
        logDiaryLegacyEvent("legacy_diary_meal_tap", p);
    }

    // ---- Retention measurement (day-gap) ----
    private void logRetentionReturnIfNeeded() {
        // Track "return after gap" using local day index.
        SharedPreferences pref = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        // Whole days since the epoch in UTC, so the day index changes at UTC midnight, not local
        // midnight, whatever the comment above says.
        long nowDay = System.currentTimeMillis() / (24L * 60L * 60L * 1000L);
        long lastDay = pref.getLong("last_active_day", -1L);
        long lastLogged = pref.getLong("last_retention_log_day", -1L);

        // First run only records the day and returns, so no return event is ever logged for a
        // fresh install.
        if (lastDay < 0) {
            pref.edit().putLong("last_active_day", nowDay).apply();
            return;
        }

        if (nowDay > lastDay && lastLogged != nowDay) {
            long gap = nowDay - lastDay;
            android.os.Bundle p = new android.os.Bundle();
            p.putLong("days_since_last_active", gap);
            // Gap buckets: 1 -> "1", 2-3 -> "2_3", 4-7 -> "4_7", 8-29 -> "8_29", 30 or more ->
            // "30_plus".
            p.putString("gap_bucket", gap >= 30 ? "30_plus" : gap >= 8 ? "8_29" : gap >= 4 ? "4_7" : gap >= 2 ? "2_3" : "1");
            logDiaryLegacyEvent("retention_day_return", p);

            if (gap >= 2) logDiaryLegacyEvent("user_returned_after_gap", p);
            pref.edit().putLong("last_retention_log_day", nowDay).apply();
        }

        pref.edit().putLong("last_active_day", nowDay).apply();
    }

    private void showDebugCoachmarkMenu() {
    }
}
