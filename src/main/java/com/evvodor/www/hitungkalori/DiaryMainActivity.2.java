package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DiaryMainActivity extends ActionBarList implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    String tanggalTerpilih;

    Button btnMakanPagi;
    Button btnMakanMalam;
    String puasaMode;

    String remotePrice;
    String showBottomNav;
    private int coachmarkStep;

    TextView tvLihatSemuaDiary;

    private CompactCalendarView compactCalendarView;
    /**
     * The locale is fixed to English so that month names stay parseable by the US-locale parser in
     * the delete-by-date handler, whatever the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

    private boolean onDebugMenuLongClick(View v) {
        showDebugCoachmarkMenu();
        // Returning true consumes the long click, so no normal click follows it.
        return true;
    }

    private boolean isPuasaModeEnabled() {
        SharedPreferences sp = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        // Only "ya", in any letter case, counts as enabled. A missing key defaults to "tidak", so
        // anything else means off.
        return "ya".equalsIgnoreCase(sp.getString("puasa", "tidak"));
    }

    private void setPuasaModeEnabled(boolean enabled) {
        SharedPreferences sp = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        sp.edit().putString("puasa", enabled ? "ya" : "tidak").apply();
        // The field is kept in step with the stored preference so that both read the same mode.
        puasaMode = enabled ? "ya" : "tidak";
    }

    private void applyPuasaModeHeaderState() {
        if (tvLihatSemuaDiary == null) {
            return;
        }
        boolean enabled = isPuasaModeEnabled();
        tvLihatSemuaDiary.setText(enabled ? "Mode Puasa: On" : "Mode Puasa: Off");
        // The header is slightly dimmed while the mode is off.
        tvLihatSemuaDiary.setAlpha(enabled ? 1.0f : 0.9f);
        TextView tvLabelBreakfast = findViewById(R.id.tvLabelBreakfast);
        if (tvLabelBreakfast != null) {
            // The header uses short labels ("Pagi"/"Malam"), while the buttons use the longer ones
            // from getLabelBreakfast/getLabelDinner. Lunch and snack labels never change with the
            // mode.
            tvLabelBreakfast.setText(isPuasaModeEnabled() ? "Sahur" : "Pagi");
        }
        TextView tvLabelLunch = findViewById(R.id.tvLabelLunch);
        if (tvLabelLunch != null) {
            tvLabelLunch.setText("Siang");
        }
        TextView tvLabelDinner = findViewById(R.id.tvLabelDinner);
        if (tvLabelDinner != null) {
            tvLabelDinner.setText(isPuasaModeEnabled() ? "Buka" : "Malam");
        }
        TextView tvLabelSnack = findViewById(R.id.tvLabelSnack);
        if (tvLabelSnack != null) {
            tvLabelSnack.setText("Snack");
        }
    }

    private String getLabelBreakfast() {
        return isPuasaModeEnabled() ? "Sahur" : "Makan Pagi";
    }

    private String getLabelDinner() {
        return isPuasaModeEnabled() ? "Buka" : "Makan Malam";
    }

    private void applyPuasaModeLabels() {
        if (btnMakanPagi != null) {
            btnMakanPagi.setText(getLabelBreakfast());
        }
        if (btnMakanMalam != null) {
            btnMakanMalam.setText(getLabelDinner());
        }
        TextView tvMakanPagi = findViewById(R.id.tvMakanPagi);
        if (tvMakanPagi != null) {
            tvMakanPagi.setText(getLabelBreakfast());
        }
        TextView tvMakanMalam = findViewById(R.id.tvMakanMalam);
        if (tvMakanMalam != null) {
            tvMakanMalam.setText(getLabelDinner());
        }
    }

    private void setCurrentDate(Date date) {
        setSubtitle(dateFormat.format(date));
        // The calendar view may not exist yet, in which case only the subtitle is updated.
        if (compactCalendarView != null) {
            compactCalendarView.setCurrentDate(date);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the custom toolbar view instead of super. If that view is absent, the
        // call does nothing.
        TextView mTitle = findViewById(R.id.title);
        if (mTitle != null) mTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        TextView tvPickerDate = findViewById(R.id.date_picker_text_view);
        if (tvPickerDate != null) {
            tvPickerDate.setText(subtitle);
            // tanggalTerpilih only changes when the date text view exists. Without it, the field
            // keeps its previous value, or null.
            this.tanggalTerpilih = subtitle;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is a string, so it is parsed before the level comparison. Requiring
        // repeat count 0 makes a held back key trigger onBackPressed once, not on every repeat.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Route the back key through onBackPressed
            onBackPressed();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // One builder serves all cases. Only the matched case configures and shows it, and other
        // ids leave it unused.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        switch (id) {

            case R.id.action_hapus_all:

                alertDialogBuilder.setTitle("Hapus Diary Semua Tanggal");
                alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus diary untuk semua tanggal ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakananRepo mdb = new MakananRepo(getApplicationContext());
                        // The string "all" is passed in place of a date; weight entries are then
                        // removed the same way.
                        mdb.hapusDiary("all");

                        //delete berat badan
                        mdb.hapusBerat("all");

                        Toast.makeText(getApplicationContext(), "Diary untuk semua tanggal berhasil direset !!", Toast.LENGTH_SHORT).show();

                        // The activity restarts itself to reload the emptied diary. showBottomNav
                        // is forwarded so the new instance keeps the same navigation mode.
                        Intent i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;

            case R.id.action_hapus_tgl:
                alertDialogBuilder.setTitle("Hapus Diary Tanggal Ini");
                alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus diary untuk tanggal " + tanggalTerpilih + " ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakananRepo mdb = new MakananRepo(getApplicationContext());
                        // The diary is deleted by the display-format date as-is; only the weight
                        // deletion below needs the reformatted value.
                        mdb.hapusDiary(tanggalTerpilih); // reset diary untuk tanggal terpilih

                        Calendar c = Calendar.getInstance();

                        String newString = "";

                        try {
                            Locale localeUS = new Locale("en", "US");
                            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", localeUS);

                            String reformattedStr;

                            SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", localeUS);
                            // The selected date is stored as "d MMMM yyyy" (set by setSubtitle),
                            // but weight rows are deleted by "dd/MM/yyyy", so it is parsed and
                            // reformatted here. A single-digit day gains a leading zero, and the
                            // English month name becomes its two-digit number. Both formats use an
                            // English locale, so month names must match the ones dateFormat
                            // produced.
                            c.setTime(sdf.parse(tanggalTerpilih));
                            reformattedStr = sdfs.format(c.getTime());

                            newString = reformattedStr;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //delete berat badan per tanggal

                        mdb.hapusBerat(newString);

                        Toast.makeText(getApplicationContext(), "Diary untuk tanggal " + tanggalTerpilih + " berhasil direset !!", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), DiaryMainActivity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;


            case R.id.action_hapus_pribadi:

                alertDialogBuilder.setTitle("Reset Data Kebutuhan Kalori");
                alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus kebutuhan kalori ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakananRepo mdb = new MakananRepo(getApplicationContext());
                        // "allplus" goes through the same hapusDiary call as "all". Afterwards the
                        // user is sent to MenuActivity, not back to this diary.
                        mdb.hapusDiary("allplus"); // reset data kalori


                        Toast.makeText(getApplicationContext(), "Kebutuhan kalori berhasil di reset !!", Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;

            case R.id.action_set_budget_kalori:
                alertDialogBuilder.setTitle("Reset Target Berat Badan");
                alertDialogBuilder.setMessage("Apakah anda yakin akan mengatur ulang target berat badan ?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getApplicationContext(), CekKalori3Activity.class);
                        i.putExtra("showBottomNav", showBottomNav);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();



                break;


            default:
                break;

        }

        // super is always consulted, even after a case here has shown its dialog, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {

            NavigationView navigationView = findViewById(R.id.nav_view);
            Menu menu = navigationView.getMenu();
            MenuItem menuItem = menu.findItem(R.id.nav_home);

            // The action depends on the item's current title text. A title other than "Login" or
            // "Home" does nothing.
            if (menuItem.getTitle().equals("Login")) {
                finish();
                startActivityForResult(new Intent(this, LoginActivity.class), 1001);
            } else if (menuItem.getTitle().equals("Home")) {
                Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                i.putExtra("showBottomNav", showBottomNav);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.nav_chart) {

            startActivity(new Intent(getApplicationContext(), ChartActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.nav_stat) {

            startActivity(new Intent(getApplicationContext(), StatActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.nav_upgrade) {

            // Only the exact value "tipe1" opens UpgradeMemberActivity. Any other value opens the
            // old upgrade screen.
            if (remotePrice.equals("tipe1")) {
                startActivity(new Intent(getApplicationContext(), UpgradeMemberActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {

                startActivity(new Intent(getApplicationContext(), UpgradeMemberOldActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


            }


        } else if (id == R.id.nav_more_apps) {
            startActivity(new Intent(getApplicationContext(), MoreAppsActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        } else if (id == R.id.nav_pengingat) {

            startActivity(new Intent(getApplicationContext(), ReminderActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        } else if (id == R.id.nav_export) {

            startActivity(new Intent(getApplicationContext(), BackupRestoreActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        } else if (id == R.id.nav_setting) {

            Intent i = new Intent(getApplicationContext(), SyncActivity.class);
            i.putExtra("tanggalTerpilih", tanggalTerpilih);
            startActivity(i);

            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        }


        // The drawer is closed for every selection, including ids not handled above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {

        // CLEAR_TOP with SINGLE_TOP returns to an existing DiaryMainNewActivity instance instead
        // of stacking a new one.
        Intent i = new Intent(this, DiaryMainNewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);


        finish();

        // The transition is set after startActivity and finish so it applies to this switch.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


        super.onBackPressed();

    }

    private void onDebugCoachmarkChoice(DialogInterface dialog, int which) {
        // Choice 0 only resets the state. Choice 1 resets it and then replays from step 0. Any
        // other index is ignored.
        if (which == 0) {
            resetDiaryCoachmarkState();
            Toast.makeText(this, "State coachmark diary direset", Toast.LENGTH_SHORT).show();
            return;
        }
        if (which == 1) {
            resetDiaryCoachmarkState();
            View root = findViewById(android.R.id.content);
            if (root != null) {
                // Posting with a 150 ms delay on the content root defers step 0 past the current
                // frame. If there is no root, it is shown at once.
                root.postDelayed(() -> showDiaryCoachmarkStep(0), 150);
            } else {
                showDiaryCoachmarkStep(0);
            }
        }
    }

    private void resetDiaryCoachmarkState() {
        // This clears the done flags and saved steps of all three coachmarks (diary, add food,
        // search), so each will run again. apply() writes asynchronously.
        getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE)
                .edit()
                .remove("diary_coachmark_done")
                .remove("diary_coachmark_step")
                .remove("add_food_coachmark_done")
                .remove("add_food_coachmark_step")
                .remove("search_coachmark_done")
                .remove("search_coachmark_step")
                .apply();
        // In-memory state and any visible popup or pulse are cleared too, so a stale step does not
        // stay on screen.
        coachmarkStep = 0;
        dismissDiaryCoachmarkPopup();
        clearCoachmarkTargetPulse();
    }

    // Shows the diary coachmark when forced by the intent or when the diary is still empty
    private void maybeShowDiaryCoachmark() {
        SharedPreferences sp = getSharedPreferences("HITUNG_KALORI", MODE_PRIVATE);
        boolean forceReset = getIntent() != null && getIntent().getBooleanExtra("reset_diary_coachmark", false);
        // The forced reset removes the done flag first, so the check below cannot return early on
        // this path.
        if (forceReset) {
            resetDiaryCoachmarkState();
        }
        if (sp.getBoolean("diary_coachmark_done", false)) {
            return;
        }
        // A forced reset always starts at step 0. It skips the empty-diary check and the view
        // event logged below.
        if (forceReset) {
            coachmarkStep = 0;
            showDiaryCoachmarkStep(coachmarkStep);
            return;
        }
        MakananRepo repo = new MakananRepo(getApplicationContext());
        boolean force = getIntent() != null && getIntent().getBooleanExtra("show_diary_coachmark", false);
        // The diary counts as first-time only when it has no records at all.
        boolean firstTime = repo.getJumlahRecordDiary() == 0;
        if (!force && !firstTime) {
            return;
        }
        // The coachmark resumes from the saved step, so an interrupted tour continues where it
        // stopped.
        coachmarkStep = sp.getInt("diary_coachmark_step", 0);
        showDiaryCoachmarkStep(coachmarkStep);
        Bundle params = new Bundle();
        String entrySource = "unknown";
        if (getIntent() != null) {
            String rawEntrySource = getIntent().getStringExtra("legacy_diary_entry_source");
            // A null or blank source is logged as "unknown".
            if (rawEntrySource != null && !rawEntrySource.trim().isEmpty()) {
                entrySource = rawEntrySource;
            }
        }
        params.putString("entry_source", entrySource);
        logDiaryLegacyEvent("legacy_diary_home_view", params);
    }

}
