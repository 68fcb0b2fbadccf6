package com.evvodor.www.hitungkalori;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class DiaryMainActivity extends ActionBarList
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * Daily limits kept as text and parsed with Locale.US wherever they are used. They must be set
     * before the edit dialog opens.
     */
    private String fragLimitCarb, fragLimitProt, fragLimitFat, fragLimitKebutuhanKalori;
    private ProgressBar progressBarKarb;
    private ProgressBar progressBarLemak;
    String tanggalTerpilih, puasaMode;
    String uniqueID, noAds, remotePrice;
    String showBottomNav;
    ArrayList<HashMap<String, String>> breakfastList;
    /**
     * The current portion in the edit dialog, changed in steps of 0.25. It is shared across
     * dialogs and reset each time one opens.
     */
    double qtyPorsi;

    /**
     * Adapter over breakfastList. Each map must hold the keys porsi, nama, kalori, lemak, karb,
     * protein, id, jenis, tanggal and takaran. The row button opens the edit/delete dialog for
     * that entry.
     */
    private class CustomAdapterBreakFast extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        //viewHolder adalah subClass dari CustomAdapterBreakfast
        ViewHolder viewHolder;

        public CustomAdapterBreakFast(Context context) {
            // The adapter is built on breakfastList itself, and getCount reads the field directly.
            // The field must therefore be set before the adapter is created.
            super(context, R.layout.tampil_detail_diary, breakfastList);
            this.context = context;
        }

        @Override
        public int getCount() {
            return breakfastList.size();
        }

        @Override
        public int getViewTypeCount() {
            // Each row gets its own view type (getItemViewType returns the position), so ListView
            // only hands back a convertView that was built for that same position and never reuses
            // one row's view for another. The count is kept at 1 or more because an adapter must
            // report at least one view type, even when the list is empty.
            return getCount() == 0 ? 1 : getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                //inflate the layout
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);

                //Well set up the viewholder (subclass)
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) convertView.findViewById(R.id.btnDeleteDetailDiary);
                // store the holder with the view
                convertView.setTag(viewHolder);
            } else
                //hanya akan diakses pada saat ini kalau di declare viewholder di atasnnya
                viewHolder = (ViewHolder) convertView.getTag();

            // Each row map must hold "porsi" and "nama". toString on a missing key throws here and
            // the row cannot be drawn.
            viewHolder.txtPorsiDiary.setText((breakfastList.get(position).get("porsi").toString()));
            viewHolder.txtDetailDiary.setText((breakfastList.get(position).get("nama").toString()));
            Double kalori = 0.0;
            try {
                // Parsed with the English locale so '.' is the decimal separator. If the value is
                // missing or unparseable, the row shows 0.0. The display keeps one decimal, so
                // 123.46 shows as 123.5.
                kalori = NumberFormat.getInstance(Locale.ENGLISH).parse(breakfastList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH, "%.1f", kalori));


            // The listener is reattached on every bind, so the captured position always matches
            // the row now being shown.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    //ini untuk membuat alert dialog ubah porsi atau hapus data makanan detail diary
                    AlertDialog.Builder builder = new AlertDialog.Builder(DiaryMainActivity.this);
                    builder.setTitle("Edit Inputan Makanan");
                    builder.setMessage("Pilih Action yang akan dilakukan untuk " + breakfastList.get(position).get("nama"));
                    builder.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The choice dialog is closed before the portion dialog is built, so
                            // only one dialog is on screen at a time.
                            dialog.cancel();

                            //dialog box custom ubah qty inputan makanan
                            AlertDialog.Builder promptBuilder = new AlertDialog.Builder(DiaryMainActivity.this);
                            LayoutInflater li = LayoutInflater.from(DiaryMainActivity.this);
                            View promptView = li.inflate(R.layout.prompt_quantity_makanan, null);
                            promptBuilder.setView(promptView);
                            promptBuilder.setTitle("Ubah Porsi Makanan");
                            final TextView btnKurangQty = promptView.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = promptView.findViewById(R.id.btnTambahQty);
                            final TextView tvKaloriValue = promptView.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarbValue = promptView.findViewById(R.id.tvKarbValue);
                            final TextView tvProteinValue = promptView.findViewById(R.id.tvProteinValue);
                            final TextView tvLemakValue = promptView.findViewById(R.id.tvLemakValue);
                            final TextView tvPersenKalori = promptView.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak = promptView.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt = promptView.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb = promptView.findViewById(R.id.tvPersenKarb);
                            final TextView tvBatasKalori = promptView.findViewById(R.id.tvBatasKalori);
                            final TextView tvBatasLemak = promptView.findViewById(R.id.tvBatasLemak);
                            final TextView tvBatasKarb = promptView.findViewById(R.id.tvBatasKarb);
                            final TextView tvBatasProt = promptView.findViewById(R.id.tvBatasProt);
                            final ProgressBar progressBarKaloriPrompt = promptView.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemakPrompt = promptView.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarProteinPrompt = promptView.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar progressBarKarbPrompt = promptView.findViewById(R.id.progressBarKarbPrompt);
                            final LinearLayout llNonPremiumPromtLemak = promptView.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumPromtProt = promptView.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumPromtKarb = promptView.findViewById(R.id.ll_non_premium_promt_karb);
                            final LinearLayout llPremiumPromptLemak = promptView.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumPromptProt = promptView.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumPromptKarb = promptView.findViewById(R.id.ll_premium_prompt_karb);
                            EditText etQty = promptView.findViewById(R.id.etQty);
                            etQty.setText(breakfastList.get(position).get("porsi"));

                            // qtyPorsi is a single activity field shared by every dialog, so it is
                            // reset from the row's stored "porsi" each time this dialog opens.
                            // Double.valueOf is outside any try, so "porsi" must be a plain
                            // decimal string. A stored 0 makes the divisions below non-finite.
                            qtyPorsi = Double.valueOf(breakfastList.get(position).get("porsi"));

                            // noAds must be set before a row is tapped. "ya" shows the premium
                            // fat, protein and carb panels. Any other value shows the locked
                            // panels, which open the upgrade screen.
                            if (noAds.equals("ya")) {

                                llNonPremiumPromtProt.setVisibility(View.GONE);
                                llNonPremiumPromtLemak.setVisibility(View.GONE);
                                llNonPremiumPromtKarb.setVisibility(View.GONE);
                                llPremiumPromptLemak.setVisibility(View.VISIBLE);
                                llPremiumPromptProt.setVisibility(View.VISIBLE);
                                llPremiumPromptKarb.setVisibility(View.VISIBLE);

                            } else {

                                llNonPremiumPromtProt.setVisibility(View.VISIBLE);
                                llNonPremiumPromtLemak.setVisibility(View.VISIBLE);
                                llNonPremiumPromtKarb.setVisibility(View.VISIBLE);
                                llPremiumPromptLemak.setVisibility(View.GONE);
                                llPremiumPromptProt.setVisibility(View.GONE);
                                llPremiumPromptKarb.setVisibility(View.GONE);

                            }

                            Double kalorinya = 0.0, lemaknya = 0.0, karbnya = 0.0, protnya = 0.0;
                            Double batasKalori = 0.0, batasLemak = 0.0, batasKarb = 0.0, batasProt = 0.0;
                            Integer progressKalori = 0, progressKarb = 0, progressLemak = 0, progressProt = 0;

                            NumberFormat nf = NumberFormat.getInstance(Locale.US);
                            try {

                                kalorinya = nf.parse(breakfastList.get(position).get("kalori")).doubleValue();
                                // Stored nutrient values are totals for the stored portion, so
                                // dividing by the portion gives the amount for one portion. For
                                // example, 300 kcal stored at porsi 1.5 gives 200 kcal per
                                // portion. The +/- buttons and the Enter key multiply these
                                // per-portion values by the new quantity.
                                kalorinya = kalorinya / qtyPorsi;
                                lemaknya = nf.parse(breakfastList.get(position).get("lemak")).doubleValue();
                                lemaknya = lemaknya / qtyPorsi;
                                karbnya = nf.parse(breakfastList.get(position).get("karb")).doubleValue();
                                karbnya = karbnya / qtyPorsi;
                                protnya = nf.parse(breakfastList.get(position).get("protein")).doubleValue();
                                protnya = protnya / qtyPorsi;

                                // The first display uses the stored totals as they are, because
                                // they already match the stored portion. Only later changes use
                                // the per-portion values.
                                Double kalori = nf.parse(breakfastList.get(position).get("kalori")).doubleValue();
                                Double lemak = nf.parse(breakfastList.get(position).get("lemak")).doubleValue();
                                Double karb = nf.parse(breakfastList.get(position).get("karb")).doubleValue();
                                Double protein = nf.parse(breakfastList.get(position).get("protein")).doubleValue();

                                // The limits are parsed with Locale.US, so they must use '.' as
                                // the decimal point. If any parse fails, the rest of this try is
                                // skipped and those views keep their layout defaults.
                                batasKalori = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                batasLemak = nf.parse(fragLimitFat).doubleValue();
                                batasProt = nf.parse(fragLimitProt).doubleValue();
                                batasKarb = nf.parse(fragLimitCarb).doubleValue();

                                tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", kalori) + " kkal");
                                tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karb) + " g");
                                tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", protein) + " g");
                                tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemak) + " g");

                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKalori));
                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemak));
                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProt));
                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarb));

                                // Shows each amount as a share of its daily limit: 200 kcal
                                // against a 2000 limit reads 10.00%.
                                tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (kalori / batasKalori) * 100) + "%");
                                tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karb / batasKarb) * 100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemak / batasLemak) * 100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (protein / batasProt) * 100) + "%");

                                // The percentage is rounded half up by formatting it with "%.0f"
                                // and parsing the text back; 12.5 becomes "13" and then 13. If a
                                // limit is 0, the text is "Infinity" or "NaN", Integer.valueOf
                                // throws, the catch swallows it, and this bar and the ones after
                                // it keep their layout value.
                                progressKalori = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((kalori / batasKalori) * 100)));
                                progressBarKaloriPrompt.setProgress(progressKalori);
                                progressLemak = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((lemak / batasLemak) * 100)));
                                progressBarLemakPrompt.setProgress(progressLemak);
                                progressKarb = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((karb / batasKarb) * 100)));
                                progressBarKarbPrompt.setProgress(progressKarb);
                                progressProt = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((protein / batasProt) * 100)));
                                progressBarProteinPrompt.setProgress(progressProt);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            llNonPremiumPromtLemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // remotePrice must be non-null. Only "tipe1" opens
                                    // UpgradeMemberActivity, and every other value opens
                                    // UpgradeMemberOldActivity. The same rule repeats for the
                                    // protein and carb panels.
                                    if (remotePrice.equals("tipe1")) {

                                        Intent in = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(in);

                                    } else {

                                        Intent in = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(in);

                                    }
                                }
                            });

                            llNonPremiumPromtProt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (remotePrice.equals("tipe1")) {

                                        Intent in = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(in);

                                    } else {

                                        Intent in = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(in);

                                    }
                                }
                            });

                            llNonPremiumPromtKarb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (remotePrice.equals("tipe1")) {

                                        Intent in = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(in);

                                    } else {

                                        Intent in = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(in);

                                    }
                                }
                            });

                            //untuk enter dari keyboard
                            final EditText input = etQty;
                            // Anonymous listeners can capture only effectively final locals, and
                            // kalorinya and the others are reassigned inside the try above, so
                            // they are copied here. If parsing failed, the copies hold 0.0 and
                            // every recalculation shows 0.
                            Double finalKalorinya = kalorinya;
                            Double finalLemaknya = lemaknya;
                            Double finalKarbnya = karbnya;
                            Double finalProtnya = protnya;
                            // Enter recalculates from the typed text but leaves qtyPorsi
                            // unchanged, so the +/- buttons carry on from the last stepped value.
                            // Returning true consumes the Enter key-down. Every other key returns
                            // false so normal typing still reaches the field.
                            input.setOnKeyListener(new View.OnKeyListener() {
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    // If the event is a key-down event on the "enter" button
                                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                        Double tampungKalori = 0.0, tampungLemak = 0.0, tampungKarb = 0.0, tampungProtein = 0.0;
                                        Double batasKaloriBaru = 0.0, batasLemakBaru = 0.0, batasKarbBaru = 0.0, batasProtBaru = 0.0;
                                        Integer progressKaloriBaru = 0, progressKarbBaru = 0, progressProtBaru = 0, progressLemakBaru = 0;

                                        try {

                                            // hitung ulang rumus semuanya disini
                                            tampungKalori = finalKalorinya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungLemak = finalLemaknya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungKarb = finalKarbnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungProtein = finalProtnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();

                                            batasKaloriBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                            batasProtBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                            batasKarbBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKalori) + " kkal");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKarb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungProtein) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungLemak) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriBaru));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakBaru));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProtBaru));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbBaru));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKalori / batasKaloriBaru) * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKarb / batasKarbBaru) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (tampungLemak / batasLemakBaru) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (tampungProtein / batasProtBaru) * 100) + "%");

                                            progressKaloriBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKalori / batasKaloriBaru) * 100)));
                                            progressBarKaloriPrompt.setProgress(progressKaloriBaru);
                                            progressLemakBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungLemak / batasLemakBaru) * 100)));
                                            progressBarLemakPrompt.setProgress(progressLemakBaru);
                                            progressKarbBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKarb / batasKarbBaru) * 100)));
                                            progressBarKarbPrompt.setProgress(progressKarbBaru);
                                            progressProtBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungProtein / batasProtBaru) * 100)));
                                            progressBarProteinPrompt.setProgress(progressProtBaru);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        return true;
                                    }
                                    return false;
                                }
                            });

                            //ini ketika tombol kurang qty porsi diclick
                            Double finalKalorinya1 = kalorinya;
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The portion only steps down while it is above 0.25, so
                                    // stepping can never bring it to zero or below. A portion of
                                    // 0.5 stops at 0.25, and a portion of 0.3 steps once to 0.05
                                    // and then stops.
                                    if (qtyPorsi > 0.25) {
                                        qtyPorsi -= 0.25;
                                        // The field is rewritten with two decimals and then parsed
                                        // back below, so the recalculation uses the rounded text.
                                        // For example, 1.75 stays 1.75, and 1.333 would become
                                        // 1.33.
                                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                        Double tampungKalori = 0.0, tampungLemak = 0.0, tampungKarb = 0.0, tampungProtein = 0.0;
                                        Double batasKaloriBaru = 0.0, batasLemakBaru = 0.0, batasKarbBaru = 0.0, batasProtBaru = 0.0;
                                        Integer progressKaloriBaru = 0, progressKarbBaru = 0, progressProtBaru = 0, progressLemakBaru = 0;

                                        try {

                                            // hitung ulang rumus semuanya disini
                                            tampungKalori = finalKalorinya1 * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungLemak = finalLemaknya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungKarb = finalKarbnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                            tampungProtein = finalProtnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();

                                            batasKaloriBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                            batasProtBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                            batasKarbBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKalori) + " kkal");
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKarb) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungProtein) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungLemak) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriBaru));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakBaru));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProtBaru));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbBaru));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKalori / batasKaloriBaru) * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKarb / batasKarbBaru) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (tampungLemak / batasLemakBaru) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (tampungProtein / batasProtBaru) * 100) + "%");

                                            progressKaloriBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKalori / batasKaloriBaru) * 100)));
                                            progressBarKaloriPrompt.setProgress(progressKaloriBaru);
                                            progressLemakBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungLemak / batasLemakBaru) * 100)));
                                            progressBarLemakPrompt.setProgress(progressLemakBaru);
                                            progressKarbBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKarb / batasKarbBaru) * 100)));
                                            progressBarKarbPrompt.setProgress(progressKarbBaru);
                                            progressProtBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungProtein / batasProtBaru) * 100)));
                                            progressBarProteinPrompt.setProgress(progressProtBaru);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                }
                            });

                            //ini ketika tombol tambah qty porsi diclick
                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // There is no upper limit; each tap adds 0.25, so 1.00 becomes
                                    // 1.25.
                                    qtyPorsi += 0.25;
                                    input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                    Double tampungKalori = 0.0, tampungLemak = 0.0, tampungKarb = 0.0, tampungProtein = 0.0;
                                    Double batasKaloriBaru = 0.0, batasLemakBaru = 0.0, batasKarbBaru = 0.0, batasProtBaru = 0.0;
                                    Integer progressKaloriBaru = 0, progressKarbBaru = 0, progressProtBaru = 0, progressLemakBaru = 0;

                                    try {

                                        // hitung ulang rumus semuanya disini
                                        tampungKalori = finalKalorinya1 * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                        tampungLemak = finalLemaknya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                        tampungKarb = finalKarbnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();
                                        tampungProtein = finalProtnya * NumberFormat.getInstance(Locale.US).parse(input.getText().toString()).doubleValue();

                                        batasKaloriBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                        batasLemakBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                        batasProtBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                        batasKarbBaru = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                        tvKaloriValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKalori) + " kkal");
                                        tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungKarb) + " g");
                                        tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungProtein) + " g");
                                        tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", tampungLemak) + " g");

                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriBaru));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakBaru));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProtBaru));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbBaru));

                                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKalori / batasKaloriBaru) * 100) + "%");
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (tampungKarb / batasKarbBaru) * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (tampungLemak / batasLemakBaru) * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (tampungProtein / batasProtBaru) * 100) + "%");

                                        progressKaloriBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKalori / batasKaloriBaru) * 100)));
                                        progressBarKaloriPrompt.setProgress(progressKaloriBaru);
                                        progressLemakBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungLemak / batasLemakBaru) * 100)));
                                        progressBarLemakPrompt.setProgress(progressLemakBaru);
                                        progressKarbBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungKarb / batasKarbBaru) * 100)));
                                        progressBarKarbPrompt.setProgress(progressKarbBaru);
                                        progressProtBaru = Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", ((tampungProtein / batasProtBaru) * 100)));
                                        progressBarProteinPrompt.setProgress(progressProtBaru);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });

                            //klik tombol OK untuk ubah porsi makanan
                            promptBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty portion leaves the entry untouched and shows a
                                    // toast.
                                    String porsinya_baru = input.getText().toString();
                                    if (!porsinya_baru.equals("") && !porsinya_baru.isEmpty()) {
                                        NumberFormat nf = NumberFormat.getInstance(Locale.US);
                                        Double kaloriBaru = 0.0, lemakBaru = 0.0, karbBaru = 0.0, protBaru = 0.0;
                                        Double tampungPorsi = 0.0;
                                        try {

                                            // The OK button works from the stored row, not from
                                            // the dialog's running values. It takes the
                                            // per-portion amount as stored total / stored porsi,
                                            // then multiplies it by the new portion: 300 kcal at
                                            // 1.5 is 200 per portion, so 2 portions give 400. If
                                            // any parse throws, the values not yet computed stay
                                            // 0.0 and are still saved and sent below.
                                            Double kalori = nf.parse(breakfastList.get(position).get("kalori")).doubleValue();
                                            Double porsi = nf.parse(breakfastList.get(position).get("porsi")).doubleValue();
                                            Double hasilKalori = kalori / porsi;

                                            Double lemak = nf.parse(breakfastList.get(position).get("lemak")).doubleValue();
                                            Double hasilLemak = lemak / porsi;

                                            Double karb = nf.parse(breakfastList.get(position).get("karb")).doubleValue();
                                            Double hasilKarb = karb / porsi;

                                            Double prot = nf.parse(breakfastList.get(position).get("protein")).doubleValue();
                                            Double hasilProt = prot / porsi;

                                            kaloriBaru = hasilKalori * nf.parse(porsinya_baru).doubleValue();
                                            lemakBaru = hasilLemak * nf.parse(porsinya_baru).doubleValue();
                                            karbBaru = hasilKarb * nf.parse(porsinya_baru).doubleValue();
                                            protBaru = hasilProt * nf.parse(porsinya_baru).doubleValue();
                                            tampungPorsi = nf.parse(porsinya_baru).doubleValue();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        MakananRepo repo2 = new MakananRepo(getApplicationContext());
                                        // The local row is updated first and matched by "id".
                                        // Locally the portion is saved as the raw typed text,
                                        // while the server gets tampungPorsi formatted to two
                                        // decimals.
                                        repo2.updatePorsiMakanan(porsinya_baru, lemakBaru, karbBaru, protBaru, kaloriBaru, breakfastList.get(position).get("id"));

                                        String tanggalBaru;
                                        try {
                                            // tanggalTerpilih must be in "d MMMM yyyy" with
                                            // English month names. It is rewritten as yyyy-MM-dd
                                            // for the server. If parsing fails, an empty diaryTgl
                                            // is sent.
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            java.util.Date datenya = dateFormat.parse(tanggalTerpilih);
                                            cal.setTime(datenya);

                                            tanggalBaru = newFormat.format(cal.getTime());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            tanggalBaru = "";
                                        }

                                        RequestQueue queue2 = Volley.newRequestQueue(getContext());
                                        String url2 = "";
                                        try {
                                            // Every value is URL-encoded as UTF-8 and formatted
                                            // with Locale.US, so the decimal separator is always
                                            // '.' whatever the device locale. The token is
                                            // appended without encoding.
                                            url2 = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" +
                                                    URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tanggalBaru, "UTF-8") +
                                                    "&jenis=" + URLEncoder.encode(breakfastList.get(position).get("jenis"), "UTF-8") +
                                                    "&makananShowname=" + URLEncoder.encode(breakfastList.get(position).get("nama").toString().trim(), "UTF-8") +
                                                    "&porsi=" + URLEncoder.encode(String.format(Locale.US, "%.2f", tampungPorsi), "UTF-8") + "&token=" + getString(R.string.token) +
                                                    "&kalori=" + URLEncoder.encode(String.format(Locale.US, "%.2f", kaloriBaru), "UTF-8") +
                                                    "&lemak=" + URLEncoder.encode(String.format(Locale.US, "%.2f", lemakBaru), "UTF-8") +
                                                    "&karb=" + URLEncoder.encode(String.format(Locale.US, "%.2f", karbBaru), "UTF-8") +
                                                    "&prot=" + URLEncoder.encode(String.format(Locale.US, "%.2f", protBaru), "UTF-8") + "&takaran=" + URLEncoder.encode(breakfastList.get(position).get("takaran").toString(), "UTF-8");

                                            // token disamarkan agar tidak tercatat di log
                                            Log.d("url_update_porsi", url2.replace("&token=" + getString(R.string.token) + "&", "&token=***&"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The response is ignored and nothing waits for it. The
                                        // screen below is reopened at once, so a server failure
                                        // shows only in the log, and the local update stays.
                                        StringRequest sr2 = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error Volley", "update data diary dilakukan !!");
                                                error.printStackTrace();
                                            }
                                        });

                                        // The initial timeout is 0 ms. Volley hands that to
                                        // HttpURLConnection, which treats 0 as no limit, so the
                                        // request waits on the server rather than timing out.
                                        sr2.setRetryPolicy(new DefaultRetryPolicy(
                                                0,
                                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                        queue2.add(sr2);

                                        SharedPreferences pref = getSharedPreferences("HITUNG_KALORI", Context.MODE_PRIVATE);
                                        // Only the value "ya" selects the fasting diary. A missing
                                        // key falls back to "puasa", which opens the normal diary.
                                        puasaMode = pref.getString("puasa", "puasa");

                                        if (puasaMode.equals("ya")) {
                                            Intent i = new Intent(DiaryMainActivity.this, PuasaDiaryActivity.class);
                                            // Reopens the diary for the same date and closes this
                                            // instance, so the list is rebuilt from the updated
                                            // data. The date and showBottomNav extras carry the
                                            // screen's state across.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            i.putExtra("datenya", tanggalTerpilih);
                                            i.putExtra("showBottomNav", showBottomNav);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            Intent i = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            i.putExtra("datenya", tanggalTerpilih);
                                            i.putExtra("showBottomNav", showBottomNav);
                                            startActivity(i);
                                            finish();
                                        }

                                    } else {
                                        Toast.makeText(DiaryMainActivity.this, "Porsi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            promptBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            promptBuilder.show();
                        }
                    });
                    // The delete action is on the negative button of the choice dialog. The edit
                    // action is the positive one.
                    builder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MakananRepo repo2 = new MakananRepo(getApplicationContext());
                            // The local delete is matched on tanggal, nama, jenis and id. id is
                            // parsed with Integer.valueOf outside any try, so it must be an
                            // integer string.
                            repo2.hapusDetailDiary(breakfastList.get(position).get("tanggal"),
                                    breakfastList.get(position).get("nama"),
                                    breakfastList.get(position).get("jenis"),
                                    Integer.valueOf(breakfastList.get(position).get("id")));

                            String tanggalBaru;
                            try {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                // Unlike the portion update, the delete converts the row's own
                                // "tanggal", not tanggalTerpilih. It must use the same "d MMMM
                                // yyyy" English form.
                                java.util.Date datenya = dateFormat.parse(breakfastList.get(position).get("tanggal"));
                                cal.setTime(datenya);

                                tanggalBaru = newFormat.format(cal.getTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                tanggalBaru = "";
                            }

                            RequestQueue queue2 = Volley.newRequestQueue(getApplicationContext());
                            String url2 = "";
                            try {
                                // The delete sends the row's stored strings as they are, without
                                // reformatting. The server therefore receives exactly what is
                                // stored locally.
                                url2 = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" +
                                        URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tanggalBaru, "UTF-8") +
                                        "&jenis=" + URLEncoder.encode(breakfastList.get(position).get("jenis"), "UTF-8") +
                                        "&makananShowname=" + URLEncoder.encode(breakfastList.get(position).get("nama").toString().trim(), "UTF-8") +
                                        "&porsi=" + URLEncoder.encode(breakfastList.get(position).get("porsi").toString(), "UTF-8") + "&token=" + getString(R.string.token) +
                                        "&kalori=" + URLEncoder.encode(breakfastList.get(position).get("kalori").toString(), "UTF-8") +
                                        "&lemak=" + URLEncoder.encode(breakfastList.get(position).get("lemak").toString(), "UTF-8") +
                                        "&karb=" + URLEncoder.encode(breakfastList.get(position).get("karb").toString(), "UTF-8") +
                                        "&prot=" + URLEncoder.encode(breakfastList.get(position).get("protein").toString(), "UTF-8") +
                                        "&takaran=" + URLEncoder.encode(breakfastList.get(position).get("takaran").toString(), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            StringRequest sr2 = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error Volley", "delete data diary gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            });

                            sr2.setRetryPolicy(new DefaultRetryPolicy(
                                    0,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue2.add(sr2);

                            // After a delete the screen always returns to DiaryMainActivity,
                            // whatever the fasting setting.
                            Intent i = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.putExtra("datenya", tanggalTerpilih);
                            i.putExtra("showBottomNav", showBottomNav);
                            startActivity(i);
                            finish();
                        }
                    });

                    builder.show();

                }
            });

            return (convertView);
        }

        private class ViewHolder {
            TextView txtPorsiDiary, txtDetailDiary, txtKaloriDiary;
            ImageButton btnDetailDeleteDiary;

        }


    }

}
