/*
 * Shows the user's favourite foods as a searchable list and lets them open other serving sizes,
 * open a nutrition detail screen, or add and remove favourites. onCreate loads the full favourite
 * list from MakananRepo into dataMakanan, then wires the search box so that Enter or a voice
 * result runs the adapter's Filter. The filter queries the repo again on a worker thread, narrows
 * rows by name and swaps the result into dataMakanan, which getCount and getView read directly.
 * The daily totals and limits received in the launching Intent are kept in fields and forwarded
 * unchanged to whichever screen is opened next.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CariFavoritMakananActivity extends ListActivity {
    /**
     * Latest unnarrowed repo result, replaced on every filter run before the name match is
     * applied.
     */
    ArrayList<HashMap<String, String>> dataFull;
    /**
     * Rows the list currently shows; the adapter reads this field rather than its own list, so
     * assigning a new list here changes what is displayed.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    AutoCompleteTextView editTextCari;
    CustomAdapter adapter;
    String tanggalTerpilih, jenisDiary;
    Button btnTambahMakanan;
    Double qtyPorsi=1.0;
    ListView listnya;
    TextView tvMakananTidakDitemukan;
    /**
     * Each is overwritten in onCreate by getStringExtra, which yields null when the launching
     * Intent lacks that key, so the empty defaults do not survive onCreate.
     */
    private String fragTotalCarbAll="",fragTotalProtAll = "", fragTotalFatAll = "", fragLimitCarb = "", fragLimitProt = "",  fragLimitFat = "", fragTotalAll = "", fragTotalKegiatan = "", fragLimitKebutuhanKalori = "";
    private String puasaMode = "";
    private String remoteFirebaseUpdate = "tidak", mysqlUpdateDiary = "";
    private String uniqueID = "";
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String noAds = "tidak";
    FirebaseFirestore fireStore;
    FirebaseAuth auth;
    /**
     * Last search text submitted by Enter or voice, passed on to the serving-size screen as
     * "filternya".
     */
    private String filter = "";
    private String emailnya = "";
    String sourcenya;
    /**
     * Request code for the speech recognizer, matched again in onActivityResult to pick out that
     * result.
     */
    private static final int SPEECH_REQUEST_CODE = 0;
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    public static final String PREFS_KEY_MYSQL_UPDATE_DIARY = "mysql_update_diary";
    /**
     * Preference file read in the remove-favourite handler, together with PREFS_KEY_PUASA.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_PUASA = "puasa";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_BUILD = "build_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cari_favorit_makanan);

        // Date, diary type and the nutrient totals and limits come only from this Intent; the item
        // and favourite handlers copy them into their outgoing Intents.
        Intent i = this.getIntent();
        tanggalTerpilih = i.getStringExtra("tanggalTerpilih");
        jenisDiary = i.getStringExtra("jenisDiary");
        fragTotalCarbAll = i.getStringExtra("fragTotalCarbAll");
        fragTotalProtAll = i.getStringExtra("fragTotalProtAll");
        fragTotalFatAll = i.getStringExtra("fragTotalFatAll");
        fragLimitCarb = i.getStringExtra("fragLimitCarb");
        fragLimitProt = i.getStringExtra("fragLimitProt");
        fragLimitFat = i.getStringExtra("fragLimitFat");
        fragTotalAll = i.getStringExtra("fragTotalAll");
        fragTotalKegiatan = i.getStringExtra("fragTotalKegiatan");
        fragLimitKebutuhanKalori = i.getStringExtra("fragLimitKebutuhanKalori");

        MakananRepo repo = new MakananRepo(getApplicationContext());
        // "default_start" marks an unfiltered load; performFiltering uses the same marker when the
        // search text is empty, so the initial list and a cleared search return the same rows.
        dataMakanan = repo.getMakananFavoritList("default_start");

        // The layout given to the superclass is not what draws rows, because getView inflates its
        // own row view.
        adapter = new CustomAdapter(getApplicationContext(), R.layout.tampil_search_nama_favorit, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();

        editTextCari = findViewById(R.id.editTextCari);
        editTextCari.setLongClickable(false);
        editTextCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the right-hand icon in step with the touch listener below: a close icon
                // while there is text, a microphone icon when empty.
                if(s.length()>0){
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), com.evvodor.www.hitungkalori.R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), com.evvodor.www.hitungkalori.R.drawable.ic_baseline_close_20), null);
                }else{
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), com.evvodor.www.hitungkalori.R.drawable.ic_baseline_search_20), null, ContextCompat.getDrawable(getApplicationContext(), com.evvodor.www.hitungkalori.R.drawable.ic_baseline_keyboard_voice_20), null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting counts, so one tap triggers a single action instead of
                // one per event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right drawable: voice input when empty, clear text otherwise
                    if (event.getRawX() >= editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width()) {
                        if(editTextCari.getText().length()==0){
                            displaySpeechRecognizer();
                        }else{
                            editTextCari.setText("");
                            editTextCari.requestFocus();
                        }

                        // Consuming the event stops the text field from also moving the cursor
                        // when the icon is tapped; touches elsewhere return false and behave
                        // normally.
                        return true;
                    }
                }
                return false;
            }
        });
        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter runs the search, so a press is not handled
                // twice, and returning true stops Enter from being processed further by the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    filter = editTextCari.getText().toString();
                    // A query containing a double quote is refused with a toast and the list is
                    // left as it was.
                    if (filter.contains("\"")){
                        Toast.makeText(getApplicationContext(), "Filter makanan tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.getFilter().filter(filter);
                    }

                    return true;
                }
                return false;
            }
        });

        // Earlier search terms for the "makanan" category feed the autocomplete dropdown;
        // performFiltering stores successful keywords under the same category string.
        ArrayList<String> array = repo.getSuggestion("makanan");
        ArrayAdapter<String> suggestanAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, array);
        editTextCari.setAdapter(suggestanAdapter);

        btnTambahMakanan = findViewById(R.id.btnTambahMakanan);
        btnTambahMakanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TambahMakananActivity.class);
                startActivity(intent);

            }
        });

        // These views are only changed by the filter, which runs after a user action, so looking
        // them up at the end of onCreate is early enough.
        listnya = findViewById(android.R.id.list);
        tvMakananTidakDitemukan = findViewById(R.id.tvMakananTidakDitemukan);

    }

    // Create an intent that can start the Speech Recognizer activity
    private void displaySpeechRecognizer() {
        // Free-form model, as the search text is an arbitrary food name rather than a command.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Start the activity, the intent will be populated with the speech text
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    // This callback is invoked when the Speech Recognizer returns.
    // This is where you process the intent and extract the speech text from the intent.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed recognition returns a different result code and leaves the search
        // untouched.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Only the recognizer's first candidate is used; setting it as the text also swaps the
            // right icon to the close icon through the TextWatcher.
            String spokenText = results.get(0);
            filter = spokenText;
            editTextCari.setText(spokenText);
            adapter.getFilter().filter(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String nama = "";
        String manufacturer = "";
        Integer takaranLain = 1;
        // The stored "takaranLain" string must parse as an int; it counts the other serving sizes
        // for this food.
        takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));

        // Only foods with more than one serving open the serving-size screen; a tap on any other
        // row does nothing, and those rows are chosen through their favourite button instead.
        if (takaranLain > 1) {
            nama = dataMakanan.get(position).get("nama");
            manufacturer = dataMakanan.get(position).get("manufacturer");

            Intent intent = new Intent(getApplicationContext(), TakaranLainFavoritActivity.class);
            intent.putExtra("namanya", nama);
            intent.putExtra("manufacturernya", manufacturer);
            // The current search text travels with the Intent, together with the date, diary type
            // and the unchanged totals and limits.
            intent.putExtra("filternya", filter);
            intent.putExtra("datenya", tanggalTerpilih);
            intent.putExtra("jenisnya", jenisDiary);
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
            overridePendingTransition( R.anim.slide_in, R.anim.slide_out );
        }

    }

    /**
     * Binds each favourite row: text, a macro pie chart, the serving-size hint or the favourite
     * button, and click handlers for the chart and the button.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * One holder reference shared by the adapter and reassigned on each getView call; the
         * listeners use the captured position, not this field.
         */
        CustomAdapter.ViewHolder viewHolder;
        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, String>> dataMakanan) {
            super(context, resource, dataMakanan);
            this.context = context;
        }


        @Override
        public int getCount() {
            // A null list is shown as empty instead of failing on size().
            if (dataMakanan == null) {
                return 0;
            }
            return dataMakanan.size();
        }

        @Override
        public int getItemViewType (int position) {
            Integer takaranLain = 1;
            takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
            if (takaranLain > 1) {
                return 1;
            }
            else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount () {
            // Must match the two values getItemViewType can return.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated and its child views cached in a holder only when no
            // recycled view is offered; otherwise the cached holder is taken from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.tampil_search_nama_favorit, parent, false);
                viewHolder = new CustomAdapter.ViewHolder();

                viewHolder.nama = convertView.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran = convertView.findViewById(R.id.txtTakaran);
                viewHolder.kalori = convertView.findViewById(R.id.txtKalori);
                viewHolder.lemak = convertView.findViewById(R.id.txtLemak);
                viewHolder.karb = convertView.findViewById(R.id.txtKarb);
                viewHolder.protein = convertView.findViewById(R.id.txtProtein);
                viewHolder.adaTakaran = convertView.findViewById(R.id.txtAdaTakaranLain);
                viewHolder.btnPilihMakanan = convertView.findViewById(R.id.btnPilihMakanan);
                viewHolder.pieChart = convertView.findViewById(R.id.chartPieNutrisi);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (CustomAdapter.ViewHolder) convertView.getTag();
            }

            String manufacturerPrefix = dataMakanan.get(position).get("manufacturer").toString().trim();

            // An empty or blank manufacturer gets no prefix; otherwise e.g. manufacturer
            // "Indofood" and name "Mi Goreng" display as "Indofood - Mi Goreng".
            if(dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase("") ){
                manufacturerPrefix = "";
            }else{
                manufacturerPrefix = manufacturerPrefix + " - ";
            }
            viewHolder.nama.setText( manufacturerPrefix +  dataMakanan.get(position).get("nama").toString().trim());
            viewHolder.takaran.setText( dataMakanan.get(position).get("takaran").toString());
            viewHolder.kalori.setText( dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText( dataMakanan.get(position).get("protein").toString() + "g");


            // Slices are carb, fat and protein percentages in that order, each string parsed as a
            // float; setColors below assigns the three colours in the same order.
            List<PieEntry> pieEntries = new ArrayList<>();
            pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")),0));
            pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")),1));
            pieEntries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")),2));
            PieDataSet dataSet = new PieDataSet(pieEntries,"tes");

            ArrayList<String> labels = new ArrayList<String>();
            labels.add("2008");
            labels.add("2009");
            labels.add("2010");

            PieData data = new PieData(dataSet);
            viewHolder.pieChart.setData(data);
            // Legend, description, slice labels, values and touch are all turned off, leaving a
            // plain ring (hole radius 80%) that only reacts to the click listener set further
            // down.
            viewHolder.pieChart.getLegend().setEnabled(false);
            viewHolder.pieChart.getDescription().setText("");
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            viewHolder.pieChart.getData().setDrawValues(false);
            viewHolder.pieChart.setHoleRadius(80f);
            dataSet.setColors(Color.parseColor("#93d5c2"),Color.parseColor("#e4b101"),Color.parseColor("#bc5f54"));

            Integer takaranLain = 1;
            takaranLain = Integer.valueOf(dataMakanan.get(position).get("takaranLain"));
            // Rows with extra servings show a "more servings" hint and hide the favourite button,
            // so for them the row tap in onListItemClick is the only action.
            if (takaranLain > 1) {
                viewHolder.adaTakaran.setText("Ada " + takaranLain + " porsi lainnya (klik untuk melihat) -->");
                viewHolder.adaTakaran.setVisibility(View.VISIBLE);
                viewHolder.btnPilihMakanan.setVisibility(View.GONE);
            } else {
                viewHolder.adaTakaran.setText("");
                viewHolder.adaTakaran.setVisibility(View.GONE);
                viewHolder.btnPilihMakanan.setVisibility(View.VISIBLE);
            }

            // A non-null "favorit_id" marks the food as already a favourite, which selects both
            // the filled icon here and the remove dialog in the click handler.
            if (dataMakanan.get(position).get("favorit_id") != null)
                viewHolder.btnPilihMakanan.setImageResource(R.drawable.ic_baseline_favorite_14_selected);
            else
                viewHolder.btnPilihMakanan.setImageResource(R.drawable.ic_baseline_favorite_14_white);

            viewHolder.btnPilihMakanan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same check as for the icon picks which confirmation dialog opens: remove
                    // when already a favourite, add otherwise.
                    if (dataMakanan.get(position).get("favorit_id") != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CariFavoritMakananActivity.this);
                        builder.setTitle("Hapus Dari Favorit");
                        builder.setMessage("Akan menghapus menu " +  dataMakanan.get(position).get("nama") + " dari menu favorit ??");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MakananRepo repo = new MakananRepo(getApplicationContext());

                                // The repo takes a "1"/"0" flag telling user-created foods, whose
                                // "custom" value is "CUSTOM", apart from built-in ones; this row's
                                // "custom" value is expected to be non-null.
                                String custom_makanan = "0";
                                if (dataMakanan.get(position).get("custom").equals("CUSTOM"))
                                    custom_makanan = "1";

                                repo.hapusFavoritMakanan(dataMakanan.get(position).get("id"), custom_makanan);

                                Toast.makeText(getApplicationContext(), "Makanan berhasil dihapus dari menu favorit !!", Toast.LENGTH_SHORT).show();

                                // Stores the saved mode in puasaMode, defaulting to "puasa" when
                                // the preference has never been written.
                                SharedPreferences prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
                                puasaMode = prefs.getString(PREFS_KEY_PUASA, "puasa");

                                // After a removal the diary screen is opened on its favourites
                                // view and this screen is closed, so the list is rebuilt rather
                                // than patched in place.
                                Intent i = new Intent(CariFavoritMakananActivity.this, DiaryMainActivity.class);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // finish() only asks for this activity to close; the rest of the
                                // handler still runs, so the extras are added and the new screen
                                // started afterwards.
                                finish();
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("jenisnya", jenisDiary );
                                i.putExtra("defaultnya", "favorit");
                                startActivity(i);
                            }
                        });

                        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CariFavoritMakananActivity.this);
                        builder.setTitle("Perhatian");
                        builder.setMessage("Akan tambahkan menu " +  dataMakanan.get(position).get("nama") + " sebagai menu favorit ??");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the food id and the custom flag are set on the new
                                // favourite record before it is saved.
                                Makanan makanan = new Makanan();
                                makanan.favorit_makanan_id = dataMakanan.get(position).get("id");
                                if (dataMakanan.get(position).get("custom").equals("CUSTOM"))
                                    makanan.favorit_custom_makanan = "1";
                                else
                                    makanan.favorit_custom_makanan = "0";
                                MakananRepo repo = new MakananRepo(getApplicationContext());
                                repo.insertFavoritMakanan(makanan);

                                Toast.makeText(getApplicationContext(), "Makanan berhasil ditambahkan ke menu favorit !!", Toast.LENGTH_SHORT).show();

                                // Unlike the remove path, this opens VPMakananDiaryActivity and
                                // forwards all the nutrient totals and limits along with the date
                                // and diary type.
                                Intent i = new Intent(CariFavoritMakananActivity.this, VPMakananDiaryActivity.class);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                finish();
                                i.putExtra("datenya", tanggalTerpilih);
                                i.putExtra("jenisnya", jenisDiary);
                                i.putExtra("defaultnya", "favorit");
                                i.putExtra("fragTotalCarbAll", fragTotalCarbAll);
                                i.putExtra("fragTotalProtAll", fragTotalProtAll);
                                i.putExtra("fragTotalFatAll", fragTotalFatAll);
                                i.putExtra("fragLimitCarb", fragLimitCarb);
                                i.putExtra("fragLimitProt", fragLimitProt);
                                i.putExtra("fragLimitFat", fragLimitFat);
                                i.putExtra("fragTotalAll", fragTotalAll);
                                i.putExtra("fragTotalKegiatan", fragTotalKegiatan);
                                i.putExtra("fragLimitKebutuhanKalori", fragLimitKebutuhanKalori);
                                startActivity(i);
                            }
                        });

                        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });

            // Tapping the pie chart opens the nutrition detail screen for this food, identified by
            // manufacturer, name and serving.
            viewHolder.pieChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nama = dataMakanan.get(position).get("nama");
                    String manufacturer = dataMakanan.get(position).get("manufacturer");
                    String takaran = dataMakanan.get(position).get("takaran");
                    Intent intent = new Intent(getContext(), DetailNutrisiActivity.class);
                    intent.putExtra("manufacturernya", manufacturer);
                    intent.putExtra("namanya", nama);
                    intent.putExtra("takarannya", takaran);
                    startActivity(intent);
                    overridePendingTransition( R.anim.slide_in, R.anim.slide_out );

                }
            });

            // Text colours and the button tint are set on every bind, so a recycled row always
            // ends up with the same look.
            viewHolder.kalori.setTextColor(Color.parseColor("#808080"));
            viewHolder.lemak.setTextColor(Color.parseColor("#808080"));
            viewHolder.protein.setTextColor(Color.parseColor("#808080"));
            viewHolder.karb.setTextColor(Color.parseColor("#808080"));
            viewHolder.takaran.setTextColor(Color.parseColor("#808080"));
            viewHolder.adaTakaran.setTextColor(Color.parseColor("#808080"));
            viewHolder.btnPilihMakanan.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.button_background));

            return convertView;
        }

        /**
         * A new Filter is built on each call; its state lives in the activity fields, not in the
         * Filter object.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Both branches swap in the new list and redraw; only a non-empty result hides
                    // the keyboard here, because an empty result already hid it in
                    // performFiltering.
                    if (results.count == 0) {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();
                    }
                    else {
                        dataMakanan = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<HashMap<String, String>> FilteredArrList = new ArrayList<HashMap<String, String>>();
                    // The search is case-insensitive: the keyword is lowercased here and each name
                    // is lowercased before comparing.
                    CharSequence keyword = constraint.toString().toLowerCase();

                    // An empty query falls back to the unfiltered marker, which also turns off the
                    // name check in the loop below.
                    if (keyword.length() == 0)
                        keyword = "default_start";

                    MakananRepo repo = new MakananRepo(getApplicationContext());
                    // The repo is queried with the keyword first; the loop then keeps only rows
                    // whose name contains it, e.g. "nasi" keeps "Nasi Goreng" but not "Bubur
                    // Ayam".
                    dataFull = repo.getMakananFavoritList(String.valueOf(keyword));

                    // Nothing from the repo hides the list and shows the not-found text and the
                    // add-food button instead.
                    if (dataFull.size() == 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listnya.setVisibility(View.GONE);
                                btnTambahMakanan.setVisibility(View.VISIBLE);
                                tvMakananTidakDitemukan.setVisibility(View.VISIBLE);
                            }
                        });
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);

                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listnya.setVisibility(View.VISIBLE);
                                btnTambahMakanan.setVisibility(View.GONE);
                                tvMakananTidakDitemukan.setVisibility(View.GONE);
                            }
                        });
                        // Only keywords that returned rows are recorded, including the
                        // "default_start" marker when the query was empty.
                        repo.updateQuerySearch(String.valueOf(keyword), "makanan");

                    }
                    // Rows pass straight through for the unfiltered marker; otherwise each name
                    // must contain the keyword, so the count can be lower than what the repo
                    // returned.
                    for (int x = 0; x < dataFull.size(); x++) {
                        HashMap<String, String> listItem = dataFull.get(x);
                        if( !keyword.equals("default_start")){
                            if (listItem.get("nama").toLowerCase().contains(keyword.toString())) {
                                FilteredArrList.add(listItem);
                            }
                        } else {
                            FilteredArrList.add(listItem);
                        }

                    }

                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;

                    return results;
                }
            };
        }



        /**
         * Caches the row's child views so getView looks them up once for each inflated row, not on
         * every bind.
         */
        private class ViewHolder {

            TextView nama, takaran, kalori, lemak, karb, protein, adaTakaran;
            ImageButton btnPilihMakanan;
            PieChart pieChart;
        }
    }


}
