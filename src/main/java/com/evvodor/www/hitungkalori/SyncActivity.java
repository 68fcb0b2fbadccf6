/*
 * Runs a settings screen. A switch stores a fingerprint on/off flag in shared preferences. A
 * button rebuilds the local food table through MakananRepo on a background task. Several rows
 * either open confirmation dialogs that clear diary data or start other activities. Every click
 * reaches the single onClick, which matches the clicked view against the fields bound in onCreate,
 * so those fields must be set before any click arrives. The progress dialog field is shared by the
 * restore confirmation, the background task callbacks and onDestroy.
 */
package com.evvodor.www.hitungkalori;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnRestoreDatabaseMakanan;
    private JSONObject responObj;
    private JSONArray responArrayMakanan;
    private JSONArray responArrayKegiatan;
    Switch switchFingerprint;
    LinearLayout ll_hapus_ubah, ll_ubah_kalori, ll_ubah_target_bb, ll_ubah_makronutrisi, ll_ubah_makanan;
    /**
     * Date text taken from the launching intent. It is null when the extra is absent, and the
     * single-date reset shows it in its message and passes it to MakananRepo as is.
     */
    String tanggalTerpilih;
    /**
     * Created only when the restore is confirmed. The task's callbacks and onDestroy read it
     * later, so it stays null until the first restore.
     */
    ProgressDialog progressDialog;
    Integer jumlahRecordOnline = 0;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_SWITCH_FINGERPRINT = "fingerprint_switch";
    /**
     * Set by the first press on the restore button and cleared by a delayed runnable. Only a press
     * that sees it already true opens the restore dialog.
     */
    boolean DoublePressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbarUpgrade));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // getStringExtra returns null when the caller did not put this key, and nothing here
        // checks for that.
        tanggalTerpilih = intent.getStringExtra("tanggalTerpilih");
        btnRestoreDatabaseMakanan = (Button) findViewById(R.id.btnRestoreDatabaseMakanan);
        btnRestoreDatabaseMakanan.setOnClickListener(this);

        switchFingerprint = (Switch) findViewById(R.id.switchFingerprint);
        ll_hapus_ubah = (LinearLayout) findViewById(R.id.ll_hapus_ubah);
        ll_ubah_kalori = (LinearLayout) findViewById(R.id.ll_ubah_kalori);
        ll_ubah_target_bb = (LinearLayout) findViewById(R.id.ll_ubah_target_bb);
        ll_ubah_makronutrisi = (LinearLayout) findViewById(R.id.ll_ubah_makronutrisi);
        ll_ubah_makanan = (LinearLayout) findViewById(R.id.ll_ubah_makanan);

        // The same file name and key must be used wherever the fingerprint setting is read.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Boolean isFingerprintActive = settings.getBoolean(PREFS_KEY_SWITCH_FINGERPRINT, false);

        // The stored flag defaults to false when the key was never written, so the switch starts
        // unchecked on first use.
        if(isFingerprintActive.equals(true)){
            switchFingerprint.setChecked(true);
        }

        // The listener is attached after the stored state has been applied, so restoring a checked
        // switch above does not trigger the permission request or a preference write.
        switchFingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // The permission request is started, but the hardware checks below run at once
                    // on the current device state rather than waiting for the request's result.
                    requestMultiplePermissions();
                    FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
                    // getSystemService can return null when the device exposes no fingerprint
                    // service, which is handled like missing hardware.
                    if (fingerprintManager != null) {
                        if (!fingerprintManager.isHardwareDetected()) {
                            Toast.makeText(SyncActivity.this, "Device anda tidak mendukung fitur ini !!", Toast.LENGTH_SHORT).show();
                            // Unchecking from inside the listener fires it again with isChecked
                            // false. That second call runs the else branch and writes false, so a
                            // rejected attempt always leaves false stored.
                            switchFingerprint.setChecked(false);
                        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                            Toast.makeText(SyncActivity.this, "Anda belum melakukan setting Sidik Jari !!", Toast.LENGTH_SHORT).show();
                            switchFingerprint.setChecked(false);
                        } else {
                            editor = settings.edit();
                            editor.putBoolean(PREFS_KEY_SWITCH_FINGERPRINT, true);
                            // commit writes synchronously on the UI thread. Its boolean result is
                            // not checked.
                            editor.commit();
                        }
                    } else {
                        Toast.makeText(SyncActivity.this, "Device anda tidak mendukung fitur ini !!", Toast.LENGTH_SHORT).show();
                        switchFingerprint.setChecked(false);
                    }
                } else {
                    editor = settings.edit();
                    editor.putBoolean(PREFS_KEY_SWITCH_FINGERPRINT, false);
                    editor.commit();
                }
            }
        });

        ll_hapus_ubah.setOnClickListener(this);
        ll_ubah_kalori.setOnClickListener(this);
        ll_ubah_target_bb.setOnClickListener(this);
        ll_ubah_makronutrisi.setOnClickListener(this);
        ll_ubah_makanan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the fields from onCreate. At most one of the
        // following if blocks matches a given click.
        if(v == btnRestoreDatabaseMakanan){
            if (DoublePressedOnce)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SyncActivity.this, R.style.CustomAlertDialog);
                alertDialogBuilder.setTitle("Perhatian");
                alertDialogBuilder.setMessage("Untuk melakukan Restore Database Makanan pastikan koneksi internet Anda lancar dan stabil !!");

                alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // The two false arguments make the progress dialog indeterminate and not
                        // cancelable. It stays up until onPostExecute dismisses it or onDestroy
                        // does.
                        progressDialog = ProgressDialog.show(SyncActivity.this, "Mengambil data dari server", "Harap Tunggu...", false, false);
                        updateSqliteMakanan updateSqliteMakanan = new updateSqliteMakanan();
                        updateSqliteMakanan.execute();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            // the restore dialog only opens on a second press within two seconds
            DoublePressedOnce = true;
            // Each press posts its own reset after 2000 ms on the main thread. For example, a
            // press at 0 ms sets the flag and a press at 1500 ms opens the dialog. The reset
            // posted at 0 ms still clears the flag at 2000 ms, so a third press at 2500 ms opens
            // nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DoublePressedOnce = false;
                }
            }, 2 * 1000);
        }

        if(v == ll_hapus_ubah){
            // A custom dialog built from a layout. Its OK button chooses between a one-date reset
            // and an all-dates reset based on the checked radio button.
            final Dialog dialog = new Dialog(SyncActivity.this, R.style.CustomAlertDialog);
            dialog.setContentView(R.layout.custom_dialog_reset);
            dialog.setTitle("Pilih Menu dibawah ini");

            final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radioGroupReset);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SyncActivity.this, R.style.CustomAlertDialog);
                    int selectedId = rg.getCheckedRadioButtonId();
                    final RadioButton rb = (RadioButton) dialog.findViewById(selectedId);

                    // The branch is chosen by the radio button's visible text, so these strings
                    // must match the layout labels exactly. Any other label does nothing.
                    if(rb.getText().toString().equals("Hapus Diary Hari ini")){
                        alertDialogBuilder.setTitle("Hapus Diary Tanggal Ini");
                        alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus diary untuk tanggal "+tanggalTerpilih+" ?");
                        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                makananRepo.hapusDiary(tanggalTerpilih);

                                // The selected date arrives in the "d MMMM yyyy" form with English
                                // month names, because of Locale.US. It is reformatted to
                                // zero-padded "dd/MM/yyyy" for the weight deletion, so the two
                                // MakananRepo calls receive the same day in different formats.
                                final Calendar cal = Calendar.getInstance();
                                String strDate = "";
                                try {
                                    SimpleDateFormat format1 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                    cal.setTime(format1.parse(tanggalTerpilih));
                                    strDate = sdf.format(cal.getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // If parsing failed, the stack trace was printed and strDate still
                                // holds its initial value, which is passed here unchanged.
                                makananRepo.hapusBerat(strDate);
                                Toast.makeText(getApplicationContext(), "Diary untuk tanggal "+tanggalTerpilih+" berhasil direset !!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), DiaryMainActivity.class);
                                // Finishing before starting the diary screen removes this screen
                                // from the back stack, so pressing back does not return to the
                                // cleared settings.
                                SyncActivity.this.finish();
                                startActivity(intent);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } else if (rb.getText().toString().equals("Hapus Diary Semua Tanggal")) {
                        alertDialogBuilder.setTitle("Hapus Diary Semua Tanggal");
                        alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus diary untuk semua tanggal ?");
                        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                // The literal "all" takes the place of a date in both deletions.
                                makananRepo.hapusDiary("all");
                                makananRepo.hapusBerat("all");
                                Toast.makeText(getApplicationContext(), "Diary untuk semua tanggal berhasil direset !!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), DiaryMainActivity.class);
                                SyncActivity.this.finish();
                                startActivity(intent);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        if(v == ll_ubah_kalori){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SyncActivity.this, R.style.CustomAlertDialog);
            alertDialogBuilder.setTitle("Ubah Data Kebutuhan Kalori");
            alertDialogBuilder.setMessage("Apakah anda yakin akan mengatur ulang kebutuhan kalori ?");
            alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                    // Passes "allplus" instead of a date or "all". What is removed is decided
                    // inside MakananRepo.
                    makananRepo.hapusDiary("allplus");
                    Toast.makeText(getApplicationContext(), "Kebutuhan kalori berhasil di reset !!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    // With CLEAR_TOP, if MenuActivity is already in the task, the activities above
                    // it are closed and it is brought forward rather than stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SyncActivity.this.finish();

                    startActivity(intent);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        if(v == ll_ubah_target_bb){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SyncActivity.this, R.style.CustomAlertDialog);
            alertDialogBuilder.setTitle("Ubah Target Berat Badan");
            alertDialogBuilder.setMessage("Apakah anda yakin akan mengatur ulang target berat badan ?");
            alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    // The confirmation only navigates. No data is deleted here before the target
                    // screen opens.
                    Intent intent = new Intent(getApplicationContext(), CekKalori3Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SyncActivity.this.finish();

                    startActivity(intent);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        if(v == ll_ubah_makronutrisi){
            // Opens without confirmation and without finishing, so back returns to this screen.
            Intent intent = new Intent(getApplicationContext(), KomposisiMakroNutrisiActivity.class);
            startActivity(intent);
        }

        if(v == ll_ubah_makanan){
            Intent intent = new Intent(getApplicationContext(), KomposisiTargetMakananActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog here keeps a window attached to a destroyed activity from
        // being reported as leaked if the restore is still running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as the back button. Returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    private void requestMultiplePermissions(){
        // Asks for the vibrate and fingerprint permissions through Dexter. onSameThread delivers
        // the callbacks on the calling thread, which is the UI thread here.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.VIBRATE,
                        Manifest.permission.USE_FINGERPRINT)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight to the system prompt without showing an
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Any Dexter error only shows a toast. The switch state and the stored
                        // flag are left as they are.
                        Toast.makeText(getApplicationContext(), "Terjadi Error !!", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Deletes and then refills the food table off the UI thread, reporting progress through the
     * shared progress dialog. It must be executed only after progressDialog has been assigned,
     * because every UI-thread callback dereferences it.
     */
    private class updateSqliteMakanan extends AsyncTask<Void, String, String> {

        @Override
        protected void onPostExecute(String result) {
            // The title is set right before dismissal, so the final result text is hardly visible.
            // The toast carries the completion message.
            progressDialog.setTitle(result);
            progressDialog.dismiss();
            Toast.makeText(SyncActivity.this, "Database Makanan berhasil direstore", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a background thread. The database work must not touch views, which is why
            // status text goes through publishProgress.
            MakananRepo makananRepo = new MakananRepo(SyncActivity.this);
            makananRepo.hapusDataMakanan();
            // The deletion message is published only after hapusDataMakanan returns, so each title
            // describes a step that has already finished.
            publishProgress("Menghapus database Makanan");
            makananRepo.insertAllMakananDatabase();
            publishProgress("Membangun ulang database Makanan");
            return "Database Makanan berhasil diupdate";
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // Only the first string of each publishProgress call is used, and each call here
            // passes exactly one.
            progressDialog.setTitle(text[0]);
        }
    }
}
