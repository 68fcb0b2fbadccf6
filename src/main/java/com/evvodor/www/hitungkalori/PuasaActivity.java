/*
 * Runs an intermittent-fasting screen: the user picks a start time and a schedule, and a countdown
 * runs to the start time plus the schedule's duration. The start and end timestamps are kept in
 * shared preferences, so reopening the screen resumes the countdown from the stored end time
 * instead of starting over. When a countdown finishes, the stored end time is cleared and a stored
 * streak count goes up by one; ending a fast early only clears the end time. An optional alarm
 * aimed at FastingReminderReceiver is set for the end time and cancelled when the fast is stopped
 * by hand. A small line chart shows seven fixed daily values.
 */
package com.evvodor.www.hitungkalori;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PuasaActivity extends AppCompatActivity {
    /**
     * The stored end time is the only marker of a running fast: loadSavedState treats any stored
     * end time later than now as a fast in progress.
     */
    private static final String PREFS = "PuasaPrefs";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_STREAK = "streak";

    private TextView textStatus, textTimer, textStreak;
    private Button buttonTogglePuasa;

    private CountDownTimer countDownTimer;
    /**
     * Chooses which branch the toggle button takes; startTimer sets it and stopFasting clears it.
     */
    private boolean isFasting = false;
    private SharedPreferences prefs;
    private Spinner spinnerJadwal;
    private EditText editJamMulai;
    private Switch switchReminder;

    private long fastingDurationMs; // durasi puasa berdasarkan jadwal

    private int[] fastingHours = {16, 16, 18, 0, 20, 16, 0};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puasa);

        // Order matters: initUI fills the view fields and prefs that every later step reads, and
        // loadSavedState must run before the button handler so the first tap sees the restored
        // isFasting.
        initUI();
        showFastingLineChart();
        loadSavedState();
        handleStartStopButton();
        setupSpinnerListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the once-a-second ticks from updating the views of an activity that is
        // being destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    private void initUI() {
        textStatus = findViewById(R.id.textStatus);
        textTimer = findViewById(R.id.textTimer);
        textStreak = findViewById(R.id.textStreak);
        buttonTogglePuasa = findViewById(R.id.buttonTogglePuasa);
        spinnerJadwal = findViewById(R.id.spinnerJadwal);
        editJamMulai = findViewById(R.id.editJamMulai);
        switchReminder = findViewById(R.id.switchReminder);
        // Same preference file that loadSavedState, the button handler and the streak methods read
        // and write.
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);

        // Tapping the field opens a 24-hour picker seeded with the current time and writes the
        // choice back as zero-padded "HH:mm" (7:05 becomes "07:05"), the form parseWaktuMulaiUser
        // splits on the colon.
        editJamMulai.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog timePicker = new TimePickerDialog(this, (view, hourOfDay, minuteOfHour) -> {
                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minuteOfHour);
                editJamMulai.setText(formattedTime);
            }, hour, minute, true);
            timePicker.show();
        });
    }

    /**
     * If the stored end time is still ahead, the countdown restarts with only the remaining time;
     * for example, an end time of 20:00 read at 18:30 gives a 5,400,000 ms countdown. Otherwise
     * the screen shows the idle state.
     */
    private void loadSavedState() {
        long endTime = prefs.getLong(KEY_END_TIME, 0);
        long startTime = prefs.getLong(KEY_START_TIME, 0);
        long now = System.currentTimeMillis();

        // A missing end time reads as 0, which is never later than now, so it falls through to the
        // idle branch.
        if (endTime > now) {
            isFasting = true;
            startTimer(endTime - now);
            buttonTogglePuasa.setText("Akhiri Puasa");
            textStatus.setText("Sedang Puasa");

            // A start time of 0 means none was stored. The stored value is used only to refill the
            // time field.
            if (startTime > 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(startTime);
                editJamMulai.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            }
        } else {
            isFasting = false;
            buttonTogglePuasa.setText("Mulai Puasa");
            textStatus.setText("Status: Belum Puasa");
            textTimer.setText("00:00:00");
        }

        // The streak is shown in both branches, whether or not a fast is running.
        updateStreakText();
    }

    private void setupSpinnerListener() {
        spinnerJadwal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text alone picks the duration. Any label not in the switch leaves
                // fastingDurationMs at its previous value, which is 0 until one of the four labels
                // has been selected.
                String selected = (String) parent.getItemAtPosition(position);
                switch (selected) {
                    case "16:8":
                        // The L suffix makes the product a long: 16 × 60 × 60 × 1000 = 57,600,000
                        // ms.
                        fastingDurationMs = 16 * 60 * 60 * 1000L;
                        break;
                    case "18:6":
                        fastingDurationMs = 18 * 60 * 60 * 1000L;
                        break;
                    case "20:4":
                        fastingDurationMs = 20 * 60 * 60 * 1000L;
                        break;
                    // OMAD is handled as a 23-hour fast.
                    case "OMAD":
                        fastingDurationMs = 23 * 60 * 60 * 1000L;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void handleStartStopButton() {
        buttonTogglePuasa.setOnClickListener(v -> {
            // The start time is today's date with the picked hour and minute. For example, picking
            // 20:00 at 23:00 on 16:8 gives an end at 12:00 tomorrow with 13 h left. Picking 06:00
            // at 23:00 gives an end at 22:00 today, which is already past, so the fast is
            // rejected.
            if (!isFasting) {
                Long startMillis = parseWaktuMulaiUser();
                if (startMillis == null) {
                    Toast.makeText(this, "Waktu mulai tidak valid", Toast.LENGTH_SHORT).show();
                    return;
                }
                long endTime = startMillis + fastingDurationMs;
                long now = System.currentTimeMillis();

                // An end time at or before now is rejected before anything is saved or scheduled.
                if (endTime <= now) {
                    Toast.makeText(this, "Puasa  sudah berakhir.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both times are saved before the timer starts, so a screen reopened mid-fast can
                // resume.
                prefs.edit()
                        .putLong(KEY_START_TIME, startMillis)
                        .putLong(KEY_END_TIME, endTime)
                        .apply();

                // Counts down only the remainder, which is shorter than the full schedule when the
                // picked start lies in the past.
                startTimer(endTime - now);
                // Adds nothing unless the reminder switch is on.
                scheduleReminder(endTime);
                isFasting = true;
                buttonTogglePuasa.setText("Akhiri Puasa");
                textStatus.setText("Sedang Puasa");
            } else {
                // A fast ended by hand takes its end-of-fast reminder with it.
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(
                        this, 0, new Intent(this, FastingReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE));
                // Clears only the stored end time and the UI. The streak does not change on a
                // manual stop.
                stopFasting();
            }
        });
    }

    /**
     * Sets the fasting UI itself, so loadSavedState and the start button both depend on it. The
     * new timer replaces the one held in countDownTimer and ticks once a second.
     */
    private void startTimer(long duration) {
        isFasting = true;
        buttonTogglePuasa.setText("Akhiri Puasa");
        textStatus.setText("Sedang Puasa");

        countDownTimer = new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the time left as HH:MM:SS via formatTime.
                textTimer.setText(formatTime(millisUntilFinished));
            }

            // stopFasting removes the stored end time before the streak is raised, so a reopened
            // screen does not resume a fast that has finished. Each completed countdown adds
            // exactly one to the streak.
            public void onFinish() {
                stopFasting();
                incrementStreak();
                Toast.makeText(PuasaActivity.this, "Puasa selesai!", Toast.LENGTH_SHORT).show();
            }
        }.start();
    }

    /**
     * The stored start time is left in place; loadSavedState ignores it unless the end time is in
     * the future.
     */
    private void stopFasting() {
        isFasting = false;
        if (countDownTimer != null) countDownTimer.cancel();
        prefs.edit().remove(KEY_END_TIME).apply();
        textTimer.setText("00:00:00");
        textStatus.setText("Status: Belum Puasa");
        buttonTogglePuasa.setText("Mulai Puasa");
    }

    private void incrementStreak() {
        // Read, add one, write back; a missing value starts from 0, so the first completed fast
        // stores 1.
        int streak = prefs.getInt(KEY_STREAK, 0) + 1;
        prefs.edit().putInt(KEY_STREAK, streak).apply();
        updateStreakText();
    }

    private void updateStreakText() {
        int streak = prefs.getInt(KEY_STREAK, 0);
        textStreak.setText(streak + " Hari");
    }

    @SuppressLint("ScheduleExactAlarm")
    private void scheduleReminder(long waktuSelesaiPuasa) {
        // With the switch off, no alarm is set, and the cancel on a manual stop then finds nothing
        // to cancel.
        if (!switchReminder.isChecked()) return;

        // Same target, same empty intent and same request code 0 as the cancel in the button
        // handler, so that cancel matches this alarm.
        Intent intent = new Intent(this, FastingReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 0, intent, PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // On Android 12 and later without exact-alarm permission, it falls back to an inexact
        // alarm that the system may deliver after the end time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, waktuSelesaiPuasa, pendingIntent);
            } else {
                Log.w("Alarm", "Tidak diizinkan menjadwalkan alarm exact. Fallback akan digunakan.");
                alarmManager.set(AlarmManager.RTC_WAKEUP, waktuSelesaiPuasa, pendingIntent);
            }
        } else {
            // Android < 12 tetap bisa pakai setExact() tanpa izin
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, waktuSelesaiPuasa, pendingIntent);
        }
    }

    /**
     * Hours are not wrapped at 24: 90,061,000 ms is 90,061 s, which gives 25 h, 1 min and 1 s,
     * shown as "25:01:01".
     */
    private String formatTime(long millis) {
        long h = millis / 1000 / 3600;
        long m = (millis / 1000 / 60) % 60;
        long s = (millis / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
    }

    /**
     * Returns null for an empty field, for text with no colon (reading parts[1] throws and is
     * caught) and for non-numeric parts. Otherwise it returns today's date at that hour and
     * minute, with seconds and milliseconds set to zero.
     */
    private Long parseWaktuMulaiUser() {
        String input = editJamMulai.getText().toString().trim();
        if (input.isEmpty()) return null;

        try {
            String[] parts = input.split(":");
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);

            // Calendar is lenient by default, so an out-of-range value such as hour 25 rolls over
            // into the next day instead of failing.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTimeInMillis();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plots seven hard-coded values at x = 0 to 6, one for each day letter. It reads no stored
     * data, so the chart does not change with the user's fasts.
     */
    private void showFastingLineChart() {
        LineChart chart = findViewById(R.id.chartMini);

        List<Entry> entries = new ArrayList<>();
        int[] fastingHours = {16, 16, 18, 0, 20, 16, 0};
        String[] days = {"S", "S", "R", "K", "J", "S", "M"};

        for (int i = 0; i < fastingHours.length; i++) {
            entries.add(new Entry(i, fastingHours[i]));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(Color.parseColor("#1E88E5"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleColor(Color.parseColor("#1E88E5"));
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawFilled(true);
        // Fills the area under the curve with the chart_gradient drawable.
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.chart_gradient));

        LineData lineData = new LineData(lineDataSet);
        chart.setData(lineData);

        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // The 24-unit bottom offset, together with the x-axis y-offset of 20, leaves room for the
        // day letters below the plot.
        chart.setExtraOffsets(0f, 0f, 0f, 24f);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps labels on whole x values, so each label lines up with one
        // entry.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setYOffset(20f);
        // Maps each x index to its day letter and returns an empty label for any index outside 0
        // to 6.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = (int) value;
                return (index >= 0 && index < days.length) ? days[index] : "";
            }
        });

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisLeft().setXOffset(10f);
        // With force set to true, exactly three labels are spread evenly between the axis minimum
        // of 0 and the maximum.
        chart.getAxisLeft().setLabelCount(3, true);
        chart.getDescription().setEnabled(false);

        chart.invalidate();
    }


}
