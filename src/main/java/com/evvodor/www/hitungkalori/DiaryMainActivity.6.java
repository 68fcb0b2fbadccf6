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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DiaryMainActivity extends ActionBarList implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * noAds, remotePrice and puasaMode are compared using equals() on the field itself. noAds and
     * remotePrice must hold a value before a row's dialog is used. puasaMode is reloaded from
     * preferences before it is compared.
     */
    String noAds,remotePrice,puasaMode;
    private ProgressBar progressBarKarb, progressBarLemak;
    //variable data akumulasi kalori,karb dkk yang diturunkan ke fragment
    private String fragLimitProt, fragLimitCarb, fragLimitFat, fragLimitKebutuhanKalori;

    ArrayList<HashMap<String, String>> lunchList;

    String uniqueID,showBottomNav;
    String tanggalTerpilih;
    /**
     * This holds the quantity shown in the open porsi dialog and is shared by its minus and plus
     * buttons. Opening another row's dialog resets it.
     */
    double qtyPorsi;

    /**
     * This adapter binds lunchList rows to tampil_detail_diary. Each row is a map of string values
     * under the keys porsi, nama, kalori, lemak, karb, protein, id, jenis, tanggal and takaran.
     * The numeric values use dot decimals.
     */
    private class CustomAdapterLunch extends ArrayAdapter<HashMap<String, String>> {
        ViewHolder viewHolder;
        private final Context context;

        CustomAdapterLunch(Context context, ArrayList<HashMap<String, String>> list) {
            super(context, R.layout.tampil_detail_diary, list);
            this.context = context;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflation and view lookups happen only for new views. Recycled views get their
            // holder back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView) view.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView) view.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView) view.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton) view.findViewById(R.id.btnDeleteDetailDiary);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // These get() calls need "porsi" and "nama" to be present in every row.
            viewHolder.txtPorsiDiary.setText(lunchList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(lunchList.get(position).get("nama").toString());
            Double kaloriDouble = 0.0;
            try {
                NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
                // If "kalori" cannot be parsed, the row shows 0.0 instead of failing.
                kaloriDouble = f.parse(lunchList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list shows calories with one decimal. The edit dialog uses two.
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH, "%.1f", kaloriDouble));
            // The listener is set again on every bind, so a recycled row acts on its current
            // position, not an earlier one.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(DiaryMainActivity.this);
                    alert.setTitle("Edit Inputan Makanan");
                    alert.setMessage("Pilih Action yang akan dilakukan untuk " + lunchList.get(position).get("nama"));

                    alert.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The choice dialog is dismissed before the portion dialog is built,
                            // so only one of them is on screen at a time.
                            dialog.cancel();
                            AlertDialog.Builder alert = new AlertDialog.Builder(DiaryMainActivity.this);
                            LayoutInflater inflater = LayoutInflater.from(DiaryMainActivity.this);
                            View alertLayout = inflater.inflate(R.layout.prompt_quantity_makanan, null);
                            alert.setView(alertLayout);
                            alert.setTitle("Ubah Porsi Makanan");

                            final TextView btnKurangQty = (TextView) alertLayout.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = (TextView) alertLayout.findViewById(R.id.btnTambahQty);
                            final TextView tvKalori = (TextView) alertLayout.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarb = (TextView) alertLayout.findViewById(R.id.tvKarbValue);
                            final TextView tvProtein = (TextView) alertLayout.findViewById(R.id.tvProteinValue);
                            final TextView tvLemak = (TextView) alertLayout.findViewById(R.id.tvLemakValue);
                            final TextView tvPersenKalori = (TextView) alertLayout.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak = (TextView) alertLayout.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt = (TextView) alertLayout.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb = (TextView) alertLayout.findViewById(R.id.tvPersenKarb);
                            final TextView tvBatasKalori = (TextView) alertLayout.findViewById(R.id.tvBatasKalori);
                            final TextView tvBatasLemak = (TextView) alertLayout.findViewById(R.id.tvBatasLemak);
                            final TextView tvBatasKarb = (TextView) alertLayout.findViewById(R.id.tvBatasKarb);
                            final TextView tvBatasProt = (TextView) alertLayout.findViewById(R.id.tvBatasProt);
                            final ProgressBar progressBarKalori = (ProgressBar) alertLayout.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemak = (ProgressBar) alertLayout.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarProt = (ProgressBar) alertLayout.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar progressBarKarb = (ProgressBar) alertLayout.findViewById(R.id.progressBarKarbPrompt);
                            LinearLayout ll_non_premium_promt_lemak = (LinearLayout) alertLayout.findViewById(R.id.ll_non_premium_promt_lemak);
                            LinearLayout ll_non_premium_promt_prot = (LinearLayout) alertLayout.findViewById(R.id.ll_non_premium_promt_prot);
                            LinearLayout ll_non_premium_promt_karb = (LinearLayout) alertLayout.findViewById(R.id.ll_non_premium_promt_karb);

                            LinearLayout llPremiumPromptLemak = (LinearLayout) alertLayout.findViewById(R.id.ll_premium_prompt_lemak);
                            LinearLayout llPremiumPromptProt = (LinearLayout) alertLayout.findViewById(R.id.ll_premium_prompt_prot);
                            LinearLayout llPremiumPromptKarb = (LinearLayout) alertLayout.findViewById(R.id.ll_premium_prompt_karb);


                            final EditText input = (EditText) alertLayout.findViewById(R.id.etQty);
                            input.setText(lunchList.get(position).get("porsi"));
                            // qtyPorsi is an activity field, not a dialog local. It is reset from
                            // this row's stored porsi every time the dialog opens, and the minus
                            // and plus buttons step from it. Double.valueOf needs dot-decimal text
                            // such as "1.5".
                            qtyPorsi = Double.valueOf(lunchList.get(position).get("porsi"));
                            // noAds must be set before a row is tapped. Only "ya" shows the fat,
                            // protein and carb values. Any other value shows the upgrade rows in
                            // their place.
                            if(noAds.equals("ya")){
                                ll_non_premium_promt_prot.setVisibility(View.GONE);
                                ll_non_premium_promt_lemak.setVisibility(View.GONE);
                                ll_non_premium_promt_karb.setVisibility(View.GONE);

                                llPremiumPromptLemak.setVisibility(View.VISIBLE);
                                llPremiumPromptProt.setVisibility(View.VISIBLE);
                                llPremiumPromptKarb.setVisibility(View.VISIBLE);
                            }
                            else{
                                ll_non_premium_promt_prot.setVisibility(View.VISIBLE);
                                ll_non_premium_promt_lemak.setVisibility(View.VISIBLE);
                                ll_non_premium_promt_karb.setVisibility(View.VISIBLE);

                                llPremiumPromptLemak.setVisibility(View.GONE);
                                llPremiumPromptProt.setVisibility(View.GONE);
                                llPremiumPromptKarb.setVisibility(View.GONE);
                            }
                            NumberFormat f;
                            // Locale.US parsing treats a comma as a grouping separator and stops
                            // at the first character it cannot read. "1,250" reads as 1250 and "12
                            // kkal" reads as 12. Stored values and limits must use a dot for
                            // decimals.
                            f = NumberFormat.getInstance(Locale.US);
                            // nilai per porsi, dipakai untuk menghitung ulang saat porsi diubah
                            Double kalorinya = 0.00,lemaknya=0.00,karbnya=0.00,protnya=0.00;
                            Double kaloripromptnya=0.00,lemakpromptnya=0.00,karbpromptnya=0.00,protpromptnya=0.00;
                            // Every parse and view update sits in one try block. The first failure
                            // skips all the views after it, and those keep their layout defaults.
                            try{
                                kalorinya = f.parse(lunchList.get(position).get("kalori")).doubleValue();
                                // Per-portion values are the stored row totals divided by the
                                // stored porsi. For example, kalori "300" at porsi "1.5" gives 200
                                // kkal per portion, and 2.00 portions later give 400 kkal. These
                                // are meaningful only while the stored porsi is nonzero.
                                kalorinya = kalorinya / qtyPorsi;
                                lemaknya = f.parse(lunchList.get(position).get("lemak")).doubleValue();
                                lemaknya = lemaknya / qtyPorsi;
                                karbnya = f.parse(lunchList.get(position).get("karb")).doubleValue();
                                karbnya = karbnya / qtyPorsi;
                                protnya = f.parse(lunchList.get(position).get("protein")).doubleValue();
                                protnya = protnya / qtyPorsi;

                                kaloripromptnya = f.parse(lunchList.get(position).get("kalori")).doubleValue();
                                lemakpromptnya = f.parse(lunchList.get(position).get("lemak")).doubleValue();
                                karbpromptnya =  f.parse(lunchList.get(position).get("karb")).doubleValue();
                                protpromptnya =  f.parse(lunchList.get(position).get("protein")).doubleValue();
                                Double kalori_limitnya = f.parse(fragLimitKebutuhanKalori).doubleValue();
                                Double lemak_limitnya = f.parse(fragLimitFat).doubleValue();
                                Double prot_limitnya = f.parse(fragLimitProt).doubleValue();
                                Double karb_limitnya = f.parse(fragLimitCarb).doubleValue();

                                // The dialog opens showing the row's stored totals for its current
                                // porsi. Only the Enter key and the minus and plus buttons switch
                                // the display to per-portion value times quantity.
                                tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kaloripromptnya) + " kkal");
                                tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbpromptnya) + " g");
                                tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protpromptnya) + " g");
                                tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemakpromptnya) + " g");


                                // Limits are shown rounded to whole numbers. They are parsed again
                                // on every update, so a change to the fragLimit fields shows on
                                // the next Enter, minus or plus.
                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limitnya));
                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limitnya));
                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limitnya));
                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limitnya));

                                tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kaloripromptnya / kalori_limitnya * 100) + "%");
                                tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbpromptnya / karb_limitnya * 100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemakpromptnya / lemak_limitnya * 100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protpromptnya / prot_limitnya * 100) + "%");

                                // A bar's progress is the percentage of the limit, rounded by
                                // "%.0f" and read back as an int. For example, 400 of a 2000 kkal
                                // limit is 20.0, which sets progress 20. A limit of 0 formats as
                                // "Infinity", and Integer.valueOf then throws.
                                progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kaloripromptnya / kalori_limitnya * 100)));
                                progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemakpromptnya / lemak_limitnya * 100)));
                                progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbpromptnya / karb_limitnya * 100)));
                                progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protpromptnya / prot_limitnya * 100)));
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            ll_non_premium_promt_lemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // remotePrice must be non-null here. Only "tipe1" opens
                                    // UpgradeMemberActivity, and any other value opens
                                    // UpgradeMemberOldActivity.
                                    if(remotePrice.equals("tipe1")) {
                                        Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            ll_non_premium_promt_prot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(remotePrice.equals("tipe1")) {
                                        Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            ll_non_premium_promt_karb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(remotePrice.equals("tipe1")) {
                                        Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // These copies give the listeners below the per-portion values and
                            // formatter from when the dialog opened. They stay 0.0 if parsing
                            // failed before they were set.
                            final Double finalKalorinya = kalorinya;
                            final Double finalLemaknya = lemaknya;
                            final Double finalKarbnya = karbnya;
                            final Double finalProtnya = protnya;
                            final NumberFormat finalF = f;
                            final View.OnKeyListener keyListener = new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                                    // If the event is a key-down event on the "enter" button
                                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                        // Typing a quantity and pressing Enter recomputes the
                                        // display only. It does not change qtyPorsi, so a later
                                        // minus or plus press steps from the last button value,
                                        // not from the typed one.
                                        Double kalorinya = 0.00,lemaknya=0.00,karbnya=0.00,protnya=0.00;
                                        Double kalori_limit = 0.00,lemak_limit=0.00,prot_limit=0.00,karb_limit=0.00;
                                        try{
                                            kalorinya = finalKalorinya * finalF.parse(input.getText().toString()).doubleValue();
                                            lemaknya = finalLemaknya * finalF.parse(input.getText().toString()).doubleValue();
                                            karbnya = finalKarbnya * finalF.parse(input.getText().toString()).doubleValue();
                                            protnya = finalProtnya * finalF.parse(input.getText().toString()).doubleValue();
                                            kalori_limit = finalF.parse(fragLimitKebutuhanKalori).doubleValue();
                                            lemak_limit = finalF.parse(fragLimitFat).doubleValue();
                                            prot_limit = finalF.parse(fragLimitProt).doubleValue();
                                            karb_limit = finalF.parse(fragLimitCarb).doubleValue();


                                            tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                            tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya) + " g");
                                            tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protnya) + " g");
                                            tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limit));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limit));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limit));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limit));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya / kalori_limit * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya / karb_limit * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya / lemak_limit * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protnya / prot_limit * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalorinya / kalori_limit * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemaknya / lemak_limit * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbnya / karb_limit * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protnya / prot_limit * 100)));
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        // Returning true consumes Enter key-down here. All other
                                        // keys return false and reach the EditText as usual.
                                        return true;
                                    }
                                    return false;
                                }
                            };
                            input.setOnKeyListener(keyListener);
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The minus button only acts above 0.25, so it never takes
                                    // qtyPorsi below 0.25. From 0.50 one press gives 0.25, and the
                                    // next press does nothing.
                                    if(qtyPorsi>0.25) {
                                        qtyPorsi = qtyPorsi - 0.25;
                                        // The text is written first and then parsed back, so the
                                        // figures use the two-decimal value now in the field.
                                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
                                        Double kalorinya = 0.00, lemaknya = 0.00, karbnya = 0.00, protnya = 0.00;
                                        Double kalori_limit = 0.00, lemak_limit = 0.00, prot_limit = 0.00, karb_limit = 0.00;
                                        try {
                                            // f and finalF are the same formatter instance, so
                                            // these listeners parse exactly the same way as the
                                            // Enter handler.
                                            kalorinya = finalKalorinya * f.parse(input.getText().toString()).doubleValue();
                                            lemaknya = finalLemaknya * f.parse(input.getText().toString()).doubleValue();
                                            karbnya = finalKarbnya * f.parse(input.getText().toString()).doubleValue();
                                            protnya = finalProtnya * f.parse(input.getText().toString()).doubleValue();
                                            kalori_limit = f.parse(fragLimitKebutuhanKalori).doubleValue();
                                            lemak_limit = f.parse(fragLimitFat).doubleValue();
                                            prot_limit = f.parse(fragLimitProt).doubleValue();
                                            karb_limit = f.parse(fragLimitCarb).doubleValue();

                                            tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                            tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya) + " g");
                                            tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protnya) + " g");
                                            tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limit));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limit));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limit));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limit));

                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya / kalori_limit * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya / karb_limit * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya / lemak_limit * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protnya / prot_limit * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalorinya / kalori_limit * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemaknya / lemak_limit * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbnya / karb_limit * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protnya / prot_limit * 100)));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The plus button has no upper bound. Each press adds 0.25,
                                    // and the field shows two decimals, for example 1.00 becoming
                                    // 1.25.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    input.setText(String.format(Locale.ENGLISH, "%.2f",qtyPorsi));
                                    Double kalorinya = 0.00,lemaknya=0.00,karbnya=0.00,protnya=0.00;
                                    Double kalori_limit = 0.00,lemak_limit=0.00,prot_limit=0.00,karb_limit=0.00;
                                    try {
                                        kalorinya = finalKalorinya * f.parse(input.getText().toString()).doubleValue();
                                        lemaknya = finalLemaknya * f.parse(input.getText().toString()).doubleValue();
                                        karbnya = finalKarbnya * f.parse(input.getText().toString()).doubleValue();
                                        protnya = finalProtnya * f.parse(input.getText().toString()).doubleValue();
                                        kalori_limit = f.parse(fragLimitKebutuhanKalori).doubleValue();
                                        lemak_limit = f.parse(fragLimitFat).doubleValue();
                                        prot_limit = f.parse(fragLimitProt).doubleValue();
                                        karb_limit = f.parse(fragLimitCarb).doubleValue();


                                        tvKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                        tvKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya) + " g");
                                        tvProtein.setText(String.format(Locale.ENGLISH, "%.2f", protnya) + " g");
                                        tvLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya) + " g");


                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", kalori_limit));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", lemak_limit));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", prot_limit));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", karb_limit));

                                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya / kalori_limit * 100) + "%");
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", karbnya / karb_limit * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", lemaknya / lemak_limit * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", protnya / prot_limit * 100) + "%");

                                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", kalorinya / kalori_limit * 100)));
                                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", lemaknya / lemak_limit * 100)));
                                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", karbnya / karb_limit * 100)));
                                        progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", protnya / prot_limit * 100)));
                                    }catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String porsi = input.getText().toString();
                                    // Empty text only shows the toast. Nothing is written and the
                                    // dialog closes.
                                    if(!porsi.equals("") && !porsi.isEmpty()) {
                                        Double kalori = 0.00,lemak=0.00,karb=0.00,prot=0.00;
                                        Double kaloriDB = 0.00,lemakDB=0.00,karbDB=0.00,protDB=0.00,porsiBaru=0.00;
                                        NumberFormat f;
                                        f = NumberFormat.getInstance(Locale.US);
                                        try {
                                            // Saved values are recomputed from the stored row and
                                            // the field text, not taken from the views.
                                            // Per-portion equals stored total divided by stored
                                            // porsi, times the new porsi. For example, 300 kkal at
                                            // 1.5 becomes 200 per portion, and entering "2" stores
                                            // 400.
                                            kaloriDB = f.parse(lunchList.get(position).get("kalori")).doubleValue();
                                            lemakDB = f.parse(lunchList.get(position).get("lemak")).doubleValue();
                                            karbDB = f.parse(lunchList.get(position).get("karb")).doubleValue();
                                            protDB = f.parse(lunchList.get(position).get("protein")).doubleValue();
                                            Double qtyPorsiLama = f.parse(lunchList.get(position).get("porsi")).doubleValue();
                                            kaloriDB = kaloriDB / qtyPorsiLama;
                                            lemakDB = lemakDB / qtyPorsiLama;
                                            karbDB = karbDB / qtyPorsiLama;
                                            protDB = protDB / qtyPorsiLama;
                                            kalori = kaloriDB * f.parse(porsi).doubleValue();
                                            lemak = lemakDB * f.parse(porsi).doubleValue();
                                            karb = karbDB * f.parse(porsi).doubleValue();
                                            prot = protDB * f.parse(porsi).doubleValue();
                                            porsiBaru = f.parse(porsi).doubleValue();
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        // The local row gets the porsi text exactly as typed,
                                        // while the server request below gets porsiBaru formatted
                                        // to two decimals. A typed "2" is stored as "2" locally
                                        // and sent as "2.00".
                                        new MakananRepo(getApplicationContext()).updatePorsiMakanan(porsi,lemak,karb,prot,kalori,lunchList.get(position).get("id"));
                                        String inputUFormat = null;
                                        try{
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy",Locale.US);
                                            Date date = null;

                                            // tanggalTerpilih must follow "d MMMM yyyy" with
                                            // English month names, because the parser uses
                                            // Locale.US. It is converted to yyyy-MM-dd for the
                                            // request. If it fails to parse, diaryTgl is sent as
                                            // an empty string.
                                            date = dateFormat.parse(tanggalTerpilih);
                                            calendar.setTime(date);

                                            inputUFormat = inputFormat.format(calendar.getTime());
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                            inputUFormat = "";
                                        }
                                        //UPDATE PORSI KE DIARY
                                        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                                        String upDiary ="";
                                        try {
                                            // Every value except the token goes through URL
                                            // encoding as UTF-8. The food name is trimmed before
                                            // encoding, and kalori, lemak, karb and prot are sent
                                            // with two decimals using Locale.US.
                                            upDiary = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(inputUFormat, "UTF-8") + "&jenis=" + URLEncoder.encode(lunchList.get(position).get("jenis"), "UTF-8") +
                                                    "&makananShowname=" + URLEncoder.encode(lunchList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder.encode(String.format(Locale.US,"%.2f",porsiBaru), "UTF-8") +
                                                    "&token=" + getString(R.string.token) + "&kalori=" +URLEncoder.encode(String.format(Locale.US, "%.2f",kalori), "UTF-8") +
                                                    "&lemak=" +URLEncoder.encode(String.format(Locale.US, "%.2f",lemak), "UTF-8") +
                                                    "&karb=" +URLEncoder.encode(String.format(Locale.US, "%.2f",karb), "UTF-8") +
                                                    "&prot=" +URLEncoder.encode(String.format(Locale.US, "%.2f",prot), "UTF-8") +
                                                    "&takaran=" + URLEncoder.encode(lunchList.get(position).get("takaran").toString(), "UTF-8");

                                            // token disamarkan agar tidak tercatat di log
                                            Log.d("url_update_porsi",upDiary.replace("&token=" + getString(R.string.token), "&token=***"));
                                        }
                                        catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                        // The request is queued and not awaited. The activity is
                                        // restarted right after, so the response handlers may run
                                        // after this screen has finished.
                                        StringRequest stringRequestUp = new StringRequest(Request.Method.GET, upDiary,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.d("Error Volley", "update data diary dilakukan !!");
                                                        error.printStackTrace();
                                                    }
                                                });

                                        // The timeout of 0 ms is handed to the connection, which
                                        // HttpURLConnection treats as no time limit. The 1 allows
                                        // one retry.
                                        int socketTimeout = 0;//0 seconds
                                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                        stringRequestUp.setRetryPolicy(policy);
                                        requestQueue.add(stringRequestUp);
                                        SharedPreferences sf_puasa = getSharedPreferences("HITUNG_KALORI",0);
                                        // When the "puasa" preference is unset it reads as
                                        // "puasa", which is not "ya", so the normal diary is
                                        // reopened.
                                        puasaMode = sf_puasa.getString("puasa","puasa");
                                        if(puasaMode.equals("ya")){
                                            Intent refresh = new Intent(DiaryMainActivity.this,PuasaDiaryActivity.class);
                                            // CLEAR_TOP with SINGLE_TOP returns to an existing
                                            // instance of the target activity instead of stacking
                                            // a new one. The date and showBottomNav extras carry
                                            // the current view into it.
                                            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            refresh.putExtra("datenya",tanggalTerpilih);
                                            refresh.putExtra("showBottomNav",showBottomNav);
                                            startActivity(refresh);
                                            finish();
                                        }
                                        else {
                                            Intent refresh = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            refresh.putExtra("datenya",tanggalTerpilih);
                                            refresh.putExtra("showBottomNav",showBottomNav);
                                            startActivity(refresh);
                                            finish();
                                        }
                                    }
                                    else{
                                        Toast.makeText(DiaryMainActivity.this,"Porsi tidak boleh kosong",Toast.LENGTH_SHORT).show();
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
                    alert.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The local delete matches on tanggal, nama, jenis and the row id.
                            // Integer.valueOf requires "id" to be whole-number text.
                            new MakananRepo(getApplicationContext()).hapusDetailDiary(lunchList.get(position).get("tanggal"), lunchList.get(position).get("nama"),
                                    lunchList.get(position).get("jenis"), Integer.valueOf(lunchList.get(position).get("id")));
                            String inputUforDelete = "";
                            try{
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy",Locale.US);
                                Date date = null;

                                // The delete request takes its date from the row's own "tanggal",
                                // in the same "d MMMM yyyy" form, rather than from
                                // tanggalTerpilih.
                                date = dateFormat.parse(lunchList.get(position).get("tanggal"));
                                calendar.setTime(date);

                                inputUforDelete = inputFormat.format(calendar.getTime());
                            }catch(Exception ex){
                                ex.printStackTrace();
                                inputUforDelete = "";
                            }
                            RequestQueue senDeleteToServer;
                            senDeleteToServer = Volley.newRequestQueue(getApplicationContext());
                            String dbDeleteUrl = "";
                            try {
                                // Unlike the porsi update, the delete sends the row's stored
                                // strings unchanged instead of reformatting them to two decimals.
                                dbDeleteUrl = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(inputUforDelete, "UTF-8") + "&jenis=" + URLEncoder.encode(lunchList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(lunchList.get(position).get("nama").toString().trim(), "UTF-8")
                                        + "&porsi=" + URLEncoder.encode(lunchList.get(position).get("porsi").toString(), "UTF-8")
                                        + "&token=" + getString(R.string.token) +
                                        "&kalori=" + URLEncoder.encode(lunchList.get(position).get("kalori").toString(), "UTF-8") +
                                        "&lemak=" + URLEncoder.encode(lunchList.get(position).get("lemak").toString(), "UTF-8") +
                                        "&karb=" + URLEncoder.encode(lunchList.get(position).get("karb").toString(), "UTF-8") +
                                        "&prot=" + URLEncoder.encode(lunchList.get(position).get("protein").toString(), "UTF-8") +
                                        "&takaran=" + URLEncoder.encode(lunchList.get(position).get("takaran").toString(), "UTF-8");
                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, dbDeleteUrl,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error Volley", "delete data diary gagal dilakukan !!");
                                            error.printStackTrace();
                                        }
                                    });
                            // This uses the same retry settings as the porsi update: a 0 timeout
                            // passed to the connection and one retry.
                            int socketTimeout = 0;//0 second on time out
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            stringRequest.setRetryPolicy(policy);
                            senDeleteToServer.add(stringRequest);
                            // Delete always reopens DiaryMainActivity with the selected date,
                            // whatever the fasting setting. It does not wait for the server
                            // request to finish.
                            Intent refresh = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            refresh.putExtra("datenya",tanggalTerpilih);
                            refresh.putExtra("showBottomNav",showBottomNav);
                            startActivity(refresh);
                            finish();

                        }
                    });
                    alert.show();
                }
            });

            return view;
        }

        /**
         * This caches one row's views so that rebinding a recycled view needs no findViewById
         * calls.
         */
        private class ViewHolder {

            TextView txtDetailDiary, txtKaloriDiary, txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }
    }
}
