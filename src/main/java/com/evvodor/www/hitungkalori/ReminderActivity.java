/*
 * Lets the user pick a daily time for each of three meal reminders and turn each reminder on or
 * off. Times are stored as "HH:mm" strings and switch states as booleans in the "HITUNG_KALORI"
 * shared preferences. Picking a time only records it. Turning the meal's switch on is what
 * converts that time to its next future occurrence and hands a prebuilt Notification to
 * AlarmManager, through a broadcast PendingIntent aimed at one of the PushNotifReceiver nested
 * receivers. Unless the stored ad flag equals "ya", turning a switch on first shows a loaded
 * interstitial and schedules only once the ad is dismissed or fails to show. Turning a switch off,
 * or pressing reset, cancels the matching alarms and clears the stored values; onResume asks for
 * exact-alarm access and notification permission.
 */
package com.evvodor.www.hitungkalori;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;

/**
 * The activity itself is the click listener for all five buttons; onClick tells them apart by
 * comparing view references.
 */
public class ReminderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened once in onCreate and shared by every listener and callback; all reads and writes of
     * reminder state go through this one preferences file.
     */
    SharedPreferences settings;
    /**
     * Replaced with a fresh editor before each write. Every write path ends with commit(), which
     * saves synchronously; its boolean result is not checked.
     */
    SharedPreferences.Editor editor;

    /**
     * Name of the preferences file that holds all the keys below.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";

    /**
     * Keys for the chosen meal times; each holds a five-character "HH:mm" string, or "" when no
     * time is set.
     */
    public static final String PREFS_KEY_BREAKFAST = "breakfast";
    public static final String PREFS_KEY_LUNCH = "lunch";
    public static final String PREFS_KEY_DINNER = "dinner";

    /**
     * Keys for the switch states. Only the three switch listeners write them, and onCreate reads
     * them back to restore the switches.
     */
    public static final String PREFS_KEY_SWITCH_BREAKFAST = "breakfast_switch";
    public static final String PREFS_KEY_SWITCH_LUNCH = "lunch_switch";
    public static final String PREFS_KEY_SWITCH_DINNER = "dinner_switch";

    /**
     * Key for the ad flag; only the exact value "ya" makes the switch listeners skip the
     * interstitial.
     */
    public static final String PREFS_KEY_NOADS = "noads";

    /**
     * Holds the currently loaded interstitial, or null. It is set by loadAd's callback and cleared
     * when an ad is dismissed or fails to show, so an ad that was used is not shown again.
     */
    private InterstitialAd mInterstitialAd;

    TextView txtReminderMakanPagi, txtReminderMakanSiang, txtReminderMakanMalam;
    Switch switchBreakfast, switchLunch, switchDinner;
    ImageButton btnReminderMakanPagi, btnReminderMakanSiang, btnReminderMakanMalam;
    Button btnOKReminder, btnResetReminder;

    /**
     * In-memory copies of the chosen times, with "" meaning unset. The switch listeners parse
     * these fields, not the preferences, so every path that changes a time updates both the field
     * and the saved key.
     */
    String waktuBreakfast = "";
    String waktuLunch = "";
    String waktuDinner = "";
    String noAds = "tidak";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The completion listener is empty; loadAd below runs straight away without waiting for
        // initialization to finish.
        MobileAds.initialize(ReminderActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        // Loading is asynchronous. Until it completes, mInterstitialAd stays null and any switch
        // turned on is scheduled without an ad.
        loadAd();

        txtReminderMakanPagi=(TextView) findViewById(R.id.txtReminderMakanPagi);
        txtReminderMakanSiang=(TextView) findViewById(R.id.txtReminderMakanSiang);
        txtReminderMakanMalam=(TextView) findViewById(R.id.txtReminderMakanMalam);

        switchBreakfast=(Switch) findViewById(R.id.switchBreakfast);
        switchLunch=(Switch) findViewById(R.id.switchLunch);
        switchDinner=(Switch) findViewById(R.id.switchDinner);

        // All saved state is read before any switch listener is attached, so restoring it below
        // triggers no scheduling.
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An empty string means no time was saved. Only non-empty values replace the label and the
        // in-memory time; otherwise the layout's default label and "" remain.
        final String savedBreakfast=settings.getString(PREFS_KEY_BREAKFAST, "");
        final String savedLunch=settings.getString(PREFS_KEY_LUNCH, "");
        final String savedDinner=settings.getString(PREFS_KEY_DINNER, "");

        final Boolean savedBreakfastSwitch=settings.getBoolean(PREFS_KEY_SWITCH_BREAKFAST, false);
        final Boolean savedLunchSwitch=settings.getBoolean(PREFS_KEY_SWITCH_LUNCH, false);
        final Boolean savedDinnerSwitch=settings.getBoolean(PREFS_KEY_SWITCH_DINNER, false);

        // Falls back to "tidak" when nothing was saved, which, like any value other than "ya",
        // leads the switch listeners down the ad path.
        noAds=settings.getString(PREFS_KEY_NOADS, "tidak");

        if(!savedBreakfast.equals("")){
            txtReminderMakanPagi.setText(savedBreakfast);
            waktuBreakfast=savedBreakfast;
        }

        if(!savedLunch.equals("")){
            txtReminderMakanSiang.setText(savedLunch);
            waktuLunch=savedLunch;
        }

        if(!savedDinner.equals("")){
            txtReminderMakanMalam.setText(savedDinner);
            waktuDinner=savedDinner;
        }

        // The switches are restored before their listeners are attached further down. Restoring a
        // checked state therefore neither calls AlarmManager nor shows an ad; only a later change
        // of the switch does.
        if(savedBreakfastSwitch){
            switchBreakfast.setChecked(true);
        }

        if(savedLunchSwitch){
            switchLunch.setChecked(true);
        }

        if(savedDinnerSwitch){
            switchDinner.setChecked(true);
        }

        // All five buttons share this activity's onClick.
        btnReminderMakanPagi=(ImageButton) findViewById(R.id.btnReminderMakanPagi);
        btnReminderMakanPagi.setOnClickListener(this);

        btnReminderMakanSiang=(ImageButton) findViewById(R.id.btnReminderMakanSiang);
        btnReminderMakanSiang.setOnClickListener(this);

        btnReminderMakanMalam=(ImageButton) findViewById(R.id.btnReminderMakanMalam);
        btnReminderMakanMalam.setOnClickListener(this);

        btnResetReminder=(Button) findViewById(R.id.btnResetReminder);
        btnResetReminder.setOnClickListener(this);

        btnOKReminder=(Button) findViewById(R.id.btnOKReminder);
        btnOKReminder.setOnClickListener(this);

        // Runs on every change of checked state, including changes made from code: the setChecked
        // calls in the reset paths and in the missing-time branch below re-enter this method.
        switchBreakfast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Taken before any ad is shown. The ad-dismissal callback takes its own reading
                // because the ad may stay on screen for some time.
                long waktuSekarang=System.currentTimeMillis();

                if(b){
                    // A reminder can be turned on only once a time has been picked. Otherwise the
                    // else branch turns the switch straight back off.
                    if(!waktuBreakfast.equals("")){
                        // With the ad flag set to "ya", the alarm is scheduled at once, with no
                        // interstitial.
                        if(noAds.equals("ya")){
                            // Relies on the "HH:mm" form built by convertDate: characters 0-1 are
                            // the hour and 3-4 the minute. For example, "07:15" gives "07" and
                            // "15", which Integer.valueOf turns into 7 and 15.
                            String jamTemp=waktuBreakfast.substring(0, 2);
                            String menitTemp=waktuBreakfast.substring(3, 5);

                            Integer jamTemp2=0;
                            Integer menitTemp2=0;

                            Calendar calendar=Calendar.getInstance();
                            jamTemp2=Integer.valueOf(jamTemp);
                            menitTemp2=Integer.valueOf(menitTemp);

                            // Keeps today's date and sets the chosen hour and minute in the
                            // default time zone. This five-argument overload leaves seconds and
                            // milliseconds at the current clock's values.
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                            long timeInMilliseconds = calendar.getTimeInMillis();

                            // Chooses the next occurrence. At 08:30, a time of "09:00" is 30
                            // minutes ahead, so the alarm fires today. A time of "07:15" gives a
                            // negative difference, so one day (86,400,000 ms) is added and it
                            // fires tomorrow at 07:15. A difference of exactly zero also goes to
                            // tomorrow.
                            if(timeInMilliseconds-waktuSekarang>0){
                                // The message text is fixed now and travels inside the alarm's
                                // intent, so it cannot change between scheduling and firing.
                                scheduleFirstNotification(getNotification("Saatnya Sarapan, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                            }
                            else{
                                scheduleFirstNotification(getNotification("Saatnya Sarapan, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds+ AlarmManager.INTERVAL_DAY);
                            }

                            // Saves both the time and the on state, so onCreate can restore the
                            // switch as on later.
                            editor=settings.edit();
                            editor.putString(PREFS_KEY_BREAKFAST, waktuBreakfast);
                            editor.putBoolean(PREFS_KEY_SWITCH_BREAKFAST, true);
                            editor.commit();
                        }
                        else {
                            // Ad path, reached only when a load has finished. Scheduling moves
                            // into the callbacks below, so the switch already shows as on while no
                            // alarm exists until the ad closes or fails.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ReminderActivity.this);

                                // The reminder is scheduled and saved inside
                                // onAdDismissedFullScreenContent. When the ad fails to show, the
                                // failure callback runs that same method.
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("admob", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        // Drops the used ad and starts loading the next one, so a
                                        // later switch-on can show another.
                                        mInterstitialAd = null;
                                        loadAd();

                                        // A fresh clock reading, since time has passed while the
                                        // ad was on screen; the same next-occurrence rule then
                                        // applies.
                                        long waktuSekarang=System.currentTimeMillis();
                                        // Reads waktuBreakfast as it is when the ad closes, not as
                                        // it was when the switch was turned on.
                                        String jamTemp=waktuBreakfast.substring(0, 2);
                                        String menitTemp=waktuBreakfast.substring(3, 5);

                                        Integer jamTemp2=0;
                                        Integer menitTemp2=0;

                                        Calendar calendar=Calendar.getInstance();
                                        jamTemp2=Integer.valueOf(jamTemp);
                                        menitTemp2=Integer.valueOf(menitTemp);

                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                                        long timeInMilliseconds = calendar.getTimeInMillis();

                                        if(timeInMilliseconds-waktuSekarang>0){
                                            scheduleFirstNotification(getNotification("Saatnya Sarapan, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                                        }
                                        else{
                                            scheduleFirstNotification(getNotification("Saatnya Sarapan, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds+ AlarmManager.INTERVAL_DAY);
                                        }

                                        editor=settings.edit();
                                        editor.putString(PREFS_KEY_BREAKFAST, waktuBreakfast);
                                        editor.putBoolean(PREFS_KEY_SWITCH_BREAKFAST, true);
                                        editor.commit();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        mInterstitialAd = null;
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("admob", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("admob", "Ad showed fullscreen content.");
                                    }
                                });
                            }
                            else {
                                // No ad is loaded yet, or the last load failed, so the reminder is
                                // scheduled immediately, exactly as in the no-ads path.
                                Log.d("TAG", "The interstitial wasn't loaded yet.");


                                String jamTemp=waktuBreakfast.substring(0, 2);
                                String menitTemp=waktuBreakfast.substring(3, 5);

                                Integer jamTemp2=0;
                                Integer menitTemp2=0;

                                Calendar calendar=Calendar.getInstance();
                                jamTemp2=Integer.valueOf(jamTemp);
                                menitTemp2=Integer.valueOf(menitTemp);

                                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                                long timeInMilliseconds = calendar.getTimeInMillis();

                                if(timeInMilliseconds-waktuSekarang>0){
                                    scheduleFirstNotification(getNotification("Saatnya Sarapan, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                                }
                                else{
                                    scheduleFirstNotification(getNotification("Saatnya Sarapan, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds+ AlarmManager.INTERVAL_DAY);
                                }

                                editor=settings.edit();
                                editor.putString(PREFS_KEY_BREAKFAST, waktuBreakfast);
                                editor.putBoolean(PREFS_KEY_SWITCH_BREAKFAST, true);
                                editor.commit();

                            }
                        }
                    }
                    else{
                        // Shows the message, then unchecks the switch. That setChecked call
                        // re-enters this listener with b false, so the off branch below runs,
                        // clears the saved time and flag, and shows the unset label.
                        Toast.makeText(getApplicationContext(), "Set Waktu Sarapan terlebih dahulu !!", Toast.LENGTH_SHORT).show();
                        switchBreakfast.setChecked(false);
                    }
                }
                else{
                    // Off branch: cancels any pending breakfast alarm, then clears the saved and
                    // in-memory state.
                    AlarmManager alarmBreakfast=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Alarm matching ignores extras. An intent with the same receiver class,
                    // action and request code 0 as in scheduleFirstNotification is enough to find
                    // and cancel that alarm.
                    Intent intentToRepeat=new Intent(ReminderActivity.this, PushNotifReceiver.FirstPushNotif.class);
                    intentToRepeat.setAction("first_notif_action");
                    PendingIntent pendingIntentCancel=PendingIntent.getBroadcast(ReminderActivity.this, 0, intentToRepeat,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmBreakfast.cancel(pendingIntentCancel);

                    // This second cancel uses a PendingIntent built from the action alone, with no
                    // component. Matching compares the component too, so it only finds an alarm
                    // registered with an intent of that exact shape.
                    Intent intentSecond=new Intent();
                    intentSecond.setAction("first_notif_action");
                    PendingIntent mAlarmSender=PendingIntent.getBroadcast(ReminderActivity.this, 0, intentSecond,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmBreakfast.cancel(mAlarmSender);

                    // Clears both keys, so onCreate shows this reminder as unset and off next
                    // time.
                    editor=settings.edit();
                    editor.putString(PREFS_KEY_BREAKFAST, "");
                    editor.putBoolean(PREFS_KEY_SWITCH_BREAKFAST, false);
                    editor.commit();

                    waktuBreakfast="";
                    // The empty in-memory time keeps the switch from being turned back on until a
                    // new time is picked.
                    txtReminderMakanPagi.setText("Belum Di-Set");
                }
            }
        });

        // Mirrors the breakfast listener step for step, but uses waktuLunch, the lunch keys,
        // scheduleSecondNotification and "second_notif_action". A change to one meal's logic has
        // to be repeated in the other two listeners.
        switchLunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                long waktuSekarang=System.currentTimeMillis();

                if(b){
                    // An empty waktuLunch means no time was picked, or it was cleared by the off
                    // branch or by reset.
                    if(!waktuLunch.equals("")){
                        if(noAds.equals("ya")){
                            // Slices the "HH:mm" string; for example, "12:30" yields hour 12 and
                            // minute 30.
                            String jamTemp=waktuLunch.substring(0, 2);
                            String menitTemp=waktuLunch.substring(3, 5);

                            Integer jamTemp2=0;
                            Integer menitTemp2=0;

                            Calendar calendar=Calendar.getInstance();
                            jamTemp2=Integer.valueOf(jamTemp);
                            menitTemp2=Integer.valueOf(menitTemp);

                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                            long timeInMilliseconds = calendar.getTimeInMillis();

                            // At 13:00 a lunch time of "12:30" gives a negative difference, so the
                            // alarm is set for 12:30 tomorrow; at 11:00 it fires today.
                            if(timeInMilliseconds-waktuSekarang>0){
                                scheduleSecondNotification(getNotification("Saatnya Makan Siang, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                            }
                            else{
                                scheduleSecondNotification(getNotification("Saatnya Makan Siang, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds + AlarmManager.INTERVAL_DAY);
                            }

                            // Saving the flag as true lets onCreate restore the lunch switch as
                            // on.
                            editor=settings.edit();
                            editor.putString(PREFS_KEY_LUNCH, waktuLunch);
                            editor.putBoolean(PREFS_KEY_SWITCH_LUNCH, true);
                            editor.commit();
                        }
                        else{
                            // Only a finished load reaches this branch; the lunch alarm is set by
                            // the dismissal callback, which the show-failure callback also calls.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ReminderActivity.this);

                                // Both outcomes of showing the ad, closed or failed, end in the
                                // dismissal callback, which schedules the lunch alarm.
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("admob", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        mInterstitialAd = null;
                                        loadAd();

                                        // Clock read again after the ad closes, so the
                                        // next-occurrence check uses the real current time.
                                        long waktuSekarang=System.currentTimeMillis();
                                        String jamTemp=waktuLunch.substring(0, 2);
                                        String menitTemp=waktuLunch.substring(3, 5);

                                        Integer jamTemp2=0;
                                        Integer menitTemp2=0;

                                        Calendar calendar=Calendar.getInstance();
                                        jamTemp2=Integer.valueOf(jamTemp);
                                        menitTemp2=Integer.valueOf(menitTemp);

                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                                        long timeInMilliseconds = calendar.getTimeInMillis();

                                        if(timeInMilliseconds-waktuSekarang>0){
                                            scheduleSecondNotification(getNotification("Saatnya Makan Siang, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                                        }
                                        else{
                                            scheduleSecondNotification(getNotification("Saatnya Makan Siang, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds + AlarmManager.INTERVAL_DAY);
                                        }

                                        editor=settings.edit();
                                        editor.putString(PREFS_KEY_LUNCH, waktuLunch);
                                        editor.putBoolean(PREFS_KEY_SWITCH_LUNCH, true);
                                        editor.commit();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        mInterstitialAd = null;
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("admob", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("admob", "Ad showed fullscreen content.");
                                    }
                                });
                            } else {
                                // Without a loaded ad, the lunch alarm is set right away.
                                Log.d("TAG", "The interstitial wasn't loaded yet.");


                                String jamTemp=waktuLunch.substring(0, 2);
                                String menitTemp=waktuLunch.substring(3, 5);

                                Integer jamTemp2=0;
                                Integer menitTemp2=0;

                                Calendar calendar=Calendar.getInstance();
                                jamTemp2=Integer.valueOf(jamTemp);
                                menitTemp2=Integer.valueOf(menitTemp);

                                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                                long timeInMilliseconds = calendar.getTimeInMillis();

                                if(timeInMilliseconds-waktuSekarang>0){
                                    scheduleSecondNotification(getNotification("Saatnya Makan Siang, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                                }
                                else{
                                    scheduleSecondNotification(getNotification("Saatnya Makan Siang, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds + AlarmManager.INTERVAL_DAY);
                                }

                                editor=settings.edit();
                                editor.putString(PREFS_KEY_LUNCH, waktuLunch);
                                editor.putBoolean(PREFS_KEY_SWITCH_LUNCH, true);
                                editor.commit();
                            }
                        }
                    }
                    else{
                        // Unchecking here re-enters the listener with b false, so the off branch
                        // runs and the label shows the unset text.
                        Toast.makeText(getApplicationContext(), "Set Waktu Makan Siang terlebih dahulu !!", Toast.LENGTH_SHORT).show();
                        switchLunch.setChecked(false);
                    }
                }
                else{
                    // Cancels the lunch alarm matched by SecondPushNotif, its action and request
                    // code 0, then a PendingIntent carrying the action only.
                    AlarmManager alarmLunch=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent intentToRepeat=new Intent(ReminderActivity.this, PushNotifReceiver.SecondPushNotif.class);
                    intentToRepeat.setAction("second_notif_action");
                    PendingIntent pendingIntentCancel=PendingIntent.getBroadcast(ReminderActivity.this, 0, intentToRepeat,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmLunch.cancel(pendingIntentCancel);

                    // Matches only a PendingIntent built from an action-only intent; the
                    // component-based one above is the form scheduleSecondNotification uses.
                    Intent intentSecond=new Intent();
                    intentSecond.setAction("second_notif_action");
                    PendingIntent mAlarmSender=PendingIntent.getBroadcast(ReminderActivity.this, 0, intentSecond,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmLunch.cancel(mAlarmSender);

                    // Clears the saved lunch time and flag, so the reminder stays off after a
                    // restart.
                    editor=settings.edit();
                    editor.putString(PREFS_KEY_LUNCH, "");
                    editor.putBoolean(PREFS_KEY_SWITCH_LUNCH, false);
                    editor.commit();

                    waktuLunch="";
                    txtReminderMakanSiang.setText("Belum Di-Set");
                }
            }
        });

        // Third copy of the same listener, wired to waktuDinner, the dinner keys,
        // scheduleThirdNotification and "third_notif_action".
        switchDinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                long waktuSekarang=System.currentTimeMillis();

                if(b){
                    if(!waktuDinner.equals("")){
                        if(noAds.equals("ya")){
                            // For example, "19:45" gives hour 19 and minute 45.
                            String jamTemp=waktuDinner.substring(0, 2);
                            String menitTemp=waktuDinner.substring(3, 5);

                            Integer jamTemp2=0;
                            Integer menitTemp2=0;

                            Calendar calendar=Calendar.getInstance();
                            jamTemp2=Integer.valueOf(jamTemp);
                            menitTemp2=Integer.valueOf(menitTemp);

                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                            long timeInMilliseconds = calendar.getTimeInMillis();

                            // At 20:00 a dinner time of "19:45" is 15 minutes past, so one day is
                            // added; at 18:00 it fires today at 19:45.
                            if(timeInMilliseconds-waktuSekarang>0){
                                scheduleThirdNotification(getNotification("Saatnya Makan Malam, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                            }
                            else{
                                scheduleThirdNotification(getNotification("Saatnya Makan Malam, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds + AlarmManager.INTERVAL_DAY);
                            }

                            editor=settings.edit();
                            editor.putString(PREFS_KEY_DINNER, waktuDinner);
                            editor.putBoolean(PREFS_KEY_SWITCH_DINNER, true);
                            editor.commit();
                        }
                        else{
                            // Dinner ad path: the alarm is scheduled only when the ad is dismissed
                            // or fails to show.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ReminderActivity.this);

                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("admob", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d("admob", "Ad dismissed fullscreen content.");
                                        mInterstitialAd = null;
                                        loadAd();

                                        // Fresh time reading after the ad, since the outer
                                        // waktuSekarang may be stale by now.
                                        long waktuSekarang=System.currentTimeMillis();
                                        String jamTemp=waktuDinner.substring(0, 2);
                                        String menitTemp=waktuDinner.substring(3, 5);

                                        Integer jamTemp2=0;
                                        Integer menitTemp2=0;

                                        Calendar calendar=Calendar.getInstance();
                                        jamTemp2=Integer.valueOf(jamTemp);
                                        menitTemp2=Integer.valueOf(menitTemp);

                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                                        long timeInMilliseconds = calendar.getTimeInMillis();

                                        if(timeInMilliseconds-waktuSekarang>0){
                                            scheduleThirdNotification(getNotification("Saatnya Makan Malam, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                                        }
                                        else{
                                            scheduleThirdNotification(getNotification("Saatnya Makan Malam, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds + AlarmManager.INTERVAL_DAY);
                                        }

                                        editor=settings.edit();
                                        editor.putString(PREFS_KEY_DINNER, waktuDinner);
                                        editor.putBoolean(PREFS_KEY_SWITCH_DINNER, true);
                                        editor.commit();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("admob", "Ad failed to show fullscreen content.");
                                        mInterstitialAd = null;
                                        onAdDismissedFullScreenContent();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("admob", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("admob", "Ad showed fullscreen content.");
                                    }
                                });
                            } else {
                                // No ad available, so the dinner alarm is scheduled immediately.
                                Log.d("TAG", "The interstitial wasn't loaded yet.");


                                String jamTemp=waktuDinner.substring(0, 2);
                                String menitTemp=waktuDinner.substring(3, 5);

                                Integer jamTemp2=0;
                                Integer menitTemp2=0;

                                Calendar calendar=Calendar.getInstance();
                                jamTemp2=Integer.valueOf(jamTemp);
                                menitTemp2=Integer.valueOf(menitTemp);

                                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), jamTemp2, menitTemp2);
                                long timeInMilliseconds = calendar.getTimeInMillis();

                                if(timeInMilliseconds-waktuSekarang>0){
                                    scheduleThirdNotification(getNotification("Saatnya Makan Malam, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds);
                                }
                                else{
                                    scheduleThirdNotification(getNotification("Saatnya Makan Malam, jangan lupa isi Diary kamu \uD83D\uDE00"), timeInMilliseconds + AlarmManager.INTERVAL_DAY);
                                }

                                editor=settings.edit();
                                editor.putString(PREFS_KEY_DINNER, waktuDinner);
                                editor.putBoolean(PREFS_KEY_SWITCH_DINNER, true);
                                editor.commit();
                            }
                        }


                    }
                    else{
                        // The setChecked(false) call runs the off branch of this listener,
                        // clearing the dinner state.
                        Toast.makeText(getApplicationContext(), "Set Waktu Makan Malam terlebih dahulu !!", Toast.LENGTH_SHORT).show();
                        switchDinner.setChecked(false);
                    }
                }
                else{
                    // Cancels the dinner alarm using the same receiver class, action and request
                    // code that scheduleThirdNotification registered.
                    AlarmManager alarmDinner=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent intentToRepeat=new Intent(ReminderActivity.this, PushNotifReceiver.ThirdPushNotif.class);
                    intentToRepeat.setAction("third_notif_action");
                    PendingIntent pendingIntentCancel=PendingIntent.getBroadcast(ReminderActivity.this, 0, intentToRepeat,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmDinner.cancel(pendingIntentCancel);

                    Intent intentSecond=new Intent();
                    intentSecond.setAction("third_notif_action");
                    PendingIntent mAlarmSender=PendingIntent.getBroadcast(ReminderActivity.this, 0, intentSecond,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmDinner.cancel(mAlarmSender);

                    editor=settings.edit();
                    editor.putString(PREFS_KEY_DINNER, "");
                    editor.putBoolean(PREFS_KEY_SWITCH_DINNER, false);
                    editor.commit();

                    waktuDinner="";
                    txtReminderMakanMalam.setText("Belum Di-Set");
                }
            }
        });
    }

    /**
     * Routes each button by identity. The three time buttons open a 24-hour time picker that
     * starts at the current time; OK and reset act on all three meals.
     */
    @Override
    public void onClick(View view) {
        if(view==btnReminderMakanPagi){
            // If this reminder is on, the user is asked to confirm first, because picking a new
            // time turns the reminder off.
            if(switchBreakfast.isChecked()){
                AlertDialog.Builder builder = new AlertDialog.Builder(ReminderActivity.this);

                builder.setTitle("Perhatian");

                builder.setMessage("Anda akan melakukan set ulang pengingat untuk makan pagi?");

                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Turning the switch off runs its listener: the alarm is cancelled and the
                        // saved time, flag and label are cleared before the picker opens. If the
                        // picker is then dismissed, the reminder stays unset.
                        switchBreakfast.setChecked(false);
                        Calendar calendar = Calendar.getInstance();
                        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        final int minute = calendar.get(Calendar.MINUTE);
                        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The picked time is saved and shown. It is scheduled when
                                // the switch is turned on.
                                waktuBreakfast=convertDate(hourOfDay)+":"+convertDate(minute);
                                // Only the time is saved; the switch flag stays false, as the
                                // listener wrote it when the switch was turned off.
                                txtReminderMakanPagi.setText(convertDate(hourOfDay) + ":"+convertDate(minute));
                                editor=settings.edit();
                                editor.putString(PREFS_KEY_BREAKFAST, waktuBreakfast);
                                editor.commit();
                            }
                        };
                        // The final true selects a 24-hour picker, matching the HOUR_OF_DAY start
                        // value and the two-digit hours the switch listeners parse.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(ReminderActivity.this, myTimeListener, hour, minute, true);
                        timePickerDialog.setTitle("Select Time");
                        timePickerDialog.show();

                        // Closes only the confirmation dialog; the time picker shown just before
                        // stays open.
                        dialog.cancel();
                    }

                });

                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }

                });
                builder.show();
            } else {
                // The switch is already off, so the picker opens straight away. The chosen time is
                // scheduled only once the switch is turned on.
                Calendar calendar = Calendar.getInstance();
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // For example, hour 7 and minute 5 give "07:05", the five-character form
                        // the switch listeners slice.
                        waktuBreakfast = convertDate(hourOfDay) + ":" + convertDate(minute);
                        txtReminderMakanPagi.setText(convertDate(hourOfDay) + ":" + convertDate(minute));
                        editor=settings.edit();
                        editor.putString(PREFS_KEY_BREAKFAST, waktuBreakfast);
                        editor.commit();
                    }
                };
                TimePickerDialog timePickerDialog = new TimePickerDialog(ReminderActivity.this, myTimeListener, hour, minute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        }

        // Lunch counterpart of the breakfast button, using switchLunch and waktuLunch.
        if(view==btnReminderMakanSiang){
            if(switchLunch.isChecked()){
                AlertDialog.Builder builder = new AlertDialog.Builder(ReminderActivity.this);

                builder.setTitle("Perhatian");

                builder.setMessage("Anda akan melakukan set ulang pengingat untuk makan siang?");

                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the lunch listener's off branch, cancelling the lunch alarm before
                        // a new time is picked.
                        switchLunch.setChecked(false);
                        Calendar calendar = Calendar.getInstance();
                        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        final int minute = calendar.get(Calendar.MINUTE);
                        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                waktuLunch=convertDate(hourOfDay)+":"+convertDate(minute);
                                txtReminderMakanSiang.setText(convertDate(hourOfDay) + ":"+convertDate(minute));
                                editor=settings.edit();
                                editor.putString(PREFS_KEY_LUNCH, waktuLunch);
                                editor.commit();
                            }
                        };
                        TimePickerDialog timePickerDialog = new TimePickerDialog(ReminderActivity.this, myTimeListener, hour, minute, true);
                        timePickerDialog.setTitle("Select Time");
                        timePickerDialog.show();

                        dialog.cancel();
                    }

                });

                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }

                });
                builder.show();
            }
            else{
                Calendar calendar=Calendar.getInstance();
                final int hour=calendar.get(Calendar.HOUR_OF_DAY);
                final int minute=calendar.get(Calendar.MINUTE);
                TimePickerDialog.OnTimeSetListener myTimeListener=new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        waktuLunch=convertDate(hourOfDay)+":"+convertDate(minute);
                        txtReminderMakanSiang.setText(convertDate(hourOfDay)+":"+convertDate(minute));
                        editor=settings.edit();
                        editor.putString(PREFS_KEY_LUNCH, waktuLunch);
                        editor.commit();
                    }
                };
                TimePickerDialog timePickerDialog=new TimePickerDialog(ReminderActivity.this, myTimeListener, hour, minute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        }

        // Dinner counterpart, using switchDinner and waktuDinner.
        if(view==btnReminderMakanMalam){
            if(switchDinner.isChecked()){
                AlertDialog.Builder builder = new AlertDialog.Builder(ReminderActivity.this);

                builder.setTitle("Perhatian");

                builder.setMessage("Anda akan melakukan set ulang pengingat untuk makan malam?");

                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the dinner listener's off branch, clearing the old dinner time and
                        // alarm first.
                        switchDinner.setChecked(false);
                        Calendar calendar = Calendar.getInstance();
                        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        final int minute = calendar.get(Calendar.MINUTE);
                        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                waktuDinner=convertDate(hourOfDay)+":"+convertDate(minute);
                                txtReminderMakanMalam.setText(convertDate(hourOfDay) + ":"+convertDate(minute));
                                editor=settings.edit();
                                editor.putString(PREFS_KEY_DINNER, waktuDinner);
                                editor.commit();
                            }
                        };
                        TimePickerDialog timePickerDialog = new TimePickerDialog(ReminderActivity.this, myTimeListener, hour, minute, true);
                        timePickerDialog.setTitle("Select Time");
                        timePickerDialog.show();

                        dialog.cancel();
                    }

                });

                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }

                });
                builder.show();
            }
            else{
                Calendar calendar=Calendar.getInstance();
                final int hour=calendar.get(Calendar.HOUR_OF_DAY);
                final int minute=calendar.get(Calendar.MINUTE);
                TimePickerDialog.OnTimeSetListener myTimeListener=new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        waktuDinner=convertDate(hourOfDay)+":"+convertDate(minute);
                        txtReminderMakanMalam.setText(convertDate(hourOfDay)+":"+convertDate(minute));
                        editor=settings.edit();
                        editor.putString(PREFS_KEY_DINNER, waktuDinner);
                        editor.commit();
                    }
                };
                TimePickerDialog timePickerDialog=new TimePickerDialog(ReminderActivity.this, myTimeListener, hour, minute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        }



        // Closes the screen only when at least one time is set. It checks the stored times, not
        // the switches, so a time picked with its switch left off is enough.
        if(view==btnOKReminder){
            // With all three times empty, a warning dialog is shown and the activity stays open.
            if(waktuBreakfast.isEmpty()&&waktuLunch.isEmpty()&&waktuDinner.isEmpty()){
                AlertDialog.Builder builder = new AlertDialog.Builder(ReminderActivity.this);

                builder.setTitle("Warning");

                builder.setMessage("Belum ada Pengingat yang aktif, silakan pencet tombol disebelah kanan tombol Edit untuk mengaktifkan");

                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
                builder.show();
            }
            else{
                finish();
            }
        }

        // Reset clears all three times, unchecks the switches and cancels all alarms.
        if(view==btnResetReminder){
            editor=settings.edit();
            editor.putString(PREFS_KEY_BREAKFAST, "");
            editor.putString(PREFS_KEY_LUNCH, "");
            editor.putString(PREFS_KEY_DINNER, "");
            editor.commit();

            txtReminderMakanPagi.setText("Belum Di-Set");
            txtReminderMakanSiang.setText("Belum Di-Set");
            txtReminderMakanMalam.setText("Belum Di-Set");

            // Each setChecked(false) runs the matching listener's off branch only if that switch
            // was on; that branch also clears the switch flag and cancels the alarm. Switches that
            // were already off trigger nothing.
            switchBreakfast.setChecked(false);
            switchLunch.setChecked(false);
            switchDinner.setChecked(false);

            waktuBreakfast = "";
            waktuDinner = "";
            waktuLunch = "";

            // Cancels all three alarms regardless of switch state, covering any alarm not reached
            // through a listener.
            cancelAllAlarmNotifications();
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Pads to two digits: 7 gives "07", 0 gives "00" and 15 gives "15". Inputs come from the time
     * picker (hours 0-23, minutes 0-59), so each result has two characters.
     */
    public String convertDate(int waktu) {
        if(waktu>=10){
            return String.valueOf(waktu);
        }
        else{
            return "0"+String.valueOf(waktu);
        }
    }

    /**
     * Schedules the breakfast broadcast. delay is an absolute wall-clock time in milliseconds
     * since the epoch, as RTC_WAKEUP expects, not an offset from now.
     */
    public void scheduleFirstNotification (Notification notification , long delay) {
        // The receiver class, action and request code 0 identify this alarm. The cancel paths use
        // the same three values, and scheduling again replaces the earlier breakfast alarm rather
        // than adding a second one.
        Intent notificationIntent = new Intent(this, PushNotifReceiver.FirstPushNotif.class);

        // for custom ACTION with your identifier
        notificationIntent.setAction("first_notif_action");

        // Breakfast, lunch and dinner pass 19999, 29999 and 39999 under NOTIFICATION_ID, so each
        // meal sends its own id along with the built Notification.
        notificationIntent.putExtra(PushNotifReceiver.NOTIFICATION_ID , 19999);
        notificationIntent.putExtra(PushNotifReceiver.NOTIFICATION , notification);
        // FLAG_UPDATE_CURRENT swaps in the new extras when a matching PendingIntent already
        // exists, so a rescheduled alarm carries the latest notification. FLAG_IMMUTABLE satisfies
        // the Android 12+ rule that every PendingIntent declares its mutability.
        PendingIntent pendingIntent = PendingIntent.getBroadcast ( this, 0 , notificationIntent ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        try {
            // Fires at the exact time and wakes the device, even in idle mode; the alarm is
            // one-shot.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        } catch (SecurityException e) {
            // Without exact-alarm access the reminder is set inexactly.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }
    }

    /**
     * Lunch version of scheduleFirstNotification; it differs only in receiver class, action and
     * id.
     */
    private void scheduleSecondNotification(Notification notification, long delay) {

        Intent notificationIntent = new Intent(this, PushNotifReceiver.SecondPushNotif.class);

        // for custom ACTION with your identifier
        notificationIntent.setAction("second_notif_action");

        notificationIntent.putExtra(PushNotifReceiver.NOTIFICATION_ID , 29999);
        notificationIntent.putExtra(PushNotifReceiver.NOTIFICATION , notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast ( this, 0 , notificationIntent ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        try {
            // If the exact call is refused with a SecurityException, the inexact call below lets
            // the system deliver the alarm somewhat later than requested.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        } catch (SecurityException e) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }
    }

    /**
     * Dinner version; it differs only in receiver class, action and id.
     */
    private void scheduleThirdNotification(Notification notification, long delay) {

        Intent notificationIntent = new Intent(this, PushNotifReceiver.ThirdPushNotif.class);

        // for custom ACTION with your identifier
        notificationIntent.setAction("third_notif_action");

        notificationIntent.putExtra(PushNotifReceiver.NOTIFICATION_ID , 39999);
        notificationIntent.putExtra(PushNotifReceiver.NOTIFICATION , notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast (this, 0 , notificationIntent ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        } catch (SecurityException e) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }
    }

    /**
     * Builds the reminder posted when an alarm fires. The title is fixed and only the body text
     * varies by meal.
     */
    private Notification getNotification(String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ReminderActivity.this, "CHANNEL1");
        Intent intent = new Intent(ReminderActivity.this, MainActivity.class);
        // Tapping opens MainActivity. The same intent with request code 0 gives all three meals
        // one shared PendingIntent.
        PendingIntent activity = PendingIntent.getActivity(ReminderActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentTitle("Pengingat Hitung Kalori");

        builder.setChannelId("CHANNEL1");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.logo_hitung_kalori_new);
        // Hides the timestamp; auto-cancel removes the notification once it is tapped.
        builder.setShowWhen(false);
        builder.setAutoCancel(true);
        // Swiping the notification away broadcasts to ClearedPushNotif through getDeleteIntent.
        builder.setDeleteIntent(getDeleteIntent());
        builder.setContentIntent(activity);
        // Built at scheduling time and carried as a parcelable extra in the alarm intent.
        return builder.build();
    }

    /**
     * FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same intent and request code,
     * so notifications built earlier keep a working delete intent.
     */
    protected PendingIntent getDeleteIntent() {
        // Uses the application context. The receiver class and action identify this PendingIntent,
        // which is shared by all three meals.
        Intent intent = new Intent(getApplicationContext(), PushNotifReceiver.ClearedPushNotif.class);
        intent.setAction("notification_cancelled");
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Cancels the three meal alarms, matched by their receiver class and action.
     */
    private void cancelAllAlarmNotifications() {
        // Each intent has to repeat its schedule method's receiver class, action and request code
        // 0 for cancel to find the alarm; extras are not compared.
        Intent intent = new Intent(this, PushNotifReceiver.FirstPushNotif.class);
        intent.setAction("first_notif_action");
        PendingIntent notificationPendingIntent1 = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentNotification2 = new Intent(this, PushNotifReceiver.SecondPushNotif.class);
        intentNotification2.setAction("second_notif_action");
        PendingIntent notificationPendingIntent2 = PendingIntent.getBroadcast(this, 0, intentNotification2,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentNotification = new Intent(this, PushNotifReceiver.ThirdPushNotif.class);
        intentNotification.setAction("third_notif_action");
        PendingIntent notificationPendingIntent3 = PendingIntent.getBroadcast(this, 0, intentNotification,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Cancelling a PendingIntent that has no pending alarm does nothing, so all three calls
        // are made unconditionally.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(notificationPendingIntent1);
        alarmManager.cancel(notificationPendingIntent2);
        alarmManager.cancel(notificationPendingIntent3);
    }

    /**
     * Requests one interstitial for the ad unit id in the unitID string resource. It is called
     * from onCreate and after each dismissed ad.
     */
    public void loadAd(){
        AdRequest adRequest1 = new AdRequest.Builder().build();

        InterstitialAd.load(
                this, getResources().getString(R.string.unitID), adRequest1, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored for the next switch-on; nothing is shown here.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("admob", loadAdError.getMessage());
                        // Null sends the switch listeners down the no-ad path until a later load
                        // succeeds.
                        mInterstitialAd=null;
                    }
                }
        );
    }

    /**
     * Runs on every resume, including returning from the settings screen or permission dialog
     * opened here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AlarmManager alarmManager = (AlarmManager) this.getSystemService( Context.ALARM_SERVICE );
        // canScheduleExactAlarms exists only from Android 12 (API 31), hence the version check.
        // Without this access, the schedule methods fall back to inexact alarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            if (!alarmManager.canScheduleExactAlarms()) {
                // Opens the system screen where the user can grant exact-alarm access to this
                // package. Because this runs on each resume, the screen is offered again while
                // access is still missing.
                Intent intent = new Intent(
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }

        // Asks for the notification permission whenever it is denied, using request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }
}
