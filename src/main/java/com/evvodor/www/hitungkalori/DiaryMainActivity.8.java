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

/**
 * Diary screen for one selected date. Rows can be edited or deleted; each change is written
 * locally first and then sent to the server. The screen restarts itself afterwards so the list
 * reloads.
 */
public class DiaryMainActivity extends ActionBarList implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener
{

    private ProgressBar progressBarKarb,progressBarLemak;
    /**
     * Daily limits kept as text and parsed with a Locale.US NumberFormat. They are the divisors
     * for every percent and progress value, so a zero or unparseable limit stops those updates.
     */
    private String fragLimitProt,fragLimitFat,fragLimitKebutuhanKalori,fragLimitCarb;

    /**
     * Both are compared with "ya". showBottomNav is passed on unchanged whenever the screen
     * restarts.
     */
    String noAds,showBottomNav;
    String tanggalTerpilih;
    String uniqueID;

    /**
     * Each row map is read by the keys id, nama, porsi, kalori, lemak, karb, protein, jenis,
     * tanggal and takaran. Numeric values are expected as Locale.US strings, with '.' as the
     * decimal point.
     */
    ArrayList<HashMap<String, String>> dinnerList;

    String puasaMode;
    double qtyPorsi;
    String remotePrice;

    /**
     * Adapter over the dinnerList field. getCount reads that field directly. Each row shows name,
     * portion and calories, and its button opens a choice between changing the portion and
     * deleting the entry.
     */
    private class CustomAdapterDinner extends ArrayAdapter<HashMap<String, String>>
    {
        private final Context context;
        ViewHolder viewHolder;
        private class ViewHolder
        {
            TextView txtDetailDiary,txtKaloriDiary,txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tampil_detail_diary, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.txtDetailDiary = (TextView) convertView.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary=(TextView)convertView.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary=(TextView)convertView.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary=(ImageButton)convertView.findViewById(R.id.btnDeleteDetailDiary);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // porsi and nama must be present in the row, because toString() is called on them.
            viewHolder.txtPorsiDiary.setText(dinnerList.get(position).get("porsi").toString());
            viewHolder.txtDetailDiary.setText(dinnerList.get(position).get("nama").toString());

            Double kaloriDouble = 0.0;
            try {
                // A missing or unparseable kalori falls back to 0.0 and is shown as "0.0".
                kaloriDouble = NumberFormat.getInstance(Locale.US).parse(dinnerList.get(position).get("kalori")).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.txtKaloriDiary.setText(String.format(Locale.US, "%.1f", kaloriDouble));
            // The listener is set on every bind so that a row's button always acts on the position
            // it currently shows.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // This is a two-step dialog. The positive button opens the portion editor, and
                    // the negative button deletes the entry.
                    AlertDialog.Builder alertBuildah = new AlertDialog.Builder(DiaryMainActivity.this);
                    alertBuildah.setTitle("Edit Inputan Makanan");

                    // set dialog message
                    alertBuildah.setMessage("Pilih Action yang akan dilakukan untuk "+(String) dinnerList.get(position).get("nama"));
                    alertBuildah.setPositiveButton("Ubah Porsi", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The choice dialog is closed before the portion dialog opens, so only
                            // one is on screen.
                            dialog.cancel();

                            AlertDialog.Builder builder = new AlertDialog.Builder(DiaryMainActivity.this);
                            LayoutInflater factory = LayoutInflater.from(DiaryMainActivity.this);
                            final View textEntryView = factory.inflate(R.layout.prompt_quantity_makanan, null);
                            builder.setView(textEntryView);
                            builder.setTitle("Ubah Porsi Makanan");

                            final TextView btnKurangQty = (TextView)textEntryView.findViewById(R.id.btnKurangQty);
                            final TextView btnTambahQty = (TextView) textEntryView.findViewById(R.id.btnTambahQty);

                            final TextView tvKaloriValue =(TextView)textEntryView.findViewById(R.id.tvKaloriValue);
                            final TextView tvKarbValue =(TextView)textEntryView.findViewById(R.id.tvKarbValue);
                            final TextView tvProteinValue =(TextView)textEntryView.findViewById(R.id.tvProteinValue);
                            final TextView tvLemakValue =(TextView)textEntryView.findViewById(R.id.tvLemakValue);
                            final  TextView tvPersenKalori=(TextView)textEntryView.findViewById(R.id.tvPersenKalori);
                            final TextView tvPersenLemak= (TextView)textEntryView.findViewById(R.id.tvPersenLemak);
                            final TextView tvPersenProt=(TextView)textEntryView.findViewById(R.id.tvPersenProt);
                            final TextView tvPersenKarb=(TextView)textEntryView.findViewById(R.id.tvPersenKarb);

                            final TextView tvBatasKalori=(TextView)textEntryView.findViewById(R.id.tvBatasKalori);
                            final TextView tvBatasLemak=(TextView)textEntryView.findViewById(R.id.tvBatasLemak);
                            final TextView tvBatasKarb=(TextView)textEntryView.findViewById(R.id.tvBatasKarb);
                            final TextView tvBatasProt=(TextView)textEntryView.findViewById(R.id.tvBatasProt);

                            final ProgressBar progressBarKalori = (ProgressBar)textEntryView.findViewById(R.id.progressBarKaloriPrompt);
                            final ProgressBar progressBarLemak = (ProgressBar)textEntryView.findViewById(R.id.progressBarLemakPrompt);
                            final ProgressBar progressBarProt = (ProgressBar)textEntryView.findViewById(R.id.progressBarProteinPrompt);
                            final ProgressBar progressBarKarb = (ProgressBar)textEntryView.findViewById(R.id.progressBarKarbPrompt);

                            final LinearLayout llNonPremiumLemak = (LinearLayout)textEntryView.findViewById(R.id.ll_non_premium_promt_lemak);
                            final LinearLayout llNonPremiumProt = (LinearLayout)textEntryView.findViewById(R.id.ll_non_premium_promt_prot);
                            final LinearLayout llNonPremiumKarb = (LinearLayout)textEntryView.findViewById(R.id.ll_non_premium_promt_karb);
                            final LinearLayout llPremiumLemak = (LinearLayout)textEntryView.findViewById(R.id.ll_premium_prompt_lemak);
                            final LinearLayout llPremiumProt = (LinearLayout)textEntryView.findViewById(R.id.ll_premium_prompt_prot);
                            final LinearLayout llPremiumKarb = (LinearLayout)textEntryView.findViewById(R.id.ll_premium_prompt_karb);

                            final EditText input = (EditText) textEntryView.findViewById(R.id.etQty);
                            input.setText(dinnerList.get(position).get("porsi"));
                            // qtyPorsi is an activity field shared by the +/- buttons. It is reset
                            // from the row each time this dialog opens. Stored porsi must be a
                            // plain decimal string, because Double.valueOf runs outside the try
                            // below.
                            qtyPorsi = Double.valueOf(dinnerList.get(position).get("porsi"));

                            // Only "ya" shows the fat, protein and carb rows. Any other value
                            // shows the placeholder rows, which open an upgrade screen. noAds must
                            // be non-null here.
                            if (noAds.equals("ya")){
                                llNonPremiumProt.setVisibility(View.GONE);
                                llNonPremiumLemak.setVisibility(View.GONE);
                                llNonPremiumKarb.setVisibility(View.GONE);

                                llPremiumLemak.setVisibility(View.VISIBLE);
                                llPremiumProt.setVisibility(View.VISIBLE);
                                llPremiumKarb.setVisibility(View.VISIBLE);
                            }else{
                                llNonPremiumProt.setVisibility(View.VISIBLE);
                                llNonPremiumLemak.setVisibility(View.VISIBLE);
                                llNonPremiumKarb.setVisibility(View.VISIBLE);

                                llPremiumLemak.setVisibility(View.GONE);
                                llPremiumProt.setVisibility(View.GONE);
                                llPremiumKarb.setVisibility(View.GONE);
                            }

                            // One-element arrays let the anonymous listeners below write values
                            // back, since captured locals must be effectively final. Only
                            // holderKalori is rewritten by them; the others keep the values set
                            // when the dialog opened.
                            final Object[] holderBatasKarb= new Object[1];
                            final Object[] holderBatasProt= new Object[1];
                            final Object[] holderBatasLemak= new Object[1];
                            final Object[] holderBatasKalori= new Object[1];

                            final Object[] holderProt= new Object[1];
                            final Object[] holderLemak= new Object[1];
                            final Object[] holderKarb= new Object[1];
                            final Object[] holderKalori= new Object[1];

                            final NumberFormat nf = NumberFormat.getInstance(Locale.US);

                            Double kaloriDouble = 0.0;
                            Double lemakDouble = 0.0;
                            Double karbDouble = 0.0;
                            Double proteinDouble = 0.0;

                            Double kaloriNya = 0.0;
                            Double lemakNya = 0.0;
                            Double karbNya = 0.0;
                            Double proteinNya = 0.0;

                            try {
                                kaloriDouble = nf.parse(dinnerList.get(position).get("kalori")).doubleValue();
                                // Per-portion values are the stored row totals divided by the
                                // stored portion. For example, kalori "300" with porsi 1.5 gives
                                // 200 per portion. qtyPorsi must be non-zero for these to be
                                // finite.
                                kaloriNya = kaloriDouble / qtyPorsi;

                                lemakDouble = nf.parse(dinnerList.get(position).get("lemak")).doubleValue();
                                lemakNya = lemakDouble / qtyPorsi;

                                karbDouble = nf.parse(dinnerList.get(position).get("karb")).doubleValue();
                                karbNya = karbDouble/ qtyPorsi;

                                proteinDouble = nf.parse(dinnerList.get(position).get("protein")).doubleValue();
                                proteinNya =proteinDouble/ qtyPorsi;

                                // The same stored totals are parsed again so the holders carry the
                                // full-row amounts. That is what the dialog shows before any
                                // portion change.
                                kaloriDouble = nf.parse(dinnerList.get(position).get("kalori")).doubleValue();
                                holderKalori[0] = kaloriDouble;

                                lemakDouble = nf.parse(dinnerList.get(position).get("lemak")).doubleValue();
                                holderLemak[0] = lemakDouble;

                                karbDouble = nf.parse(dinnerList.get(position).get("karb")).doubleValue();
                                holderKarb[0] = karbDouble;

                                proteinDouble = nf.parse(dinnerList.get(position).get("protein")).doubleValue();
                                holderProt[0] = proteinDouble;

                                // The limits are parsed on every calculation, so a changed limit
                                // string is picked up the next time the dialog is used.
                                Double batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                holderBatasKalori[0] = batasKaloriDouble;

                                Double batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                holderBatasLemak[0] = batasLemakDouble;

                                Double batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                holderBatasProt[0] = batasProteinDouble;

                                Double batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();
                                holderBatasKarb[0] = batasKarbDouble;


                                // String.format takes the one-element Object[] as its whole
                                // varargs array, so "%.2f" formats holderKalori[0]. The array has
                                // to hold a Double; an empty slot or another type throws, and the
                                // catch below then skips every later label and bar.
                                tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", holderKarb) + " g");
                                tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", holderProt) + " g");
                                tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", holderLemak) + " g");

                                // Limits are shown rounded to whole numbers.
                                tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasKalori));
                                tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasLemak));
                                tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasProt));
                                tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", holderBatasKarb));

                                // Percentages are taken of the daily limits, using the full-row
                                // totals from above.
                                tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                // The percent is rounded to a whole number with "%.0f" (half up)
                                // and read back as an int. For example, 450 / 2000 * 100 = 22.5
                                // gives 23. ProgressBar clamps values above its max. A limit of 0
                                // yields "Infinity" or "NaN", which Integer.valueOf rejects, and
                                // the catch then leaves the remaining bars as they were.
                                progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            llNonPremiumLemak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Only "ya" opens UpgradeMemberActivity here. Any other value
                                    // opens the old upgrade screen.
                                    if (remotePrice.equals("ya")){
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                            llNonPremiumProt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only "tipe1" opens UpgradeMemberActivity here. Any other
                                    // value opens the old upgrade screen.
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);                                    
                                    }
                                }
                            });

                            llNonPremiumKarb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (remotePrice.equals("tipe1")){
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(CustomAdapterDinner.this.getContext(), UpgradeMemberOldActivity.class);
                                        startActivity(intent);                                    
                                    }
                                }
                            });



                            // Copies are needed because kaloriNya and the others are assigned
                            // inside the try and so cannot be captured by the listeners. If
                            // parsing failed, they stay 0.0 and every recalculated value shows 0.
                            final Double finalKalorinya = kaloriNya;
                            final Double finalLemaknya = lemakNya;
                            final Double finalKarbnya = karbNya;
                            final Double finalProtnya = proteinNya;

                            // A shared handler that recomputes all dialog values from the text
                            // currently in the portion field.
                            View.OnKeyListener onKeyListener = new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    Double karbDouble = 0.0;
                                    Double proteinDouble = 0.0;
                                    Double lemakDouble = 0.0;
                                    Double kaloriDouble = 0.0;
                                    Double batasKaloriDouble = 0.0;
                                    Double batasProteinDouble = 0.0;
                                    Double batasLemakDouble = 0.0;
                                    Double batasKarbDouble = 0.0;

                                    // Only the Enter key-down triggers a recalculation. Every
                                    // other key returns false so that normal typing still reaches
                                    // the EditText.
                                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                                        try {

                                            // The typed portion is multiplied by the per-portion
                                            // value. For example, 200 kkal per portion with input
                                            // "2.25" shows 450.00 kkal, 22.50% and a bar of 23
                                            // against a 2000 limit. NumberFormat.parse reads only
                                            // the leading number, so trailing text is ignored. An
                                            // input with no leading number throws and leaves the
                                            // display unchanged.
                                            kaloriDouble = finalKalorinya * nf.parse(input.getText().toString()).doubleValue();
                                            holderKalori[0] = kaloriDouble;

                                            lemakDouble = finalLemaknya * nf.parse(input.getText().toString()).doubleValue();
                                            karbDouble = finalKarbnya * nf.parse(input.getText().toString()).doubleValue();
                                            proteinDouble = finalProtnya * nf.parse(input.getText().toString()).doubleValue();

                                            batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                            batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                            batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karbDouble) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", proteinDouble) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemakDouble) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriDouble));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakDouble));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProteinDouble));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbDouble));

                                            tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Enter is consumed here and is not passed on to the
                                        // EditText.
                                        return true;
                                    }

                                    return false;
                                }
                            };

                            input.setOnKeyListener(onKeyListener);

                            final Double finalKaloriNya = kaloriNya;
                            btnKurangQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    Double karbDouble = 0.0;
                                    Double proteinDouble = 0.0;
                                    Double lemakDouble = 0.0;
                                    Double kaloriDouble = 0.0;

                                    Double batasKaloriDouble = 0.0;
                                    Double batasProteinDouble = 0.0;
                                    Double batasLemakDouble = 0.0;
                                    Double batasKarbDouble = 0.0;

                                    // The portion steps down only while it is above 0.25. From a
                                    // quarter-step value such as 1.0, the lowest it can reach is
                                    // 0.25.
                                    if (qtyPorsi > 0.25) {
                                        qtyPorsi = qtyPorsi - 0.25;
                                        // Formatted with Locale.ENGLISH so the Locale.US parser
                                        // below reads it back with '.' as the decimal point. For
                                        // example, 1.00 - 0.25 becomes "0.75".
                                        input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));
                                        try {
                                            kaloriDouble = finalKaloriNya * nf.parse(input.getText().toString()).doubleValue();
                                            holderKalori[0] = kaloriDouble;

                                            lemakDouble = finalLemaknya * nf.parse(input.getText().toString()).doubleValue();
                                            karbDouble = finalKarbnya * nf.parse(input.getText().toString()).doubleValue();
                                            proteinDouble = finalProtnya * nf.parse(input.getText().toString()).doubleValue();

                                            batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                            batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                            batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                            batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();

                                            tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                            tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karbDouble) + " g");
                                            tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", proteinDouble) + " g");
                                            tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemakDouble) + " g");

                                            tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriDouble));
                                            tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakDouble));
                                            tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProteinDouble));
                                            tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbDouble));

                                            tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                            tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                            tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                            tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                            progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                            progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                            progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                            progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            btnTambahQty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Double karbDouble = 0.0;
                                    Double proteinDouble = 0.0;
                                    Double lemakDouble = 0.0;
                                    Double kaloriDouble = 0.0;

                                    Double batasKaloriDouble = 0.0;
                                    Double batasProteinDouble = 0.0;
                                    Double batasLemakDouble = 0.0;
                                    Double batasKarbDouble = 0.0;
                                    // Stepping up has no upper bound.
                                    qtyPorsi = qtyPorsi + 0.25;
                                    input.setText(String.format(Locale.ENGLISH, "%.2f", qtyPorsi));

                                    try {
                                        kaloriDouble = finalKaloriNya * nf.parse(input.getText().toString()).doubleValue();
                                        holderKalori[0] = kaloriDouble;

                                        lemakDouble = finalLemaknya * nf.parse(input.getText().toString()).doubleValue();
                                        karbDouble = finalKarbnya * nf.parse(input.getText().toString()).doubleValue();
                                        proteinDouble = finalProtnya * nf.parse(input.getText().toString()).doubleValue();

                                        batasKaloriDouble = nf.parse(fragLimitKebutuhanKalori).doubleValue();
                                        batasLemakDouble = nf.parse(fragLimitFat).doubleValue();
                                        batasProteinDouble = nf.parse(fragLimitProt).doubleValue();
                                        batasKarbDouble = nf.parse(fragLimitCarb).doubleValue();

                                        tvKaloriValue.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", holderKalori)).append(" kkal").toString());
                                        tvKarbValue.setText(String.format(Locale.ENGLISH, "%.2f", karbDouble) + " g");
                                        tvProteinValue.setText(String.format(Locale.ENGLISH, "%.2f", proteinDouble) + " g");
                                        tvLemakValue.setText(String.format(Locale.ENGLISH, "%.2f", lemakDouble) + " g");
                                        tvBatasKalori.setText(String.format(Locale.ENGLISH, "%.0f", batasKaloriDouble));
                                        tvBatasLemak.setText(String.format(Locale.ENGLISH, "%.0f", batasLemakDouble));
                                        tvBatasProt.setText(String.format(Locale.ENGLISH, "%.0f", batasProteinDouble));
                                        tvBatasKarb.setText(String.format(Locale.ENGLISH, "%.0f", batasKarbDouble));

                                        tvPersenKalori.setText(new StringBuilder().append(String.format(Locale.ENGLISH, "%.2f", (kaloriDouble / batasKaloriDouble) * 100)).append("%").toString());
                                        tvPersenKarb.setText(String.format(Locale.ENGLISH, "%.2f", (karbDouble / batasKarbDouble) * 100) + "%");
                                        tvPersenLemak.setText(String.format(Locale.ENGLISH, "%.2f", (lemakDouble / batasLemakDouble) * 100) + "%");
                                        tvPersenProt.setText(String.format(Locale.ENGLISH, "%.2f", (proteinDouble / batasProteinDouble) * 100) + "%");

                                        progressBarKalori.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (kaloriDouble / batasKaloriDouble) * 100)));
                                        progressBarLemak.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (lemakDouble / batasLemakDouble) * 100)));
                                        progressBarKarb.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (karbDouble / batasKarbDouble) * 100)));
                                        progressBarProt.setProgress(Integer.valueOf(String.format(Locale.ENGLISH, "%.0f", (proteinDouble / batasProteinDouble) * 100)));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String value = input.getText().toString();
                                    // Empty input only shows a toast and changes nothing.
                                    // Whitespace passes this check and then fails to parse.
                                    if (!value.equals("")&&!value.isEmpty()) {

                                        String tgl2 = "";

                                        Double kaloriDouble = 0.0;
                                        Double lemakDouble = 0.0;
                                        Double karbDouble = 0.0;
                                        Double proteinDouble = 0.0;
                                        Double porsiDouble = 0.0;

                                        Double kaloriNya = 0.0;
                                        Double lemakNya = 0.0;
                                        Double karbNya = 0.0;
                                        Double proteinNya = 0.0;

                                        NumberFormat nf = NumberFormat.getInstance(Locale.US);
                                        try {
                                            // Per-portion values are recomputed from the stored
                                            // row rather than from the dialog state. For example,
                                            // kalori "300", porsi "1.5" and value "2" save 400
                                            // kkal. A stored porsi of 0 makes these non-finite.
                                            kaloriNya = nf.parse(dinnerList.get(position).get("kalori")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();
                                            lemakNya = nf.parse(dinnerList.get(position).get("lemak")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();
                                            karbNya = nf.parse(dinnerList.get(position).get("karb")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();
                                            proteinNya = nf.parse(dinnerList.get(position).get("protein")).doubleValue() / nf.parse(dinnerList.get(position).get("porsi")).doubleValue();

                                            // If value does not parse, the catch leaves every
                                            // total at 0.0. Those zeros are still saved and sent
                                            // below.
                                            kaloriDouble = kaloriNya * nf.parse(value).doubleValue();
                                            lemakDouble = lemakNya * nf.parse(value).doubleValue();
                                            karbDouble = karbNya * nf.parse(value).doubleValue();
                                            proteinDouble = proteinNya * nf.parse(value).doubleValue();
                                            porsiDouble = nf.parse(value).doubleValue();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        MakananRepo repo = new MakananRepo(getApplicationContext());

                                        // The local row is updated before the server request. It
                                        // stores the typed text as the portion, while the server
                                        // receives the same value reformatted to two decimals.
                                        repo.updatePorsiMakanan(value,
                                                lemakDouble, karbDouble, proteinDouble,
                                                kaloriDouble, dinnerList.get(position).get("id"));


                                        try {
                                            Calendar cal = Calendar.getInstance();
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                            SimpleDateFormat d1 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                            // tanggalTerpilih must be in "d MMMM yyyy" form with
                                            // English month names. It is converted to "yyyy-MM-dd"
                                            // for the server. On a parse failure, tgl2 stays ""
                                            // and is sent that way.
                                            Date date = d1.parse(tanggalTerpilih);
                                            cal.setTime(date);
                                            tgl2 = sdf.format(cal.getTime());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // A new request queue is created for each save.
                                        RequestQueue queue = Volley.newRequestQueue(CustomAdapterDinner.this.getContext());
                                        String url = "";
                                        try {
                                            url = getString(R.string.urlupdate) + "/update/updatePorsiDiary.php?uuid=" + URLEncoder
                                                    .encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder
                                                    .encode(tgl2, "UTF-8") + "&jenis=" + URLEncoder
                                                    .encode(dinnerList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder
                                                    .encode(dinnerList.get(position).get("nama").toString().trim(), "UTF-8") + "&porsi=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", porsiDouble), "UTF-8") + "&token=" + getString(R.string.token) + "&kalori="
                                                    + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", kaloriDouble), "UTF-8") + "&lemak=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", lemakDouble), "UTF-8") + "&karb=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", karbDouble), "UTF-8") + "&prot=" + URLEncoder
                                                    .encode(String.format(Locale.US, "%.2f", proteinDouble), "UTF-8") + "&takaran=" + URLEncoder
                                                    .encode(dinnerList.get(position).get("takaran").toString(), "UTF-8");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The server's response body is not used. Only errors are
                                        // logged, and the local change stands either way.
                                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                                new Response.Listener<String>() {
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

                                        // A 0 ms initial timeout, one retry and a backoff
                                        // multiplier of 1.0.
                                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                                        queue.add(stringRequest);

                                        // A missing "puasa" preference defaults to "puasa", which
                                        // is not "ya", so the normal diary screen is reopened.
                                        SharedPreferences prefs = getSharedPreferences("HITUNG_KALORI", Context.MODE_PRIVATE);
                                        puasaMode = prefs.getString("puasa", "puasa");
                                        // The chosen screen is restarted with the same date and
                                        // bottom-nav flag so the list reloads with the new
                                        // portion. This activity is finished so the old instance
                                        // does not remain underneath.
                                        if (puasaMode.equals("ya")) {
                                            Intent intent = new Intent(DiaryMainActivity.this, PuasaDiaryActivity.class);
                                            // The new task flag is set because the intent is
                                            // started from within a dialog callback.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav",showBottomNav);
                                            startActivity(intent);
                                            DiaryMainActivity.this.finish();
                                        } else {
                                            Intent intent = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("datenya", tanggalTerpilih);
                                            intent.putExtra("showBottomNav",showBottomNav);
                                            startActivity(intent);
                                            DiaryMainActivity.this.finish();
                                        }

                                    }else{
                                       Toast.makeText(DiaryMainActivity.this, "Porsi tidak boleh kosong",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.show();

                        }
                    });

                    alertBuildah.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MakananRepo repo = new MakananRepo(getApplicationContext());
                            // The local row is removed first, by date, name, jenis and id. id must
                            // be an integer string, because Integer.valueOf runs before the server
                            // call and outside any try.
                            repo.hapusDetailDiary(dinnerList.get(position).get("tanggal"),
                                    dinnerList.get(position).get("nama"),
                                    dinnerList.get(position).get("jenis"),
                                    Integer.valueOf(dinnerList.get(position).get("id"))
                            );

                            String url="";
                            String msg1="";
                            try {
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat d1 = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                // The row's tanggal uses the same "d MMMM yyyy" form. If it fails
                                // to parse, msg1 stays "" and the server receives an empty date.
                                Date date = d1.parse(dinnerList.get(position).get("tanggal"));
                                cal.setTime(date);
                                msg1 = sdf2.format(cal.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                            try {
                                // The delete request sends the row's stored strings unchanged,
                                // unlike the update, which reformats them to two decimals.
                                url = getString(R.string.urlupdate) + "/update/deleteDiary.php?uuid=" + URLEncoder.encode(uniqueID, "UTF-8") + "&diaryTgl=" + URLEncoder.encode(msg1, "UTF-8")
                                        + "&jenis=" + URLEncoder.encode(dinnerList.get(position).get("jenis"), "UTF-8") + "&makananShowname=" + URLEncoder.encode(dinnerList.get(position).get("nama").toString().trim(), "UTF-8")
                                        + "&porsi=" + URLEncoder.encode(dinnerList.get(position).get("porsi").toString(), "UTF-8") + "&token=" + getString(R.string.token)
                                        + "&kalori=" + URLEncoder.encode(dinnerList.get(position).get("kalori").toString(), "UTF-8") + "&lemak=" + URLEncoder.encode(dinnerList.get(position).get("lemak").toString(), "UTF-8")
                                        + "&karb=" + URLEncoder.encode(dinnerList.get(position).get("karb").toString(), "UTF-8") + "&prot=" + URLEncoder.encode(dinnerList.get(position).get("protein").toString(), "UTF-8")
                                        + "&takaran=" + URLEncoder.encode(dinnerList.get(position).get("takaran").toString(), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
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

                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                            queue.add(stringRequest);

                            // CLEAR_TOP with SINGLE_TOP brings the diary back to the front for the
                            // same date, and finish() closes this instance.
                            Intent intent = new Intent(DiaryMainActivity.this, DiaryMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("datenya",tanggalTerpilih);
                            intent.putExtra("showBottomNav",showBottomNav);
                            startActivity(intent);
                            DiaryMainActivity.this.finish();
                        }
                    });

                    alertBuildah.show();
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return dinnerList.size();
        }

        @Override
        public int getViewTypeCount() {
            // Each row has its own view type, so ListView only hands back a recycled view that was
            // built for the same position. The count must be at least 1, which is why an empty
            // list reports 1.
            if (getCount() == 0) return 1;
            return getCount();
        }

        @Override
        public int getItemViewType(int i)
        {
            // The position is the view type, so it stays below getViewTypeCount() for every row.
            return i;
        }

    }

    /**
     * Adapter for the breakfast rows. The items go to ArrayAdapter, and the context is kept for
     * inflating row views.
     */
    private class CustomAdapterBreakFast extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        ViewHolder viewHolder;
        private class ViewHolder
        {
            TextView txtDetailDiary,txtKaloriDiary,txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        public CustomAdapterBreakFast(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }
    }

}
