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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DiaryMainActivity extends ActionBarList
        implements NavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener {

    /**
     * This date is held as "d MMMM yyyy" with an English month name. It is passed on as "datenya"
     * when the screen is reopened.
     */
    String tanggalTerpilih;
    ArrayList<HashMap<String, String>>snackList;
    /**
     * The limit strings are parsed with Locale.US, so they must use a dot as the decimal
     * separator.
     */
    private String fragLimitFat, fragLimitCarb, fragLimitProt;
    String puasaMode;
    private ProgressBar progressBarLemak, progressBarKarb;
    private String fragLimitKebutuhanKalori;
    String uniqueID;
    /**
     * Both the portion dialog and its +/- buttons read and write this value.
     */
    double qtyPorsi;
    String noAds, remotePrice, showBottomNav;


    /**
     * This adapter backs the rows held in snackList. Each map is expected to carry the keys porsi,
     * nama, kalori, lemak, karb, protein, id, jenis, tanggal and takaran. The row button offers
     * two actions, "Ubah Porsi" and "Hapus".
     */
    private class CustomAdapterSnack extends ArrayAdapter<HashMap<String, String>> {

        private final Context context;
        /**
         * The holder is a single field, reassigned on every getView call. The click listeners
         * capture the final position, not the holder.
         */
        ViewHolder viewHolder;

        private class ViewHolder{
            TextView txtDetailDiary;
            TextView txtKaloriDiary;
            TextView txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        /**
         * The data list goes to the superclass, but getCount and getView read snackList directly.
         */
        public CustomAdapterSnack(Context context, int resource, ArrayList<HashMap<String, String>> data) {
            super(context, resource, data);
            this.context = context;
        }

        @Override
        public int getCount() {

            // The count comes from the snackList field, not from the list passed to the
            // constructor. Rows therefore follow whatever snackList holds when the list asks.
            return snackList.size();

        }

        @Override
        public int getViewTypeCount() {

            // Each position is given its own view type (getItemViewType returns the position), so
            // the count must equal the row count. It is never below 1 because ArrayAdapter
            // requires at least one type. As a result, a recycled convertView is only handed back
            // to the row it was built for.
            if (getCount() == 0) {
                return 1;

            } else {
                return getCount();

            }

        }

        @Override
        public int getItemViewType(int position) {

            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row is inflated only when nothing is recycled. Its holder is stored in the tag so
            // later binds skip the findViewById calls.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = (TextView)convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = (TextView)convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = (TextView)convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = (ImageButton)convertView.findViewById(R.id.btnDeleteDetailDiary);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Missing "porsi" or "nama" keys throw here, because toString is called on the map
            // value.
            viewHolder.txtPorsiDiary.setText(snackList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(snackList.get(position).get("nama").toString());
            Double nilaiKaloriitem = 0.0;
            try {
                // A value such as "1,250.5" parses with its grouping comma to 1250.5. If parsing
                // fails, the row shows "0.0".
                nilaiKaloriitem = NumberFormat.getInstance(Locale.ENGLISH).parse(snackList.get(position).get("kalori")).doubleValue();
            }catch (Exception e){
                e.printStackTrace();
            }
            viewHolder.txtKaloriDiary.setText(String.format(Locale.ENGLISH,"%.1f", nilaiKaloriitem));

            // The listener is set again on every bind, so the dialog always refers to the position
            // currently shown.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder AdBuilder = new AlertDialog.Builder(DiaryMainActivity.this);
                    AdBuilder.setTitle("Edit Inputan Makanan");
                    AdBuilder.setMessage("Pilih Action yang akan dilakukan untuk " + snackList.get(position).get("nama"));
                    AdBuilder.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {

                            // The action dialog is closed before the portion dialog opens, so only
                            // one is on screen at a time.
                            dialogInterface.cancel();

                            AlertDialog.Builder builder = new AlertDialog.Builder(DiaryMainActivity.this);
                            // Get the layout inflater
                            LayoutInflater inflater = LayoutInflater.from(DiaryMainActivity.this);

                            // Inflate the layout for the dialog
                            // pass null as the parent view because its going in the dialog layout
                            View view = inflater.inflate(R.layout.prompt_quantity_makanan, null);
                            builder.setView(view);
                            builder.setTitle("Ubah Porsi Makanan");
                            final TextView btnKurang = (TextView) view.findViewById(R.id.btnKurangQty);
                            final TextView btnTambah = (TextView) view.findViewById(R.id.btnTambahQty);
                            final TextView tvKaloriDetailValue = (TextView) view.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarbDetailValue = (TextView) view.findViewById(R.id.tvKarbValue);
                            final TextView tvProteinDetailValue = (TextView) view.findViewById(R.id.tvProteinValue);
                            final TextView tvLemakDetailValue = (TextView) view.findViewById(R.id.tvLemakValue);
                            final TextView tvPersenKalori = (TextView) view.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak = (TextView) view.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt = (TextView) view.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb = (TextView) view.findViewById(R.id.tvPersenKarb);
                            final TextView fragLimitKebutuhanKaloriTV = (TextView) view.findViewById(R.id.tvBatasKalori);
                            final TextView fragLimitFatTV = (TextView) view.findViewById(R.id.tvBatasLemak);
                            final TextView fragLimitCarbTV = (TextView) view.findViewById(R.id.tvBatasKarb);
                            final TextView fragLimitProtTV = (TextView) view.findViewById(R.id.tvBatasProt);
                            final ProgressBar progressBarKalori = (ProgressBar) view.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemak = (ProgressBar) view.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarKarb = (ProgressBar) view.findViewById(R.id.progressBarKarbPrompt);
                            final ProgressBar progressBarProtein = (ProgressBar) view.findViewById(R.id.progressBarProteinPrompt);
                            final LinearLayout llNonPremiumLemak = (LinearLayout) view.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumProt = (LinearLayout) view.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumKarb = (LinearLayout) view.findViewById(R.id.ll_non_premium_promt_karb);
                            final LinearLayout llPremiumLemak = (LinearLayout) view.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumProt = (LinearLayout) view.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumKarb = (LinearLayout) view.findViewById(R.id.ll_premium_prompt_karb);
                            final EditText input = (EditText) view.findViewById(R.id.etQty);
                            input.setText(snackList.get(position).get("porsi"));
                            // qtyPorsi is an activity field, reset from the row each time this
                            // dialog opens. The +/- buttons step it. "porsi" must be a plain
                            // decimal such as "1.5", because this parse sits outside any try.
                            qtyPorsi = Double.valueOf(snackList.get(position).get("porsi"));

                            // Only "ya" shows the premium fat, protein and carb panels; any other
                            // value shows the upgrade panels. noAds must be non-null here.
                            if (noAds.equals("ya")){
                                llNonPremiumLemak.setVisibility(View.GONE);
                                llNonPremiumProt.setVisibility(View.GONE);
                                llNonPremiumKarb.setVisibility(View.GONE);
                                llPremiumLemak.setVisibility(View.VISIBLE);
                                llPremiumProt.setVisibility(View.VISIBLE);
                                llPremiumKarb.setVisibility(View.VISIBLE);
                            }else {
                                llNonPremiumLemak.setVisibility(View.VISIBLE);
                                llNonPremiumProt.setVisibility(View.VISIBLE);
                                llNonPremiumKarb.setVisibility(View.VISIBLE);
                                llPremiumLemak.setVisibility(View.GONE);
                                llPremiumProt.setVisibility(View.GONE);
                                llPremiumKarb.setVisibility(View.GONE);
                            }

                            //Get Konfigurasi nutrisi harian
                            Double kalorinya = 0.0;
                            Double lemaknya = 0.0;
                            Double karbnya = 0.0;
                            Double protnya = 0.0;
                            Double finalKalorinya = 0.0;
                            Double finalLemaknya = 0.0;
                            Double finalKarbnya = 0.0;
                            Double finalProtnya = 0.0;
                            Double nilaiKonfigurasiLemak = 0.0;
                            Double nilaiKonfigurasiPorsi = 0.0;
                            Double nilaiKonfigurasiKalori = 0.0;
                            Double fragLimitCarbValue = 0.0;
                            // A single try covers every parse below. The first failure skips the
                            // rest, so later values keep their 0.0 default. A zero per-portion
                            // value then makes every recalculation in this dialog show 0.
                            try {

                                // nutrition values per single portion
                                finalKalorinya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("kalori")).doubleValue())/qtyPorsi;
                                finalLemaknya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("lemak")).doubleValue())/qtyPorsi;
                                finalKarbnya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("karb")).doubleValue())/qtyPorsi;
                                finalProtnya = (NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("protein")).doubleValue())/qtyPorsi;

                                kalorinya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("kalori")).doubleValue();
                                lemaknya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("lemak")).doubleValue();
                                karbnya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("karb")).doubleValue();
                                protnya = NumberFormat.getInstance(Locale.US).parse(snackList.get(position).get("protein")).doubleValue();
                                nilaiKonfigurasiKalori = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                nilaiKonfigurasiLemak = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                // This variable takes the protein limit parsed from fragLimitProt.
                                // It is used as the protein divisor below.
                                nilaiKonfigurasiPorsi = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                fragLimitCarbValue = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();

                                tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", kalorinya) + " kkal");
                                tvLemakDetailValue.setText(String.format(Locale.ENGLISH,"%.2f",lemaknya) + " g");
                                tvKarbDetailValue.setText(String.format(Locale.ENGLISH,"%.2f", karbnya) + " g");
                                tvProteinDetailValue.setText(String.format(Locale.ENGLISH,"%.2f", protnya) + " g");
                                fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH,"%.0f", nilaiKonfigurasiKalori));
                                fragLimitFatTV.setText(String.format(Locale.ENGLISH,"%.0f", nilaiKonfigurasiLemak));
                                fragLimitProtTV.setText(String.format(Locale.ENGLISH,"%.0f", nilaiKonfigurasiPorsi));
                                fragLimitCarbTV.setText(String.format(Locale.ENGLISH,"%.0f", fragLimitCarbValue));
                                // This is the share of the daily limit as a percentage. For
                                // example, 300 kcal against a limit of 2000 shows "15.00%".
                                tvPersenKalori.setText(String.format(Locale.ENGLISH,"%.2f", (kalorinya/nilaiKonfigurasiKalori)*100) + "%");
                                tvPersenKarb.setText(String.format(Locale.ENGLISH,"%.2f", (karbnya/fragLimitCarbValue)*100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH,"%.2f", (lemaknya/nilaiKonfigurasiLemak)*100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH,"%.2f", (protnya/nilaiKonfigurasiPorsi)*100) + "%");
                                // The percentage is rounded through "%.0f" and read back with
                                // Integer.valueOf. For example, 15.4 becomes 15. A zero limit
                                // yields "Infinity" or "NaN". Integer.valueOf then throws and is
                                // caught, so the remaining bars keep their old progress.
                                progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(kalorinya/nilaiKonfigurasiKalori)*100)));
                                progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(lemaknya/nilaiKonfigurasiLemak)*100)));
                                progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(karbnya/fragLimitCarbValue)*100)));
                                progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH,"%.0f",(protnya/nilaiKonfigurasiPorsi)*100)));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // These final copies exist because the anonymous listeners below can
                            // only capture effectively final locals, and the originals are
                            // reassigned inside the try.
                            final Double finalKalorinya1 = finalKalorinya;
                            final Double finalLemaknya1 = finalLemaknya;
                            final Double finalKarbnya1 = finalKarbnya;
                            final Double finalProtnya1 = finalProtnya;

                            llNonPremiumLemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // "tipe1" opens UpgradeMemberActivity; any other value of
                                    // remotePrice opens UpgradeMemberOldActivity.
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            });

                            llNonPremiumProt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            });

                            llNonPremiumKarb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent1);
                                    }else {
                                        Intent intent1 = new Intent(getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            });

                            // One US-locale format is shared by the key and button listeners,
                            // which all run on the UI thread.
                            final NumberFormat finalFormatNumberUS = NumberFormat.getInstance(Locale.US);

                            final View.OnKeyListener lstKey = new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                    // Only the key-down of Enter is handled. Returning true
                                    // consumes Enter, so it never reaches the EditText. Every
                                    // other key returns false so normal typing still works.
                                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                        switch (i) {
                                            case KeyEvent.KEYCODE_ENTER: {

                                                Double hasilPorsi = 0.0;
                                                Double hasilLemak = 0.0;
                                                Double hasilKarb = 0.0;
                                                Double hasilProt = 0.0;
                                                try {

                                                    // The display is recomputed as per-portion value
                                                    // times the typed quantity. For example, 200 kcal
                                                    // per portion times 2 gives 400.00 kkal. qtyPorsi is
                                                    // not changed here, so the +/- buttons keep stepping
                                                    // from their own last value.
                                                    hasilPorsi = finalKalorinya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    hasilLemak = finalLemaknya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    hasilKarb = finalKarbnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    hasilProt = finalProtnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                                    // The limits are parsed again from the fields on
                                                    // every recalculation rather than reused from the
                                                    // values above.
                                                    Double nilaiKonfigurasiKalori1 = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                                    Double nilaiKonfigurasiLemak1 = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                                    Double nilaiKonfigurasiProt1 = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                                    Double nilaiKonfigurasiKarb1 = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();
                                                    tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilPorsi) + " kkal");
                                                    tvKarbDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilKarb) + " g");
                                                    tvProteinDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilProt) + " g");
                                                    tvLemakDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilLemak) + " g");
                                                    fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKalori1));
                                                    fragLimitFatTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiLemak1));
                                                    fragLimitProtTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiProt1));
                                                    fragLimitCarbTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKarb1));
                                                    tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100) + "%");
                                                    tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (hasilKarb / nilaiKonfigurasiKarb1) * 100) + "%");
                                                    tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (hasilLemak / nilaiKonfigurasiLemak1) * 100) + "%");
                                                    tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (hasilProt / nilaiKonfigurasiProt1) * 100) + "%");
                                                    progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100)));
                                                    progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilLemak / nilaiKonfigurasiLemak1) * 100)));
                                                    progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilKarb / nilaiKonfigurasiKarb1) * 100)));
                                                    progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilProt / nilaiKonfigurasiProt1) * 100)));

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                return true;
                                            }
                                            default:
                                                break;
                                        }
                                    }

                                    return false;
                                }
                            };

                            input.setOnKeyListener(lstKey);

                            //Click -
                            btnKurang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The minus button only acts while the quantity is above 0.25.
                                    // From 1.0 the steps are 0.75, 0.5, 0.25 and then it stops. A
                                    // start of 0.3 steps once to 0.05.
                                    if (qtyPorsi>0.25){
                                        qtyPorsi = qtyPorsi - 0.25;
                                        // The quantity is written back as "%.2f" in English so the
                                        // US-locale parse below can read it. The totals are then
                                        // taken from this rounded text, not from qtyPorsi itself.
                                        input.setText(String.format(Locale.ENGLISH,"%.2f",qtyPorsi));
                                        Double hasilPorsi = 0.0;
                                        Double hasilLemak = 0.0;
                                        Double hasilKarb = 0.0;
                                        Double hasilProt = 0.0;
                                        try {

                                            // hasilPorsi here holds calories: per-portion kalori
                                            // times the quantity in the input box.
                                            hasilPorsi = finalKalorinya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            hasilLemak = finalLemaknya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            hasilKarb = finalKarbnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            hasilProt = finalProtnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                            Double nilaiKonfigurasiKalori1 = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                            Double nilaiKonfigurasiLemak1 = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                            Double nilaiKonfigurasiProt1 = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                            Double nilaiKonfigurasiKarb1 = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();
                                            tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilPorsi) + " kkal");
                                            tvKarbDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilKarb) + " g");
                                            tvProteinDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilProt) + " g");
                                            tvLemakDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilLemak) + " g");
                                            fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKalori1));
                                            fragLimitFatTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiLemak1));
                                            fragLimitProtTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiProt1));
                                            fragLimitCarbTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKarb1));
                                            tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100) + "%");
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (hasilKarb / nilaiKonfigurasiKarb1) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (hasilLemak / nilaiKonfigurasiLemak1) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (hasilProt / nilaiKonfigurasiProt1) * 100) + "%");
                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilLemak / nilaiKonfigurasiLemak1) * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilKarb / nilaiKonfigurasiKarb1) * 100)));
                                            progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilProt / nilaiKonfigurasiProt1) * 100)));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }
                            });

                            //Click +
                            btnTambah.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // There is no upper bound on the plus step; each tap adds
                                    // 0.25.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    input.setText(String.format(Locale.ENGLISH,"%.2f",qtyPorsi));
                                    Double hasilPorsi = 0.0;
                                    Double hasilLemak = 0.0;
                                    Double hasilKarb = 0.0;
                                    Double hasilProt = 0.0;
                                    try {

                                        hasilPorsi = finalKalorinya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        hasilLemak = finalLemaknya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        hasilKarb = finalKarbnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        hasilProt = finalProtnya1 * finalFormatNumberUS.parse(input.getText().toString()).doubleValue();
                                        Double nilaiKonfigurasiKalori1 = NumberFormat.getInstance(Locale.US).parse(fragLimitKebutuhanKalori).doubleValue();
                                        Double nilaiKonfigurasiLemak1 = NumberFormat.getInstance(Locale.US).parse(fragLimitFat).doubleValue();
                                        Double nilaiKonfigurasiProt1 = NumberFormat.getInstance(Locale.US).parse(fragLimitProt).doubleValue();
                                        Double nilaiKonfigurasiKarb1 = NumberFormat.getInstance(Locale.US).parse(fragLimitCarb).doubleValue();
                                        tvKaloriDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilPorsi) + " kkal");
                                        tvKarbDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilKarb) + " g");
                                        tvProteinDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilProt) + " g");
                                        tvLemakDetailValue.setText(String.format(Locale.ENGLISH, "%.2f", hasilLemak) + " g");
                                        fragLimitKebutuhanKaloriTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKalori1));
                                        fragLimitFatTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiLemak1));
                                        fragLimitProtTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiProt1));
                                        fragLimitCarbTV.setText(String.format(Locale.ENGLISH, "%.0f", nilaiKonfigurasiKarb1));
                                        tvPersenKalori.setText(String.format(Locale.ENGLISH, "%.2f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100) + "%");
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (hasilKarb / nilaiKonfigurasiKarb1) * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (hasilLemak / nilaiKonfigurasiLemak1) * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (hasilProt / nilaiKonfigurasiProt1) * 100) + "%");
                                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilPorsi / nilaiKonfigurasiKalori1) * 100)));
                                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilLemak / nilaiKonfigurasiLemak1) * 100)));
                                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilKarb / nilaiKonfigurasiKarb1) * 100)));
                                        progressBarProtein.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (hasilProt / nilaiKonfigurasiProt1) * 100)));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });

                            // Set up the buttons
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface alertDialog, int which) {
                                    String inputDisubmit = input.getText().toString();

                                    // Both checks test for the empty string, and only that case is
                                    // rejected. Text that does not parse leaves the totals and
                                    // porsiFinal at 0.0 in the try below, and those zeros are what
                                    // get stored and sent.
                                    if(!inputDisubmit.equals("") && !inputDisubmit.isEmpty()){
                                        NumberFormat formatNumberUS = NumberFormat.getInstance(Locale.US);
                                        Double hasilPorsi = 0.0;
                                        Double hasilKarbo = 0.0;
                                        Double hasilLemak = 0.0;
                                        Double hasilProtein = 0.0;
                                        Double porsiFinal = 0.0;
                                        Double nilaiPorsi = 0.0;
                                        Double nilaiKarbo = 0.0;
                                        Double nilaiLemak = 0.0;
                                        Double nilaiProtein = 0.0;
                                        try {
                                            // Per-portion values are recomputed from the stored
                                            // row, independent of the dialog's qtyPorsi. For
                                            // example, kalori "300", porsi "1.5" and an input of
                                            // "3" give hasilPorsi 600.
                                            nilaiPorsi = formatNumberUS.parse(snackList.get(position).get("kalori")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            nilaiLemak = formatNumberUS.parse(snackList.get(position).get("lemak")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            nilaiKarbo = formatNumberUS.parse(snackList.get(position).get("karb")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            nilaiProtein = formatNumberUS.parse(snackList.get(position).get("protein")).doubleValue()/formatNumberUS.parse(snackList.get(position).get("porsi")).doubleValue();
                                            //KALORI
                                            hasilPorsi = nilaiPorsi * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            hasilLemak = nilaiLemak * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            hasilKarbo = nilaiKarbo * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            hasilProtein = nilaiProtein * formatNumberUS.parse(inputDisubmit).doubleValue();
                                            porsiFinal = formatNumberUS.parse(inputDisubmit).doubleValue();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // update row porsi
                                        MakananRepo editMakanan = new MakananRepo(getApplicationContext());
                                        // The local row is updated by id before the server request
                                        // is queued. It stores the raw input text as porsi, while
                                        // the server receives porsiFinal formatted to two
                                        // decimals.
                                        editMakanan.updatePorsiMakanan(inputDisubmit, hasilLemak, hasilKarbo, hasilProtein,hasilPorsi, snackList.get(position).get("id").toString());

                                        // update row di server
                                        String dtgl = "";
                                        try {
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            // tanggalTerpilih must be "d MMMM yyyy" with an
                                            // English month name, and it is sent as yyyy-MM-dd. If
                                            // parsing fails, dtgl stays "" and the request is
                                            // still built with an empty diaryTgl.
                                            Date date2 = new SimpleDateFormat("d MMMM yyyy", Locale.US).parse(tanggalTerpilih);
                                            cal.setTime(date2);
                                            dtgl = format1.format(cal.getTime());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        String urlreq1 = "";
                                        // A new request queue is created for each update.
                                        RequestQueue Queue = Volley.newRequestQueue(getContext());
                                        try{
                                            // Every number goes out with Locale.US and two
                                            // decimals, so the decimal separator is always a dot.
                                            // The token string is appended as-is, while every
                                            // other value is URL-encoded.
                                            urlreq1 = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(dtgl, "UTF-8")+"&jenis=" + URLEncoder.encode(snackList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(snackList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder.encode(String.format(Locale.US,"%.2f",porsiFinal), "UTF-8") + "&token=" + getString(R.string.token) + "&kalori="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilPorsi), "UTF-8") + "&lemak="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilLemak), "UTF-8") + "&karb="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilKarbo), "UTF-8") + "&prot="+URLEncoder.encode(String.format(Locale.US,"%.2f",hasilProtein), "UTF-8") +"&takaran=" + URLEncoder.encode(snackList.get(position).get("takaran").toString(), "UTF-8");
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        StringRequest sr = new StringRequest(Request.Method.GET,
                                                urlreq1,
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
                                        // The retry policy uses an initial timeout of 0 ms, one
                                        // retry and a backoff multiplier of 1.0. The response is
                                        // ignored, so the local update above stands whatever the
                                        // server does.
                                        sr.setRetryPolicy(new DefaultRetryPolicy(
                                                0,
                                                1,
                                                1.0f));
                                        Queue.add(sr);


                                        // The default "puasa" means only a stored value of exactly
                                        // "ya" routes to PuasaDiaryActivity.
                                        SharedPreferences sharedpreferences = getSharedPreferences("HITUNG_KALORI", Context.MODE_PRIVATE);
                                        puasaMode = sharedpreferences.getString("puasa", "puasa");
                                        if (puasaMode.equals("ya")) {
                                            Intent intent = new Intent(DiaryMainActivity.this, PuasaDiaryActivity.class);
                                            // The diary is reopened for the same date and
                                            // bottom-nav setting, and this instance is finished.
                                            // The rebuilt screen then reloads the edited rows.
                                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav", showBottomNav);
                                            startActivity(intent);
                                            finish(); //Finish the activity
                                        } else {
                                            Intent intent = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav", showBottomNav);
                                            startActivity(intent);
                                            finish(); //Finish the activity
                                        }
                                    }else {
                                        Toast.makeText(DiaryMainActivity.this, "Porsi tidak boleh kosong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                        }
                    });

                    AdBuilder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MakananRepo deleteDiary = new MakananRepo(getApplicationContext());
                            // The local delete matches on tanggal, nama, jenis and id. The id must
                            // be an integer string, because Integer.valueOf sits outside any try.
                            deleteDiary.hapusDetailDiary(snackList.get(position).get("tanggal"),snackList.get(position).get("nama"),snackList.get(position).get("jenis"),Integer.valueOf(snackList.get(position).get("id")));


                            //delete diary by server
                            String tgl = "";
                            try {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                // The delete takes its date from the row's own "tanggal" in "d
                                // MMMM yyyy" form, while the portion update uses tanggalTerpilih.
                                // On a parse failure, tgl stays "".
                                Date date2 = new SimpleDateFormat("d MMMM yyyy", Locale.US).parse(snackList.get(position).get("tanggal"));
                                cal.setTime(date2);
                                tgl = format1.format(cal.getTime());
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            String urlreq2 = "";
                            // A new request queue is created for each delete, built on the
                            // application context.
                            RequestQueue Queue = Volley.newRequestQueue(getApplicationContext());
                            try{
                                // The delete sends the row's stored strings unchanged, without the
                                // two-decimal formatting that the update applies.
                                urlreq2 = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(tgl, "UTF-8")+"&jenis=" + URLEncoder.encode(snackList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(snackList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder.encode(snackList.get(position).get("porsi").toString(), "UTF-8") + "&token=" + getString(R.string.token) + "&kalori="+URLEncoder.encode(snackList.get(position).get("kalori").toString(), "UTF-8") + "&lemak="+URLEncoder.encode(snackList.get(position).get("lemak").toString(), "UTF-8") + "&karb="+URLEncoder.encode(snackList.get(position).get("karb").toString(), "UTF-8") + "&prot="+URLEncoder.encode(snackList.get(position).get("protein").toString(), "UTF-8") +"&takaran=" + URLEncoder.encode(snackList.get(position).get("takaran").toString(), "UTF-8");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            StringRequest sr = new StringRequest(Request.Method.GET,
                                    urlreq2,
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
                            // This uses the same policy as the update request: a 0 ms initial
                            // timeout, one retry and no backoff growth. Success and failure both
                            // fall through to the relaunch below.
                            sr.setRetryPolicy(new DefaultRetryPolicy(
                                    0,
                                    1,
                                    1.0f));
                            Queue.add(sr);


                            // The activity is relaunched for the same date right after queuing the
                            // request, without waiting for the server.
                            Intent intent = new Intent(getApplicationContext(), DiaryMainActivity.class);
                            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("datenya", tanggalTerpilih);
                            intent.putExtra("showBottomNav", showBottomNav);
                            startActivity(intent);
                            finish(); //Finish the activity
                        }
                    });
                    AdBuilder.show();


                }
            });
            return convertView;
        }
    }

    /**
     * This adapter overrides nothing, so ArrayAdapter's default count over the list passed in
     * applies.
     */
    private class CustomAdapterLunch extends ArrayAdapter<HashMap<String, String>> {

        private class ViewHolder{
            ImageButton btnDetailDeleteDiary;
            TextView txtDetailDiary;
            TextView txtKaloriDiary;
            TextView txtPorsiDiary;
        }

        ViewHolder viewHolder;
        private final Context context;

        public CustomAdapterLunch(Context context, int resource, ArrayList<HashMap<String, String>> data) {
            super(context, resource, data);
            this.context = context;
        }
    }

}
