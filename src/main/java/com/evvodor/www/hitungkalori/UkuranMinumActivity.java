/*
 * Lets the user pick, add and delete drink serving sizes. onCreate loads the size list and the
 * stored default from MakananRepo and feeds them to an inner ArrayAdapter that renders one radio
 * row per size. It also puts an add dialog behind the floating button. Tapping a row or its radio
 * writes the new default through MakananRepo, and deleting a custom size removes it from the
 * repository and from the dataUkuran list the adapter reads. Leaving the screen by back, the
 * toolbar up arrow or a successful add always restarts MinumActivity with the same date and
 * bottom-nav extras and finishes this one.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class UkuranMinumActivity extends AppCompatActivity {
    CustomAdapter adapter;
    /**
     * Date string received in the datenya extra; this screen only hands it back to MinumActivity.
     */
    String tanggalTerpilih;
    FloatingActionButton fabTambahUkuran;
    MakananRepo makananRepo;
    ArrayList<HashMap<String, String>> dataUkuran;
    AdView adView;
    AdRequest adRequest;
    FrameLayout adContainer;

    /**
     * onCreate replaces the default with the showBottomNav extra, which becomes null if the
     * launching intent lacks it. The value is only forwarded in onBackPressed.
     */
    String showBottomNav = "tidak";

    HashMap<String, String> defaultPilihan = new HashMap<>();
    /**
     * Ad switch read from preferences; only the exact value "ya" suppresses ads.
     */
    private String noAds = "tidak";

    /**
     * SharedPreferences file and key holding the ad switch; the file is opened with mode 0, which
     * is MODE_PRIVATE.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ukuran_minum);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences uname = this.getSharedPreferences(PREFS_NAME, 0);
        noAds = uname.getString(PREFS_KEY_NOADS, "tidak");

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);
        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);
        // Any value other than "ya", including the "tidak" default, requests an ad. The AdView is
        // made visible only when onAdLoaded fires.
        if(!noAds.equals("ya")) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // With ads disabled the whole container collapses so it takes no space.
            adContainer.setVisibility(View.GONE);
        }

        fabTambahUkuran = (FloatingActionButton) findViewById(R.id.fabTambahUkuran);

        Intent i = getIntent();
        tanggalTerpilih = i.getStringExtra("datenya");
        showBottomNav = i.getStringExtra("showBottomNav");

        makananRepo = new MakananRepo(getApplicationContext());
        // The adapter holds this same list instance, and getCount and getView read the field
        // directly, so removing an entry from dataUkuran is what makes its row disappear.
        dataUkuran = makananRepo.getUkuranList();
        defaultPilihan = makananRepo.getUkuranDefault();
        adapter = new CustomAdapter(this, R.layout.row_ukuran_minum, dataUkuran);
        ListView lst=(ListView)findViewById(R.id.list);
        lst.setAdapter(adapter);

        fabTambahUkuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        UkuranMinumActivity.this);

                LayoutInflater inflater = LayoutInflater.from(UkuranMinumActivity.this);
                View promptView = inflater.inflate(R.layout.prompt_ukuran_minum, null);
                // set prompt_ukuran_minum.xml to be the layout file of the alertdialog builder
                alertDialogBuilder.setView(promptView);
                alertDialogBuilder.setTitle("Tambah Ukuran Minum");

                // Declared final so the positive-button listener can read the fields when the
                // dialog is confirmed.
                final EditText etNamaUkuran = (EditText) promptView.findViewById(R.id.etNamaUkuran);
                final EditText etJumlahUkuran = (EditText) promptView.findViewById(R.id.etJumlahUkuran);
                // setup a dialog window
                alertDialogBuilder
                        .setPositiveButton("Tambah",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        String namaUkuran = etNamaUkuran.getText().toString();
                                        String jumlahUkuran = etJumlahUkuran.getText().toString();
                                        // Checks run in order: empty name, empty amount, then an
                                        // amount that is not all digits. The first failure shows a
                                        // toast and closes the dialog without saving.
                                        if(namaUkuran.equals("") || namaUkuran.isEmpty()){
                                            Toast.makeText(getApplicationContext(), "Nama Ukuran harus diisi !!", Toast.LENGTH_SHORT).show();
                                            dialog.cancel();
                                        }else if(jumlahUkuran.equals("") || jumlahUkuran.isEmpty()){
                                            Toast.makeText(getApplicationContext(), "Jumlah Ukuran harus diisi !!", Toast.LENGTH_SHORT).show();
                                            dialog.cancel();
                                        }else if (!jumlahUkuran.matches("[0-9]+")) { // amount must be digits only
                                            Toast.makeText(getApplicationContext(), "Jumlah Ukuran harus berupa angka", Toast.LENGTH_SHORT).show();
                                            dialog.cancel();
                                        }else {

                                            // The amount is stored as the validated digit string,
                                            // without numeric conversion.
                                            MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                            makananRepo.insertCustomUkuran(namaUkuran,jumlahUkuran);

                                            Toast.makeText(getApplicationContext(), "Ukuran custom berhasil ditambahkan !!", Toast.LENGTH_SHORT).show();
                                            adapter.notifyDataSetChanged();

                                            dialog.cancel();
                                            // After saving, the screen returns to MinumActivity
                                            // through onBackPressed rather than staying on the
                                            // list.
                                            onBackPressed();
                                        }
                                    }
                                });
                alertDialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // create an alert dialog
                AlertDialog alertD = alertDialogBuilder.create();

                alertD.show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow reuses the back behaviour, and returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {


        // A fresh MinumActivity is started with the date and bottom-nav value carried over, and
        // finish removes this screen so it does not stay on the back stack.
        Intent i = new Intent(getApplicationContext(), MinumActivity.class);
        i.putExtra("datenya", tanggalTerpilih);
        i.putExtra("showBottomNav", showBottomNav);

        startActivity(i);
        finish();
    }
    /**
     * Renders dataUkuran as single-choice rows. selectedPosition tracks which row's radio is
     * checked, and ukuran_id holds the stored default id that binding uses to find its row.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String,String>> {
        int ukuran_id;
        int selectedPosition;
        HashMap<String, String> defaultPilihan = new HashMap<>();

        /**
         * Stays 0 until the row matching ukuran_id has been bound; after that only user clicks
         * move selectedPosition. Delete resets it to 0 so the default's row is located again after
         * positions shift.
         */
        int pertama = 0;

        private final Context context;

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
            super(context, resource, items);
            this.context = context;
            defaultPilihan = makananRepo.getUkuranDefault();
            // Position 1 is checked only until getView reaches the row whose id equals ukuran_id.
            // Integer.valueOf throws NumberFormatException if the stored ukuran_id is not a
            // number.
            selectedPosition = 1;
            ukuran_id = Integer.valueOf(defaultPilihan.get("ukuran_id"));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row is inflated and its child views are cached in a ViewHolder tag; a reused
            // row takes its cached views from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_ukuran_minum, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) convertView.findViewById(R.id.tv_ukuran);
                viewHolder.rgUkuran = (RadioButton) convertView.findViewById(R.id.rgUkuran);
                viewHolder.llukuranminum = (LinearLayout) convertView.findViewById(R.id.ll_row_makanan);
                viewHolder.btnDeleteUkuran = (ImageButton) convertView.findViewById(R.id.btnDeleteUkuran);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // built-in sizes (id 1-5) cannot be deleted
            if(dataUkuran.get(position).get("id").equals("1") ||
                    dataUkuran.get(position).get("id").equals("2") ||
                    dataUkuran.get(position).get("id").equals("3") ||
                    dataUkuran.get(position).get("id").equals("4") ||
                    dataUkuran.get(position).get("id").equals("5")
                    ){
                viewHolder.btnDeleteUkuran.setVisibility(View.GONE);
            }else{
                // Visibility is set on both branches because a reused row view may still carry the
                // state of its previous binding.
                viewHolder.btnDeleteUkuran.setVisibility(View.VISIBLE);
            }

            // Only the size with id 2 gets the "(Disarankan)" suffix.
            if(dataUkuran.get(position).get("id").equals("2")) {
                viewHolder.nama.setText(dataUkuran.get(position).get("nama") + " (Disarankan)");
            }else{
                viewHolder.nama.setText(dataUkuran.get(position).get("nama"));
            }
            // Example: the stored default ukuran_id is 3 and sits at list position 2. When
            // position 2 is bound, selectedPosition becomes 2 and pertama becomes 1. Rebinding
            // after a click then no longer snaps the check back to the stored default.
            if(pertama==0 && dataUkuran.get(position).get("id").equals(String.valueOf(ukuran_id))){selectedPosition=position; pertama=1;}
            // The checked state is recomputed on every bind, so only the row at selectedPosition
            // shows as checked.
            viewHolder.rgUkuran.setChecked(position == selectedPosition);
            viewHolder.rgUkuran.setTag(position);
            viewHolder.rgUkuran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag carries the row position. notifyDataSetChanged then rebinds all rows
                    // so the previously checked radio unchecks.
                    selectedPosition = (Integer) v.getTag();
                    notifyDataSetChanged();

                    // The chosen size's id is saved at once as the new default, so no separate
                    // save step is needed.
                    makananRepo.setUkuranDefault(Integer.valueOf(dataUkuran.get(position).get("id")));
                }
            });
            viewHolder.llukuranminum.setTag(position);
            // Tapping anywhere on the row does the same as tapping its radio.
            viewHolder.llukuranminum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = (Integer) v.getTag();
                    notifyDataSetChanged();

                    makananRepo.setUkuranDefault(Integer.valueOf(dataUkuran.get(position).get("id")));

                }
            });
            viewHolder.btnDeleteUkuran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default is read again from the repository at click time because it may
                    // have changed since the constructor ran, and the current default cannot be
                    // deleted.
                    defaultPilihan = makananRepo.getUkuranDefault();
                    if(defaultPilihan.get("ukuran_id").equals(dataUkuran.get(position).get("id"))){
                        Toast.makeText(getApplicationContext(), "Tidak bisa menghapus ukuran yang dijadikan ukuran default !!", Toast.LENGTH_SHORT).show();
                    }else {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                UkuranMinumActivity.this);

                        alertDialogBuilder.setMessage("Yakin akan menghapus ukuran minum " + dataUkuran.get(position).get("nama") + " ?");

                        // setup a dialog window
                        alertDialogBuilder.setPositiveButton("Ya",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                        // The size is removed from storage, then from the
                                        // in-memory list, and the adapter is refreshed. ukuran_id
                                        // is reloaded and pertama reset so the next bind finds the
                                        // default again, whose index drops by one if the deleted
                                        // row came before it.
                                        makananRepo.hapusCustomUkuran(dataUkuran.get(position).get("id"));

                                        dataUkuran.remove(position);
                                        adapter.notifyDataSetChanged();
                                        ukuran_id = Integer.valueOf(makananRepo.getUkuranDefault().get("ukuran_id"));
                                        pertama = 0;
                                        Toast.makeText(getApplicationContext(), "Ukuran berhasil dihapus !!", Toast.LENGTH_SHORT).show();
                                        dialog.cancel();
                                    }
                                });
                        alertDialogBuilder.setNegativeButton("Tidak",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertD = alertDialogBuilder.create();
                        alertD.show();
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            // The count comes from the activity's dataUkuran field, not from the list given to
            // super, so the two must remain the same object.
            return dataUkuran.size();
        }

        @Override
        public int getViewTypeCount() {
            // Each position is its own view type, so the list only hands back a reused row that
            // was built for the same position.
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row.
         */
        private class ViewHolder {
            LinearLayout llukuranminum;
            TextView nama;
            TextView ukuran;
            RadioButton rgUkuran;
            ImageButton btnDeleteUkuran;
        }

    }

    /**
     * Returns true as soon as one character is a digit: "abc1" gives true and "abc" gives false.
     * Null or empty strings return false. The assignment inside the if stores each character's
     * test result, and the loop breaks on the first true.
     */
    public final boolean containsDigit(String s) {
        boolean containsDigit = false;

        if (s != null && !s.isEmpty()) {
            for (char c : s.toCharArray()) {
                if (containsDigit = Character.isDigit(c)) {
                    break;
                }
            }
        }

        return containsDigit;
    }
}
