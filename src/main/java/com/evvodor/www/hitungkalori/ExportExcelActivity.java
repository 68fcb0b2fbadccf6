/*
 * Exports diary entries between two chosen dates as a CSV file and hands it to a share chooser.
 * The two TextViews hold the yyyy-MM-dd range that is actually queried: setDefaultDate fills them
 * with seven days ago and today, and each date picker overwrites one of them through its listener,
 * while myCalendar and myCalendar2 only remember where each picker should open. On OK the write
 * permission is checked below Android 13, then ExcelAsyncTask reads the range from MakananRepo,
 * writes the file in app storage and shares it through FileProvider, closing the screen with a
 * toast only on failure. Storage permissions are requested when the screen is created.
 */
package com.evvodor.www.hitungkalori;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExportExcelActivity extends AppCompatActivity implements View.OnClickListener{
    Button btnGrafikDariTgl;
    Button btnGrafikSampaiTgl;
    Button btnResetExcel;
    Button btnOKExcel;

    TextView txtDariTgl;
    TextView txtSampaiTgl;

    DatePickerDialog.OnDateSetListener dateFrom;
    DatePickerDialog.OnDateSetListener dateTo;

    /**
     * Holds the moment the screen opened; setDefaultDate does not touch it, so the from picker
     * first opens relative to today.
     */
    Calendar myCalendar = Calendar.getInstance();
    Calendar myCalendar2 = Calendar.getInstance();

    /**
     * False until a from date is picked; it decides whether the from picker opens at the stored
     * date or seven days before it.
     */
    Boolean sudahInit = false;

    /**
     * Replaced on each export by the rows returned for the current range.
     */
    ArrayList<HashMap<String, String>> dataDiary = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_excel);

        requestMultiplePermissions();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnGrafikDariTgl = (Button) findViewById(R.id.btnGrafikDariTgl);
        btnGrafikSampaiTgl = (Button) findViewById(R.id.btnGrafikSampaiTgl);
        btnResetExcel = (Button) findViewById(R.id.btnResetExcel);
        btnOKExcel = (Button) findViewById(R.id.btnOKExcel);

        txtDariTgl = (TextView) findViewById(R.id.txtDariTgl);
        txtSampaiTgl = (TextView) findViewById(R.id.txtSampaiTgl);

        btnGrafikDariTgl.setOnClickListener(this);
        btnGrafikSampaiTgl.setOnClickListener(this);
        btnResetExcel.setOnClickListener(this);
        btnOKExcel.setOnClickListener(this);

        // Each listener stores the picked date in its own calendar and rewrites the matching
        // label, which is what the export reads.
        dateFrom = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelFrom();
            }
        };

        dateTo = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelTo();
            }
        };

        setDefaultDate();

    }

    private void updateLabelFrom() {

        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps Western digits in the label, which is passed unchanged as a query bound.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtDariTgl.setText(sdf.format(myCalendar.getTime()));
        sudahInit = true;
    }

    private void updateLabelTo() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtSampaiTgl.setText(sdf.format(myCalendar2.getTime()));
    }

    @Override
    public void onClick(View view) {
        if (view == btnGrafikDariTgl) {
            // jika tgl sudah pernah dipilih pakai tgl tersebut, jika belum mulai dari 7 hari lalu
            if (sudahInit) {
                new DatePickerDialog(ExportExcelActivity.this, dateFrom, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            } else {
                // Opens seven days back to match the default label; on the 20th it shows the 13th,
                // while the calendar itself still holds today until a date is chosen.
                new DatePickerDialog(ExportExcelActivity.this, dateFrom, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH) - 7).show();
            }
        }

        if (view == btnGrafikSampaiTgl) {
            // No offset here, since the default end of the range is today.
            new DatePickerDialog(ExportExcelActivity.this, dateTo, myCalendar2
                    .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                    myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (view == btnResetExcel){
            // Restores both labels, then moves both calendars to today's date with the time of day
            // left as it was, and clears sudahInit so the next from picker opens seven days back
            // again.
            setDefaultDate();
            Calendar cur = Calendar.getInstance();
            myCalendar.set(cur.get(Calendar.YEAR), cur.get(Calendar.MONTH), cur.get(Calendar.DAY_OF_MONTH));
            myCalendar2.set(cur.get(Calendar.YEAR), cur.get(Calendar.MONTH), cur.get(Calendar.DAY_OF_MONTH));
            sudahInit = false;
        }

        if (view == btnOKExcel){
            // Without write permission the whole task is closed rather than just this screen. The
            // CSV goes to app storage; from Android 13 on this permission is never granted, so it is
            // asked for only below that.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Toast.makeText(this, "Permission harus di ALLOW untuk menggunakan export Excel !!", Toast.LENGTH_LONG).show();
                // finishAndRemoveTask closes every activity in this task, not only this screen.
                finishAndRemoveTask();
            }
            else{
                // A new task object is made for each export because an AsyncTask instance can be
                // executed only once.
                new ExcelAsyncTask().execute();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This method is called when the up button is pressed.
        onBackPressed();
        return true;
    }

    private void setDefaultDate(){
        Calendar cur2 = Calendar.getInstance();
        // Calendar is lenient, so a negative day rolls back into the previous month: on the 3rd,
        // day -4 resolves to the 26th of a 30-day previous month.
        cur2.set(cur2.get(Calendar.YEAR), cur2.get(Calendar.MONTH), cur2.get(Calendar.DAY_OF_MONTH)-7);
        Calendar cur3 = Calendar.getInstance();
        // Re-setting today's own fields leaves cur3 at today; only its date part is formatted
        // below.
        cur3.set(cur3.get(Calendar.YEAR), cur3.get(Calendar.MONTH), cur3.get(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        txtDariTgl.setText(sdf.format(cur2.getTime()));
        txtSampaiTgl.setText(sdf.format(cur3.getTime()));
    }

    /**
     * Runs the export off the main thread while a progress dialog covers the screen; it takes the
     * range straight from the activity's labels and reports success to onPostExecute.
     */
    class ExcelAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ExportExcelActivity.this);
            dialog.setMessage("Loading, harap tunggu");
            dialog.setTitle("Sedang melakukan export Excel");
            dialog.show();
            // Not cancelable, so the user cannot dismiss it while the file is written; only
            // onPostExecute closes it.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // Fixed name in the app's private files directory: each export reuses the file, and
            // since FileWriter is opened without append, the old contents are truncated.
            File csvFile = new File(getApplicationContext().getFilesDir(), "HitungKaloriDiary.csv");
            try {
                MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                //panggil data diary sesuai rentang tgl.
                dataDiary = makananRepo.getDiaryListByDate(txtDariTgl.getText().toString(), txtSampaiTgl.getText().toString());

                // createNewFile only returns false if the file already exists, so a repeat export
                // goes on.
                csvFile.createNewFile();

                CSVWriter write = new CSVWriter(new FileWriter(csvFile));
                // Header order matches the per-row values below: date, jenis, nama, porsi,
                // takaran, kalori.
                write.writeNext(new String[]{"Tanggal", "Jenis", "Nama", "Porsi", "Ukuran Porsi", "Kalori"});
                for (int i = 0; i < dataDiary.size(); i++){
                    String tmp_tgl = "";
                    try
                    {
                        // Diary dates are read as day, full English month name and year and
                        // rewritten as dd/MM/yyyy; if a date does not match, tmp_tgl stays empty
                        // and the row is still written.
                        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
                        Date date = sdf.parse(dataDiary.get(i).get("tanggal"));

                        SimpleDateFormat sdf_out = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        tmp_tgl = sdf_out.format(date);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    write.writeNext(new String[]{tmp_tgl, dataDiary.get(i).get("jenis"), dataDiary.get(i).get("nama"), dataDiary.get(i).get("porsi"), dataDiary.get(i).get("takaran"), dataDiary.get(i).get("kalori")});
                }
                write.close();

                // The authority must match a FileProvider whose paths cover the files directory,
                // otherwise getUriForFile throws IllegalArgumentException, which the catch below
                // turns into a failed export.
                Uri uri = FileProvider.getUriForFile(
                        ExportExcelActivity.this.getApplicationContext(),
                        "com.evvodor.www.hitungkalori",
                        csvFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setData(Uri.parse("mailto:"));
                shareIntent.setType("text/csv");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Data Export Hitung Kalori");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the app picked in the chooser read the content URI without a storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Pilih aplikasi untuk mengirimkan Data Excel"));
            } catch (Exception e) {
                // Any failure while querying, writing or sharing ends here and reports false.
                Log.e("ExportActivity", e.getMessage(), e);
                return false; // Unsuccessful
            }
            return true; // Successful
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On success the activity stays open behind the chooser; on failure it also shows a
            // toast and finishes.
            dialog.cancel();
            if (success == false) {
                Toast.makeText(ExportExcelActivity.this
                                .getApplicationContext(),
                        "Export ke Excel gagal dilakukan", Toast.LENGTH_LONG)
                        .show();
                ExportExcelActivity.this.finish();
            }
        }
    }

    /**
     * Asks for both storage permissions through Dexter when the screen opens; whether an export
     * may run is decided in onClick through hasPermissions.
     */
    private void requestMultiplePermissions(){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        report.areAllPermissionsGranted();
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system dialog appear again without a
                        // custom rationale.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Terjadi Error !!", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Check if the specified context has the given permissions.
     *
     * @param context       the context
     * @param permissions   the permissions to check
     * @return {@code true} if all the permissions are granted
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or permission array, or an empty list, counts as granted; the first
        // denied permission returns false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
