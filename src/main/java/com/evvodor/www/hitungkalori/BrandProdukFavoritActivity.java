/*
 * Shows one brand's products, loaded from the local MakananRepo, as a swipeable list in which each
 * row has a macro pie chart and a favorite toggle. onCreate reads preferences and the launching
 * Intent's extras (selected date, diary type, and running nutrient totals and limits), loads the
 * rows into dataMakanan and binds them through CustomAdapter. A row tap opens
 * TakaranLainDiaryActivity when a product has more than one serving; the swipe menu and the chart
 * both open DetailNutrisiActivity. Confirming a favorite add or removal writes through
 * MakananRepo, closes this screen and opens a diary screen, passing on the date and diary type it
 * received.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandProdukFavoritActivity extends ActionBarList {
    CustomAdapter adapter;
    /**
     * Rows for the brand, each a map keyed by names such as nama, manufacturer, takaran,
     * takaranLain, persen_karb, favorit_id, custom and id. Every listener in this class looks a
     * row up here by list position, so this list must stay in the same order the adapter shows.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    String brandnya, tanggalTerpilih, jenisDiary, remotePuasaMode;
    private String puasaMode;
    TextView txtHeaderDaftarProduk;
    /**
     * Name of the SharedPreferences file read in onCreate and in the removal handler; the key
     * constants below index into it.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_REMOTE_UPDATE = "remote_update";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    private String remoteFirebaseUpdate = "";
    private String noAds = "tidak";
    private String mysqlUpdateDiary = "";
    private String uniqueID = "";
    private String emailnya = "";
    /**
     * These frag values come from Intent extras in onCreate and are only passed on, unchanged, to
     * the next screens. A missing extra makes getStringExtra return null, which replaces the empty
     * default and is forwarded as null.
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
    Double qtyPorsi = 1.00;
    FirebaseFirestore fireStore;
    FirebaseAuth auth;
    FrameLayout adContainer;
    AdRequest adRequest;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise those lookups return
        // null.
        setContentView(R.layout.activity_brand_produk_diary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        remoteFirebaseUpdate = settings.getString(PREFS_KEY_REMOTE_UPDATE, "");
        mysqlUpdateDiary = settings.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
        // Unlike the other keys, a missing unique ID stays null instead of an empty string.
        uniqueID = settings.getString(PREF_UNIQUE_ID, null);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");

        fireStore = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settingsFirestore = new FirebaseFirestoreSettings.Builder().build();
        fireStore.setFirestoreSettings(settingsFirestore);

        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);

        // Ads load unless the noads preference equals "ya". The ad view is made visible only in
        // onAdLoaded, so a failed load leaves it as the layout set it, while opting out hides the
        // whole container.
        if (!noAds.equals("ya")) {
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            adContainer.setVisibility(View.GONE);
        }

        Intent mainIntent = getIntent();
        brandnya = mainIntent.getStringExtra("brandnya");
        tanggalTerpilih = mainIntent.getStringExtra("datenya");
        jenisDiary = mainIntent.getStringExtra("jenisnya");
        fragTotalCarbAll = mainIntent.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = mainIntent.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = mainIntent.getStringExtra("fragTotalFatAll");
        fragLimitCarb = mainIntent.getStringExtra("fragLimitCarb");
        fragLimitProt = mainIntent.getStringExtra("fragLimitProt");
        fragLimitFat = mainIntent.getStringExtra("fragLimitFat");
        fragTotalAll = mainIntent.getStringExtra("fragTotalAll");
        fragTotalKegiatan = mainIntent.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = mainIntent.getStringExtra("fragLimitKebutuhanKalori");
        remotePuasaMode = mainIntent.getStringExtra("remotePuasaMode");

        // A default here means the extra forwarded to TakaranLainDiaryActivity is never null.
        if (remotePuasaMode == null) {
            remotePuasaMode = "tidak";
        }

        auth = FirebaseAuth.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The email is filled only for a signed-in user; otherwise it keeps its empty default.
        if (user != null) {
            // User is signed in
            emailnya = user.getEmail();
        }

        txtHeaderDaftarProduk = (TextView) findViewById(R.id.txtHeaderDaftarProduk);

        // The brand is inserted into HTML markup so that Html.fromHtml renders it in bold after
        // the fixed prefix.
        txtHeaderDaftarProduk.setText(Html.fromHtml("Daftar Produk untuk Brand <b>" + brandnya + "</b>"));

        MakananRepo repo = new MakananRepo(getApplicationContext());

        // The repo query takes the brand passed in the Intent; the returned list object is the
        // same one the adapter and every click handler read from.
        dataMakanan = repo.getBrandProdukFavoritList(brandnya);

        // An empty result only shows a toast; the adapter is still attached below, so the screen
        // shows an empty list.
        if (dataMakanan.size() == 0) {
            Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }

        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.list);
        adapter = new CustomAdapter(this, R.layout.tampil_search_nama_checkbox, dataMakanan);
        setListAdapter(adapter);

        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Integer takaranLain = 1;
                // takaranLain must be an integer string, since Integer.valueOf throws on null or
                // non-numeric text. For a value of 1 or less the tap does nothing, and the row
                // shows the favorite button instead.
                takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));

                if (takaranLain > 1) {
                    String namanya = dataMakanan.get(position).get("nama");
                    String mfznya = dataMakanan.get(position).get("manufacturer");

                    // The date, diary type, fasting mode and all totals and limits are copied
                    // forward so the serving screen gets the same diary context this screen
                    // received.
                    Intent newPage = new Intent(getApplicationContext(), TakaranLainDiaryActivity.class);
                    newPage.putExtra("namanya", namanya);
                    newPage.putExtra("manufacturernya", mfznya);
                    newPage.putExtra("datenya", tanggalTerpilih);
                    newPage.putExtra("jenisnya", jenisDiary);
                    newPage.putExtra("remotePuasaMode", remotePuasaMode);
                    newPage.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                    newPage.putExtra("fragTotalProtAll", fragTotalProtAll);
                    newPage.putExtra("fragTotalFatAll", fragTotalFatAll);
                    newPage.putExtra("fragLimitCarb", fragLimitCarb);
                    newPage.putExtra("fragLimitProt", fragLimitProt);
                    newPage.putExtra("fragLimitFat", fragLimitFat);
                    newPage.putExtra("fragTotalAll", fragTotalAll);
                    newPage.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                    newPage.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                    startActivity(newPage);

                    // Replaces the default activity transition with the slide animations for this
                    // navigation.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The adapter's getItemViewType returns 0 for each position, so every row gets
                // this menu.
                if (menu.getViewType() == 0) {
                    createMenu1(menu);
                }
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // Width is given in dp and converted to pixels, e.g. 90 dp at display density 2.0
                // becomes 180 px.
                item1.setWidth(dp2px(90));
                item1.setIcon(R.drawable.ic_search_white_24dp);
                item1.setTitle("Detail");
                item1.setTitleSize(14);
                item1.setTitleColor(Color.BLACK);
                menu.addMenuItem(item1);
            }
        };

        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has a single item, so index 0 is the only case handled; it opens the
                // nutrition detail for the swiped row.
                switch (index) {
                    case 0:

                        String namanya = dataMakanan.get(position).get("nama");
                        String mfznya = dataMakanan.get(position).get("manufacturer");
                        String takarannya = dataMakanan.get(position).get("takaran");

                        Intent newPage = new Intent(getApplicationContext(), DetailNutrisiActivity.class);
                        newPage.putExtra("manufacturernya", mfznya);
                        newPage.putExtra("namanya", namanya);
                        newPage.putExtra("takarannya", takarannya);
                        startActivity(newPage);

                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * applyDimension multiplies dp by the display density and the cast drops any fraction, e.g. 90
     * dp at density 1.33 gives 119.7, returned as 119.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * The toolbar's Up arrow behaves exactly like the back button, returning to whichever screen
     * opened this one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Binds each product map to a row view, creating the pie chart and the favorite toggle and
     * their click handlers on every bind.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * Overwritten on each getView call. The listeners set below capture the final position,
         * not this holder, so later binds don't change which row an earlier listener acts on.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {

            super(context, textViewResourceId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new row view is inflated only when there is none to recycle; its child views are
            // cached in a ViewHolder stored as the view's tag and read back on reuse.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_search_nama_favorit, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) view.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran = (TextView) view.findViewById(R.id.txtTakaran);
                viewHolder.kalori = (TextView) view.findViewById(R.id.txtKalori);
                viewHolder.lemak = (TextView) view.findViewById(R.id.txtLemak);
                viewHolder.karb = (TextView) view.findViewById(R.id.txtKarb);
                viewHolder.protein = (TextView) view.findViewById(R.id.txtProtein);
                viewHolder.adaTakaran = (TextView) view.findViewById(R.id.txtAdaTakaranLain);
                viewHolder.btnPilihMakanan = (ImageButton) view.findViewById(R.id.btnPilihMakanan);
                viewHolder.pieChart = (PieChart) view.findViewById(R.id.chartPieNutrisi);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The manufacturer prefix gets a separator only when it is non-blank after trimming,
            // e.g. manufacturer " ABC " and nama "Roti" give "ABC - Roti", while an empty
            // manufacturer gives just "Roti".
            String mfz = dataMakanan.get(position).get("manufacturer").toString().trim();

            if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {
                mfz = mfz + " - ";
            }

            String namanmkn = mfz + dataMakanan.get(position).get("nama").toString().trim();

            viewHolder.nama.setText(namanmkn);
            // Calories get a "kkal" suffix and the three macros a "g" suffix; values are shown as
            // the stored strings, without formatting.
            viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());
            viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

            ArrayList<PieEntry> pieEntries = new ArrayList<>();
            // Slices are added as carbohydrate, fat, then protein, and the three colors set
            // further down are applied in that same order. Each percent string must parse as a
            // float or Float.parseFloat throws.
            pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
            pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
            pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

            PieDataSet dataSet = new PieDataSet(pieEntries, "tes");

            ArrayList<String> labels = new ArrayList<String>();
            labels.add("2008");
            labels.add("2009");
            labels.add("2010");

            PieData data = new PieData(dataSet);

            // The chart is reduced to a plain ring: no legend, no description, no slice labels or
            // values, and touch gestures turned off.
            viewHolder.pieChart.setData(data);
            viewHolder.pieChart.getLegend().setEnabled(false);

            viewHolder.pieChart.getDescription().setText("");
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            viewHolder.pieChart.getData().setDrawValues(false);
            // The hole radius is a percentage of the chart radius, so 80 leaves a thin ring around
            // a large empty center.
            viewHolder.pieChart.setHoleRadius(80f);

            // The colors still take effect after setData because the chart holds this same dataSet
            // object and reads its colors when it draws.
            dataSet.setColors(Color.parseColor("#93d5c2"),Color.parseColor("#e4b101"),Color.parseColor("#bc5f54"));

            Integer takaranLain = 1;
            takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));

            // Both branches set the text and visibility of both views because a recycled row keeps
            // whatever state its previous item left. For example, takaranLain 3 shows the text
            // with "3" and hides the favorite button.
            if (takaranLain > 1) {
                viewHolder.adaTakaran.setText("Ada " + takaranLain + " porsi lainnya (klik untuk melihat) -->");
                viewHolder.adaTakaran.setVisibility(View.VISIBLE);
                viewHolder.btnPilihMakanan.setVisibility(View.GONE);
            } else {
                viewHolder.adaTakaran.setText("");
                viewHolder.adaTakaran.setVisibility(View.GONE);
                viewHolder.btnPilihMakanan.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind, replacing the one left on a recycled view, so
            // it always uses this row's position.
            viewHolder.pieChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String namanya = dataMakanan.get(position).get("nama");
                    String mfznya = dataMakanan.get(position).get("manufacturer");
                    String takarannya = dataMakanan.get(position).get("takaran");

                    Intent newPage = new Intent(getContext(), DetailNutrisiActivity.class);
                    newPage.putExtra("manufacturernya", mfznya);
                    newPage.putExtra("namanya", namanya);
                    newPage.putExtra("takarannya", takarannya);
                    startActivity(newPage);

                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

            // A row counts as a favorite when its map has a favorit_id entry; this picks the
            // filled or the outline heart.
            if (dataMakanan.get(position).get("favorit_id") != null) {
                viewHolder.btnPilihMakanan.setImageResource(R.drawable.ic_baseline_favorite_14_selected);
            } else {
                viewHolder.btnPilihMakanan.setImageResource(R.drawable.ic_baseline_favorite_14_white);
            }

            viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whether to add or remove is decided at click time from the row map, not from
                    // the icon currently shown.
                    if (dataMakanan.get(position).get("favorit_id") != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                BrandProdukFavoritActivity.this);
                        // Setting Dialog Title
                        alertDialog.setTitle("Hapus Dari Favorit");
                        // Setting Dialog Message
                        alertDialog
                                .setMessage("Akan menghapus menu " + dataMakanan.get(position).get("nama") + " dari menu favorit ??");

                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        MakananRepo repo = new MakananRepo(getApplicationContext());
                                        String customMakanan = "0";

                                        // The repo takes the custom flag as "1" when the row's
                                        // custom value is "CUSTOM" and as "0" for any other value.
                                        if (dataMakanan.get(position).get("custom").equals("CUSTOM")) {
                                            customMakanan = "1";
                                        }

                                        repo.hapusFavoritMakanan(dataMakanan.get(position).get("id"), customMakanan);

                                        Toast.makeText(getApplicationContext(), "Makanan berhasil dihapus dari menu favorit !!", Toast.LENGTH_SHORT).show();

                                        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                        // The fasting preference defaults to "puasa" when the key
                                        // is absent.
                                        puasaMode = pref.getString(PREFS_KEY_PUASA, "puasa");

                                        // The list here is not updated in place. Instead this
                                        // screen finishes and DiaryMainActivity opens with
                                        // defaultnya set to "favorit" along with the date and
                                        // diary type.
                                        Intent intent = new Intent(BrandProdukFavoritActivity.this, DiaryMainActivity.class);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        // finish only schedules the close, so the extras added
                                        // after it and the startActivity call still run in this
                                        // handler.
                                        finish();
                                        intent.putExtra("datenya", tanggalTerpilih);
                                        intent.putExtra("jenisnya", jenisDiary);
                                        intent.putExtra("defaultnya", "favorit");
                                        startActivity(intent);
                                    }
                                });
                        alertDialog.setNegativeButton("Batal",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        // Showing Alert Message
                        alertDialog.show();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                BrandProdukFavoritActivity.this);
                        alertDialog.setTitle("Perhatian");
                        alertDialog
                                .setMessage("Akan tambahkan menu " + dataMakanan.get(position).get("nama") + " sebagai menu favorit ??");
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // The favorite record holds the product id and the same
                                        // custom flag rule used by the removal path.
                                        Makanan makanan = new Makanan();

                                        makanan.favorit_makanan_id = dataMakanan.get(position).get("id");

                                        String customMakanan = "0";

                                        if (dataMakanan.get(position).get("custom").equals("CUSTOM")) {
                                            customMakanan = "1";
                                        }

                                        makanan.favorit_custom_makanan = customMakanan;

                                        MakananRepo repo = new MakananRepo(getApplicationContext());
                                        repo.insertFavoritMakanan(makanan);
                                        Toast.makeText(getApplicationContext(), "Makanan berhasil ditambahkan ke menu favorit !!", Toast.LENGTH_SHORT).show();

                                        // Unlike removal, adding returns to VPMakananDiaryActivity
                                        // and also passes on all the totals and limits, so that
                                        // screen gets the full context.
                                        Intent intent = new Intent(BrandProdukFavoritActivity.this, VPMakananDiaryActivity.class);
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
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        // Showing Alert Message
                        alertDialog.show();
                    }
                }
            });

            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports type 0, which is the type the swipe menu creator checks before
            // adding its Detail item.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Caches a row's child views so a recycled row is rebound without calling findViewById
         * again.
         */
        private class ViewHolder {
            TextView nama, takaran, kalori, lemak, karb, protein, adaTakaran;
            ImageButton btnPilihMakanan;
            PieChart pieChart;
        }
    }
}
