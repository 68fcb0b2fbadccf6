/*
 * Shows the user's saved favorite foods in a list and lets a premium user pick a portion of one
 * and add it to the diary for a chosen date and meal type, remove a favorite, or go search for new
 * favorites. onCreate reads the date, meal type, stored flags and streak counters from the host
 * intent and shared preferences. onCreateView may replace date and meal type from the fragment
 * arguments, loads the favorites from MakananRepo and binds them through CustomAdapter. Each row's
 * add button opens a portion popup that recomputes nutrition and the share of the daily limits in
 * steps of 0.25. Confirming saves a temporary entry, may advance and post the streak, may send the
 * entry to a remote diary endpoint, then finishes the activity and opens a diary screen. The
 * quantity, the streak counters and the limit strings are fields shared by every row and popup.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomMakananFragment extends Fragment {

    /**
     * Name of the shared preferences file. Every value this class reads or writes under the keys
     * below is stored as a String, including both streak counters, which onCreate parses with
     * Integer.parseInt and the save step writes back with Integer.toString.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * Key of the last date counted for the streak, stored in the "yyyy-MM-dd" pattern by the save
     * step.
     */
    public static final String PREFS_TGL_STREAK = "date_streak";
    public static final String PREFS_TOTAL_STREAK = "total_streak";
    public static final String PREFS_MAX_STREAK = "max_streak";
    /**
     * Key of the premium flag: only the text "ya" unlocks the row actions and hides the locked
     * overlay; any other value, including the default "tidak" read in onCreate, keeps them locked.
     */
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";
    /**
     * Key that picks the upgrade screen: "tipe1", also the default, opens UpgradeMemberActivity
     * and any other value opens UpgradeMemberOldActivity.
     */
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";
    /**
     * Key read after each save: only "ya" sends the user to PuasaDiaryActivity; the default read
     * here is "puasa", which like any other value leads to DiaryMainActivity.
     */
    public static final String PREFS_KEY_PUASA = "puasa";
    /**
     * Key of a flag read in onCreate; when it holds "ya", every confirmed entry is also sent to
     * the remote diary update endpoint with a GET request.
     */
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    /**
     * Key of the device identifier sent as the uuid parameter of both remote requests; it is read
     * with a null default.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";



    private String mysqlUpdateDiary ="";
    private String uniqueID = "";
    CustomAdapter adapter;
    ArrayList<HashMap<String, String>> dataMakanan;
    ArrayList<HashMap<String, String>> dataFull;
    private String jenisnya = "";
    TextView tvFavoritTidakDitemukan;
    TextView tvNoticeKoneksi;
    Button btnTambahMakanan;
    ListView listView;
    /**
     * Selected diary date as text in the "d MMMM yyyy" pattern with English month names, which is
     * how the save step parses it. If it does not parse, the streak step and the date conversion
     * for the remote diary fall into their catch blocks.
     */
    String tanggalTerpilih;
    String jenisDiary;
    /**
     * Sent as the keyword parameter of the remote diary update. No code in this class assigns it,
     * so the parameter always goes out empty.
     */
    private String filter = "";
    private String noAds = "";
    Button btnUpgradePremium;
    RelativeLayout rl_hanya_premium;
    /**
     * Set only from the arguments bundle (default "tidak" there); with no arguments it stays "".
     * It is forwarded unchanged to every activity started from here.
     */
    private String showBottomNav = "";
    private String remotePrice = "tipe1";
    /**
     * Daily totals taken from the arguments bundle; this class only forwards them as extras to the
     * two favorite search activities.
     */
    private String fragTotalCarbAll="";
    private String fragTotalProtAll="";
    private String fragTotalFatAll="";
    /**
     * Daily limits as text, parsed in the popup with a US number format. An empty or non-numeric
     * limit makes that parse throw, which stops the popup's limit, percent and progress updates at
     * that point.
     */
    private String fragLimitCarb="";
    private String fragLimitProt="";
    private String fragLimitFat="";
    private String fragTotalAll="";
    private String fragTotalKegiatan="";
    /**
     * Daily calorie limit as text; the popup divides the portion's calories by it to fill the
     * calorie percent and progress bar.
     */
    private String fragLimitKebutuhanKalori="";
    /**
     * Portion count shared by all popups: reset to 1.0 whenever a popup opens and changed only by
     * the minus and plus buttons in steps of 0.25. Typing a number into the quantity field does
     * not update it, so the next button press steps from the last button value.
     */
    Double qtyPorsi =1.0;
    /**
     * Last date counted for the streak, "yyyy-MM-dd"; when nothing is stored onCreate uses an
     * early fixed default so the first later diary date counts.
     */
    String tgl_streak ="";
    private String remoteFirebaseUpdate;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    Integer total_streak;
    /**
     * The chained assignment sets both counters to 0 at construction; onCreate then overwrites
     * them from preferences before any popup can use them.
     */
    Integer max_streak = total_streak = 0;
    FirebaseFirestore fireStore;
    private String puasaMode;




    /**
     * Builds the fragment with the someInt and someTitle arguments. onCreateView reads none of
     * these keys, but because the bundle is non-null it replaces the date and meal type taken from
     * the intent with "", the defaults for the absent keys, and likewise sets the limits to "".
     */
    public static CustomMakananFragment newInstance(int someInt, String someTitle) {



        CustomMakananFragment fragmentFirst = new CustomMakananFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        // The same extra "jenisnya" fills both jenisnya and jenisDiary; only jenisDiary is used by
        // the rest of the class.
        jenisnya = intent.getStringExtra("jenisnya");
        tanggalTerpilih = intent.getStringExtra("datenya");
        jenisDiary = intent.getStringExtra("jenisnya");


        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mysqlUpdateDiary = prefs.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
        // uniqueID may stay null; URLEncoder.encode then throws inside the URL builders below, and
        // their catch blocks leave the URL empty.
        uniqueID = prefs.getString(PREF_UNIQUE_ID, null);
        noAds = prefs.getString(PREFS_KEY_NOADS,"tidak");
        remotePrice = prefs.getString(PREFS_KEY_REMOTE_PRICE,"tipe1");
        tgl_streak = prefs.getString(PREFS_TGL_STREAK,"2000-01-01");
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number;
        // the save step only writes values produced by Integer.toString, so values written here
        // parse back.
        total_streak = Integer.parseInt(prefs.getString(PREFS_TOTAL_STREAK,"0"));
        max_streak = Integer.parseInt(prefs.getString(PREFS_MAX_STREAK,"0"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_custom_makanan, container, false);
        tvFavoritTidakDitemukan = (TextView) view.findViewById(R.id.tvFavoritTidakDitemukan);
        listView = (ListView)view. findViewById(android.R.id.list);
        MakananRepo repo = new MakananRepo(getContext());
        // The same list object is given to the adapter below, so removing an entry from
        // dataMakanan is what the adapter then shows; getView and getCount read this field
        // directly.
        dataMakanan = repo.getFavoritList();


        Bundle bundle = this.getArguments();
        // Arguments take priority over the intent extras read in onCreate; any key missing from a
        // non-null bundle becomes "" (or "tidak" for showBottomNav), even when the intent had a
        // value.
        if(bundle!=null)
        {
            jenisDiary = bundle.getString("jenisnya","");
            tanggalTerpilih = bundle.getString("datenya","");
            showBottomNav = bundle.getString("showBottomNav", "tidak");

            fragTotalCarbAll = bundle.getString("fragTotalCarbAll","");
            fragTotalProtAll = bundle.getString("fragTotalProtAll","");
            fragTotalFatAll = bundle.getString("fragTotalFatAll","");
            fragLimitCarb= bundle.getString("fragLimitCarb","");
            fragLimitProt= bundle.getString("fragLimitProt","");
            fragLimitFat= bundle.getString("fragLimitFat","");
            fragTotalAll= bundle.getString("fragTotalAll","");
            fragTotalKegiatan= bundle.getString("fragTotalKegiatan","");
            fragLimitKebutuhanKalori= bundle.getString("fragLimitKebutuhanKalori","");


        }


        // With no favorites the list gets no adapter at all and only the "not found" text is
        // shown; the adapter is created just for a non-empty list.
        if(dataMakanan.size()>0) {
            tvFavoritTidakDitemukan.setVisibility(View.GONE);
            adapter = new CustomAdapter(getActivity(),R.layout.tampil_search_custom_makanan, dataMakanan);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            tvFavoritTidakDitemukan.setVisibility(View.VISIBLE);
        }

        btnTambahMakanan = (Button) view.findViewById(R.id.btnTambahMakanan);
        // Opens a dialog that asks whether to search new favorites by name (positive button) or by
        // brand (negative button); both branches forward the date, meal type and all daily totals
        // and limits.
        btnTambahMakanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Tambah Favorit Makanan");
                alertDialogBuilder.setMessage("Tambah favorit makanan berdasarkan ?");
                alertDialogBuilder.setPositiveButton("Nama", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Name search passes the date and meal type under the keys
                        // "tanggalTerpilih" and "jenisDiary", while the brand search below uses
                        // "datenya" and "jenisnya", so each target activity reads its own key
                        // names.
                        Intent carIntent = new Intent(getActivity(), CariFavoritMakananActivity.class);
                        carIntent.addCategory(Intent.CATEGORY_HOME);
                        carIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        carIntent.putExtra("tanggalTerpilih", tanggalTerpilih);
                        carIntent.putExtra("jenisDiary", jenisDiary);
                        carIntent.putExtra("showBottomNav", showBottomNav);
                        carIntent.putExtra("fragTotalCarbAll",fragTotalCarbAll);
                        carIntent.putExtra("fragTotalProtAll",fragTotalProtAll);
                        carIntent.putExtra("fragTotalFatAll",fragTotalFatAll);
                        carIntent.putExtra("fragLimitCarb",fragLimitCarb);
                        carIntent.putExtra("fragLimitProt",fragLimitProt);
                        carIntent.putExtra("fragLimitFat",fragLimitFat);
                        carIntent.putExtra("fragTotalAll",fragTotalAll);
                        carIntent.putExtra("fragTotalKegiatan",fragTotalKegiatan);
                        carIntent.putExtra("fragLimitKebutuhanKalori",fragLimitKebutuhanKalori);
                        // finish() only schedules the activity to close; the fragment is still
                        // attached during this callback, so the startActivity call that follows
                        // still runs.
                        getActivity().finish();
                        startActivity(carIntent);

                    }
                });
                alertDialogBuilder.setNegativeButton("Merk", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Brand search: same extras as the name search except for the date and
                        // meal type key names.
                        Intent carIntent = new Intent(getActivity(), CariFavoritBrandActivity.class);
                        carIntent.addCategory(Intent.CATEGORY_HOME);
                        carIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        carIntent.putExtra("datenya", tanggalTerpilih);
                        carIntent.putExtra("jenisnya", jenisDiary);
                        carIntent.putExtra("showBottomNav", showBottomNav);
                        carIntent.putExtra("fragTotalCarbAll",fragTotalCarbAll);
                        carIntent.putExtra("fragTotalProtAll",fragTotalProtAll);
                        carIntent.putExtra("fragTotalFatAll",fragTotalFatAll);
                        carIntent.putExtra("fragLimitCarb",fragLimitCarb);
                        carIntent.putExtra("fragLimitProt",fragLimitProt);
                        carIntent.putExtra("fragLimitFat",fragLimitFat);
                        carIntent.putExtra("fragTotalAll",fragTotalAll);
                        carIntent.putExtra("fragTotalKegiatan",fragTotalKegiatan);
                        carIntent.putExtra("fragLimitKebutuhanKalori",fragLimitKebutuhanKalori);
                        getActivity().finish();
                        startActivity(carIntent);

                    }
                });

                // menampilkan alert dialog
                alertDialogBuilder.show();
            }
        });

        btnUpgradePremium = (Button) view.findViewById(R.id.btnUpgradePremium);
        // The overlay field is a RelativeLayout looked up by the id ll_hanya_premium; the cast
        // must match the type used in the layout.
        rl_hanya_premium = (RelativeLayout) view.findViewById(R.id.ll_hanya_premium);

        // Non-premium users see the overlay; bringToFront raises it above its sibling views so it
        // covers the list instead of sitting behind it.
        if(!noAds.equals("ya")){
            rl_hanya_premium.setVisibility(View.VISIBLE);
            rl_hanya_premium.bringToFront();
        } else {
            rl_hanya_premium.setVisibility(View.GONE);
        }


        btnUpgradePremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses between the two upgrade screens by the remote price type read from
                // preferences in onCreate.
                if (remotePrice.equals("tipe1")){
                    Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);
                }

            }
        });




        return view;
    }


    /**
     * Binds each favorite map to a row and attaches handlers that capture the row position: long
     * press to delete, the add button to open the portion popup. It reads the fragment's
     * dataMakanan rather than getItem, so that field must be the list given to the constructor.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        /**
         * Holder of the row currently being bound; reassigned on every getView call and only read
         * during that same call.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                // A new row inflates the layout and caches its child views in a holder stored as
                // the view's tag; a recycled row takes its holder back from the tag, skipping the
                // lookups.
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.tampil_search_custom_makanan, parent, false);

                    viewHolder = new ViewHolder();

                    viewHolder.nama = (TextView)convertView.findViewById(R.id.txtNamaMakanan);
                    viewHolder.takaran = (TextView)convertView.findViewById(R.id.txtTakaran);
                    viewHolder.kalori = (TextView)convertView.findViewById(R.id.txtKalori);
                    viewHolder.lemak = (TextView)convertView.findViewById(R.id.txtLemak);
                    viewHolder.karb = (TextView)convertView.findViewById(R.id.txtKarb);
                    viewHolder.protein = (TextView)convertView.findViewById(R.id.txtProtein);
                    viewHolder.adaTakaran = (TextView)convertView.findViewById(R.id.txtAdaTakaranLain);

                    viewHolder.btnPilihMakanan = (ImageButton) convertView.findViewById(R.id.btnPilihMakanan);
                    viewHolder.llFavoritFragment = (LinearLayout) convertView.findViewById(R.id.ll_favorit_fragment);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
            // Each row map must contain manufacturer, nama, takaran, kalori, lemak, karb, protein,
            // custom, id, persen_karb, persen_lemak, persen_prot, because trim
            // and equals are called on these values directly. Example: manufacturer "A" and nama
            // "B" show "A - B", and an empty manufacturer shows just "B".
            String manufacturer = dataMakanan.get(position).get("manufacturer").trim();
            String gabunganNama = dataMakanan.get(position).get("manufacturer").trim().equalsIgnoreCase("") ? manufacturer : manufacturer + " - ";
            gabunganNama = gabunganNama + dataMakanan.get(position).get("nama").trim();
            viewHolder.nama.setText(gabunganNama);
                    viewHolder.takaran.setText(dataMakanan.get(position).get("takaran"));
                    // Units are appended to the raw map text as stored, without reformatting; the
                    // popup shows these numbers again with two decimals.
                    viewHolder.kalori.setText(dataMakanan.get(position).get("kalori") + "kkal ");
                    viewHolder.lemak.setText(dataMakanan.get(position).get("lemak") + "g ");
                    viewHolder.karb.setText(dataMakanan.get(position).get("karb") + "g ");

                    // A missing protein value arrives as the text "null" and is shown here as 0g.
                    // The popup parses it as it is, which throws and is caught there. The saved
                    // entry counts it as 0.
                    if (dataMakanan.get(position).get("protein").equals("null")){
                        viewHolder.protein.setText("0g");
                    } else {
                        viewHolder.protein.setText(dataMakanan.get(position).get("protein") + "g");

                    }


                // Long press asks for confirmation and then deletes the favorite in the
                // repository, drops it from the list and redraws.
                viewHolder.llFavoritFragment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        // Setting Dialog Title
                        alertDialogBuilder.setTitle("Hapus dari Favorit");
                        // Setting Dialog Message
                        alertDialogBuilder.setMessage("Akan menghapus menu " + dataMakanan.get(position).get("nama").trim() + " dari daftar favorit ?");

                        alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                MakananRepo repo = new MakananRepo(getContext());
                                String jenisnya = "";
                                // The repository call takes the item id plus a type code: "1" when
                                // the map's custom value is "CUSTOM", otherwise "0".
                                if (dataMakanan.get(position).get("custom").equals("CUSTOM")){
                                    jenisnya = "1";
                                } else {
                                    jenisnya = "0";
                                }
                                repo.hapusFavoritMakanan(dataMakanan.get(position).get("id"), jenisnya);
                                // The toast and the repository call read the entry before
                                // remove(position); after the removal that index points at the
                                // next row, so this order is needed.
                                Toast.makeText(getContext(), "Menu " + dataMakanan.get(position).get("nama") + " berhasil dihapus dari daftar favorit", Toast.LENGTH_SHORT).show();
                                dataMakanan.remove(position);
                                // Redrawing calls getView again for every visible row, so the
                                // handlers are rebuilt with the shifted positions.
                                adapter.notifyDataSetChanged();

                            }
                        });
                        // Setting Negative "NO" Btn
                        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        });
                        // Showing Alert Dialog
                        alertDialogBuilder.show();
                        return true;
                    }
                });

                    // Opens the portion popup: shows the food, a pie of its carb, fat and protein
                    // shares, and the portion's share of each daily limit, recomputed whenever the
                    // quantity changes; OK saves the entry.
                    viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //code popup untuk multiplier
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            // ini untuk custom prompt
                            LayoutInflater li = LayoutInflater.from(getActivity());
                            // Inflated without a parent because the view is handed to the dialog
                            // builder, which attaches it.
                            View promptsView = li.inflate(R.layout.prompt_quantity_makanan, null);
                            alertDialogBuilder.setView(promptsView);

                            //parameter untuk chart & popup nutrisi
                            alertDialogBuilder.setTitle("Porsi Makanan");
                            TextView tvNama              = (TextView) promptsView.findViewById(R.id.txtNamaMakanan);
                            TextView tvTakaran           = (TextView) promptsView.findViewById(R.id.txtTakaran);
                            TextView tvKalori            = (TextView) promptsView.findViewById(R.id.txtKalori);
                            TextView tvLemak             = (TextView) promptsView.findViewById(R.id.txtLemak);
                            TextView tvKarb              = (TextView) promptsView.findViewById(R.id.txtKarb);
                            TextView tvProtein           = (TextView) promptsView.findViewById(R.id.txtProtein);

                            PieChart chart = promptsView.findViewById(R.id.chartPieNutrisi);
                            // Same display name rule as the list row: manufacturer and " - " only
                            // when the manufacturer is not empty after trim.
                            String namaBaru = dataMakanan.get(position).get("manufacturer").toString().trim();

                            namaBaru = dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ? namaBaru : namaBaru + " - ";
                            namaBaru = namaBaru + dataMakanan.get(position).get("nama").toString().trim();
                            tvNama.setText(namaBaru);
                            tvTakaran.setText(dataMakanan.get(position).get("takaran"));
                            tvKalori.setText(dataMakanan.get(position).get("kalori") + "kkal");
                            tvLemak.setText(dataMakanan.get(position).get("lemak")  + "g");
                            tvKarb.setText(dataMakanan.get(position).get("karb") + "g");
                            tvProtein.setText(dataMakanan.get(position).get("protein") + "g");




                            // Float.parseFloat runs outside any try block, so persen_karb,
                            // persen_lemak and persen_prot must hold numeric text or this click
                            // handler throws.
                            ArrayList<PieEntry> entries_pie = new ArrayList<>();

                            // Slices are added in the order carb, fat, protein, which is the order
                            // the three colors are applied below.
                            PieEntry persenKarb = new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0);
                            entries_pie.add(persenKarb);
                            PieEntry persenLemak = new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1);
                            entries_pie.add(persenLemak);
                            PieEntry persenProt = new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2);
                            entries_pie.add(persenProt);


                            PieDataSet piechart = new PieDataSet(entries_pie, "tes");

                            ArrayList<String> yearsForPie = new ArrayList<String>();
                            yearsForPie.add("2008");
                            yearsForPie.add("2009");
                            yearsForPie.add("2010");

                            // The chart is a display-only ring: no legend, no description, no
                            // slice labels or values, touch disabled, and a hole radius of 80
                            // percent.
                            chart.setData(new PieData(piechart));
                            chart.getLegend().setEnabled(false);
                            chart.getDescription().setText("");
                            chart.setDrawSliceText(false);
                            chart.setTouchEnabled(false);
                            chart.getData().setDrawValues(false);
                            chart.setHoleRadius(80f);

                            // setColors assigns the colors to the slices in entry order: first
                            // carb, then fat, then protein.
                            piechart.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

                            final TextView btnKurangQty = (TextView)promptsView.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = (TextView)promptsView.findViewById(R.id.btnTambahQty);

                            final TextView promptTvKaloriValue = (TextView) promptsView.findViewById(R.id.tvKaloriValue);
                            final TextView promptTvKarbValue = (TextView) promptsView.findViewById(R.id.tvKarbValue);
                            final TextView promptTvProteinValue = (TextView) promptsView.findViewById(R.id.tvProteinValue);
                            final TextView promptTvLemakValue = (TextView) promptsView.findViewById(R.id.tvLemakValue);

                            final TextView promptTvPersenKalori = (TextView)promptsView.findViewById(R.id.tvPersenKalori);
                            final TextView promptTvPersenLemak = (TextView)promptsView.findViewById(R.id.tvPersenLemak);
                            final TextView promptTvPersenProt = (TextView)promptsView.findViewById(R.id.tvPersenProt);
                            final TextView promptTvPersenKarb = (TextView)promptsView.findViewById(R.id.tvPersenKarb);

                            final TextView promptTvBatasKalori = (TextView)promptsView.findViewById(R.id.tvBatasKalori);
                            final TextView promptTvBatasLemak = (TextView)promptsView.findViewById(R.id.tvBatasLemak);
                            final TextView promptTvBatasKarb = (TextView)promptsView.findViewById(R.id.tvBatasKarb);
                            final TextView promptTvBatasProt = (TextView)promptsView.findViewById(R.id.tvBatasProt);

                            final ProgressBar promptProgressKalori = (ProgressBar)promptsView.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar promptProgressLemak = (ProgressBar)promptsView.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar promptProgressProt = (ProgressBar)promptsView.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar promptProgressKarb = (ProgressBar)promptsView.findViewById(R.id.progressBarKarbPrompt);

                            final LinearLayout llNonPremiumLemak = (LinearLayout)promptsView.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumProt = (LinearLayout)promptsView.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumKarb = (LinearLayout)promptsView.findViewById(R.id.ll_non_premium_promt_karb);

                            final LinearLayout llPremiumLemak = (LinearLayout)promptsView.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumProt = (LinearLayout)promptsView.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumKarb = (LinearLayout)promptsView.findViewById(R.id.ll_premium_prompt_karb);




                            // Each popup starts at one portion; the shared qtyPorsi is reset
                            // together with the text so the buttons step from 1.0.
                            final EditText etQtyKey = (EditText)promptsView.findViewById(R.id.etQty);
                            etQtyKey.setText("1");
                            qtyPorsi = 1.0;

                            // Premium users see the fat, protein and carb limit rows; others see
                            // the non-premium versions of those three rows instead.
                            if (noAds.equals("ya")){
                                llNonPremiumProt.setVisibility(View.GONE);
                                llNonPremiumLemak.setVisibility(View.GONE);
                                llNonPremiumKarb.setVisibility(View.GONE);

                                llPremiumLemak.setVisibility(View.VISIBLE);
                                llPremiumProt.setVisibility(View.VISIBLE);
                                llPremiumKarb.setVisibility(View.VISIBLE);

                            } else {
                                llNonPremiumProt.setVisibility(View.VISIBLE);
                                llNonPremiumLemak.setVisibility(View.VISIBLE);
                                llNonPremiumKarb.setVisibility(View.VISIBLE);

                                llPremiumLemak.setVisibility(View.GONE);
                                llPremiumProt.setVisibility(View.GONE);
                                llPremiumKarb.setVisibility(View.GONE);
                            }

                            Double totalKalori = 0.0, totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0;
                            // Locale.US fixes the decimal point as the separator when parsing the
                            // stored numbers and limits, independent of the device language.
                            NumberFormat format = NumberFormat.getInstance(Locale.US);

                            Double perItemKalori = 0.0;
                            Double perItemKarb = 0.0;
                            Double perItemProtein = 0.0;
                            Double perItemLemak = 0.0;

                            Double batasKalori = 0.0;
                            Double batasKarb = 0.0;
                            Double batasProt = 0.0;
                            Double batasLemak = 0.0;

                            // Shows one portion: nutrients are parsed and formatted with two
                            // decimals, then each is divided by its daily limit. The first value
                            // that fails to parse stops the block, so the views after it keep
                            // their earlier text.
                            try{
                                Number perItemKaloriNum = format.parse(dataMakanan.get(position).get("kalori"));
                                perItemKalori = perItemKaloriNum.doubleValue();

                                Number lemaknum = format.parse(dataMakanan.get(position).get("lemak"));
                                totalLemak = lemaknum.doubleValue();

                                Number karbnum = format.parse(dataMakanan.get(position).get("karb"));
                                totalKarb = karbnum.doubleValue();

                                Number proteinnum = format.parse(dataMakanan.get(position).get("protein"));
                                totalProtein = proteinnum.doubleValue();

                                // Limits are parsed here on every popup; an empty limit string
                                // makes format.parse throw a ParseException, caught below.
                                Number batasKaloriNum = format.parse(fragLimitKebutuhanKalori);
                                batasKalori = batasKaloriNum.doubleValue();

                                Number batasLemakNum = format.parse(fragLimitFat);
                                batasLemak = batasLemakNum.doubleValue();

                                Number batasProtNum = format.parse(fragLimitProt);
                                batasProt = batasProtNum.doubleValue();

                                Number batasKarbNum = format.parse(fragLimitCarb);
                                batasKarb = batasKarbNum.doubleValue();


                                tvKalori.setText(String.format(Locale.ENGLISH,"%.2f",perItemKalori) + " kkal");
                                tvLemak.setText(String.format(Locale.ENGLISH,"%.2f",totalLemak) + " g");
                                tvKarb.setText(String.format(Locale.ENGLISH,"%.2f",totalKarb) + " g");
                                tvProtein.setText(String.format(Locale.ENGLISH,"%.2f",totalProtein) + " g");

                                promptTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f",batasKalori));
                                promptTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f",batasLemak));
                                promptTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f",batasProt));
                                promptTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f",batasKarb));

                                // Percent is nutrient divided by limit times 100 with two
                                // decimals; for example 150 kkal against a limit of 2000 shows
                                // "7.50%".
                                promptTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f",(perItemKalori/batasKalori * 100)) + "%");
                                promptTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f",(totalKarb/batasKarb * 100)) + "%");
                                promptTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f",(totalLemak/batasLemak * 100)) + "%");
                                promptTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f",(totalProtein/batasProt * 100)) + "%");

                                // The progress value is the percent rounded through "%.0f" and
                                // read back with Integer.valueOf. A zero limit gives an infinite
                                // double, formatted as "Infinity", so Integer.valueOf throws and
                                // the catch below skips the remaining bars.
                                promptProgressKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(perItemKalori/batasKalori * 100))));
                                promptProgressLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalLemak/batasLemak * 100))));
                                promptProgressKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKarb/batasKarb * 100))));
                                promptProgressProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalProtein/batasProt * 100))));

                            } catch(Exception e){
                                e.printStackTrace();
                            }

                            // Recomputes every figure from the typed quantity when Enter is
                            // pressed, using the same formulas as the initial display but
                            // multiplied by the quantity.
                            etQtyKey.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                                    // Only the key-down of Enter is handled and consumed; every
                                    // other key returns false so normal typing still reaches the
                                    // field.
                                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                                            (keyCode == KeyEvent.KEYCODE_ENTER))
                                    {
                                        //code untuk melakukan hitungan setiap kali di key enter
                                        NumberFormat format = NumberFormat.getInstance(Locale.US);


                                        Double totalKalori = 0.0, totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0;

                                        Double perItemKalori = 0.0;
                                        Double perItemKarb = 0.0;
                                        Double perItemProtein = 0.0;
                                        Double perItemLemak = 0.0;

                                        Double batasKalori = 0.0;
                                        Double batasKarb = 0.0;
                                        Double batasProt = 0.0;
                                        Double batasLemak = 0.0;

                                        try{
                                            // The quantity text is parsed again for each nutrient.
                                            // For example kalori "150" with quantity "1.50" gives
                                            // 225.00 kkal, and against a limit of 2000 the percent
                                            // is 11.25 and the progress 11.
                                            Number totalKaloriNum = format.parse(dataMakanan.get(position).get("kalori")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalKalori = totalKaloriNum.doubleValue();

                                            Number lemaknum = format.parse(dataMakanan.get(position).get("lemak")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalLemak = lemaknum.doubleValue();

                                            Number karbnum = format.parse(dataMakanan.get(position).get("karb")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalKarb = karbnum.doubleValue();

                                            Number proteinnum = format.parse(dataMakanan.get(position).get("protein")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalProtein = proteinnum.doubleValue();


                                            Number batasKaloriNum = format.parse(fragLimitKebutuhanKalori);
                                            batasKalori = batasKaloriNum.doubleValue();

                                            Number batasLemakNum = format.parse(fragLimitFat);
                                            batasLemak = batasLemakNum.doubleValue();

                                            Number batasProtNum = format.parse(fragLimitProt);
                                            batasProt = batasProtNum.doubleValue();

                                            Number batasKarbNum = format.parse(fragLimitCarb);
                                            batasKarb = batasKarbNum.doubleValue();

                                            tvKalori.setText(String.format(Locale.ENGLISH,"%.2f",totalKalori) + " kkal");
                                            tvLemak.setText(String.format(Locale.ENGLISH,"%.2f",totalLemak) + " g");
                                            tvKarb.setText(String.format(Locale.ENGLISH,"%.2f",totalKarb) + " g");
                                            tvProtein.setText(String.format(Locale.ENGLISH,"%.2f",totalProtein)  + " g");

                                            promptTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f",batasKalori));
                                            promptTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f",batasLemak));
                                            promptTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f",batasProt));
                                            promptTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f",batasKarb));

                                            promptTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f",(totalKalori/batasKalori * 100)) + "%");
                                            promptTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f",(totalKarb/batasKarb * 100))+ "%");
                                            promptTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f",(totalLemak/batasLemak * 100))+ "%");
                                            promptTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f",(totalProtein/batasProt * 100))+ "%");


                                            promptProgressKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKalori/batasKalori * 100))));
                                            promptProgressLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalLemak/batasLemak * 100))));
                                            promptProgressKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKarb/batasKarb * 100))));
                                            promptProgressProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalProtein/batasProt * 100))));
                                        } catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        // Returning true consumes Enter, so the key is not
                                        // processed further as an editing action.
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            // Minus lowers the portion by 0.25 and recomputes from the new text;
                            // it does nothing once the portion is 0.25 or less, so buttons cannot
                            // go below 0.25.
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (qtyPorsi > 0.25){
                                        qtyPorsi = qtyPorsi -0.25;
                                        // The text is written with two decimals, for example 1.0
                                        // minus 0.25 gives "0.75", and the calculation below reads
                                        // that text back rather than using qtyPorsi directly.
                                        etQtyKey.setText(String.format(Locale.ENGLISH,"%.2f",qtyPorsi));

                                        NumberFormat format = NumberFormat.getInstance(Locale.US);

                                        Double totalKalori = 0.0, totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0;

                                        Double perItemKalori = 0.0;
                                        Double perItemKarb = 0.0;
                                        Double perItemProtein = 0.0;
                                        Double perItemLemak = 0.0;

                                        Double batasKalori = 0.0;
                                        Double batasKarb = 0.0;
                                        Double batasProt = 0.0;
                                        Double batasLemak = 0.0;

                                        try{
                                            Number totalKaloriNum = format.parse(dataMakanan.get(position).get("kalori")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalKalori = totalKaloriNum.doubleValue();

                                            Number lemaknum = format.parse(dataMakanan.get(position).get("lemak")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalLemak = lemaknum.doubleValue();

                                            Number karbnum = format.parse(dataMakanan.get(position).get("karb")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalKarb = karbnum.doubleValue();

                                            Number proteinnum = format.parse(dataMakanan.get(position).get("protein")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                            totalProtein = proteinnum.doubleValue();


                                            Number batasKaloriNum = format.parse(fragLimitKebutuhanKalori);
                                            batasKalori = batasKaloriNum.doubleValue();

                                            Number batasLemakNum = format.parse(fragLimitFat);
                                            batasLemak = batasLemakNum.doubleValue();

                                            Number batasProtNum = format.parse(fragLimitProt);
                                            batasProt = batasProtNum.doubleValue();

                                            Number batasKarbNum = format.parse(fragLimitCarb);
                                            batasKarb = batasKarbNum.doubleValue();

                                            tvKalori.setText(String.format(Locale.ENGLISH,"%.2f",totalKalori) + " kkal");
                                            tvLemak.setText(String.format(Locale.ENGLISH,"%.2f",totalLemak) + " g");
                                            tvKarb.setText(String.format(Locale.ENGLISH,"%.2f",totalKarb) + " g");
                                            tvProtein.setText(String.format(Locale.ENGLISH,"%.2f",totalProtein) + " g");

                                            promptTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f",batasKalori));
                                            promptTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f",batasLemak));
                                            promptTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f",batasProt));
                                            promptTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f",batasKarb));

                                            promptTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f",(totalKalori/batasKalori * 100)) + "%");
                                            promptTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f",(totalKarb/batasKarb * 100))+ "%");
                                            promptTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f",(totalLemak/batasLemak * 100))+ "%");
                                            promptTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f",(totalProtein/batasProt * 100))+ "%");


                                            promptProgressKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKalori/batasKalori * 100))));
                                            promptProgressLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalLemak/batasLemak * 100))));
                                            promptProgressKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKarb/batasKarb * 100))));
                                            promptProgressProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalProtein/batasProt * 100))));
                                        } catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Plus raises the portion by 0.25 with no upper bound, for
                                    // example 1.0 becomes "1.25", then recomputes every figure
                                    // from that text.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    etQtyKey.setText(String.format(Locale.ENGLISH,"%.2f",qtyPorsi));
                                    NumberFormat format = NumberFormat.getInstance(Locale.US);

                                    Double totalKalori = 0.0, totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0;

                                    Double perItemKalori = 0.0;
                                    Double perItemKarb = 0.0;
                                    Double perItemProtein = 0.0;
                                    Double perItemLemak = 0.0;

                                    Double batasKalori = 0.0;
                                    Double batasKarb = 0.0;
                                    Double batasProt = 0.0;
                                    Double batasLemak = 0.0;

                                    try{
                                        Number totalKaloriNum = format.parse(dataMakanan.get(position).get("kalori")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                        totalKalori = totalKaloriNum.doubleValue();

                                        Number lemaknum = format.parse(dataMakanan.get(position).get("lemak")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                        totalLemak = lemaknum.doubleValue();

                                        Number karbnum = format.parse(dataMakanan.get(position).get("karb")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                        totalKarb = karbnum.doubleValue();

                                        Number proteinnum = format.parse(dataMakanan.get(position).get("protein")).doubleValue() * (format.parse(etQtyKey.getText().toString()).doubleValue());
                                        totalProtein = proteinnum.doubleValue();


                                        Number batasKaloriNum = format.parse(fragLimitKebutuhanKalori);
                                        batasKalori = batasKaloriNum.doubleValue();

                                        Number batasLemakNum = format.parse(fragLimitFat);
                                        batasLemak = batasLemakNum.doubleValue();

                                        Number batasProtNum = format.parse(fragLimitProt);
                                        batasProt = batasProtNum.doubleValue();

                                        Number batasKarbNum = format.parse(fragLimitCarb);
                                        batasKarb = batasKarbNum.doubleValue();

                                        tvKalori.setText(String.format(Locale.ENGLISH,"%.2f",totalKalori) + " kkal");
                                        tvLemak.setText(String.format(Locale.ENGLISH,"%.2f",totalLemak) + " g");
                                        tvKarb.setText(String.format(Locale.ENGLISH,"%.2f",totalKarb) + " g");
                                        tvProtein.setText(String.format(Locale.ENGLISH,"%.2f",totalProtein) + " g");

                                        promptTvBatasKalori.setText(String.format(Locale.ENGLISH,"%.0f",batasKalori));
                                        promptTvBatasLemak.setText(String.format(Locale.ENGLISH,"%.0f",batasLemak));
                                        promptTvBatasProt.setText(String.format(Locale.ENGLISH,"%.0f",batasProt));
                                        promptTvBatasKarb.setText(String.format(Locale.ENGLISH,"%.0f",batasKarb));

                                        promptTvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f",(totalKalori/batasKalori * 100)) + "%");
                                        promptTvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f",(totalKarb/batasKarb * 100))+ "%");
                                        promptTvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f",(totalLemak/batasLemak * 100))+ "%");
                                        promptTvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f",(totalProtein/batasProt * 100))+ "%");


                                        promptProgressKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKalori/batasKalori * 100))));
                                        promptProgressLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalLemak/batasLemak * 100))));
                                        promptProgressKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalKarb/batasKarb * 100))));
                                        promptProgressProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(totalProtein/batasProt * 100))));
                                    } catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });



                            // setup a dialog window
                            alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                // Saves the entry to the temp table, updates the streak,
                                // optionally sends the entry to the remote diary, then finishes
                                // this activity and opens the diary screen.
                                public void onClick(DialogInterface dialog,int which) {
                                    // The saved quantity is the field text at the moment of OK, so
                                    // a typed value counts even if Enter was never pressed.
                                    String inputQty = etQtyKey.getText().toString();
                                    String nama = dataMakanan.get(position).get("manufacturer").toString().trim();
                                    // akan menulis pada database temp
                                    nama = dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ? nama : nama + " - ";
                                    nama = nama + dataMakanan.get(position).get("nama").toString().trim();
                                    NumberFormat format = NumberFormat.getInstance(Locale.US);

                                    Double totalKalori = 0.0, totalLemak = 0.0, totalKarb = 0.0, totalProtein = 0.0, porsi=0.0;


                                    // Order in this block matters: each total is assigned as soon
                                    // as its parse succeeds. If a field fails, the later totals
                                    // stay 0.0 and porsi is never set, so the saved entry carries
                                    // porsi "0.0". A protein holding the text "null" counts as 0.
                                    // Example: kalori "150" and quantity "1.50" give 225.0.
                                    try{
                                        Number totalKaloriNum = format.parse(dataMakanan.get(position).get("kalori")).doubleValue() * (format.parse(inputQty).doubleValue());

                                        totalKalori = totalKaloriNum.doubleValue();

                                        Number lemakNum = format.parse(dataMakanan.get(position).get("lemak")).doubleValue() * (format.parse(inputQty).doubleValue());

                                        totalLemak = lemakNum.doubleValue();

                                        Number karbNum = format.parse(dataMakanan.get(position).get("karb")).doubleValue() * (format.parse(inputQty).doubleValue());

                                        totalKarb = karbNum.doubleValue();


                                        Number protNum = dataMakanan.get(position).get("protein").equals("null") ? 0.0 : format.parse(dataMakanan.get(position).get("protein")).doubleValue() * (format.parse(inputQty).doubleValue());

                                        totalProtein = protNum.doubleValue();

                                        // porsi is parsed last, after every total, so it is only
                                        // set when all earlier parses succeed.
                                        Number porsiNum = format.parse(inputQty);
                                        porsi = porsiNum.doubleValue();
                                    } catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    // Totals are stored with one decimal, for example 225.0
                                    // becomes "225.0"; totals whose parse failed are stored as
                                    // "0.0".
                                    String etKaloriString = String.format(Locale.US,"%.1f", totalKalori);
                                    String etLemakString = String.format(Locale.US,"%.1f", totalLemak);
                                    String etKarbString = String.format(Locale.US,"%.1f", totalKarb);
                                    String etProteinString = String.format(Locale.US,"%.1f", totalProtein);

                                    // Builds the temporary diary row from the selected date, meal
                                    // type, display name, the item's serving text and the
                                    // formatted totals.
                                    Makanan data = new Makanan();
                                    data.temp_date = tanggalTerpilih;
                                    data.temp_jenis = jenisDiary;
                                    data.temp_nama = nama;
                                    data.temp_takaran = dataMakanan.get(position).get("takaran");
                                    data.temp_kalori = etKaloriString;
                                    data.temp_lemak = etLemakString;
                                    data.temp_karb = etKarbString;
                                    data.temp_prot = etProteinString;
                                    // String.valueOf on the double gives text such as "1.5" or
                                    // "0.0"; the same value is later sent as the porsi parameter.
                                    data.temp_porsi =  String.valueOf(porsi);
                                    MakananRepo repo = new MakananRepo(getContext());
                                    // The local insert comes before the streak and network steps,
                                    // so the entry is stored even when those later steps fail.
                                    repo.insertTemp(data);

                                    // ini untuk hitungan stretak di server kloud ketika di apps di tambahkan makanan
                                    try {
                                        // Streak update: the stored last-streak date is compared
                                        // with the selected diary date, and only a later selected
                                        // date moves the streak forward.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                                        Calendar c = Calendar.getInstance();
                                        Calendar cStreak = Calendar.getInstance();
                                        SimpleDateFormat postFormater = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                        // The selected date is parsed with the "d MMMM yyyy"
                                        // pattern and English month names; a different form throws
                                        // and the whole streak step is skipped by the outer catch.
                                        c.setTime(postFormater.parse(tanggalTerpilih));

                                        cStreak.setTime(sdf.parse(tgl_streak));

                                        // Only a strictly later date counts, so several entries on
                                        // the same date add one step at most. Any later date adds
                                        // exactly one, even across a gap of days; this class never
                                        // lowers total_streak.
                                        if (cStreak.before(c)) {
                                            //update ke server

                                            total_streak++;
                                            // The server is only told when the running count
                                            // passes the stored maximum; otherwise max_streak
                                            // keeps its old value and only the preferences change.
                                            if (total_streak > max_streak) {
                                                //jika total streak lebih besar maka maxstreak berubah, namun jika tidak maka tetap dengan angka max yang lama
                                                max_streak = total_streak;
                                                // A new queue is made for this single request and
                                                // stopped by the listener once the request finishes,
                                                // so no queue is kept between saves.
                                                final RequestQueue queue = Volley.newRequestQueue(getActivity());
                                                queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                                                    @Override
                                                    public void onRequestFinished(Request<Object> request) {
                                                        queue.stop();
                                                    }
                                                });

                                                String urlUpdateStreak = "";

                                                try {
                                                    // Values are sent as URL query parameters, each
                                                    // encoded except the token; an encoding failure,
                                                    // such as a null uuid, leaves the URL empty.
                                                    urlUpdateStreak = getString(R.string.api_url)+"/streak/update?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&streak_count=" +
                                                            URLEncoder.encode(String.valueOf(max_streak), "UTF-8") + "&streak_date=" +
                                                            URLEncoder.encode(sdf.format(c.getTime()), "UTF-8") + "&token=" + getString(R.string.token);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    urlUpdateStreak = "";
                                                }

                                                // The response body is ignored and errors are only
                                                // printed, so a failed post leaves no trace in the
                                                // stored streak values.
                                                StringRequest postRequest = new StringRequest(Request.Method.POST, urlUpdateStreak,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {

                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                error.printStackTrace();
                                                            }
                                                        }
                                                ) {
                                                    @Override
                                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("Content-Type", "application/json");
                                                        params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));
                                                        return params;
                                                    }

                                                };

                                                //set the retry policy
                                                postRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                                queue.add(postRequest);


                                            }

                                            //update ke shared preferencess
                                            SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = prefs.edit();

                                            // The stored streak date becomes the selected date in
                                            // "yyyy-MM-dd", the form parsed back into cStreak on
                                            // the next save.
                                            edit.putString(PREFS_TGL_STREAK, sdf.format(c.getTime()));
                                            edit.putString(PREFS_TOTAL_STREAK, total_streak.toString());
                                            edit.putString(PREFS_MAX_STREAK, max_streak.toString());
                                            edit.commit();


                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // ini tambahan untuk update ke mysql
                                    if (mysqlUpdateDiary.equals("ya")) {
                                        // konversi tanggal ke yyyy-mm-dd dulu
                                        String tglYMD = "";
                                        try {
                                            Calendar c = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                                            SimpleDateFormat postFormater = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            // Converts the selected date from "d MMMM yyyy" to
                                            // "yyyy-MM-dd"; if parsing fails tglYMD stays "" and
                                            // is sent empty.
                                            c.setTime(postFormater.parse(tanggalTerpilih));
                                            tglYMD = sdf.format(c.getTime());
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                        String urlUpdateDiary = "";



                                        // As with the streak post, a new queue handles this one
                                        // request and is stopped when it finishes.
                                        final RequestQueue queue = Volley.newRequestQueue(getContext());
                                        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                                            @Override
                                            public void onRequestFinished(Request<Object> request) {
                                                queue.stop();
                                            }
                                        });

                                        try {
                                            // Name and manufacturer are sent as separate trimmed
                                            // values rather than the joined display name; the
                                            // totals and porsi are the same strings stored
                                            // locally. If encoding fails the URL stays "".
                                            urlUpdateDiary = getString(R.string.urlupdate) + "/update/updateDiary.php" +
                                                    "?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") +
                                                    "&diaryTgl=" + URLEncoder.encode(tglYMD, "UTF-8") +
                                                    "&jenis=" + URLEncoder.encode(jenisDiary, "UTF-8") +
                                                    "&makananNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim(), "UTF-8") +
                                                    "&makananManufacturer=" + URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim(), "UTF-8") +
                                                    "&porsi=" + URLEncoder.encode(String.valueOf(porsi), "UTF-8") +
                                                    "&token=" + getString(R.string.token) +
                                                    "&kalori=" + URLEncoder.encode(etKaloriString, "UTF-8") +
                                                    "&lemak=" + URLEncoder.encode(etLemakString, "UTF-8") +
                                                    "&karb=" + URLEncoder.encode(etKarbString, "UTF-8") +
                                                    "&prot=" + URLEncoder.encode(etProteinString, "UTF-8") +
                                                    "&keyword=" + URLEncoder.encode(filter.trim(), "UTF-8") +
                                                    "&takaran=" + URLEncoder.encode(dataMakanan.get(position).get("takaran").toString(), "UTF-8")


                                            ;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // Although the variable is called postRequest, this call
                                        // uses GET, so every value travels in the query string
                                        // built above.
                                        StringRequest postRequest = new StringRequest(Request.Method.GET, urlUpdateDiary,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // error
                                                        Log.d("Error Volley", "update data diary dilakukan !!");
                                                        error.printStackTrace();
                                                    }
                                                }
                                        );
                                        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                        queue.add(postRequest);
                                    }



                                    // The fasting flag is read fresh at save time rather than in
                                    // onCreate, so a change made elsewhere takes effect here.
                                    SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    puasaMode = prefs.getString(PREFS_KEY_PUASA, "puasa");
                                    if (puasaMode.equals("ya")){
                                        // The fasting diary receives the date and bottom
                                        // navigation flag but not the meal type.
                                        Intent mainIntent = new Intent(getActivity(), PuasaDiaryActivity.class);
                                        mainIntent.addCategory(Intent.CATEGORY_HOME);
                                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().finish();
                                        mainIntent.putExtra("datenya", tanggalTerpilih);
                                        mainIntent.putExtra("showBottomNav", showBottomNav);
                                        startActivity(mainIntent);

                                    } else {
                                        // The normal diary receives the date, the meal type and
                                        // the bottom navigation flag.
                                        Intent mainIntent = new Intent(getActivity(), DiaryMainActivity.class);
                                        mainIntent.addCategory(Intent.CATEGORY_HOME);
                                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().finish();
                                        mainIntent.putExtra("datenya", tanggalTerpilih);
                                        mainIntent.putExtra("jenisnya", jenisDiary);
                                        mainIntent.putExtra("showBottomNav", showBottomNav);
                                        startActivity(mainIntent);
                                    }


                                }
                            });
                            // jika cancel
                            alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.cancel();
                                }
                            });
                            // Showing Alert Dialog
                            alertDialogBuilder.show();
                        }
                    });

                //jika display nya ads, maka user sementara tidak bisa menggunakan fitur add makanan, karena dianggap status user tidak premium
                // dan diharapkan untuk mengupgrade ke premium terlebih dulu
                if (!noAds.equals("ya")){
                    // Handlers were attached above for every row, and recycled rows keep the
                    // handlers of their earlier binding, so for non-premium users both are cleared
                    // at the end of each bind.
                    viewHolder.llFavoritFragment.setOnLongClickListener(null);
                    viewHolder.btnPilihMakanan.setOnClickListener(null);
                }
            return convertView;
        }

        @Override
        public int getCount(){
            if(dataMakanan == null) {
                return 0;
            } else {
                return dataMakanan.size();
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Caches the row's child views so a recycled row skips the findViewById lookups; stored as
         * the row view's tag.
         */
        private class ViewHolder
        {

            TextView nama;
            TextView takaran;
            TextView kalori;
            TextView lemak;
            TextView karb;
            TextView protein;
            TextView adaTakaran;
            TextView tvOlehUser;
            ImageButton btnPilihMakanan;
            LinearLayout llFavoritFragment;

        }


    }

}
