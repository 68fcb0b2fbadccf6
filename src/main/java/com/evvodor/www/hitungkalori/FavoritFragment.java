/*
 * Shows a list of favourite foods for one meal type and lets the user add one of them to the diary
 * for a chosen date. onCreate reads the meal type from the host intent, takes that meal's food-id
 * list and ordering fragment from SharedPreferences (or built-in defaults), and loads the rows
 * through MakananRepo.getMakananFav into CustomAdapter. onCreateView starts the Remote Config
 * fetch, sets up Firestore and reads the date and meal type that the add flow needs. A row with
 * more servings opens TakaranLainDiaryActivity. Any other row offers a portion dialog whose OK
 * handler saves a scaled entry locally, updates the day streak, optionally syncs to a remote diary
 * and a Firestore menu counter, then closes the activity and opens a diary screen.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Each row action reads shared fields: dataMakanan by position, the date and meal type from
 * onCreateView, and the streak and sync flags from onCreate. So the dialog handler depends on both
 * lifecycle methods having run.
 */
public class FavoritFragment extends ListFragment{

    /**
     * Rows from MakananRepo as string maps. The keys read here are nama, manufacturer, takaran,
     * kalori, lemak, karb, protein, persen_karb, persen_lemak, persen_prot and takaranLain. The
     * adapter and click handlers index it by list position.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    CustomAdapter adapter;
    /**
     * tanggalTerpilih comes from the "datenya" extra and is parsed with the pattern "d MMMM yyyy"
     * in the dialog handler. jenisDiary is the same "jenisnya" extra as jenisnya, read again in
     * onCreateView.
     */
    String tanggalTerpilih, jenisDiary;
    /**
     * Chooses which favourite list onCreate loads. It must be "breakfast", "lunch", "dinner" or
     * "snack" for any list to appear.
     */
    String jenisnya = "";
    TextView tvNoticeKoneksi;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    FirebaseFirestore fireStore;
    /**
     * Set only when the Remote Config fetch callback runs, so it is null until then. A portion
     * confirmed earlier skips the Firestore sync, because "ya".equals(null) is false.
     */
    private String remoteFirebaseUpdate;
    /**
     * Read again from preferences each time a portion is confirmed, so a changed setting takes
     * effect without recreating the fragment.
     */
    private String puasaMode;

    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * When the stored value equals "ya", each confirmed portion is also sent to the remote diary
     * endpoint.
     */
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREFS_KEY_PUASA = "puasa";
    private String mysqlUpdateDiary = "";
    /**
     * Read with a null default, so it stays null when no id has been stored under PREF_UNIQUE_ID.
     */
    private String uniqueID = "";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    /**
     * Streak state. tgl_streak is the last counted day in yyyy-MM-dd form, total_streak is the
     * current run of consecutive days and max_streak the best run. All three are loaded in
     * onCreate and changed and saved by the dialog handler.
     */
    String tgl_streak = "";
    Integer total_streak = 0, max_streak = 0;

    /**
     * The in-clause strings are SQL IN lists of quoted food ids. The matching order-by strings
     * rank those same ids, so each meal's favourites come back in a fixed order.
     */
    String inClauseBreakfast, inClauseLunch, inClauseDinner, inClauseSnack;
    String orderByBreakfast, orderByLunch, orderByDinner, orderBySnack;

    public static final String PREFS_KEY_BUILD = "build_count";

    /**
     * Preference keys that, when present, replace the built-in id lists and orderings below, so
     * the favourites can change without new code.
     */
    public static final String PREFS_INCLAUSE_BREAKFAST = "inclause_breakfast";
    public static final String PREFS_INCLAUSE_LUNCH = "inclause_lunch";
    public static final String PREFS_INCLAUSE_DINNER = "inclause_dinner";
    public static final String PREFS_INCLAUSE_SNACK = "inclause_snack";
    public static final String PREFS_ORDERBY_BREAKFAST = "orderby_breakfast";
    public static final String PREFS_ORDERBY_LUNCH = "orderby_lunch";
    public static final String PREFS_ORDERBY_DINNER = "orderby_dinner";
    public static final String PREFS_ORDERBY_SNACK = "orderby_snack";
    /**
     * The streak values are stored as strings under these keys, and the counts are turned back
     * into Integers with Integer.parseInt.
     */
    public static final String PREFS_TGL_STREAK = "date_streak";
    public static final String PREFS_TOTAL_STREAK = "total_streak";
    public static final String PREFS_MAX_STREAK = "max_streak";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ads SDK is initialised with a listener that does nothing, so nothing here waits for
        // or reacts to its completion.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // This must be non-null: a switch on a null String throws NullPointerException. Any value
        // other than the four cases leaves dataMakanan and the adapter null and sets no list
        // adapter.
        jenisnya = this.getActivity().getIntent().getStringExtra("jenisnya");

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mysqlUpdateDiary = prefs.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");
        // prefs is read once here. Later preference changes to these values are not seen until the
        // fragment is created again.
        uniqueID = prefs.getString(PREF_UNIQUE_ID, null);

        // Default breakfast set: twenty quoted ids in parentheses, ready to drop after IN in the
        // repo's query. The lunch, dinner and snack defaults follow the same form.
        inClauseBreakfast = prefs.getString(PREFS_INCLAUSE_BREAKFAST, "('433','95','685','6945','687','226','94','437','7960','684','5758','8740','462','686','41','6553','6193','7892','1057','10123')");
        inClauseLunch = prefs.getString(PREFS_INCLAUSE_LUNCH, "('433','6945','6553','226','685','687','434','120','6838','6565','1274','8088','105','6933','95','684','7113','8740','7982','436')");
        inClauseDinner = prefs.getString(PREFS_INCLAUSE_DINNER, "('433','6553','226','6945','685','437','120','687','95','94','8486','684','686','105','6565','434','7112','6838','6933','438')");
        inClauseSnack = prefs.getString(PREFS_INCLAUSE_SNACK, "('95','94','68','1834','7220','6509','6725','8740','41','226','5875','299','327','6935','86','3488','9242','7578','84','6945')");

        // The ORDER BY CASE gives each id its position from the matching in-clause, 1 to 20. For
        // breakfast, '433' sorts first and '95' second. It names the column as a.makanan_id, so
        // the query it is appended to must alias its food table as a.
        orderByBreakfast = prefs.getString(PREFS_ORDERBY_BREAKFAST, "ORDER BY CASE a.makanan_id " +
                " WHEN '433' THEN 1" +
                " WHEN '95' THEN 2" +
                " WHEN '685' THEN 3" +
                " WHEN '6945' THEN 4" +
                " WHEN '687' THEN 5" +
                " WHEN '226' THEN 6" +
                " WHEN '94' THEN 7" +
                " WHEN '437' THEN 8" +
                " WHEN '7960' THEN 9" +
                " WHEN '684' THEN 10" +
                " WHEN '5758' THEN 11" +
                " WHEN '8740' THEN 12" +
                " WHEN '462' THEN 13" +
                " WHEN '686' THEN 14" +
                " WHEN '41' THEN 15" +
                " WHEN '6553' THEN 16" +
                " WHEN '6193' THEN 17" +
                " WHEN '7892' THEN 18" +
                " WHEN '1057' THEN 19" +
                " WHEN '10123' THEN 20 " +
                "END");

        // Lunch ranking. It lists the same twenty ids as inClauseLunch, in the same order, so
        // ranks line up with the IN list.
        orderByLunch = prefs.getString(PREFS_ORDERBY_LUNCH, "ORDER BY CASE a.makanan_id " +
                " WHEN '433' THEN 1" +
                " WHEN '6945' THEN 2" +
                " WHEN '6553' THEN 3" +
                " WHEN '226' THEN 4" +
                " WHEN '685' THEN 5" +
                " WHEN '687' THEN 6" +
                " WHEN '434' THEN 7" +
                " WHEN '120' THEN 8" +
                " WHEN '6838' THEN 9" +
                " WHEN '6565' THEN 10" +
                " WHEN '1274' THEN 11" +
                " WHEN '8088' THEN 12" +
                " WHEN '105' THEN 13" +
                " WHEN '6933' THEN 14" +
                " WHEN '95' THEN 15" +
                " WHEN '684' THEN 16" +
                " WHEN '7113' THEN 17" +
                " WHEN '8740' THEN 18" +
                " WHEN '7982' THEN 19" +
                " WHEN '436' THEN 20 " +
                "END");

        // Dinner ranking, matching inClauseDinner id for id and in the same sequence.
        orderByDinner = prefs.getString(PREFS_ORDERBY_DINNER, "ORDER BY CASE a.makanan_id " +
                " WHEN '433' THEN 1" +
                " WHEN '6553' THEN 2" +
                " WHEN '226' THEN 3" +
                " WHEN '6945' THEN 4" +
                " WHEN '685' THEN 5" +
                " WHEN '437' THEN 6" +
                " WHEN '120' THEN 7" +
                " WHEN '687' THEN 8" +
                " WHEN '95' THEN 9" +
                " WHEN '94' THEN 10" +
                " WHEN '8486' THEN 11" +
                " WHEN '684' THEN 12" +
                " WHEN '686' THEN 13" +
                " WHEN '105' THEN 14" +
                " WHEN '6565' THEN 15" +
                " WHEN '434' THEN 16" +
                " WHEN '7112' THEN 17" +
                " WHEN '6838' THEN 18" +
                " WHEN '6933' THEN 19" +
                " WHEN '438' THEN 20 " +
                "END");

        // Snack ranking, matching inClauseSnack. Here '95' ranks 1 and '6945' ranks 20.
        orderBySnack = prefs.getString(PREFS_ORDERBY_SNACK, "ORDER BY CASE a.makanan_id " +
                " WHEN '95' THEN 1" +
                " WHEN '94' THEN 2" +
                " WHEN '68' THEN 3" +
                " WHEN '1834' THEN 4" +
                " WHEN '7220' THEN 5" +
                " WHEN '6509' THEN 6" +
                " WHEN '6725' THEN 7" +
                " WHEN '8740' THEN 8" +
                " WHEN '41' THEN 9" +
                " WHEN '226' THEN 10" +
                " WHEN '5875' THEN 11" +
                " WHEN '299' THEN 12" +
                " WHEN '327' THEN 13" +
                " WHEN '6935' THEN 14" +
                " WHEN '86' THEN 15" +
                " WHEN '3488' THEN 16" +
                " WHEN '9242' THEN 17" +
                " WHEN '7578' THEN 18" +
                " WHEN '84' THEN 19" +
                " WHEN '6945' THEN 20 " +
                "END");

        //data streak
        tgl_streak = prefs.getString(PREFS_TGL_STREAK, "2000-01-01");
        // The stored counts are strings, so a missing key parses "0". The default date 2000-01-01
        // lies before any real entry and is not the day before it, so the first confirmed portion
        // after install sets total_streak to 1.
        total_streak = Integer.parseInt(prefs.getString(PREFS_TOTAL_STREAK, "0"));
        max_streak = Integer.parseInt(prefs.getString(PREFS_MAX_STREAK, "0"));

        //buka database nya
        MakananRepo repo = new MakananRepo(getContext());
        // Every branch does the same four steps with that meal's in-clause and ordering. The
        // adapter is given the tampil_search_nama id, but getView inflates its own layout, so that
        // id does not decide how rows look.
        switch (jenisnya) {
            case "breakfast" :
                dataMakanan = repo.getMakananFav(inClauseBreakfast, orderByBreakfast);
                adapter = new CustomAdapter(getActivity(), R.layout.tampil_search_nama, dataMakanan);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case "lunch" :
                dataMakanan = repo.getMakananFav(inClauseLunch, orderByLunch);
                adapter = new CustomAdapter(getActivity(), R.layout.tampil_search_nama, dataMakanan);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case "dinner" :
                dataMakanan = repo.getMakananFav(inClauseDinner, orderByDinner);
                adapter = new CustomAdapter(getActivity(), R.layout.tampil_search_nama, dataMakanan);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case "snack" :
                dataMakanan = repo.getMakananFav(inClauseSnack, orderBySnack);
                adapter = new CustomAdapter(getActivity(), R.layout.tampil_search_nama, dataMakanan);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after
     * configuration changes or process death.
     */
    public FavoritFragment() {

    }

    /**
     * Builds the fragment through the no-argument constructor and passes the two values in the
     * arguments Bundle, under the keys "someInt" and "someTitle".
     */
    public static FavoritFragment newInstance(int someInt, String someTitle) {
        FavoritFragment myFragment = new FavoritFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);

        myFragment.setArguments(args);

        return myFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching (false); the ListFragment machinery adds the returned view to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_favorit, container, false);

        //check remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 3600 seconds lets fetchAndActivate reuse cached values for
        // up to an hour instead of calling the backend again.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // The fetch runs asynchronously and the callback is tied to the activity's lifecycle.
        // remote_update is read whether or not the fetch succeeded, so a failed fetch leaves the
        // previously activated value or the default.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        remoteFirebaseUpdate = mFirebaseRemoteConfig.getString("remote_update");
                    }
                });

        //remote firestore
        fireStore = FirebaseFirestore.getInstance();
        // Default Firestore settings are applied before the collection queries in the dialog
        // handler use fireStore.
        FirebaseFirestoreSettings settings
                = new FirebaseFirestoreSettings.Builder()
                .build();
        fireStore.setFirestoreSettings(settings);

        //ambil data dari intent
        Intent intent = getActivity().getIntent();
        // The date must be in "d MMMM yyyy" form with English month names. The streak and
        // remote-diary steps parse it that way and skip their work when parsing fails.
        tanggalTerpilih = intent.getStringExtra("datenya");
        jenisDiary = intent.getStringExtra("jenisnya");

        //buka tv
        tvNoticeKoneksi = rootView.findViewById(R.id.tvNoticeKoneksi);

        return rootView;
    }

    /**
     * Only rows whose takaranLain is above 1 react to a tap. For "3", it opens
     * TakaranLainDiaryActivity with the food's name, manufacturer, date and meal type so the user
     * can pick a serving. Other rows are added through their button instead. A null or non-numeric
     * takaranLain throws NumberFormatException.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        Integer takaranLain = 1;
        takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
        if (takaranLain > 1) {
            String namanya = dataMakanan.get(position).get("nama");
            String manufacturernya = dataMakanan.get(position).get("manufacturer");
            Intent i = new Intent(getActivity(), TakaranLainDiaryActivity.class);
            i.putExtra("namanya", namanya);
            i.putExtra("manufacturernya", manufacturernya);
            i.putExtra("datenya", tanggalTerpilih);
            i.putExtra("jenisnya", jenisDiary);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

    /**
     * Reads rows straight from dataMakanan by position rather than through getItem. This is the
     * same list passed to the superclass, so both views of the data stay in step.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        /**
         * A single holder field shared across getView calls. Each call reassigns it before use,
         * from a new inflate or from the recycled view's tag.
         */
        CustomAdapter.ViewHolder viewHolder;
        private class ViewHolder {
            TextView nama, takaran, kalori, lemak, karb, protein, adaTakaran;
            PieChart pieChart;
            ImageButton btnPilihMakanan;
        }

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }

        /**
         * Reuses convertView when the ListView supplies one and caches child views in a ViewHolder
         * tag, so findViewById runs only on first inflation. It then binds text, the macro pie
         * chart and the serving hint, and attaches the add button's dialog.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View rowView = convertView;

            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.tampil_search_nama_checkbox, parent, false);
                viewHolder = new CustomAdapter.ViewHolder();
                viewHolder.nama = (TextView) rowView.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran = (TextView) rowView.findViewById(R.id.txtTakaran);
                viewHolder.kalori = (TextView) rowView.findViewById(R.id.txtKalori);
                viewHolder.lemak = (TextView) rowView.findViewById(R.id.txtLemak);
                viewHolder.karb = (TextView) rowView.findViewById(R.id.txtKarb);
                viewHolder.protein = (TextView) rowView.findViewById(R.id.txtProtein);
                viewHolder.adaTakaran = (TextView) rowView.findViewById(R.id.txtAdaTakaranLain);
                viewHolder.btnPilihMakanan = (ImageButton) rowView.findViewById(R.id.btnPilihMakanan);

                viewHolder.pieChart = (PieChart) rowView.findViewById(R.id.chartPieNutrisi);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CustomAdapter.ViewHolder) rowView.getTag();
            }

            // Display name is "manufacturer - nama" when the manufacturer is not blank, else just
            // nama. Manufacturer "A" and nama "B" give "A - B". The dialog handler builds the same
            // string and uses it as the Firestore display name.
            String manufacturer = dataMakanan.get(position).get("manufacturer").toString().trim();
            if (dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {
                // no manufacturer prefix
            } else {
                manufacturer = manufacturer + " - ";
            }
            manufacturer = manufacturer + dataMakanan.get(position).get("nama").toString().trim();

            viewHolder.nama.setText(manufacturer);
            viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());

            // Three slices in a fixed order: carb, fat, protein. setColors below assigns its
            // colours in that same order, so slice and colour stay paired. Each percentage must
            // parse as a float or getView throws.
            ArrayList<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
            entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
            entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

            PieDataSet dataSet = new PieDataSet(entries, "tes");
            ArrayList<String> labels = new ArrayList<String>();
            labels.add("2008");
            labels.add("2009");
            labels.add("2010");
            PieData pieData = new PieData(dataSet);
            viewHolder.pieChart.setData(pieData);
            // The chart is display-only: no legend, labels, values or touch. An 80% hole turns it
            // into a thin ring.
            viewHolder.pieChart.getLegend().setEnabled(false);
            viewHolder.pieChart.getDescription().setText("");
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            pieData.setDrawValues(false);
            viewHolder.pieChart.setHoleRadius(80f);

            dataSet.setColors(Color.parseColor("#93d5c2"), Color.parseColor("#e4b101"), Color.parseColor("#bc5f54"));

            viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

            // Rows with more than one serving show a hint such as "Ada 3 porsi lainnya" and hide
            // the add button, leaving a row tap as the only action. Otherwise the hint is cleared
            // and hidden and the button shown. Both branches set both views because recycled rows
            // keep earlier state.
            Integer takaranLain = 1;
            takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));

            if (takaranLain > 1) {
                viewHolder.adaTakaran.setText("Ada " + (takaranLain) + " porsi lainnya (klik untuk melihat) -->");
                viewHolder.adaTakaran.setVisibility(View.VISIBLE);
                viewHolder.btnPilihMakanan.setVisibility(View.GONE);
            } else {
                viewHolder.adaTakaran.setText("");
                viewHolder.adaTakaran.setVisibility(View.GONE);
                viewHolder.btnPilihMakanan.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind and captures this call's final position. A
            // recycled button therefore always acts on the row it currently shows.
            viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setTitle("Porsi Makanan (Ketik Manual)");

                    // Input accepts only digits and '.', starting at "1". Several dots can still
                    // be typed; the Locale.ENGLISH parse below stops at the first invalid
                    // character.
                    final EditText input = new EditText(getActivity());
                    input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                    input.setText("1");
                    FrameLayout container = new FrameLayout(getActivity());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(20, 20, 20, 5);
                    // The input is two thirds of the screen width, centred inside a FrameLayout so
                    // the margins apply within the dialog.
                    params.width = alert.getContext().getResources().getDisplayMetrics().widthPixels*2/3;
                    params.gravity = Gravity.CENTER;

                    input.setLayoutParams(params);
                    container.addView(input);
                    alert.setView(container);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String porsi_makanan = input.getText().toString();
                            // Same "manufacturer - nama" rule as getView. Firestore matches menus
                            // on this exact string.
                            String namaMakanan = dataMakanan.get(position).get("manufacturer").toString().trim();
                            if (dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("")) {
                                // no manufacturer prefix
                            } else {
                                namaMakanan = namaMakanan + " - ";
                            }
                            namaMakanan = namaMakanan + dataMakanan.get(position).get("nama").toString().trim();

                            Double hitungKalori = 0.0;
                            Double hitungLemak = 0.0;
                            Double hitungKarb = 0.0;
                            Double hitungProt = 0.0;
                            Double hitungPorsi = 0.0;

                            // Parsing uses Locale.ENGLISH, so '.' is the decimal mark and ',' a
                            // grouping mark. Example: kalori "150" times porsi "1.5" gives 225.0.
                            // An empty or non-numeric porsi throws ParseException, and then
                            // nothing is saved or synced. A protein holding the text "null"
                            // counts as 0.
                            NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);

                            try {
                                // Parsed first, on its own, so an unreadable portion returns
                                // before anything is stored. Parsing "2" gives 2.0 and "0.5" gives
                                // 0.5.
                                hitungPorsi = numberFormat.parse(porsi_makanan).doubleValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // The four products share one try. If, say, lemak fails to parse,
                            // kalori keeps its computed value, lemak, karb and protein stay 0.0,
                            // and saving still goes ahead.
                            try {
                                hitungKalori = numberFormat.parse(dataMakanan.get(position).get("kalori")).doubleValue() * numberFormat.parse(porsi_makanan).doubleValue();
                                hitungLemak = numberFormat.parse(dataMakanan.get(position).get("lemak")).doubleValue() * numberFormat.parse(porsi_makanan).doubleValue();
                                hitungKarb = numberFormat.parse(dataMakanan.get(position).get("karb")).doubleValue() * numberFormat.parse(porsi_makanan).doubleValue();
                                hitungProt = dataMakanan.get(position).get("protein").equals("null") ? 0.0 : numberFormat.parse(dataMakanan.get(position).get("protein")).doubleValue() * numberFormat.parse(porsi_makanan).doubleValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //simpan/update ke temp database
                            Makanan tempMakanan = new Makanan();
                            // Builds the temporary diary entry: date and meal type from the
                            // intent, display name and serving text from the row, and the scaled
                            // nutrients.
                            tempMakanan.temp_date = tanggalTerpilih;
                            tempMakanan.temp_jenis = jenisDiary;
                            tempMakanan.temp_nama = namaMakanan;

                            tempMakanan.temp_takaran = dataMakanan.get(position).get("takaran").toString();

                            // Formatted with the device's default locale, so 225.0 may be stored
                            // as "225,0" on some devices. The remote URL below forces
                            // Locale.ENGLISH instead.
                            tempMakanan.temp_kalori = String.format("%.1f", hitungKalori);
                            tempMakanan.temp_lemak = String.format("%.1f", hitungLemak);
                            tempMakanan.temp_karb = String.format("%.1f", hitungKarb);
                            tempMakanan.temp_prot = String.format("%.1f", hitungProt);
                            // String.valueOf on the parsed double, so "1.5" is stored as "1.5" and
                            // "2" as "2.0".
                            tempMakanan.temp_porsi = String.valueOf(hitungPorsi);

                            Context context = getContext();
                            MakananRepo db = new MakananRepo(context);

                            // Saved locally before the streak, remote diary and Firestore steps,
                            // so later failures there do not undo the entry.
                            db.insertTemp(tempMakanan);

                            //hitung streak
                            try {
                                // The selected date ("d MMMM yyyy") and the stored streak date
                                // (yyyy-MM-dd) become Calendars. The streak is touched only when
                                // the stored date is strictly earlier, so re-adding food on the
                                // same day, or on an earlier day, changes nothing.
                                Calendar inputDate = Calendar.getInstance();
                                Calendar streakDate = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat sdFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                inputDate.setTime(sdFormat.parse(tanggalTerpilih));
                                streakDate.setTime(sdf.parse(tgl_streak));
                                System.out.println(sdf.format(inputDate.getTime())+" - "+sdf.format(streakDate.getTime()));

                                // Both Calendars take only a date, so the times are midnight and
                                // before() compares whole days.
                                if (streakDate.before(inputDate)) {
                                    CalFunction calTemp = new CalFunction();
                                    int beda = calTemp.getCountOfDays(sdf.format(inputDate.getTime()), sdf.format(streakDate.getTime()));
                                    // -1 means the streak date is the day before the input date
                                    if (beda == -1) {
                                        // Consecutive day: with total 4 and max 4, total becomes
                                        // 5. That beats max, so max becomes 5 and is posted to the
                                        // server. If max were 6, only the local count would
                                        // change.
                                        total_streak = total_streak + 1;
                                        if (total_streak > max_streak) {
                                            max_streak = total_streak;

                                            //set streak baru di remote server
                                            RequestQueue queueStreak = ApplicationClass.getRequestQueue(getActivity());
                                            // Each query value is URL-encoded. If building the URL
                                            // throws, it stays "" and the request is still queued
                                            // with that URL.
                                            String streakURL ="";
                                            try {
                                                streakURL = getString(R.string.api_url)+"/streak/update?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") +
                                                        "&streak_count=" + URLEncoder.encode(String.valueOf(max_streak), "UTF-8") +
                                                        "&streak_date=" + URLEncoder.encode(sdf.format(inputDate.getTime()), "UTF-8") +
                                                        "&token=" + getString(R.string.token);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The response body is ignored and errors are only
                                            // printed. The local streak is saved whatever the
                                            // server does.
                                            Response.Listener<String> resultStreak = new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {

                                                }
                                            };
                                            Response.ErrorListener errorStreak = new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    error.printStackTrace();
                                                }
                                            };
                                            // POST with a JSON content type and a bearer token
                                            // from string resources. All data travels in the query
                                            // string built above.
                                            StringRequest postRequestStreak = new StringRequest(Request.Method.POST, streakURL, resultStreak, errorStreak) {
                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("Content-Type", "application/json");
                                                    params.put("Authorization", "Bearer " + getResources().getString(R.string.api_token));

                                                    return params;
                                                }
                                            };
                                            // Volley's default timeout. The request is retried once
                                            // with a backoff multiplier of 1.0.
                                            int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
                                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                                            postRequestStreak.setRetryPolicy(policy);
                                            queueStreak.add(postRequestStreak);
                                        }
                                    } else {
                                        // Any gap other than exactly one earlier day starts a new
                                        // run of 1, leaving max_streak as it was.
                                        total_streak = 1;
                                    }

                                    // Saves all three streak values together, with the input day
                                    // as the new streak date. commit writes synchronously before
                                    // the handler goes on.
                                    SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString(PREFS_TGL_STREAK, sdf.format(inputDate.getTime()));
                                    editor.putString(PREFS_TOTAL_STREAK, total_streak.toString());
                                    editor.putString(PREFS_MAX_STREAK, max_streak.toString());
                                    editor.commit();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs only when the preference equals "ya". The selected date is
                            // converted to yyyy-MM-dd; if parsing fails it stays "" and is sent as
                            // an empty diaryTgl.
                            if (mysqlUpdateDiary.equals("ya")) {
                                //insert makanan hari ini ke remote diary
                                String tanggalDiaryRemote = "";
                                try {
                                    Calendar inputDate = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                    inputDate.setTime(sdFormat.parse(tanggalTerpilih));
                                    tanggalDiaryRemote = sdf.format(inputDate.getTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                RequestQueue queue = ApplicationClass.getRequestQueue(getActivity());
                                String urlJson ="";
                                try {
                                    // The nutrients are formatted with Locale.ENGLISH so the
                                    // server always gets a dot decimal, e.g. "225.0". Name and
                                    // manufacturer are sent separately, not as the combined
                                    // display name.
                                    urlJson = getString(R.string.urlupdate)+"/update/updateDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") +
                                            "&diaryTgl=" + URLEncoder.encode(tanggalDiaryRemote, "UTF-8") +
                                            "&jenis=" + URLEncoder.encode(jenisDiary, "UTF-8") +
                                            "&makananNama=" + URLEncoder.encode(dataMakanan.get(position).get("nama").toString().trim(), "UTF-8") +
                                            "&makananManufacturer=" + URLEncoder.encode(dataMakanan.get(position).get("manufacturer").toString().trim(), "UTF-8") +
                                            "&porsi=" + URLEncoder.encode(String.valueOf(hitungPorsi), "UTF-8") +
                                            "&token=" + getString(R.string.token) +
                                            "&kalori=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", hitungKalori), "UTF-8") +
                                            "&lemak=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", hitungLemak), "UTF-8") +
                                            "&karb=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", hitungKarb), "UTF-8") +
                                            "&prot=" + URLEncoder.encode(String.format(Locale.ENGLISH, "%.1f", hitungProt), "UTF-8") +
                                            "&takaran=" + URLEncoder.encode(dataMakanan.get(position).get("takaran").toString(), "UTF-8") + "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Fire-and-forget: the response is ignored and errors are only
                                // logged, so a failed sync does not affect the local entry.
                                Response.Listener<String> resultUpdate = new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                    }
                                };
                                Response.ErrorListener errorUpdate = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Error Volley", "update data diary dilakukan !!");
                                        error.printStackTrace();
                                    }
                                };

                                // A GET request; every value goes in the URL built above.
                                final StringRequest postRequest = new StringRequest(Request.Method.GET, urlJson, resultUpdate, errorUpdate);
                                queue.add(postRequest);
                            }

                            // Keeps a popularity count per display name and meal type in the
                            // "menu" collection. No match creates a document with menu_count 1;
                            // each matching document is incremented through tambahMenuCount.
                            if ("ya".equals(remoteFirebaseUpdate)) {
                                //update di firebase
                                final String nama_makanan = namaMakanan;
                                final CollectionReference menuRef = fireStore.collection("menu");
                                // The query is asynchronous. Its callback can run after the
                                // activity has been finished below, and reads dataMakanan by the
                                // captured position.
                                menuRef.whereEqualTo("menu_display_nama", nama_makanan).whereEqualTo("menu_jenis", jenisDiary).get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    if (task.getResult().size() == 0) {
                                                        Map<String, Object> newMenu = new HashMap<>();
                                                        newMenu.put("menu_display_nama", nama_makanan);
                                                        newMenu.put("menu_nama", dataMakanan.get(position).get("nama").toString().trim());
                                                        newMenu.put("menu_manufacturer", dataMakanan.get(position).get("manufacturer").toString().trim());
                                                        newMenu.put("menu_jenis", jenisDiary);
                                                        newMenu.put("menu_count", 1);

                                                        fireStore.collection("menu").document().set(newMenu);
                                                    } else {
                                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                                            tambahMenuCount(fireStore, document.getId());
                                                        }
                                                    }
                                                } else {
                                                    Log.d("tesFireStore", "Error getting documents: ", task.getException());
                                                }

                                            }
                                        });
                            }

                            // puasa defaults to "puasa", which is not "ya", so DiaryMainActivity
                            // opens unless fasting mode was saved as "ya".
                            SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            puasaMode = prefs.getString(PREFS_KEY_PUASA, "puasa");
                            if (puasaMode.equals("ya")) {
                                // Both branches finish this activity and open a diary screen for
                                // the same date with FLAG_ACTIVITY_NEW_TASK and the slide
                                // animation.
                                Intent i = new Intent(getActivity(), PuasaDiaryActivity.class);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().finish();
                                i.putExtra("datenya", tanggalTerpilih);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            } else {
                                Intent i = new Intent(getActivity(), DiaryMainActivity.class);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().finish();
                                i.putExtra("datenya", tanggalTerpilih);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }

                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                            dialog.cancel();
                        }
                    });

                    alert.show();

                }
            });

            return rowView;
        }

        @Override
        public int getCount() { return dataMakanan.size(); }
        @Override
        public int getItemViewType(int position) {
            Integer takaranLain = 1;
            takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));

            if (takaranLain > 1) {
                return 1;
            } else {
                return 0;
            }
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Raises a popular menu's menu_count by one in a transaction, so two users adding it at the
     * same time both count. menu_count goes through toString before parsing, so it works whether
     * Firestore returns it as Long or String; a missing field fails the transaction.
     */
    static void tambahMenuCount(FirebaseFirestore fireStore, String documentId) {
        // Points at the matching document by id. The transaction reads and writes this same
        // reference.
        final DocumentReference menuRef = fireStore.collection("menu").document(documentId);
        fireStore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                // A stored count of 4 becomes 5. The result is written back as an Integer whatever
                // type was read.
                Integer count = 1 + Integer.valueOf(transaction.get(menuRef).get("menu_count").toString());
                transaction.update(menuRef, "menu_count", count);
                return null;
            }
        });
    }

}
