/*
 * Lists every serving size stored for one food, which is picked by the name and manufacturer
 * passed in the launching Intent, with a macronutrient pie chart and a favourite heart on each
 * row. onCreate reads the extras, loads the rows through MakananRepo.getTakaranFavoritList and
 * hands that same list to CustomAdapter, which reads fixed map keys from it in getView. Tapping
 * the heart asks for confirmation, then removes or adds the favourite through MakananRepo,
 * finishes this screen and opens a diary screen. Only the add path passes the diary totals and
 * limits received in onCreate on to the next screen. Tapping the chart opens DetailNutrisiActivity
 * for that row.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class TakaranLainFavoritActivity extends ActionBarList {
    CustomAdapter adapter;
    /**
     * Row maps for the chosen food. The adapter, getCount and every click handler index this same
     * list by position, so replacing it without rebuilding the adapter would leave the rows and
     * their handlers out of step.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    String jenisDiary;
    String tanggalTerpilih;
    String namanya;
    String manufacturernya;

    /**
     * Diary totals and limits from the caller. They start as empty strings, but getStringExtra
     * overwrites them with null when an extra is absent. Here they are only passed on, never
     * parsed.
     */
    private String fragTotalCarbAll = "";
    private String fragTotalProtAll = "";
    private String fragTotalFatAll = "";
    private String fragLimitCarb = "";
    private String fragLimitProt = "";
    private String fragLimitFat = "";
    private String fragTotalAll = "";
    private String fragTotalKegiatan = "";
    private String fragLimitKebutuhanKalori = "";

    private String puasaMode = "";
    /**
     * Shared preference file and key that are read after a favourite is removed. The default value
     * is "puasa".
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_PUASA = "puasa";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takaran_lain_favorit);

        // mendapatkan data intent extra
        Intent intent = getIntent();
        namanya = intent.getStringExtra("namanya");
        manufacturernya = intent.getStringExtra("manufacturernya");
        tanggalTerpilih = intent.getStringExtra("datenya");
        jenisDiary = intent.getStringExtra("jenisnya");
        fragTotalCarbAll = intent.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = intent.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = intent.getStringExtra("fragTotalFatAll");
        fragLimitCarb = intent.getStringExtra("fragLimitCarb");
        fragLimitProt = intent.getStringExtra("fragLimitProt");
        fragLimitFat = intent.getStringExtra("fragLimitFat");
        fragTotalAll = intent.getStringExtra("fragTotalAll");
        fragTotalKegiatan = intent.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = intent.getStringExtra("fragLimitKebutuhanKalori");

        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
        // Rows match both namanya and manufacturernya. An empty result only shows a toast, and the
        // screen still opens with an empty list.
        dataMakanan = makananRepo.getTakaranFavoritList(namanya, manufacturernya);
        if (dataMakanan.size() == 0) {
            Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }

        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.list);
        adapter = new CustomAdapter(this, R.layout.tampil_takaran_lain_favorit, dataMakanan);
        setListAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each HashMap row to the tampil_takaran_lain_favorit layout. A row needs the keys
     * manufacturer, nama, takaran, the three persen_* keys, kalori, lemak, karb, protein, custom
     * and id, and may also hold favorit_id. Any other key missing or null throws a
     * NullPointerException through toString, parseFloat or equals.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        @Override
        public int getItemViewType(int position) {
            // Every row reports type 0, so recycled rows come from one pool and each one carries
            // the ViewHolder tag that getView expects.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private final Context context;
        /**
         * Reassigned on each getView call to the holder of the row being bound. The click handlers
         * capture position instead, so they do not depend on this field later.
         */
        ViewHolder viewHolder;

        public CustomAdapter(final Context context, final int textViewResourceId,
                             ArrayList<HashMap<String, String>> dataMakanan) {
            super(context, textViewResourceId, dataMakanan);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A fresh row is inflated and its child views are cached in a ViewHolder on the tag. A
            // recycled row gets them back from the tag without calling findViewById again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_takaran_lain_favorit, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) convertView.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran = (TextView) convertView.findViewById(R.id.txtTakaran);
                viewHolder.kalori = (TextView) convertView.findViewById(R.id.txtKalori);
                viewHolder.lemak = (TextView) convertView.findViewById(R.id.txtLemak);
                viewHolder.karb = (TextView) convertView.findViewById(R.id.txtKarb);
                viewHolder.protein = (TextView) convertView.findViewById(R.id.txtProtein);
                viewHolder.btnPilihMakanan = (ImageButton) convertView.findViewById(R.id.btnPilihMakanan);
                viewHolder.pieChart = (PieChart) convertView.findViewById(R.id.chartPieNutrisi);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The display name is "manufacturer - nama" when the trimmed manufacturer is
            // non-empty, otherwise just nama. For example, manufacturer " " and nama "Nasi" gives
            // "Nasi", while "Abc" and "Nasi" gives "Abc - Nasi".
            String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
            if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {
                manufacturer += " - ";
            }
            String tampilNama = manufacturer + dataMakanan.get(position).get("nama").toString().trim();

            viewHolder.nama.setText(tampilNama);
            viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());

            String persenKarb = dataMakanan.get(position).get("persen_karb");
            String persenLemak = dataMakanan.get(position).get("persen_lemak");
            String persenProt = dataMakanan.get(position).get("persen_prot");
            ArrayList<PieEntry> entries = new ArrayList<>();
            // Slice sizes come from the percentage strings in the order karb, lemak, prot. A value
            // that is not a number throws NumberFormatException while the row is being bound. The
            // second argument attaches 0, 1 or 2 as the entry's data object.
            entries.add(new PieEntry(Float.parseFloat(persenKarb), 0));
            entries.add(new PieEntry(Float.parseFloat(persenLemak), 1));
            entries.add(new PieEntry(Float.parseFloat(persenProt), 2));
            PieDataSet dataSet = new PieDataSet(entries, "tes");
            ArrayList<String> labels = new ArrayList<String>();
            labels.add("2008");
            labels.add("2009");
            labels.add("2010");
            PieData data = new PieData(dataSet);
            viewHolder.pieChart.setData(data);
            // The chart is a bare ring with no legend, description, slice labels, values or touch
            // handling, and an 80 percent hole.
            viewHolder.pieChart.getLegend().setEnabled(false);
            viewHolder.pieChart.getDescription().setText("");
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            viewHolder.pieChart.getData().setDrawValues(false);

            viewHolder.pieChart.setHoleRadius(80f);

            // The three colours apply in entry order, one each to karb, lemak and prot. The data
            // set was already handed to the chart by reference, so setting them after setData
            // still takes effect.
            dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

            viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

            // A non-null favorit_id marks the row as already a favourite, so it gets the selected
            // heart. The click handler below uses the same test to choose between removing and
            // adding.
            if (dataMakanan.get(position).get("favorit_id") != null) {
                viewHolder.btnPilihMakanan.setImageResource(R.drawable.ic_baseline_favorite_14_selected);
            } else {
                viewHolder.btnPilihMakanan.setImageResource(R.drawable.ic_baseline_favorite_14_white);
            }

            // The listener is set again on every bind because rows are recycled. It captures this
            // position, so a tap acts on the row shown now, not on the row the view was first
            // built for.
            viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (dataMakanan.get(position).get("favorit_id") != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TakaranLainFavoritActivity.this);
                        alertDialog.setTitle("Hapus Dari Favorit");
                        alertDialog.setMessage("Akan menghapus menu " + dataMakanan.get(position).get("nama") + " dari menu favorit ??");
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                        String customMakanan = "0";
                                        // A custom value of "CUSTOM" becomes flag "1" and anything
                                        // else becomes "0". The flag is sent together with id so
                                        // the repo can tell a user-made food from a built-in one
                                        // with the same id.
                                        if (dataMakanan.get(position).get("custom").equals("CUSTOM")) {
                                            customMakanan = "1";
                                        }
                                        makananRepo.hapusFavoritMakanan(dataMakanan.get(position).get("id"), customMakanan);
                                        Toast.makeText(getApplicationContext(), "Makanan berhasil dihapus dari menu favorit !!", Toast.LENGTH_SHORT).show();

                                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                        puasaMode = settings.getString(PREFS_KEY_PUASA, "puasa");
                                        // Setting the flags replaces any earlier flags with
                                        // FLAG_ACTIVITY_NEW_TASK alone. The diary opens on its
                                        // favourites tab for the selected date.
                                        Intent intent = new Intent(TakaranLainFavoritActivity.this, DiaryMainActivity.class);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // finish only marks this screen to close. The extras added
                                        // afterwards and the startActivity call below still take
                                        // effect, and this screen does not stay on the back stack.
                                        finish();
                                        intent.putExtra("datenya", tanggalTerpilih);
                                        intent.putExtra("defaultnya", "favorit");
                                        startActivity(intent);
                                    }
                                });
                        alertDialog.setNegativeButton("Batal",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TakaranLainFavoritActivity.this);
                        alertDialog.setTitle("Perhatian");
                        alertDialog.setMessage("Akan tambahkan menu " + dataMakanan.get(position).get("nama") + " sebagai menu favorit ??");
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the two favourite fields of the new Makanan are
                                        // filled in before it is inserted.
                                        Makanan makanan = new Makanan();
                                        makanan.favorit_makanan_id = dataMakanan.get(position).get("id");
                                        if (dataMakanan.get(position).get("custom").equals("CUSTOM")) {
                                            makanan.favorit_custom_makanan = "1";
                                        } else {
                                            makanan.favorit_custom_makanan = "0";
                                        }
                                        MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                        makananRepo.insertFavoritMakanan(makanan);
                                        Toast.makeText(getApplicationContext(), "Makanan berhasil ditambahkan ke menu favorit !!", Toast.LENGTH_SHORT).show();
                                        // After an add, the user returns to VPMakananDiaryActivity
                                        // with the date, the meal type and all nine totals and
                                        // limits received in onCreate, so that screen can show
                                        // them again.
                                        Intent intent = new Intent(TakaranLainFavoritActivity.this, VPMakananDiaryActivity.class);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        finish();
                                        intent.putExtra("datenya", tanggalTerpilih);
                                        intent.putExtra("jenisnya", jenisDiary);
                                        intent.putExtra("defaultnya", "favorit");
                                        intent.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                        intent.putExtra("fragTotalProtAll", fragTotalProtAll);
                                        intent.putExtra("fragTotalFatAll", fragTotalFatAll);
                                        intent.putExtra("fragLimitCarb", fragLimitCarb);
                                        intent.putExtra("fragLimitProt", fragLimitProt);
                                        intent.putExtra("fragLimitFat", fragLimitFat);
                                        intent.putExtra("fragTotalAll", fragTotalAll);
                                        intent.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                        intent.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                        startActivity(intent);
                                    }
                                });
                        alertDialog.setNegativeButton("Batal",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            });

            // A tap on the chart opens the detail screen for this row. It passes the raw
            // manufacturer value, not the trimmed display string, together with nama and takaran.
            viewHolder.pieChart.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {

                    // mendapatkan data takaran terpilih
                    String namaMakanan = dataMakanan.get(position).get("nama");
                    String manufacturerMakanan = dataMakanan.get(position).get("manufacturer");
                    String takaranMakanan = dataMakanan.get(position).get("takaran");

                    Intent intentDetailNutrisi = new Intent(CustomAdapter.this.getContext(), DetailNutrisiActivity.class);
                    intentDetailNutrisi.putExtra("manufacturernya", manufacturerMakanan);
                    intentDetailNutrisi.putExtra("namanya", namaMakanan);
                    intentDetailNutrisi.putExtra("takarannya", takaranMakanan);
                    startActivity(intentDetailNutrisi);
                    // The slide animations replace the default transition into the detail screen.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

            return convertView;

        }

        @Override
        public int getCount() {
            // The count comes straight from dataMakanan, the same list the handlers index, so each
            // position a row can get is valid for it.
            return dataMakanan.size();
        }

        private class ViewHolder {
            TextView nama, takaran, kalori, lemak, karb, protein;
            ImageButton btnPilihMakanan;
            PieChart pieChart;
        }
    }

}
