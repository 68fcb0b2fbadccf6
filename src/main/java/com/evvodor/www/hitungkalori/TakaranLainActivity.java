/*
 * Shows the portions stored for one food, named by the intent extras, and lets the user open a
 * portion's nutrition detail. onCreate reads the extras, loads rows through
 * MakananRepo.getTakaranList into dataMakanan, and binds them with the inner CustomAdapter. Each
 * row shows text values and a small carb/fat/protein pie chart. DetailNutrisiActivity opens either
 * from the swipe menu's "Detail" item or from a tap on the row's chart. The activity and the
 * adapter share dataMakanan, and analytics events go out through logTakaranEvent, which drops them
 * until mFirebaseAnalytics is set.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class TakaranLainActivity extends ActionBarList {

    /**
     * One map per portion row, with keys nama, manufacturer, takaran, kalori, lemak, karb,
     * protein, persen_karb, persen_lemak and persen_prot. The adapter reads this field directly,
     * including for getCount, so it must stay the same list the adapter was built with.
     */
    ArrayList<HashMap<String, String>> dataMakanan;
    /**
     * Taken from the launching intent and used as the query keys for the portion list; either is
     * null when its extra is absent.
     */
    String namanya, manufacturernya;
    TextView txtHeaderTakaranLain;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takaran_lain);

        // Must be assigned before the first logTakaranEvent call, because both overloads return
        // silently while this field is null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logTakaranEvent("portion_list_screen_view");

        final Intent i = getIntent();
        namanya = i.getStringExtra("namanya");
        manufacturernya = i.getStringExtra("manufacturernya");
        Bundle intentBundle = new Bundle();
        // Missing extras are logged as empty strings, so this payload always carries both keys.
        intentBundle.putString("food_name", namanya != null ? namanya : "");
        intentBundle.putString("manufacturer", manufacturernya != null ? manufacturernya : "");
        logTakaranEvent("portion_list_payload_received", intentBundle);



        txtHeaderTakaranLain = (TextView) findViewById(R.id.txtHeaderTakaranLain);

        // Built as HTML so the food name shows in bold; a null name is concatenated as the text
        // "null".
        String text = "Daftar Porsi untuk Makanan <b>" + namanya + "</b>";
        txtHeaderTakaranLain.setText(Html.fromHtml(text));

        MakananRepo rep = new MakananRepo(getApplicationContext());
        dataMakanan = rep.getTakaranList(namanya, manufacturernya);

        Bundle payloadBundle = new Bundle();
        payloadBundle.putString("food_name", namanya != null ? namanya : "");
        payloadBundle.putString("manufacturer", manufacturernya != null ? manufacturernya : "");
        // portion_count falls back to 0 when the repository returns null.
        payloadBundle.putInt("portion_count", dataMakanan != null ? dataMakanan.size() : 0);
        logTakaranEvent("portion_list_loaded", payloadBundle);

        // An empty result only triggers an event and a toast; the screen still builds the empty
        // list and the swipe menu.
        if (dataMakanan.size() == 0) {
            logTakaranEvent("portion_list_empty", payloadBundle);
            Toast.makeText(this, "Data tidak ditemukan !!", Toast.LENGTH_SHORT).show();
        }

        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.list);
        // The adapter receives the same list object as dataMakanan, which its getView and getCount
        // read directly.
        CustomAdapter adapter = new CustomAdapter(TakaranLainActivity.this, R.layout.tampil_takaran_lain, dataMakanan);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // getItemViewType returns 0 for every row, so every row gets the single menu from
                // createMenu1; any other type would get no items.
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;

                }
            }

            // The width of 90 is in dp and goes through dp2px, so at a density of 2.0 it becomes
            // 180 px.
            private void createMenu1(SwipeMenu menu) {
                // create "Detail" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item icon
                openItem.setIcon(R.drawable.ic_search_white_24dp);
                openItem.setTitle("Detail");
                openItem.setTitleSize(14);
                openItem.setTitleColor(Color.BLACK);
                // add to menu
                menu.addMenuItem(openItem);
            }

        };

        // set creator
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index 0 is the only item added by createMenu1, "Detail". The row's nama,
                // manufacturer and takaran are forwarded under namanya, manufacturernya and
                // takarannya.
                if (index == 0) {
                    Bundle selectedBundle = buildPortionBundle(position);
                    logTakaranEvent("portion_list_detail_swipe_clicked", selectedBundle);

                    String namaMakananku = dataMakanan.get(position).get("nama");
                    String manufacturerMakananku = dataMakanan.get(position).get("manufacturer");
                    String takaranku = dataMakanan.get(position).get("takaran");

                    Intent i = new Intent(getApplicationContext(), DetailNutrisiActivity.class);
                    i.putExtra("manufacturernya", manufacturerMakananku);
                    i.putExtra("namanya", namaMakananku);
                    i.putExtra("takarannya", takaranku);
                    logTakaranEvent("portion_list_detail_opened", selectedBundle);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                // In this swipe menu library, returning false closes the menu after the click.
                return false;
            }

        });


    }

    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        /**
         * Kept as a field rather than a local, but each getView call assigns it before any use.
         */
        ViewHolder viewHolder;
        private final Context context;

        private class ViewHolder {
            TextView nama, takaran, kalori, lemak, karb, protein;
            PieChart pieChart;

        }

        /**
         * The resource id only goes to super; getView inflates tampil_takaran_lain itself.
         */
        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A new row view is inflated and its holder cached in the tag only when nothing is
            // recycled; a recycled view hands back its holder from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_takaran_lain, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nama = (TextView) view.findViewById(R.id.txtNamaMakanan);
                viewHolder.takaran = (TextView) view.findViewById(R.id.txtTakaran);
                viewHolder.kalori = (TextView) view.findViewById(R.id.txtKalori);

                viewHolder.lemak = (TextView) view.findViewById(R.id.txtLemak);
                viewHolder.karb = (TextView) view.findViewById(R.id.txtKarb);
                viewHolder.protein = (TextView) view.findViewById(R.id.txtProtein);
                viewHolder.pieChart = (PieChart) view.findViewById(R.id.chartPieNutrisi);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The title reads "manufacturer - nama", or just nama when the trimmed manufacturer is
            // blank; for example, manufacturer "  " and nama "Nasi" give "Nasi". The manufacturer
            // and nama keys must be non-null for toString.
            String namaMakanan = dataMakanan.get(position).get("manufacturer").toString().trim();
            if (!dataMakanan.get(position).get("manufacturer").toString().trim().equalsIgnoreCase(""))
                namaMakanan += " - ";
            namaMakanan += dataMakanan.get(position).get("nama").toString().trim();
            viewHolder.nama.setText(namaMakanan);


            ArrayList<PieEntry> entries = new ArrayList<>();
            // Slices go in the order carb, fat, protein, and the ints are attached as entry data,
            // not labels. Float.parseFloat throws NumberFormatException on non-numeric or null
            // percentages.
            entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_karb")), 0));
            entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_lemak")), 1));
            entries.add(new PieEntry(Float.parseFloat(dataMakanan.get(position).get("persen_prot")), 2));

            PieDataSet dataset = new PieDataSet(entries, "tes");
            ArrayList<String> labels = new ArrayList<String>();
            labels.add("2008");
            labels.add("2009");
            labels.add("2010");

            PieData data = new PieData(dataset);
            viewHolder.pieChart.setData(data);
            // The legend, description, slice text and values are all hidden, and the hole covers
            // 80 percent of the radius, so only a thin coloured ring remains.
            viewHolder.pieChart.getLegend().setEnabled(false);
            viewHolder.pieChart.getDescription().setText("");
            viewHolder.pieChart.setDrawSliceText(false);
            viewHolder.pieChart.setTouchEnabled(false);
            viewHolder.pieChart.getData().setDrawValues(false);
            viewHolder.pieChart.setHoleRadius(80f);

            // Colours are matched to entries in order: the first to carb, the second to fat, the
            // third to protein.
            dataset.setColors((Color.parseColor("#93d5c2")), (Color.parseColor("#e4b101")), (Color.parseColor("#bc5f54")));

            // The unit suffixes are appended here, so the stored values are expected to be bare
            // numbers.
            viewHolder.takaran.setText(dataMakanan.get(position).get("takaran").toString());
            viewHolder.kalori.setText(dataMakanan.get(position).get("kalori").toString() + "kkal");
            viewHolder.lemak.setText(dataMakanan.get(position).get("lemak").toString() + "g");
            viewHolder.karb.setText(dataMakanan.get(position).get("karb").toString() + "g");
            viewHolder.protein.setText(dataMakanan.get(position).get("protein").toString() + "g");

            // getView can rebind row 0 several times, for example when scrolling back or on
            // relayout, so this event may fire more than once per screen.
            if (position == 0) {
                Bundle chartBundle = buildPortionBundle(position);
                logTakaranEvent("portion_list_first_row_rendered", chartBundle);
            }

            // A new listener is set on every bind, capturing the current position, so a recycled
            // chart opens the row it currently shows.
            viewHolder.pieChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle selectedBundle = buildPortionBundle(position);
                    logTakaranEvent("portion_list_chart_clicked", selectedBundle);

                    String namaMakananku = dataMakanan.get(position).get("nama");
                    String manufacturerMakananku = dataMakanan.get(position).get("manufacturer");
                    String takaranku = dataMakanan.get(position).get("takaran");

                    Intent i = new Intent(getContext(), DetailNutrisiActivity.class);
                    i.putExtra("manufacturernya", manufacturerMakananku);
                    i.putExtra("namanya", namaMakananku);
                    i.putExtra("takarannya", takaranku);
                    logTakaranEvent("portion_list_detail_opened_from_chart", selectedBundle);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

            return view;
        }

        /**
         * Reports two types although getItemViewType only ever returns 0; the swipe menu creator
         * switches on this type.
         */
        @Override
        public int getViewTypeCount() {
            // menu type count
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // current menu type

            return 0;
        }

        /**
         * The count comes from the shared field, so rows and swipe positions index the same list.
         */
        @Override
        public int getCount() {
            return dataMakanan.size();
        }
    }

    /**
     * Sends the event with an empty bundle, or does nothing while analytics is not yet
     * initialised.
     */
    private void logTakaranEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    private void logTakaranEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // A null bundle is replaced with an empty one so logEvent always gets a payload.
        mFirebaseAnalytics.logEvent(eventName, bundle != null ? bundle : new Bundle());
    }

    /**
     * Returns an empty bundle when the list is null or the position is out of range. Missing keys
     * become empty strings, and any exception is swallowed, so building a log payload cannot stop
     * navigation.
     */
    private Bundle buildPortionBundle(int position) {
        Bundle bundle = new Bundle();
        try {
            if (dataMakanan == null || position < 0 || position >= dataMakanan.size()) {
                return bundle;
            }
            HashMap<String, String> selectedPortion = dataMakanan.get(position);
            bundle.putString("food_name", selectedPortion.get("nama") != null ? selectedPortion.get("nama") : "");
            bundle.putString("manufacturer", selectedPortion.get("manufacturer") != null ? selectedPortion.get("manufacturer") : "");
            bundle.putString("portion", selectedPortion.get("takaran") != null ? selectedPortion.get("takaran") : "");
            bundle.putString("kalori", selectedPortion.get("kalori") != null ? selectedPortion.get("kalori") : "");
        } catch (Exception ignored) {
        }
        return bundle;
    }

    /**
     * Converts dp to pixels with the current display density and truncates the result, so 90 dp at
     * a density of 1.5 gives 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }



}
