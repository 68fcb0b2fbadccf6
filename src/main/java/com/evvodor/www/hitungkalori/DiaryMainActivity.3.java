package com.evvodor.www.hitungkalori;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import java.util.ArrayList;
import java.util.List;

public class DiaryMainActivity extends ActionBarList
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    TextView txtTotalMakanan;
    String tanggalTerpilih;

    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseAuth auth;
    LinearLayout ll_streak;
    RelativeLayout rl_summary_breakfast, rl_summary_lunch, rl_summary_dinner;
    private PopupWindow coachmarkPopupWindow;
    private View coachmarkTargetView;
    private Drawable coachmarkOriginalBackground;
    private String coachmarkSelectedMeal;
    private float coachmarkOriginalElevation;
    private int coachmarkOriginalPaddingLeft;
    private int coachmarkOriginalPaddingTop;
    private int coachmarkOriginalPaddingRight;
    private int coachmarkOriginalPaddingBottom;



    /**
     * Shows one coachmark step: 0 points at the breakfast row, 1 at the calorie total, and any
     * other value at the streak row. A target that resolves to null ends the whole coachmark as
     * done.
     */
    private void showDiaryCoachmarkStep(int step) {
        final View target;
        final String title;
        final String body;
        final String action;

        if (step == 0) {
            target = rl_summary_breakfast != null ? rl_summary_breakfast : findViewById(R.id.rl_summary_breakfast);
            coachmarkSelectedMeal = "breakfast";
            attachMealCoachmarkClickTargets();
            title = "Mulai dari sini";
            body = "Tap Sarapan, Makan Siang, atau Makan Malam untuk mulai mencatat makananmu.";
            action = "Lanjut";
        } else if (step == 1) {
            target = txtTotalMakanan != null ? txtTotalMakanan : findViewById(R.id.txtTotalMakanan);
            title = "Lihat progresmu";
            body = "Kalori dan makro kamu akan terupdate di sini setiap selesai menambah makanan.";
            action = "Lanjut";
        } else {
            target = ll_streak != null ? ll_streak : findViewById(R.id.ll_streak);
            title = "Bangun konsistensi";
            body = "Kembali lagi besok untuk menjaga streak kamu tetap berjalan.";
            action = "Selesai";
        }

        if (target == null) {
            finishDiaryCoachmark();
            return;
        }

        // wait until the target is laid out and visible
        if (!target.isShown()) {
            // Re-posts itself every frame until the target is shown. If the target never becomes
            // visible, this keeps retrying and no popup appears.
            target.post(() -> showDiaryCoachmarkStep(step));
            return;
        }

        // Scrolls first, then waits 320 ms so the scroll can settle before the popup reads the
        // target's screen position.
        target.post(() -> {
            requestCoachmarkTargetIntoView(target);
            target.postDelayed(() -> showCoachmarkPopup(target, title, body, action, step), 320);
        });
    }

    private void requestCoachmarkTargetIntoView(View target) {
        if (target == null) {
            return;
        }
        Rect visibleTargetRect = new Rect();
        target.getDrawingRect(visibleTargetRect);
        // Pads the rect 24dp above (never above the view's own top) and 96dp below, so scrolling
        // also leaves room under the target for the popup.
        visibleTargetRect.top = Math.max(0, visibleTargetRect.top - dp(24));
        visibleTargetRect.bottom += dp(96);

        // ask every scrolling ancestor to bring the target rect on screen
        View currentChild = target;
        ViewParent parent = target.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            // Converts the rect into this parent's coordinates before the request. Each level
            // needs the rect in its own space, and currentChild must be that parent's direct
            // child.
            parentViewGroup.offsetDescendantRectToMyCoords(currentChild, visibleTargetRect);
            parentViewGroup.requestChildRectangleOnScreen(currentChild, visibleTargetRect, true);
            currentChild = parentViewGroup;
            parent = parentViewGroup.getParent();
        }
    }

    private void showCoachmarkPopup(@NonNull View target, @NonNull String title, @NonNull String body, @NonNull String action, int step) {
        // Drops any earlier popup and restores the earlier target before this target's original
        // look is recorded. Otherwise the highlight would be saved as the "original".
        dismissDiaryCoachmarkPopup();
        clearCoachmarkTargetPulse();
        coachmarkTargetView = target;
        startCoachmarkTargetPulse(target);

        LinearLayout coachmarkView = new LinearLayout(this);
        coachmarkView.setOrientation(LinearLayout.VERTICAL);
        coachmarkView.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(16));
        background.setStroke(dp(1), Color.parseColor("#E7EAF0"));
        coachmarkView.setBackground(background);
        coachmarkView.setElevation(dp(8));

        TextView titleText = new TextView(this);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor("#111827"));
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        coachmarkView.addView(titleText);

        TextView bodyText = new TextView(this);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyParams.topMargin = dp(8);
        bodyText.setLayoutParams(bodyParams);
        bodyText.setText(body);
        bodyText.setTextColor(Color.parseColor("#586074"));
        bodyText.setTextSize(14);
        coachmarkView.addView(bodyText);

        LinearLayout actions = new LinearLayout(this);
        LinearLayout.LayoutParams actionsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionsParams.topMargin = dp(12);
        actions.setLayoutParams(actionsParams);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END);

        TextView skip = new TextView(this);
        skip.setText("Skip");
        skip.setTextColor(Color.parseColor("#7A8192"));
        skip.setTextSize(14);
        skip.setPadding(dp(10), dp(8), dp(10), dp(8));
        TextView next = new TextView(this);
        next.setText(action);
        next.setTextColor(Color.WHITE);
        next.setTextSize(14);
        next.setTypeface(Typeface.DEFAULT_BOLD);
        next.setPadding(dp(14), dp(8), dp(14), dp(8));
        GradientDrawable nextBackground = new GradientDrawable();
        nextBackground.setColor(Color.parseColor("#FF833D"));
        nextBackground.setCornerRadius(dp(999));
        next.setBackground(nextBackground);
        actions.addView(skip);
        TextView gap = new TextView(this);
        gap.setWidth(dp(8));
        actions.addView(gap);
        actions.addView(next);
        coachmarkView.addView(actions);

        // Screen width minus 16dp per side, capped at 320dp. For example, a 1080 px screen at
        // density 3 gives min(984, 960) = 960 px.
        int popupWidth = Math.min(getResources().getDisplayMetrics().widthPixels - dp(32), dp(320));
        // A focusable popup with outside touch dismisses on a tap elsewhere. The transparent
        // background drawable is what lets that outside tap be detected.
        coachmarkPopupWindow = new PopupWindow(coachmarkView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        coachmarkPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coachmarkPopupWindow.setOutsideTouchable(true);
        coachmarkPopupWindow.setClippingEnabled(true);
        // Every dismissal, including an outside tap, restores the target. An outside tap does not
        // persist progress, so the same step shows again next time.
        coachmarkPopupWindow.setOnDismissListener(this::clearCoachmarkTargetPulse);

        skip.setOnClickListener(v -> {
            clearMealCoachmarkTouchTargets();
            finishDiaryCoachmark();
        });
        next.setOnClickListener(v -> {
            // Step 0 hands off to the add-food screen with the meal chosen on step 0, "breakfast"
            // unless a row was tapped. The coachmark continues there at step 1.
            if (step == 0) {
                persistDiaryCoachmarkStep(1, false);
                dismissDiaryCoachmarkPopup();
                clearCoachmarkTargetPulse();
                clearMealCoachmarkTouchTargets();
                openTambahMakananFromCoachmark(coachmarkSelectedMeal);
            } else if (step >= 2) {
                finishDiaryCoachmark();
            } else {
                persistDiaryCoachmarkStep(step + 1, false);
                dismissDiaryCoachmarkPopup();
                showDiaryCoachmarkStep(step + 1);
            }
        });

        // place the popup below the target, or above it when there is no room below
        target.post(() -> {
            int[] targetLocation = new int[2];
            target.getLocationOnScreen(targetLocation);
            int popupHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            coachmarkView.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST), popupHeightSpec);
            int popupHeight = coachmarkView.getMeasuredHeight();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Example at density 2: target top 1500, height 200, popup 300, screen 2000.
            // 1500+200+300+48 = 2048 is not below 2000, so the popup goes above at max(48,
            // 1500-300-20) = 1180.
            boolean showBelow = targetLocation[1] + target.getHeight() + popupHeight + dp(24) < screenHeight;
            // Keeps 16dp from both screen edges, left-aligned with the target when it fits.
            int x = Math.max(dp(16), Math.min(targetLocation[0], screenWidth - popupWidth - dp(16)));
            int y = showBelow
                    ? targetLocation[1] + target.getHeight() + dp(10)
                    : Math.max(dp(24), targetLocation[1] - popupHeight - dp(10));
            View anchor = findViewById(android.R.id.content);
            // The posted runnable can run after the activity starts finishing. Showing a popup
            // then would have no valid window.
            if (anchor != null && !isFinishing()) {
                coachmarkPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
            }
        });
    }

    private void attachMealCoachmarkClickTargets() {
        attachSingleMealCoachmarkClick(rl_summary_breakfast, "breakfast");
        attachSingleMealCoachmarkClick(rl_summary_lunch, "lunch");
        attachSingleMealCoachmarkClick(rl_summary_dinner, "dinner");
    }

    private void clearMealCoachmarkTouchTargets() {
        if (rl_summary_breakfast != null) rl_summary_breakfast.setOnTouchListener(null);
        if (rl_summary_lunch != null) rl_summary_lunch.setOnTouchListener(null);
        if (rl_summary_dinner != null) rl_summary_dinner.setOnTouchListener(null);
    }

    private void attachSingleMealCoachmarkClick(View mealRow, String mealType) {
        if (mealRow == null) return;
        // Acts only on ACTION_UP and returns false for other events, so normal press handling
        // still runs. Returning true on UP consumes the event, so the row's regular click does not
        // also fire.
        mealRow.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP) return false;
            SharedPreferences coachmark = getSharedPreferences("HITUNG_KALORI", 0);
            boolean coachmarkDone = coachmark.getBoolean("diary_coachmark_done", false);
            int currentStep = coachmark.getInt("diary_coachmark_step", 0);
            // Prefs are re-read on each tap, so a listener left attached does nothing once step 0
            // is passed or the coachmark is done.
            if (coachmarkDone || currentStep != 0) return false;
            coachmarkSelectedMeal = mealType;
            persistDiaryCoachmarkStep(1, false);
            dismissDiaryCoachmarkPopup();
            clearCoachmarkTargetPulse();
            clearMealCoachmarkTouchTargets();
            openTambahMakananFromCoachmark(mealType);
            return true;
        });
    }

    /**
     * Tells the add-food screen to continue the coachmark at step 1 for the given meal and the
     * currently selected date.
     */
    private void openTambahMakananFromCoachmark(String mealType) {
        Intent openTambahMakanan = new Intent(DiaryMainActivity.this, TambahMakananMainActivity.class);
        openTambahMakanan.putExtra("show_diary_coachmark", true);
        openTambahMakanan.putExtra("diary_coachmark_step", 1);
        openTambahMakanan.putExtra("coachmark_source_meal", mealType);
        openTambahMakanan.putExtra("datenya", tanggalTerpilih);
        startActivity(openTambahMakanan);
    }

    private void startCoachmarkTargetPulse(View target) {
        if (target == null) return;
        // When called again for the same target without clearing first, the fields below would
        // record the highlighted background as the original.
        if (coachmarkTargetView != target) {
            clearCoachmarkTargetPulse();
        }
        coachmarkTargetView = target;
        coachmarkOriginalBackground = target.getBackground();
        coachmarkOriginalElevation = target.getElevation();
        coachmarkOriginalPaddingLeft = target.getPaddingLeft();
        coachmarkOriginalPaddingTop = target.getPaddingTop();
        coachmarkOriginalPaddingRight = target.getPaddingRight();
        coachmarkOriginalPaddingBottom = target.getPaddingBottom();

        GradientDrawable highlightBackground = new GradientDrawable();
        highlightBackground.setColor(Color.parseColor("#14FF833D"));
        highlightBackground.setStroke(dp(2), Color.parseColor("#FF833D"));
        highlightBackground.setCornerRadius(dp(14));
        // The original background is restored later, so the layer gets its own mutated copy when
        // possible. Without a constant state the same instance is reused.
        Drawable base = coachmarkOriginalBackground != null ? coachmarkOriginalBackground.getConstantState() != null ? coachmarkOriginalBackground.getConstantState().newDrawable().mutate() : coachmarkOriginalBackground : null;
        Drawable background = base != null ? new LayerDrawable(new Drawable[]{base, highlightBackground}) : highlightBackground;
        target.setBackground(background);
        // setBackground can apply the new drawable's padding, so the original padding is put back.
        target.setPadding(coachmarkOriginalPaddingLeft, coachmarkOriginalPaddingTop, coachmarkOriginalPaddingRight, coachmarkOriginalPaddingBottom);
        target.setElevation(coachmarkOriginalElevation + dp(6));
        // One pulse: up to 1.04 scale over 420 ms, then back over 420 ms.
        target.animate().cancel();
        target.animate().scaleX(1.04f).scaleY(1.04f).setDuration(420).withEndAction(() ->
                target.animate().scaleX(1f).scaleY(1f).setDuration(420).start()
        ).start();
    }

    /**
     * Safe to call repeatedly. After the first call every field is reset, so later calls do
     * nothing.
     */
    private void clearCoachmarkTargetPulse() {
        if (coachmarkTargetView != null) {
            coachmarkTargetView.animate().cancel();
            coachmarkTargetView.setScaleX(1f);
            coachmarkTargetView.setScaleY(1f);
            coachmarkTargetView.setElevation(coachmarkOriginalElevation);
            coachmarkTargetView.setBackground(coachmarkOriginalBackground);
            coachmarkTargetView.setPadding(coachmarkOriginalPaddingLeft, coachmarkOriginalPaddingTop, coachmarkOriginalPaddingRight, coachmarkOriginalPaddingBottom);
        }
        coachmarkTargetView = null;
        coachmarkOriginalBackground = null;
        coachmarkOriginalElevation = 0f;
        coachmarkOriginalPaddingLeft = 0;
        coachmarkOriginalPaddingTop = 0;
        coachmarkOriginalPaddingRight = 0;
        coachmarkOriginalPaddingBottom = 0;
    }

    private void dismissDiaryCoachmarkPopup() {
        if (coachmarkPopupWindow != null && coachmarkPopupWindow.isShowing()) {
            coachmarkPopupWindow.dismiss();
        }
        coachmarkPopupWindow = null;
    }

    private void persistDiaryCoachmarkStep(int step, boolean done) {
        getSharedPreferences("HITUNG_KALORI", 0).edit()
                .putInt("diary_coachmark_step", step)
                .putBoolean("diary_coachmark_done", done)
                .apply();
    }

    /**
     * Step 3 with done=true stops both the popup flow and the meal-row touch handling.
     */
    private void finishDiaryCoachmark() {
        persistDiaryCoachmarkStep(3, true);
        clearMealCoachmarkTouchTargets();
        dismissDiaryCoachmarkPopup();
        clearCoachmarkTargetPulse();
    }

    /**
     * Rounds dp to pixels, e.g. dp(16) at density 2.75 is 44.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onStart() {
        super.onStart();
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }




    /**
     * Each argument must parse as a float. Float.valueOf throws on null or non-numeric text. Bar x
     * positions 0 to 3 map by index to the four labels.
     */
    private void setBarchartDaily(String kalori, String lemak, String protein, String karbo) {
        BarChart barchart5    = findViewById(R.id.barchartDiary);
        final ArrayList<String> xAxisLabel = new ArrayList<>();//create a new instance of ArrayList
        xAxisLabel.add("Kalori");
        xAxisLabel.add("Lemak");
        xAxisLabel.add("Protein");
        xAxisLabel.add("Karbohidrat");
        ArrayList<BarEntry> val1 = new ArrayList<>();//create new instances of ArrayList that hold BarEntry instances

        val1.add(new BarEntry(0,Float.valueOf(kalori),0));
        val1.add(new BarEntry(1,Float.valueOf(lemak),1));
        val1.add(new BarEntry(2,Float.valueOf(protein),2));
        val1.add(new BarEntry(3,Float.valueOf(karbo),3));

        BarDataSet barDataSet1 = new BarDataSet(val1, "");

        //set colors for each bar. If you have more bars then colors,
        //then first color repeat
        barDataSet1.setColors(ColorTemplate.COLORFUL_COLORS);
        barDataSet1.setValueTextSize(10);
        //add bars to ArrayList, it is allowed to display multiple bars together
        final ArrayList<IBarDataSet> bars = new ArrayList<>();
        bars.add(barDataSet1);
        BarData data = new BarData(bars);
        barchart5.setData(data);

        barchart5.getAxisLeft().setEnabled(false);
        barchart5.getAxisRight().setEnabled(false);
        barchart5.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        barchart5.getLegend().setEnabled(false);  // Hide the legend
        barchart5.getDescription().setText("");
        barchart5.getXAxis().setLabelCount(3);

        barchart5.getAxisLeft().setDrawGridLines(false);
        barchart5.getXAxis().setDrawGridLines(false);
        barchart5.getXAxis().setDrawAxisLine(false);

        barchart5.setViewPortOffsets(60f, 20f, 50f, 60f);

        // animate calls invalidate()...
        barchart5.animateX(1000, Easing.EaseInBounce);
        XAxis xAxis4 = barchart5.getXAxis();

        // The font is loaded from assets on every call.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "poppins.ttf");
        xAxis4.setTypeface(font);


        xAxis4.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        barchart5.invalidate();
    }

    private void refreshBarchart() {
        BarChart mBarChart = findViewById(R.id.barchartDiary);

        // Empties the chart so no old values stay drawn.
        mBarChart.setData(null);
        mBarChart.notifyDataSetChanged();
        mBarChart.invalidate();
        mBarChart.clear();
    }
}
