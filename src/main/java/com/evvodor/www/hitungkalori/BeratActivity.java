/*
 * Shows a weight history screen: the three change figures (last week, last month, and since the
 * weight stored in getPribadi()) and a list of weight entries, all read from MakananRepo. The
 * floating button opens a dialog that stores a weight for the date passed in the intent. It then
 * recomputes the figures, optionally sends the value to the server with Volley, and rebuilds the
 * list. Each row's popup menu deletes that date's entry, recomputes the figures, sends a delete
 * request and removes the row. The figures and the list always reread the repository, so every
 * write must reach MakananRepo before they are refreshed. Back always restarts a diary screen with
 * the same date.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BeratActivity extends AppCompatActivity {

    MakananRepo makananRepo;
    TextView tvBeratAll, tvBeratSebulan, tvHariDiet, tvBeratSeminggu;
    /**
     * The text colours the three summary views had after inflation, kept so a red set for a gain
     * can be undone when the figures are recomputed.
     */
    ColorStateList warnaAll, warnaSebulan, warnaSeminggu;
    FloatingActionButton fab;
    CustomAdapter adapter;
    AdView adView;
    /**
     * Date text from the intent extra "datenya", parsed with the pattern "d MMMM yyyy" and handed
     * back to the diary on back navigation.
     */
    String tanggalTerpilih;
    /**
     * Any value other than "ya" loads the banner ad; "ya" hides the ad container.
     */
    private String noAds = "tidak";

    private String uniqueID = "";
    AdRequest adRequest;
    FrameLayout adContainer;

    LinearLayout ll_premium_ads;
    /**
     * The same preferences name as the literal passed to getSharedPreferences in onCreate, so both
     * refer to one file.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_TGL_START = "";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_BUILD = "build_count";
    private String remotePuasaMode;
    private String mysqlUpdateDiary = "";
    /**
     * The selected date in dd/MM/yyyy form, the form used as the key for getBeratToday.
     */
    private String dateTerpilih = "";
    private String showBottomNav = "tidak";

    /**
     * Shared between the activity and CustomAdapter: the adapter counts and binds rows from this
     * field, not from its own copy, so it must be reassigned before a new adapter is built from
     * it.
     */
    ArrayList<HashMap<String, String>> dataBerat = new ArrayList<HashMap<String, String>>();
    private InterstitialAd mInterstitialAd;
    /**
     * Current value in the weight dialog. It is reset each time the dialog opens and changed only
     * by the plus and minus buttons, never read back from the text field.
     */
    Double qtyBerat = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Reads the ad flag, the unique id (null when absent) and the diary sync flag before
        // anything below depends on them.
        SharedPreferences settings = getSharedPreferences("HITUNG_KALORI", Context.MODE_PRIVATE);
        noAds = settings.getString(PREFS_KEY_NOADS, "tidak");
        uniqueID = settings.getString(PREF_UNIQUE_ID, null);
        mysqlUpdateDiary = settings.getString(PREFS_KEY_MYSQL_UPDATE_DIARY, "");

        //init iklan
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adsView);

        adContainer = (FrameLayout) findViewById(R.id.memory_ads_container);

        // The completion callback is empty; ad loading below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        if(!noAds.equals("ya")){
            adView.loadAd(adRequest);

            // The banner stays in its layout visibility until a load succeeds, and only then is
            // made visible.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            adContainer.setVisibility(View.GONE);
        }

        Intent iinput = getIntent();
         tanggalTerpilih = iinput.getStringExtra("datenya");
        remotePuasaMode = iinput.getStringExtra("remotePuasaMode");
        showBottomNav= iinput.getStringExtra("showBottomNav");
        // A missing extra becomes "tidak", so onBackPressed falls back to DiaryMainActivity.
        if(remotePuasaMode==null){
            remotePuasaMode = "tidak";
        }
        TextView emptyList = (TextView) findViewById(R.id.emptyListView);
        emptyList.setText("Belum ada Berat yang diinputkan");

        makananRepo = new MakananRepo(getApplicationContext());
        dataBerat = makananRepo.getAllBerat();

        tvBeratAll =(TextView)findViewById(R.id.tv_berat_total);
        tvBeratSebulan = (TextView)findViewById(R.id.tv_berat_sebulan);
        tvBeratSeminggu = (TextView)findViewById(R.id.tv_berat_seminggu);
        // Captured before any figure is set, so these hold the layout's default colours and not
        // red.
        warnaAll = tvBeratAll.getTextColors();
        warnaSebulan = tvBeratSebulan.getTextColors();
        warnaSeminggu = tvBeratSeminggu.getTextColors();


        //Berat min seminggu terakhir dan perubahan sejak diet
        Double beratSeminggu = 0.0,sebulan=0.0;

            // Change over the last week: getBeratTerakhir() minus getBeratSatuMingguTerakhir().
            // For 70.0 minus 72.5 the result is -2.5, shown as "- 2.5" in the default colour. A
            // gain of +1.0 shows "+ 1.0" in red, and zero shows "0.0".
            beratSeminggu = makananRepo.getBeratTerakhir() - makananRepo.getBeratSatuMingguTerakhir();
                    if(beratSeminggu<0){
                        tvBeratSeminggu.setText("- "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                    }else if(beratSeminggu>0){
                        tvBeratSeminggu.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                        tvBeratSeminggu.setTextColor(Color.RED);
                    }else{
                        tvBeratSeminggu.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                    }

            // Same sign and colour rules for the month change, using getBeratSatuBulanTerakhir().
            sebulan = makananRepo.getBeratTerakhir() - makananRepo.getBeratSatuBulanTerakhir();
            if(sebulan<0){
                tvBeratSebulan.setText("- "+ String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
            }else if(sebulan>0){
                tvBeratSebulan.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                tvBeratSebulan.setTextColor(Color.RED);
            }else{
                tvBeratSebulan.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
            }

        // The starting weight is the "berat" entry of getPribadi(). It must be a numeric string,
        // because Double.valueOf throws otherwise and nothing here catches it.
        Double beratAwal = Double.valueOf(makananRepo.getPribadi().get("berat"));
        // Total change since that starting weight, formatted with the same sign and colour rules.
        Double beratTotal = makananRepo.getBeratTerakhir() - beratAwal;
        if(beratTotal<0){
            tvBeratAll.setText("- "+ String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
        }else if(beratTotal>0){
            tvBeratAll.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
            tvBeratAll.setTextColor(Color.RED);
        }else{
            tvBeratAll.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
        }

        Calendar cal = Calendar.getInstance();
        try{
            // Converts the intent date, for example a day, an English month name and a year, into
            // dd/MM/yyyy for lookups. Locale.US makes month names parse as English whatever the
            // device language.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.US);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            cal.setTime(sdf.parse(tanggalTerpilih));
            dateTerpilih = sdf1.format(cal.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }

        fab = (FloatingActionButton) findViewById(R.id.fabTambahBerat);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new dialog from prompt_berat with a minus button, a plus
                // button and an editable weight field.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeratActivity.this);
                LayoutInflater inflater = LayoutInflater.from(BeratActivity.this);
                View subView = inflater.inflate(R.layout.prompt_berat, null);

                alertDialog.setView(subView);
                alertDialog.setTitle("Berat Anda Hari Ini");

                final TextView btnKurang = (TextView)subView.findViewById(R.id.btnKurangQty);
                final TextView btnTambah = (TextView)subView.findViewById(R.id.btnTambahQty);
                final EditText etQty = (EditText)subView.findViewById(R.id.etQty);
                MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                // getBeratToday returns the text "Belum Ada Data" when the date has no entry. In
                // that case the dialog starts from getBeratTerakhir() instead of the stored value
                // for the date.
                if(!makananRepo.getBeratToday(dateTerpilih).equals("Belum Ada Data")){
                    etQty.setText(makananRepo.getBeratToday(dateTerpilih));
                    qtyBerat = Double.valueOf(makananRepo.getBeratToday(dateTerpilih));
                }else{
                    etQty.setText(String.valueOf(makananRepo.getBeratTerakhir()));
                    qtyBerat  =makananRepo.getBeratTerakhir();
                }
                btnKurang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Minus works only while the value is above 0.1, so steps stop around
                        // zero. For example, 0.15 becomes 0.05 and further presses do nothing. The
                        // %.1f format hides the small binary drift that repeated 0.1 steps add.
                        if(qtyBerat>0.1){
                            qtyBerat-=1*(0.1);
                            etQty.setText(String.format(Locale.ENGLISH,"%.1f",qtyBerat));
                        }
                    }
                });
                btnTambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Plus has no upper bound; each press adds 0.1 and rewrites the field
                            // from qtyBerat. Any typed text is replaced by the button value.
                            qtyBerat+=1*(0.1);
                            etQty.setText(String.format(Locale.ENGLISH,"%.1f",qtyBerat));
                    }
                });

                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank text or a single space shows the "must be filled" toast. Other
                        // whitespace or non-numeric text reaches parseBerat, which returns 0, so
                        // the "greater than 0" toast appears instead.
                        if(!etQty.getText().toString().isEmpty()&&!etQty.getText().toString().equals("")&&!etQty.getText().toString().equals(" ")){
                            // Only values above zero are saved. Zero, a negative number or text
                            // that is no number shows a toast instead.
                            if(parseBerat(etQty.getText().toString())>0){
                                MakananRepo makananRepo = new MakananRepo(getApplicationContext());
                                Makanan makanan = new Makanan();

                                Calendar cal = Calendar.getInstance();
                                String tampilTgl = "",tglUrls="";
                                try{
                                    // The same selected date is formatted twice: dd/MM/yyyy as the
                                    // repository key and yyyy/MM/dd for the server URL.
                                    SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                                    cal.setTime(sdf.parse(tanggalTerpilih));
                                    tampilTgl = sdf1.format(cal.getTime());
                                    tglUrls = sdf2.format(cal.getTime());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The stored value is the raw field text, not qtyBerat. Typing
                                // "70" stores "70" even if the buttons last showed another number.
                                makanan.berat_tgl = tampilTgl;
                                makanan.berat_value = etQty.getText().toString();
                                // Inserted before the figures are recomputed, because all three
                                // figures read the repository and must include this entry.
                                makananRepo.insertBerat(makanan);

                                Double beratSeminggu = 0.0,sebulan=0.0;
                                // Colours go back to their defaults first. Otherwise a figure that
                                // was red for an earlier gain would stay red after it turns into a
                                // loss or zero.
                                tvBeratSeminggu.setTextColor(warnaSeminggu);
                                tvBeratSebulan.setTextColor(warnaSebulan);
                                tvBeratAll.setTextColor(warnaAll);
                                beratSeminggu = makananRepo.getBeratTerakhir() - makananRepo.getBeratSatuMingguTerakhir();

                                if(beratSeminggu<0){
                                    tvBeratSeminggu.setText("- "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                                }else if(beratSeminggu>0){
                                    tvBeratSeminggu.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                                    tvBeratSeminggu.setTextColor(Color.RED);
                                }else{
                                    tvBeratSeminggu.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                                }

                                sebulan = makananRepo.getBeratTerakhir() - makananRepo.getBeratSatuBulanTerakhir();
                                if(sebulan<0){
                                    tvBeratSebulan.setText("- "+ String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                                }else if(sebulan>0){
                                    tvBeratSebulan.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                                    tvBeratSebulan.setTextColor(Color.RED);
                                }else{
                                    tvBeratSebulan.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                                }

                                Double beratAwal = Double.valueOf(makananRepo.getPribadi().get("berat"));
                                Double beratTotal = makananRepo.getBeratTerakhir() - beratAwal;

                                if(beratTotal<0){
                                    tvBeratAll.setText("- "+ String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
                                }else if(beratTotal>0){
                                    tvBeratAll.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
                                    tvBeratAll.setTextColor(Color.RED);
                                }else{
                                    tvBeratAll.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
                                }


                                // The save is sent to the server only when the
                                // "mysql_update_diary" preference is "ya". The delete path below
                                // sends its request without checking this flag.
                                if(mysqlUpdateDiary.equals("ya")){
                                    String url = "";
                                    RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                    try {
                                        // Every query value is URL-encoded as UTF-8; the date goes
                                        // in yyyy/MM/dd form and the token comes from a string
                                        // resource.
                                        url = getString(R.string.urlupdate)+"/update/updateBeratDiary.php?uuid="+ URLEncoder.encode(uniqueID,"UTF-8") +"" +
                                                "&beratTgl="+URLEncoder.encode(tglUrls,"UTF-8")+
                                                "&beratValue="+URLEncoder.encode(makanan.berat_value,"UTF-8")+"" +
                                                "&token="+getString(R.string.token);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The response body is ignored. Only failures are logged, and
                                    // the local save stands either way.
                                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Error handling
                                                    Log.d("Error Volley","update berat diary gagal dilakukan !!");
                                                    error.printStackTrace();
                                                }
                                            });
                                    // Volley's default initial timeout, one retry, default backoff multiplier.
                                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                            1,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    // Volley sends the request asynchronously, so the list refresh
                                    // below does not wait for the server.
                                    queue.add(stringRequest);
                                }

                                // The field is reloaded before the adapter is built, because
                                // CustomAdapter reads BeratActivity.this.dataBerat for its count
                                // and rows.
                                dataBerat = makananRepo.getAllBerat();
                                // getView inflates row_berat itself, so the layout id passed here
                                // does not decide how rows look. Setting a new adapter also covers
                                // a list that had none because it started empty.
                                adapter = new CustomAdapter(BeratActivity.this, R.layout.row_minum, dataBerat);
                                ListView list = (ListView) findViewById(R.id.list);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(getApplicationContext(),"Update berat gagal : Berat harus lebih besar dari 0", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),"Update berat gagal : Berat harus diisi !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        });

        // The adapter is attached only when there is at least one entry; otherwise the list shows
        // emptyList. The first save then sets an adapter from the dialog handler.
        adapter = new CustomAdapter(BeratActivity.this, R.layout.row_berat, dataBerat);
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(emptyList);
        if(dataBerat.size()>0){
            list.setAdapter(adapter);
        }
    }

    /**
     * Adapter whose count and row data come from the activity's dataBerat. ArrayAdapter keeps the
     * list it was given without copying it, so remove() on the adapter shrinks dataBerat as well.
     * That is why the delete handler can check dataBerat.size() right after removing a row.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * One holder field shared by all getView calls; each call assigns it before use, whether
         * from a new inflation or from the recycled view's tag.
         */
        ViewHolder viewHolder;
        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }
        public int getCount() {
            return dataBerat.size();
        }
        //for multiple row type in listview
        @Override
        public int getViewTypeCount() {
            // Every position is its own view type. A recycled convertView is therefore only handed
            // back for the same position, which after a delete holds another entry.
            return getCount();
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row captures its text colour and arrow background as inflated, so rows with no
            // change can be restored after they were drawn red or teal.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_berat, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tgl = (TextView) convertView.findViewById(R.id.tv_tgl_berat);
                viewHolder.valuenya = (TextView) convertView.findViewById(R.id.tv_berat_value);
                viewHolder.perubahan = (TextView) convertView.findViewById(R.id.tv_berat_change);
                viewHolder.option = (TextView) convertView.findViewById(R.id.textViewOptions);
                viewHolder.beratIndicator = (ImageView) convertView.findViewById(R.id.imgBeratIndicator);
                viewHolder.llBerat = (LinearLayout) convertView.findViewById(R.id.ll_row_berat);
                viewHolder.warnaPerubahan = viewHolder.perubahan.getTextColors();
                viewHolder.indikatorAwal = viewHolder.beratIndicator.getBackground();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Calendar cal = Calendar.getInstance();
            String tampilTanggal = "";
            try{
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                // Stored dates are dd/MM/yyyy and are shown as dd MMMM yyyy with an English month
                // name. If parsing fails, the date text is blank.
                cal.setTime(sdf1.parse(BeratActivity.this.dataBerat.get(position).get("berat_tgl")));
                tampilTanggal = sdf.format(cal.getTime());
            }catch (Exception e){
                e.printStackTrace();
            }


            viewHolder.tgl.setText(tampilTanggal);
            viewHolder.valuenya.setText(String.format(Locale.ENGLISH,"%.1f",Double.valueOf(BeratActivity.this.dataBerat.get(position).get("berat_value"))));
            Double perubahan = 0.0;
            // The change compares this entry with the one after it in the list; the last entry
            // always shows zero change. For this row 70.0 and the next 71.0, perubahan is 1.0. The
            // row shows "- 1.0" with a down arrow in teal, because this entry is 1.0 lower than
            // the following one.
            if(position+1>=BeratActivity.this.dataBerat.size()) perubahan=0.0;
            else{
                perubahan = Double.valueOf(BeratActivity.this.dataBerat.get(position+1).get("berat_value"))-Double.valueOf(BeratActivity.this.dataBerat.get(position).get("berat_value"));
            }
            if(perubahan>0){
                viewHolder.perubahan.setText("- "+String.format(Locale.ENGLISH,"%.1f",Math.abs(perubahan)));
                viewHolder.beratIndicator.setBackgroundResource(R.drawable.arrowdown);
                viewHolder.perubahan.setTextColor(Color.parseColor("#02A6B3"));
            }else if(perubahan<0){
                viewHolder.perubahan.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(perubahan)));
                viewHolder.perubahan.setTextColor(Color.RED);
                viewHolder.beratIndicator.setBackgroundResource(R.drawable.arrowup);
            }else{
                // With no change the text is "0.0" and the row's original arrow and colour are restored.
                viewHolder.perubahan.setText(String.valueOf(perubahan));
                viewHolder.beratIndicator.setBackground(viewHolder.indikatorAwal);
                viewHolder.perubahan.setTextColor(viewHolder.warnaPerubahan);
            }

            // The listener is set again on every bind, so it captures the current position rather
            // than the one from when the view was first created.
            viewHolder.option.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context,v);
                    popup.inflate(R.menu.menu_edit_berat);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem item) {
                            // The only handled menu item, edit_berat, opens a delete confirmation.
                            // The handler returns false for every item.
                            if(item.getItemId()==R.id.edit_berat){
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BeratActivity.this);
                                alertDialog.setTitle("Hapus Berat");
                                alertDialog.setMessage("Apakah anda yakin akan menghapus berat untuk tanggal ini ?");

                                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String tampilTgl = "",tglUrl= "";
                                        try{
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                                            // Parsing and reformatting with dd/MM/yyyy gives the
                                            // key passed to hapusBerat. The yyyy/MM/dd form is for
                                            // the server request.
                                            cal.setTime(sdf1.parse(BeratActivity.this.dataBerat.get(position).get("berat_tgl")));
                                            tampilTgl = sdf1.format(cal.getTime());
                                            tglUrl = sdf2.format(cal.getTime());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // The entry is deleted before the figures are recomputed,
                                        // so the week, month and total changes no longer count it.
                                        makananRepo.hapusBerat(tampilTgl);

                                        Double beratSeminggu = 0.0,sebulan=0.0;
                                        tvBeratSeminggu.setTextColor(warnaSeminggu);
                                        tvBeratSebulan.setTextColor(warnaSebulan);
                                        tvBeratAll.setTextColor(warnaAll);
                                        beratSeminggu = makananRepo.getBeratTerakhir() - makananRepo.getBeratSatuMingguTerakhir();

                                        if(beratSeminggu<0){
                                            tvBeratSeminggu.setText("- "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                                        }else if(beratSeminggu>0){
                                            tvBeratSeminggu.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                                            tvBeratSeminggu.setTextColor(Color.RED);
                                        }else{
                                            tvBeratSeminggu.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(beratSeminggu)));
                                        }

                                        sebulan = makananRepo.getBeratTerakhir() - makananRepo.getBeratSatuBulanTerakhir();
                                        if(sebulan<0){
                                            tvBeratSebulan.setText("- "+ String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                                        }else if(sebulan>0){
                                            tvBeratSebulan.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                                            tvBeratSebulan.setTextColor(Color.RED);
                                        }else{
                                            tvBeratSebulan.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(sebulan)));
                                        }

                                        Double beratAwal = Double.valueOf(makananRepo.getPribadi().get("berat"));
                                        Double beratTotal = makananRepo.getBeratTerakhir() - beratAwal;

                                        if(beratTotal<0){
                                            tvBeratAll.setText("- "+ String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
                                        }else if(beratTotal>0){
                                            tvBeratAll.setText("+ "+String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
                                            tvBeratAll.setTextColor(Color.RED);
                                        }else{
                                            tvBeratAll.setText(String.format(Locale.ENGLISH,"%.1f",Math.abs(beratTotal)));
                                        }

                                        // The delete request is sent to the same endpoint with
                                        // proses=HAPUS and no weight value. The response is
                                        // ignored and only errors are logged.
                                        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                        String url = "";
                                        try {
                                            url = getString(R.string.urlupdate)+"/update/updateBeratDiary.php?uuid="+ URLEncoder.encode(uniqueID,"UTF-8")+"" +
                                                    "&beratTgl="+URLEncoder.encode(tglUrl,"UTF-8")+
                                                    "&proses=HAPUS&token="+getString(R.string.token);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Error handling
                                                        Log.d("Error Volley","hapus berat diary gagal dilakukan !!");
                                                        error.printStackTrace();
                                                    }
                                                });
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                                1,
                                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                        queue.add(stringRequest);

                                        // Removing through the adapter also removes from
                                        // dataBerat, because they share one list, and the next
                                        // getCount reflects it.
                                        adapter.remove(adapter.getItem(position));

                                        CustomAdapter.this.notifyDataSetChanged();

                                        // When the last entry is gone, the screen shows a toast
                                        // and returns to the diary through onBackPressed instead
                                        // of leaving an empty list.
                                        if(BeratActivity.this.dataBerat.size()==0){
                                            Toast.makeText(getApplicationContext(),"Berat berhasil dihapus semua !!", Toast.LENGTH_SHORT).show();
                                            onBackPressed();
                                        }else{
                                            Toast.makeText(getApplicationContext(),"Berat berhasil dihapus !!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                alertDialog.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                alertDialog.show();
                            }

                            return false;
                        }
                    });
                    popup.show();
                }
            });

            return convertView;
        }

        /**
         * Cached views of one row_berat row, plus its inflated text colour and arrow background,
         * used to restore a row with no change.
         */
        private class ViewHolder {
            TextView tgl;
            TextView valuenya;
            TextView perubahan;
            TextView option;
            ImageView beratIndicator;
            LinearLayout llBerat ;
            ColorStateList warnaPerubahan;
            Drawable indikatorAwal;
        }
    }

    /**
     * Turns dialog text into a number and returns 0 when it is not numeric, so the caller's
     * "greater than 0" check rejects it. For example, "abc" gives 0 and "-3" gives -3.0; both are
     * refused.
     */
    private static double parseBerat(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so both ways out pass the same extras to
     * the diary.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back always starts the diary it came from (the fasting one for remotePuasaMode "ya")
        // with the selected date and bottom-nav flag, then finishes this screen. The diary
        // therefore reopens on the same date.
        Intent main = new Intent(getApplicationContext(), "ya".equals(remotePuasaMode) ? PuasaDiaryActivity.class : DiaryMainActivity.class);
        main.putExtra("datenya",tanggalTerpilih);
        main.putExtra("showBottomNav",showBottomNav);
        startActivity(main);
        finish();
    }

    /**
     * Parses both strings with the given format and converts the millisecond difference to whole
     * days. TimeUnit truncates toward zero, so 36 hours apart gives 1. A newDate earlier than
     * oldDate gives a negative count. Any parse failure returns 0, the same result as two equal
     * dates.
     */
    public static long getDateDiff(SimpleDateFormat
                                       format, String
                                           oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(
                    format.parse(newDate).getTime() -
                            format.parse(oldDate).getTime(),
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
