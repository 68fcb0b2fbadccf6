/*
 * Shows and edits how a daily calorie total is split between carbohydrate, protein and fat.
 * onCreate chooses the total: a calorie budget from shared preferences while the current time lies
 * between the start date and the target date, and otherwise the daily need stored in the profile.
 * It then turns each stored percentage into grams. Tapping a macro row opens a picker dialog over
 * dispVal, and its OK button changes only the in-memory percentage and the views. The update
 * button writes the three percentages through MakananRepo, but only when they add up to 100, and
 * then returns to the diary screen.
 */
package com.evvodor.www.hitungkalori;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps its state in fields because the anonymous dialog and button listeners created in onCreate
 * read and write them after onCreate has returned.
 */
public class KomposisiMakroNutrisiActivity extends AppCompatActivity {

    TextView tv_komposisi_kalori,tv_komposisi_karb,tv_komposisi_lemak,tv_komposisi_prot,tv_value_komposisi_karb,tv_value_komposisi_prot,tv_value_komposisi_lemak,tv_value_komposisi_kalori;
    /**
     * Both maps are replaced in onCreate by the maps MakananRepo returns, so the empty maps
     * created here are never read.
     */
    HashMap<String, String> komposisi_makro = new HashMap<String, String>();
    HashMap<String, String> pribadi = new HashMap<String, String>();
    Button btnUpdateKomposisi;
    /**
     * indexPilihan holds an index into dispVal, not the percentage itself. All three picker
     * dialogs share it, so each dialog resets it when it opens.
     */
    Integer indexPilihan=0,durasiInt;
    /**
     * dblKalori is set once in onCreate, and every later gram figure is computed from it. The
     * three other doubles hold the grams last shown for each macro.
     */
    Double dblKarb,dblLemak,dblProt,dblKalori;
    LinearLayout ll_komposisi_karb,ll_komposisi_prot,ll_komposisi_lemak;
    /**
     * These hold the percentages as the two-digit strings from dispVal (or as stored). They are
     * parsed again wherever a number is needed, and they are what the update button saves.
     */
    String strKomposisiKarb="",strKomposisiProt="",strKomposisiLemak="";
    /**
     * dateTarget stays empty unless a start date parses and the duration is positive.
     */
    String dateStart="",dateTarget="";
    Double budgetKalori=0.0;

    /**
     * Preference file name and keys. Note that the key constants are the strings "", "0" and "1"
     * themselves. Every stored value is read as a string and parsed in onCreate, so a stored value
     * that is not a number throws there.
     */
    public static final String PREFS_NAME = "HITUNG_KALORI";
    public static final String PREFS_KEY_TGL_START = ""; //dd/MM/yyyy
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_DURASI = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komposisi_makro_nutrisi);

        Toolbar mainToolbar = findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(mainToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // The repo is final so the update button listener can capture it and write the chosen
        // percentages later.
        final MakananRepo mProfile = new MakananRepo(getApplicationContext());
        komposisi_makro = mProfile.getKomposisiMakro();
        pribadi = mProfile.getPribadi();

        //TODO: Ambil tanggal mulai,durasi, tggl target dan budget kalori
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        // An empty or missing start date makes both parse calls below throw. Those exceptions are
        // caught, so the screen then uses the daily calorie need.
        dateStart = sharedPreferences.getString(PREFS_KEY_TGL_START, "");
        // The duration defaults to "1" when absent. The budget defaults to "0" on the next line,
        // which fails the budgetKalori>0 test below.
        durasiInt = Integer.parseInt(sharedPreferences.getString(PREFS_KEY_DURASI, "1"));
        budgetKalori = Double.parseDouble(sharedPreferences.getString(PREFS_KEY_BUDGET, "0"));

        // A duration of zero or less skips computing the target, so dateTarget stays "" and the
        // range test below cannot use the budget.
        if (durasiInt>0) {
            Calendar startTanggal = Calendar.getInstance();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                startTanggal.setTime(simpleDateFormat.parse(dateStart));
                // The duration is added to the day of month, and Calendar's lenient default rolls
                // any overflow into later months. For example, day 30 plus 5 in a 30-day month
                // becomes the 5th of the next month. The hour fields stay at the parsed midnight.
                startTanggal.set(startTanggal.get(Calendar.YEAR), startTanggal.get(Calendar.MONTH), startTanggal.get(Calendar.DAY_OF_MONTH) + durasiInt);
                dateTarget = simpleDateFormat.format(startTanggal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each calendar starts at the moment it is created. If a parse below throws, the calendar
        // keeps that moment.
        Calendar now = Calendar.getInstance();
        Calendar dateTarget_cal = Calendar.getInstance();
        Calendar dateStart_cal = Calendar.getInstance();

        // now is reset here, after dateTarget_cal was created. So if dateTarget fails to parse,
        // now is not before dateTarget_cal, and the budget branch is normally skipped.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            now.setTime(new Date());
            dateTarget_cal.setTime(simpleDateFormat.parse(dateTarget));
            dateStart_cal.setTime(simpleDateFormat.parse(dateStart));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both dates parse to midnight, so the budget applies from the start day through the day
        // before the target day. For example, a 7-day duration gives seven budget days. The equals
        // test matches only an identical Calendar state, so in practice after() decides the start
        // edge.
        if (budgetKalori>0 &&  now.before(dateTarget_cal) && (now.after(dateStart_cal) || now.equals(dateStart_cal))) {
            // This branch needs a positive budget. Otherwise the code below reads
            // "kebutuhankalori" from the profile map and parses it as a double.
            dblKalori = budgetKalori;
        }else{
            //TODO: Ambil kebutuhan kalori harian
            dblKalori = Double.parseDouble(pribadi.get("kebutuhankalori"));
        }

        tv_komposisi_kalori = (TextView)findViewById(R.id.tv_komposisi_kalori);
        tv_komposisi_karb = (TextView)findViewById(R.id.tv_komposisi_karb);
        tv_komposisi_lemak = (TextView)findViewById(R.id.tv_komposisi_lemak);
        tv_komposisi_prot = (TextView)findViewById(R.id.tv_komposisi_prot);
        tv_value_komposisi_kalori = (TextView)findViewById(R.id.tv_value_komposisi_kalori);
        tv_value_komposisi_karb = (TextView)findViewById(R.id.tv_value_komposisi_karb);
        tv_value_komposisi_prot = (TextView)findViewById(R.id.tv_value_komposisi_prot);
        tv_value_komposisi_lemak = (TextView)findViewById(R.id.tv_value_komposisi_lemak);
        btnUpdateKomposisi = (Button)findViewById(R.id.btnUpdateKomposisi);
        ll_komposisi_karb = (LinearLayout)findViewById(R.id.ll_komposisi_karb);
        ll_komposisi_prot = (LinearLayout)findViewById(R.id.ll_komposisi_prot);
        ll_komposisi_lemak = (LinearLayout)findViewById(R.id.ll_komposisi_lemak);

        // These three keys must be present and numeric, because they are parsed below with no null
        // check.
        strKomposisiKarb = komposisi_makro.get("komposisi_karb");
        strKomposisiProt = komposisi_makro.get("komposisi_prot");
        strKomposisiLemak = komposisi_makro.get("komposisi_lemak");

        // %.0f rounds half up with Locale.ENGLISH digits, so a budget of 1999.5 shows as 2000.
        tv_value_komposisi_kalori.setText(String.format(Locale.ENGLISH,"%.0f", dblKalori));
        tv_value_komposisi_karb.setText(strKomposisiKarb+"%");
        tv_value_komposisi_prot.setText(strKomposisiProt+"%");
        tv_value_komposisi_lemak.setText(strKomposisiLemak+"%");

        // Grams are the share of calories divided by calories per gram: 4 for carbohydrate and
        // protein, 9 for fat. For example, 50% of 2000 kcal gives 0.5*2000/4 = 250 g of
        // carbohydrate, and 20% gives 100 g of protein.
        dblKarb = (Double.parseDouble(strKomposisiKarb)/100)*dblKalori/4;
        dblProt = (Double.parseDouble(strKomposisiProt)/100)*dblKalori/4;
        // With 30% of 2000 kcal, fat is 600/9 = 66.67, which the format below shows as "67g".
        dblLemak = (Double.parseDouble(strKomposisiLemak)/100)*dblKalori/9;

        tv_komposisi_karb.setText("Karbohidrat  "+String.format(Locale.ENGLISH,"%.0f",dblKarb )+"g");
        tv_komposisi_prot.setText("Protein  "+String.format(Locale.ENGLISH,"%.0f", dblProt)+"g");
        tv_komposisi_lemak.setText("Lemak  "+String.format(Locale.ENGLISH,"%.0f", dblLemak)+"g");

        // Each tap builds a new dialog, so picker listeners from earlier dialogs are left behind
        // with their closed dialogs.
        ll_komposisi_karb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogKomposisi = new Dialog(KomposisiMakroNutrisiActivity.this);
                dialogKomposisi.setContentView (R.layout.custom_komposisi_picker);

                NumberPicker komposisiPicker = (NumberPicker)dialogKomposisi.findViewById(R.id.komposisi_value);

                // The picker's values are indices 0 to dispVal.length-1, shown as the dispVal
                // strings. A picker value of 0 therefore displays "05", not 0.
                komposisiPicker.setDisplayedValues(dispVal);
                komposisiPicker.setMinValue(0);
                komposisiPicker.setMaxValue(dispVal.length-1);
                // Blocking descendant focus stops the picker's text field from taking focus and
                // opening the keyboard, so values are chosen only by scrolling.
                komposisiPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                int value=0;

                // This is an exact string match. A stored percentage with no matching entry, such
                // as "5" instead of "05" or "95", leaves value at 0, and the picker opens on "05".
                for (int i=0;i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiKarb)) {
                        value = i;
                    }
                }
                komposisiPicker.setValue(value);
                // start from the value shown in the picker
                indexPilihan = value;

                // Reading the value on each scroll state keeps indexPilihan in step even if a
                // fling ends without a value-change callback.
                komposisiPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        switch(scrollState){
                            case SCROLL_STATE_IDLE:
                                indexPilihan = view.getValue();
                                break;
                            case SCROLL_STATE_FLING:
                                indexPilihan = view.getValue();
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:
                                indexPilihan = view.getValue();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Both listeners write the field, so whichever fires last before OK decides the
                // index OK reads.
                komposisiPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20,20,20,5);
                // Only width and height reach the window. The width is two thirds of the screen,
                // for example 720 px on a 1080 px wide display, and the height is wrap-content.
                params.width = dialogKomposisi.getContext().getResources().getDisplayMetrics().widthPixels*2/3;
                params.gravity = Gravity.CENTER;
                dialogKomposisi.getWindow().setLayout(params.width, params.height);
                // Because the dialog is not cancelable, back presses and outside touches do not
                // close it. Only the OK and Cancel buttons do.
                dialogKomposisi.setCancelable(false);

                Button btnOk = (Button)dialogKomposisi.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)dialogKomposisi.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexPilihan always lies within dispVal's bounds here, because it comes
                        // either from the lookup loop or from the picker, whose range is 0 to
                        // dispVal.length-1.
                        strKomposisiKarb = String.valueOf(dispVal[indexPilihan]);

                        // The grams use the dblKalori fixed in onCreate. Nothing is saved yet;
                        // saving waits for the update button.
                        dblKarb = (Double.parseDouble(strKomposisiKarb)/100)*dblKalori/4;

                        tv_value_komposisi_karb.setText(strKomposisiKarb+"%");
                        tv_komposisi_karb.setText("Karbohidrat  "+String.format(Locale.ENGLISH,"%.0f",dblKarb )+"g");

                        // cancel() also dismisses the dialog. The chosen percentage stays in the
                        // field even though the dialog was cancelled rather than dismissed.
                        dialogKomposisi.cancel();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogKomposisi.cancel();
                    }
                });

                dialogKomposisi.show();


            }
        });

        // This follows the same flow as the carbohydrate row, but reads and writes
        // strKomposisiProt and the protein views.
        ll_komposisi_prot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogKomposisi = new Dialog(KomposisiMakroNutrisiActivity.this);
                dialogKomposisi.setContentView (R.layout.custom_komposisi_picker);

                NumberPicker komposisiPicker = (NumberPicker)dialogKomposisi.findViewById(R.id.komposisi_value);

                komposisiPicker.setDisplayedValues(dispVal);
                komposisiPicker.setMinValue(0);
                komposisiPicker.setMaxValue(dispVal.length-1);
                komposisiPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                int value=0;

                for (int i=0;i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiProt)) {
                        value = i;
                    }
                }
                komposisiPicker.setValue(value);
                // start from the value shown in the picker
                indexPilihan = value;

                // Protein uses the same listener pair as the carbohydrate dialog, writing the
                // shared index.
                komposisiPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        switch(scrollState){
                            case SCROLL_STATE_IDLE:
                                indexPilihan = view.getValue();
                                break;
                            case SCROLL_STATE_FLING:
                                indexPilihan = view.getValue();
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:
                                indexPilihan = view.getValue();
                                break;
                            default:
                                break;
                        }
                    }
                });
                komposisiPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20,20,20,5);
                params.width = dialogKomposisi.getContext().getResources().getDisplayMetrics().widthPixels*2/3;
                params.gravity = Gravity.CENTER;
                dialogKomposisi.getWindow().setLayout(params.width, params.height);
                dialogKomposisi.setCancelable(false);

                Button btnOk = (Button)dialogKomposisi.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)dialogKomposisi.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Protein also counts 4 kcal per gram. For example, 25% of 1800 kcal gives
                        // 0.25*1800/4 = 112.5, which displays as "113g".
                        strKomposisiProt = String.valueOf(dispVal[indexPilihan]);

                        dblProt = (Double.parseDouble(strKomposisiProt)/100)*dblKalori/4;

                        tv_value_komposisi_prot.setText(strKomposisiProt+"%");
                        tv_komposisi_prot.setText("Protein  "+String.format(Locale.ENGLISH,"%.0f",dblProt )+"g");

                        dialogKomposisi.cancel();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogKomposisi.cancel();
                    }
                });

                dialogKomposisi.show();
            }
        });

        // This follows the same flow as the other two rows, for strKomposisiLemak. Only the
        // divisor in the gram formula differs.
        ll_komposisi_lemak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogKomposisi = new Dialog(KomposisiMakroNutrisiActivity.this);
                dialogKomposisi.setContentView (R.layout.custom_komposisi_picker);

                NumberPicker komposisiPicker = (NumberPicker)dialogKomposisi.findViewById(R.id.komposisi_value);

                komposisiPicker.setDisplayedValues(dispVal);
                komposisiPicker.setMinValue(0);
                komposisiPicker.setMaxValue(dispVal.length-1);
                komposisiPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                int value=0;

                for (int i=0;i<dispVal.length;i++){
                    if (dispVal[i].equals(strKomposisiLemak)) {
                        value = i;
                    }
                }
                komposisiPicker.setValue(value);
                // start from the value shown in the picker
                indexPilihan = value;

                komposisiPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        switch(scrollState){
                            case SCROLL_STATE_IDLE:
                                indexPilihan = view.getValue();
                                break;
                            case SCROLL_STATE_FLING:
                                indexPilihan = view.getValue();
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:
                                indexPilihan = view.getValue();
                                break;
                            default:
                                break;
                        }
                    }
                });
                komposisiPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        indexPilihan = newVal;
                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20,20,20,5);
                params.width = dialogKomposisi.getContext().getResources().getDisplayMetrics().widthPixels*2/3;
                params.gravity = Gravity.CENTER;
                dialogKomposisi.getWindow().setLayout(params.width, params.height);
                dialogKomposisi.setCancelable(false);

                Button btnOk = (Button)dialogKomposisi.findViewById(R.id.btnOkKomposisi);
                Button btnCancel = (Button)dialogKomposisi.findViewById(R.id.btnCancelKomposisi);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in the other dialogs, the index was reset to the stored fat value
                        // when this dialog opened, so pressing OK without scrolling keeps that
                        // value.
                        strKomposisiLemak = String.valueOf(dispVal[indexPilihan]);

                        // Fat uses 9 kcal per gram. For example, 35% of 1800 kcal gives 630/9 = 70
                        // g.
                        dblLemak = (Double.parseDouble(strKomposisiLemak)/100)*dblKalori/9;

                        tv_value_komposisi_lemak.setText(strKomposisiLemak+"%");
                        tv_komposisi_lemak.setText("Lemak  "+String.format(Locale.ENGLISH,"%.0f",dblLemak )+"g");

                        dialogKomposisi.cancel();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogKomposisi.cancel();
                    }
                });

                dialogKomposisi.show();
            }
        });

        // This is the only shown path that saves the percentages. It validates the total every
        // time it is pressed.
        btnUpdateKomposisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt accepts the leading zero, so "05" becomes 5.
                Integer karb_int = Integer.parseInt(strKomposisiKarb);
                Integer prot_int = Integer.parseInt(strKomposisiProt);
                Integer lemak_int = Integer.parseInt(strKomposisiLemak);
                Integer totals_komposisi = karb_int + prot_int + lemak_int;
                // For example, 50 + 20 + 30 = 100 saves the split, while 55 + 20 + 30 = 105 shows
                // the failure toast and leaves both the stored values and this screen as they are.
                if (totals_komposisi!=100){
                    Toast.makeText(getApplicationContext(),"Update Komposisi Gagal dilakukan !! Total Persentase tidak sama dengan 100%", Toast.LENGTH_SHORT).show();
                }else{
                    // The strings are saved in dispVal form, such as "05", so the lookup loop
                    // finds them again next time.
                    mProfile.updateKomposisiMakro(strKomposisiKarb,strKomposisiProt,strKomposisiLemak);
                    Toast.makeText(getApplicationContext(),"Update Komposisi Berhasil !!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(KomposisiMakroNutrisiActivity.this, DiaryMainNewActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing diary activity in the
                    // back stack and removes the activities above it, instead of stacking a new
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    // This is called after finish() so that the slide animations apply to this
                    // screen's exit and the diary screen's entry.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });


    }

    /**
     * The toolbar's up arrow acts like the back button. Returning true tells the framework the
     * navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Applies the same 100% rule as the update button, but enables or disables the button and
     * recolours it instead of showing a toast.
     */
    private void checkUpdateKomposisi(){
        Integer karb_int = Integer.parseInt(strKomposisiKarb);
        Integer prot_int = Integer.parseInt(strKomposisiProt);
        Integer lemak_int = Integer.parseInt(strKomposisiLemak);
        Integer totals_komposisi = karb_int + prot_int + lemak_int;
        // A disabled button gets a fixed hex colour. An enabled one gets the button_background
        // colour resource back.
        if (totals_komposisi!=100) {
            btnUpdateKomposisi.setEnabled(false);
            btnUpdateKomposisi.setBackgroundColor(Color.parseColor("#a0a0a0"));
        } else {
            btnUpdateKomposisi.setEnabled(true);
            btnUpdateKomposisi.setBackgroundColor(getResources().getColor(R.color.button_background));
        }
    }


    /**
     * Picker labels from "05" to "90" in steps of 5, followed by "100": 19 entries, with no "95".
     * The picker's max value and the OK handlers index into this array, so their ranges follow its
     * length.
     */
    final String[] dispVal = {
            "05",
            "10",
            "15",
            "20",
            "25",
            "30",
            "35",
            "40",
            "45",
            "50",
            "55",
            "60",
            "65",
            "70",
            "75",
            "80",
            "85",
            "90",
            "100" };
}
