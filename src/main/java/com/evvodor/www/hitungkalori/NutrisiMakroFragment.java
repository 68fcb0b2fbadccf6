/*
 * Shows the macronutrient breakdown for one selected day: a ring-shaped pie chart of protein,
 * carbohydrate and fat percentages, plus the top one or two foods for each nutrient. The date
 * starts from the fragment argument "tanggalnya" and can then change through the horizontal picker
 * or the previous/next buttons. Every date change follows the same order: update tanggalTerpilih,
 * reload the four lists from MakananRepo, trim the pie list with sanitizePieChartData, refill the
 * text views, then call generatePieChart. The top-food rows are filled only when the stored
 * "noads" preference equals "ya"; otherwise upgrade buttons are shown, and a banner ad is loaded
 * after a short delay.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NutrisiMakroFragment extends Fragment implements DatePickerListener
{

    /**
     * Step the selected date back or forward by exactly one calendar day; their listeners are
     * attached at the end of onCreateView.
     */
    ImageButton btnNextDate;
    ImageButton btnPrevDate;

    private String mParam1;
    private String mParam2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Selected day as text in the pattern "d MMMM yyyy" with US month names. It is the only key
     * passed to every MakananRepo query, and both date buttons must parse it back. It stays empty
     * only if no argument is given; it is null if the arguments lack "tanggalnya".
     */
    String tanggalTerpilih = "";
    String budgetKalori = "";
    /**
     * Copy of the "noads" preference, read once in onCreateView. Only the exact value "ya" selects
     * the premium layout and skips the ad; any other value, including the default "tidak", counts
     * as non-premium.
     */
    String noAds = "tidak";
    /**
     * Copy of the "remote_price" preference. The upgrade buttons open UpgradeMemberActivity only
     * for the exact value "tipe1", and the other activity for anything else.
     */
    String remotePrice = "tipe1";


    HorizontalPicker horizontalPicker;
    /**
     * Date label, the three percentage labels under the chart, and for each nutrient the name and
     * value views of the first and second highest food.
     */
    TextView txtTanggalNutrisi, tvProteinTertinggi, tvProteinTertinggi2,
            tvValueProteinTertinggi, tvValueProteinTertinggi2,
            tvKarbohidratTertinggi, tvKarbohidratTertinggi2,
            tvValueKarbohidratTertinggi, tvValueKarbohidratTertinggi2,
            tvLemakTertinggi, tvLemakTertinggi2,
            tvValueLemakTertinggi, tvValueLemakTertinggi2,
            txtProteinPct, txtKarbPct, txtLemakPct;
    PieChart pieChart;
    /**
     * The "...tertinggi2" layouts hold the second-ranked food of each nutrient and are hidden when
     * fewer than two foods exist; the "premium" layouts hold the upgrade buttons.
     */
    RelativeLayout rl_karbohidrat_tertinggi2, rl_protein_tertinggi2, rl_lemak_tertinggi2,
            rl_button_premium_protein, rl_button_premium_karbohidrat, rl_button_premium_lemak;
    Button btnUpgradePremiumProtein, btnUpgradePremiumKarbohidrat, btnUpgradePremiumLemak;

    /**
     * Each list is replaced, not refilled, on every date change, because the fields are reassigned
     * to whatever MakananRepo returns. pieChartData is read only at index 0, and only the first
     * two rows of each food list are shown.
     */
    ArrayList<HashMap<String,String>> pieChartData;
    ArrayList<HashMap<String,String>> makananProteinList;
    ArrayList<HashMap<String,String>> makananKarbohidratList;
    ArrayList<HashMap<String,String>> makananLemakList;

    public static final String PREFS_NAME = "HITUNG_KALORI";
    /**
     * The budget key is the literal string "0" and its default is also "0", so a missing entry and
     * a stored "0" look the same to budgetKalori.
     */
    public static final String PREFS_KEY_BUDGET = "0";
    public static final String PREFS_KEY_BUILD = "build_count";
    public static final String PREFS_KEY_NOADS = "noads";
    public static final String PREFS_KEY_REMOTE_PRICE = "remote_price";

    //-------------------------AD STATE ----------------//
    AdView adView;
    /**
     * adContainer wraps the banner and is hidden for premium users; adRequest is built once and
     * used by the delayed load.
     */
    FrameLayout adContainer;
    AdRequest adRequest;
    LinearLayout ll_premium_ads;
    //-------------------AD STATE ENDS    ----------------//

    //================== NEVER RELOAD PIE CHART ANIMATION FOR EVERY DATE CHANGE ==================
    boolean hasAnimatedPieOnce = false;

    public NutrisiMakroFragment()
    {

    }

    /**
     * Puts "someInt" and "someTitle" in the arguments; onCreate reads only "tanggalnya", so an
     * instance made here starts with tanggalTerpilih set to null.
     */
    public static NutrisiMakroFragment newInstance(int someInt, String someTitle)
    {
        NutrisiMakroFragment fragmentFirst = new NutrisiMakroFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;


    }

    /**
     * Runs before onCreateView, so the date taken here is the one the first queries use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // Bundle.getString returns null when the key is absent, which replaces the empty
            // default.
            tanggalTerpilih = getArguments().getString("tanggalnya");
        }
    }

    /**
     * Builds the whole screen in a fixed order: ads and preferences, view lookups, picker setup,
     * the first data load, the per-nutrient rows, the upgrade and date-button listeners, and
     * finally the chart. The date-button listeners capture makananRepo, so one repository instance
     * serves every later button press in this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nutrisi_makro, container, false);


        adRequest = new AdRequest.Builder().build();
        adView = (AdView) view.findViewById(R.id.adsView);


        // The three preferences are read only here, so a purchase or price change made while this
        // view exists is not seen until the view is created again.
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        budgetKalori = settings.getString(PREFS_KEY_BUDGET, "0");
        noAds = settings.getString(PREFS_KEY_NOADS,"tidak");

        remotePrice = settings.getString(PREFS_KEY_REMOTE_PRICE, "tipe1");


        txtTanggalNutrisi = (TextView) view.findViewById(R.id.txtTanggalNutrisi);
        txtProteinPct = (TextView) view.findViewById(R.id.txtProteinPct);
        txtKarbPct = (TextView) view.findViewById(R.id.txtKarbPct);
        txtLemakPct = (TextView) view.findViewById(R.id.txtLemakPct);

        tvProteinTertinggi = (TextView) view.findViewById(R.id.tvProteinTertinggi);
        tvProteinTertinggi2 = (TextView) view.findViewById(R.id.tvProteinTertinggi2);
        tvValueProteinTertinggi = (TextView) view.findViewById(R.id.tvValueProteinTertinggi);
        tvValueProteinTertinggi2 = (TextView) view.findViewById(R.id.tvValueProteinTertinggi2);
        rl_protein_tertinggi2 = (RelativeLayout) view.findViewById(R.id.rl_protein_tertinggi2);
        rl_button_premium_protein = (RelativeLayout) view.findViewById(R.id.rl_btn_premium_protein);
        btnUpgradePremiumProtein = (Button) view.findViewById(R.id.btnUpgradePremiumProtein);

        tvKarbohidratTertinggi = (TextView) view.findViewById(R.id.tvKarbohidratTertinggi);
        tvKarbohidratTertinggi2 = (TextView) view.findViewById(R.id.tvKarbohidratTertinggi2);
        tvValueKarbohidratTertinggi = (TextView) view.findViewById(R.id.tvValueKarbohidratTertinggi);
        tvValueKarbohidratTertinggi2 = (TextView) view.findViewById(R.id.tvValueKarbohidratTertinggi2);
        rl_karbohidrat_tertinggi2 = (RelativeLayout) view.findViewById(R.id.rl_karbohidrat_tertinggi2);
        rl_button_premium_karbohidrat = (RelativeLayout) view.findViewById(R.id.rl_btn_premium_karbohidrat);
        btnUpgradePremiumKarbohidrat = (Button) view.findViewById(R.id.btnUpgradePremiumKarbohidrat);

        tvLemakTertinggi = (TextView) view.findViewById(R.id.tvLemakTertinggi);
        tvLemakTertinggi2 = (TextView) view.findViewById(R.id.tvLemakTertinggi2);
        tvValueLemakTertinggi = (TextView) view.findViewById(R.id.tvValueLemakTertinggi);
        tvValueLemakTertinggi2 = (TextView) view.findViewById(R.id.tvValueLemakTertinggi2);
        rl_lemak_tertinggi2 = (RelativeLayout) view.findViewById(R.id.rl_lemak_tertinggi2);
        rl_button_premium_lemak = (RelativeLayout) view.findViewById(R.id.rl_btn_premium_lemak);
        btnUpgradePremiumLemak = (Button) view.findViewById(R.id.btnUpgradePremiumLemak);

        btnNextDate = (ImageButton) view.findViewById(R.id.btnNextDate);
        btnPrevDate = (ImageButton) view.findViewById(R.id.btnPrevDate);

        //================ BILA USER ADALAH PREMIUM MEMBER, TIDAK MUNCUL ADMOB FREE
        adContainer = (FrameLayout) view.findViewById(R.id.memory_ads_container);
        //==================================================================


        pieChart = (PieChart) view.findViewById(R.id.pieChartNutrisi);


        //=============================== ADS SETTINGS =================================
        if(!noAds.equals("ya"))
        {
            // The listener makes the banner visible only once an ad arrives, so a failed load
            // leaves the banner in whatever visibility the layout gives it.
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // Load ads
            adView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs 400 ms after posting, on the view's message queue, not during
                    // inflation.
                    adView.loadAd(adRequest);
                }
            }, 400);
        }
        else
        {
            //HIDE ADMOB CONTAINER HERE BECAUSE USER IS PREMIUM MEMBER
            adContainer.setVisibility(View.GONE);
        }
        //============================= ADS SETTINGS ENDS ===================================


        horizontalPicker = (HorizontalPicker) view.findViewById(R.id.datePicker);
        // The listener is attached and the day count and offset are set before init(), which
        // builds the picker from them; setDate below runs after init so the built strip can move
        // to the chosen day.
        horizontalPicker.setListener(this);
        horizontalPicker.setDays(20);
        horizontalPicker.setOffset(10);
        horizontalPicker.showTodayButton(false);
        horizontalPicker.init();
        try
        {
            // Same "d MMMM yyyy" US pattern used by the date buttons and onDateSelected, so a date
            // printed by one path parses in the others.
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("d MMMM yyyy").withLocale(Locale.US);
            try
            {
                // A null or empty tanggalTerpilih fails to parse here; the exception is only
                // printed, the picker keeps its own default day, and the rest of onCreateView
                // still runs.
                DateTime dateTime = DateTime.parse(tanggalTerpilih, dateTimeFormatter);
                horizontalPicker.setDate(dateTime);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Final so the anonymous button listeners below can capture it.
        final MakananRepo makananRepo = new MakananRepo(getContext());

        // Needs to run before generatePieChart at the end of this method, which reads pieChartData
        // without a null check.
        pieChartData = makananRepo.getPieMakroNutrisi(tanggalTerpilih);

        // Clean up invalid placeholder rows so the fragment does not try
        // to draw a real chart when there is no meaningful nutrient data.
        sanitizePieChartData();
        makananProteinList = makananRepo.getMakananTertinggiProtein(tanggalTerpilih);
        makananKarbohidratList = makananRepo.getMakananTertinggiKarbohidrat(tanggalTerpilih);
        makananLemakList = makananRepo.getMakananTertinggiLemak(tanggalTerpilih);

        // Shows the raw string; if tanggalTerpilih is null the label gets null text.
        txtTanggalNutrisi.setText(tanggalTerpilih);

        // Premium users get real names and values; rows with no data show the "Belum Ada Data"
        // placeholder and hide the value view.
        if(noAds.equals("ya"))
        {
            //======================================== IF USER IS ALREADY PREMIUM MEMBER =========================================
            tvProteinTertinggi.setVisibility(View.VISIBLE);
            tvKarbohidratTertinggi.setVisibility(View.VISIBLE);
            tvLemakTertinggi.setVisibility(View.VISIBLE);

            //FOR PROTEIN----------------------------
            if(makananProteinList.size() > 0 )
            {
                // Index 0 is taken as the highest food and index 1 as the second, so the ranking
                // comes entirely from the order MakananRepo returns; the "makanan_nama" and
                // nutrient keys must match the repository's map keys.
                tvProteinTertinggi.setText(makananProteinList.get(0).get("makanan_nama"));
                tvValueProteinTertinggi.setText(makananProteinList.get(0).get("protein"));
                tvValueProteinTertinggi.setVisibility(View.VISIBLE);

                // Example: a list of size 1 fills the first row and hides the second layout; a
                // list of size 3 fills both rows, and the third entry is never shown.
                if(makananProteinList.size() > 1)
                {
                    rl_protein_tertinggi2.setVisibility(View.VISIBLE);
                    tvProteinTertinggi2.setText(makananProteinList.get(1).get("makanan_nama"));
                    tvValueProteinTertinggi2.setText(makananProteinList.get(1).get("protein"));
                    tvProteinTertinggi2.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_protein_tertinggi2.setVisibility(View.GONE);
                }
            }
            else
            {
                // Empty list: the name view stays visible but shows the placeholder text, while
                // the value and second row are hidden.
                rl_protein_tertinggi2.setVisibility(View.GONE);
                tvValueProteinTertinggi.setVisibility(View.GONE);
                tvProteinTertinggi.setText("Belum Ada Data");
            }


            //FOR KARBOHIDRAT----------------------------
            if(makananKarbohidratList.size() > 0 )
            {
                tvKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("makanan_nama"));
                tvValueKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("karbohidrat"));
                tvValueKarbohidratTertinggi.setVisibility(View.VISIBLE);

                if(makananKarbohidratList.size() > 1)
                {
                    rl_karbohidrat_tertinggi2.setVisibility(View.VISIBLE);
                    tvKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("makanan_nama"));
                    tvValueKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("karbohidrat"));
                    tvKarbohidratTertinggi2.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                }

            }
            else
            {
                rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                tvValueKarbohidratTertinggi.setVisibility(View.GONE);
                tvKarbohidratTertinggi.setText("Belum Ada Data");
            }


            //FOR LEMAK----------------------------
            if(makananLemakList.size() > 0 )
            {
                tvLemakTertinggi.setText(makananLemakList.get(0).get("makanan_nama"));
                tvValueLemakTertinggi.setText(makananLemakList.get(0).get("lemak"));
                tvValueLemakTertinggi.setVisibility(View.VISIBLE);

                if(makananLemakList.size() > 1)
                {
                    rl_lemak_tertinggi2.setVisibility(View.VISIBLE);
                    tvLemakTertinggi2.setText(makananLemakList.get(1).get("makanan_nama"));
                    tvValueLemakTertinggi2.setText(makananLemakList.get(1).get("lemak"));
                    tvLemakTertinggi2.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_lemak_tertinggi2.setVisibility(View.GONE);
                }

            }
            else
            {
                rl_lemak_tertinggi2.setVisibility(View.GONE);
                tvValueLemakTertinggi.setVisibility(View.GONE);
                tvLemakTertinggi.setText("Belum Ada Data");
            }

        }
        else //======================================== IF USER IS NOT PREMIUM MEMBER =========================================
        {
            //FOR PROTEIN----------------------------
            rl_protein_tertinggi2.setVisibility(View.GONE);
            // Non-premium users see only the upgrade layout for each nutrient; both rows and their
            // titles are set GONE, and nothing here makes them visible again.
            tvValueProteinTertinggi.setVisibility(View.GONE);
            tvProteinTertinggi.setVisibility(View.GONE);
            rl_button_premium_protein.setVisibility(View.VISIBLE);


            //FOR KARBOHIDRAT----------------------------
            rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
            tvValueKarbohidratTertinggi.setVisibility(View.GONE);
            tvKarbohidratTertinggi.setVisibility(View.GONE);
            rl_button_premium_karbohidrat.setVisibility(View.VISIBLE);


            //FOR LEMAK----------------------------
            rl_lemak_tertinggi2.setVisibility(View.GONE);
            tvValueLemakTertinggi.setVisibility(View.GONE);
            tvLemakTertinggi.setVisibility(View.GONE);
            rl_button_premium_lemak.setVisibility(View.VISIBLE);

        }

        // The three upgrade listeners are identical; each chooses the upgrade screen from
        // remotePrice at click time, though that field is set only once, in onCreateView.
        btnUpgradePremiumProtein.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(remotePrice.equals("tipe1"))
                {
                    Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);
                }
            }
        });

        btnUpgradePremiumKarbohidrat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(remotePrice.equals("tipe1"))
                {
                    Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);
                }
            }
        });

        btnUpgradePremiumLemak.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(remotePrice.equals("tipe1"))
                {
                    Intent intent = new Intent(getContext(), UpgradeMemberActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getContext(), UpgradeMemberOldActivity.class);
                    startActivity(intent);
                }
            }
        });



        // Draws the chart for the initial date after all lists are loaded and sanitized.
        generatePieChart();


        // Moves the date back one day. Parsing comes first, so if the current text cannot be
        // parsed the catch below runs before any field or view has changed.
        btnPrevDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Calendar c = Calendar.getInstance();
                    // A new formatter is built on each click; this also avoids sharing a
                    // SimpleDateFormat, which is not thread-safe.
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                    Date date = sdf.parse(tanggalTerpilih);
                    c.setTime(date);
                    // Calendar handles the roll-over: day 1 of a month minus one becomes the last
                    // day of the previous month, and day 1 of January becomes the last day of
                    // December of the prior year.
                    c.add(Calendar.DATE, -1);  // number of days to add

                    // Written back in the same pattern, so the next click can parse it again.
                    tanggalTerpilih = sdf.format(c.getTime());
                    txtTanggalNutrisi.setText(tanggalTerpilih);

                    // Reset first because generatePieChart writes a percentage label only when
                    // that value is above zero; without the reset, a nutrient that drops to zero
                    // would keep showing the previous day's percentage.
                    txtProteinPct.setText("0 %");
                    txtKarbPct.setText("0 %");
                    txtLemakPct.setText("0 %");


                    // The old list is cleared before the field points at the new one; the new list
                    // returned by the repository is left untouched.
                    pieChartData.clear();
                    pieChartData = makananRepo.getPieMakroNutrisi(tanggalTerpilih);
                    // Runs before generatePieChart so a placeholder row with no nutrient keys
                    // turns into an empty list, which shows the chart's no-data state.
                    sanitizePieChartData();
                    makananProteinList.clear();
                    makananProteinList = makananRepo.getMakananTertinggiProtein(tanggalTerpilih);
                    makananKarbohidratList.clear();
                    makananKarbohidratList = makananRepo.getMakananTertinggiKarbohidrat(tanggalTerpilih);
                    makananLemakList.clear();
                    makananLemakList = makananRepo.getMakananTertinggiLemak(tanggalTerpilih);


                    // The same three-nutrient fill as in onCreateView, repeated so the rows follow
                    // the new date.
                    if(noAds.equals("ya"))
                    {
                        //======================================== IF USER IS ALREADY PREMIUM MEMBER =========================================
                        //FOR PROTEIN----------------------------
                        if (makananProteinList.size() > 0)
                        {
                            tvProteinTertinggi.setText(makananProteinList.get(0).get("makanan_nama"));
                            tvValueProteinTertinggi.setText(makananProteinList.get(0).get("protein"));
                            tvValueProteinTertinggi.setVisibility(View.VISIBLE);

                            if (makananProteinList.size() > 1)
                            {
                                rl_protein_tertinggi2.setVisibility(View.VISIBLE);
                                tvProteinTertinggi2.setText(makananProteinList.get(1).get("makanan_nama"));
                                tvValueProteinTertinggi2.setText(makananProteinList.get(1).get("protein"));
                                tvProteinTertinggi2.setVisibility(View.VISIBLE);
                            } else
                            {
                                rl_protein_tertinggi2.setVisibility(View.GONE);
                            }
                        } else
                        {
                            rl_protein_tertinggi2.setVisibility(View.GONE);
                            tvValueProteinTertinggi.setVisibility(View.GONE);
                            tvProteinTertinggi.setText("Belum Ada Data");
                        }


                        //FOR KARBOHIDRAT----------------------------
                        if (makananKarbohidratList.size() > 0)
                        {
                            tvKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("makanan_nama"));
                            tvValueKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("karbohidrat"));
                            tvValueKarbohidratTertinggi.setVisibility(View.VISIBLE);

                            if (makananKarbohidratList.size() > 1)
                            {
                                rl_karbohidrat_tertinggi2.setVisibility(View.VISIBLE);
                                tvKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("makanan_nama"));
                                tvValueKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("karbohidrat"));
                                tvKarbohidratTertinggi2.setVisibility(View.VISIBLE);
                            } else
                            {
                                rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                            }

                        } else
                        {
                            rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                            tvValueKarbohidratTertinggi.setVisibility(View.GONE);
                            tvKarbohidratTertinggi.setText("Belum Ada Data");
                        }


                        //FOR LEMAK----------------------------
                        if (makananLemakList.size() > 0)
                        {
                            tvLemakTertinggi.setText(makananLemakList.get(0).get("makanan_nama"));
                            tvValueLemakTertinggi.setText(makananLemakList.get(0).get("lemak"));
                            tvValueLemakTertinggi.setVisibility(View.VISIBLE);

                            if (makananLemakList.size() > 1)
                            {
                                rl_lemak_tertinggi2.setVisibility(View.VISIBLE);
                                tvLemakTertinggi2.setText(makananLemakList.get(1).get("makanan_nama"));
                                tvValueLemakTertinggi2.setText(makananLemakList.get(1).get("lemak"));
                                tvLemakTertinggi2.setVisibility(View.VISIBLE);
                            } else
                            {
                                rl_lemak_tertinggi2.setVisibility(View.GONE);
                            }

                        } else
                        {
                            rl_lemak_tertinggi2.setVisibility(View.GONE);
                            tvValueLemakTertinggi.setVisibility(View.GONE);
                            tvLemakTertinggi.setText("Belum Ada Data");
                        }
                    }
                    else
                    {
                        //======================================== IF USER IS NOT PREMIUM MEMBER =========================================
                        //FOR PROTEIN----------------------------
                        rl_protein_tertinggi2.setVisibility(View.GONE);
                        tvValueProteinTertinggi.setVisibility(View.GONE);
                        // noAds is read only in onCreateView, so this branch runs only for a user
                        // whose title views were set GONE there; the text is changed but their
                        // visibility is left as it is.
                        tvProteinTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium_protein.setVisibility(View.VISIBLE);


                        //FOR KARBOHIDRAT----------------------------
                        rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                        tvValueKarbohidratTertinggi.setVisibility(View.GONE);
                        tvKarbohidratTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium_karbohidrat.setVisibility(View.VISIBLE);


                        //FOR LEMAK----------------------------
                        rl_lemak_tertinggi2.setVisibility(View.GONE);
                        tvValueLemakTertinggi.setVisibility(View.GONE);
                        tvLemakTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium_lemak.setVisibility(View.VISIBLE);
                    }

                    // Redraws last, after the labels were reset and the lists reloaded; because
                    // hasAnimatedPieOnce is already true, this redraw does not animate.
                    generatePieChart();
                }
                catch (Exception e)
                {
                    // Any exception from parsing, the repository or generatePieChart ends up here
                    // and is only printed; views updated before the failure keep their new values.
                    e.printStackTrace();
                }
            }

        });

        // Mirror of the previous-day listener with +1 day, so the last day of a month becomes day
        // 1 of the next.
        btnNextDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                    Date date = sdf.parse(tanggalTerpilih);
                    c.setTime(date);
                    c.add(Calendar.DATE, 1);  // number of days to add

                    tanggalTerpilih = sdf.format(c.getTime());
                    txtTanggalNutrisi.setText(tanggalTerpilih);

                    txtProteinPct.setText("0 %");
                    txtKarbPct.setText("0 %");
                    txtLemakPct.setText("0 %");


                    pieChartData.clear();
                    pieChartData = makananRepo.getPieMakroNutrisi(tanggalTerpilih);
                    sanitizePieChartData();
                    makananProteinList.clear();
                    makananProteinList = makananRepo.getMakananTertinggiProtein(tanggalTerpilih);
                    makananKarbohidratList.clear();
                    makananKarbohidratList = makananRepo.getMakananTertinggiKarbohidrat(tanggalTerpilih);
                    makananLemakList.clear();
                    makananLemakList = makananRepo.getMakananTertinggiLemak(tanggalTerpilih);


                    if (noAds.equals("ya"))
                    {
                        //======================================== IF USER IS ALREADY PREMIUM MEMBER =========================================
                        //FOR PROTEIN----------------------------
                        if (makananProteinList.size() > 0)
                        {
                            tvProteinTertinggi.setText(makananProteinList.get(0).get("makanan_nama"));
                            tvValueProteinTertinggi.setText(makananProteinList.get(0).get("protein"));
                            tvValueProteinTertinggi.setVisibility(View.VISIBLE);

                            if (makananProteinList.size() > 1)
                            {
                                rl_protein_tertinggi2.setVisibility(View.VISIBLE);
                                tvProteinTertinggi2.setText(makananProteinList.get(1).get("makanan_nama"));
                                tvValueProteinTertinggi2.setText(makananProteinList.get(1).get("protein"));
                                tvProteinTertinggi2.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                rl_protein_tertinggi2.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            rl_protein_tertinggi2.setVisibility(View.GONE);
                            tvValueProteinTertinggi.setVisibility(View.GONE);
                            tvProteinTertinggi.setText("Belum Ada Data");
                        }


                        //FOR KARBOHIDRAT----------------------------
                        if (makananKarbohidratList.size() > 0)
                        {
                            tvKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("makanan_nama"));
                            tvValueKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("karbohidrat"));
                            tvValueKarbohidratTertinggi.setVisibility(View.VISIBLE);

                            if (makananKarbohidratList.size() > 1)
                            {
                                rl_karbohidrat_tertinggi2.setVisibility(View.VISIBLE);
                                tvKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("makanan_nama"));
                                tvValueKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("karbohidrat"));
                                tvKarbohidratTertinggi2.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                            tvValueKarbohidratTertinggi.setVisibility(View.GONE);
                            tvKarbohidratTertinggi.setText("Belum Ada Data");
                        }

                        //FOR LEMAK----------------------------
                        if (makananLemakList.size() > 0)
                        {
                            tvLemakTertinggi.setText(makananLemakList.get(0).get("makanan_nama"));
                            tvValueLemakTertinggi.setText(makananLemakList.get(0).get("lemak"));
                            tvValueLemakTertinggi.setVisibility(View.VISIBLE);

                            if (makananLemakList.size() > 1)
                            {
                                rl_lemak_tertinggi2.setVisibility(View.VISIBLE);
                                tvLemakTertinggi2.setText(makananLemakList.get(1).get("makanan_nama"));
                                tvValueLemakTertinggi2.setText(makananLemakList.get(1).get("lemak"));
                                tvLemakTertinggi2.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                rl_lemak_tertinggi2.setVisibility(View.GONE);
                            }

                        }
                        else
                        {
                            rl_lemak_tertinggi2.setVisibility(View.GONE);
                            tvValueLemakTertinggi.setVisibility(View.GONE);
                            tvLemakTertinggi.setText("Belum Ada Data");
                        }
                    }
                    else
                    {
                        //======================================== IF USER IS NOT PREMIUM MEMBER =========================================
                        //FOR PROTEIN----------------------------
                        rl_protein_tertinggi2.setVisibility(View.GONE);
                        tvValueProteinTertinggi.setVisibility(View.GONE);
                        tvProteinTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium_protein.setVisibility(View.VISIBLE);


                        //FOR KARBOHIDRAT----------------------------
                        rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                        tvValueKarbohidratTertinggi.setVisibility(View.GONE);
                        tvKarbohidratTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium_karbohidrat.setVisibility(View.VISIBLE);


                        //FOR LEMAK----------------------------
                        rl_lemak_tertinggi2.setVisibility(View.GONE);
                        tvValueLemakTertinggi.setVisibility(View.GONE);
                        tvLemakTertinggi.setText("Hanya Untuk Premium Member");
                        rl_button_premium_lemak.setVisibility(View.VISIBLE);
                    }

                    generatePieChart();


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Builds the pie from the first row of pieChartData, adding one slice per nutrient whose
     * "persen_..." value is above zero. Each slice gets its matching color and percentage label,
     * so colors stay aligned with entries by position.
     */
    private void generatePieChart()
    {
        final ArrayList<PieEntry> entries = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<Integer>();
        final ArrayList<String> pieChartLabels = new ArrayList<>();

        // An empty list skips straight to the chart setup, where the data is cleared.
        if(!pieChartData.isEmpty())
        {
            final HashMap<String, String> firstRow = pieChartData.get(0);
            if (firstRow != null)
            {
                int index = 0;

                // Each "persen_" value must be a numeric string: Double.valueOf throws on null or
                // non-numeric text. Zero or negative values add no slice and no label text.
                if (Double.valueOf(firstRow.get("persen_protein")) > 0)
                {
                    // The running index is attached as the entry's data object; it counts only
                    // slices actually added. Example: protein 0, carbohydrate 60, fat 40 gives two
                    // entries with index 0 and 1.
                    entries.add(new PieEntry(Float.valueOf(firstRow.get("persen_protein")), index));
                    colors.add(getResources().getColor(R.color.bar_prot));
                    pieChartLabels.add("Protein");

                    txtProteinPct.setText(firstRow.get("persen_protein") + " %");
                    // Fat is the last slice, so no increment follows it.
                    index++;
                }

                if (Double.valueOf(firstRow.get("persen_karbohidrat")) > 0)
                {
                    entries.add(new PieEntry(Float.valueOf(firstRow.get("persen_karbohidrat")), index));
                    colors.add(getResources().getColor(R.color.bar_karb));
                    pieChartLabels.add("Karbohidrat");

                    txtKarbPct.setText(firstRow.get("persen_karbohidrat") + " %");
                    index++;
                }

                if (Double.valueOf(firstRow.get("persen_lemak")) > 0)
                {
                    entries.add(new PieEntry(Float.valueOf(firstRow.get("persen_lemak")), index));
                    colors.add(getResources().getColor(R.color.bar_fat));
                    pieChartLabels.add("Lemak");

                    txtLemakPct.setText(firstRow.get("persen_lemak") + " %");
                }
            }
        }


        //======================= HERE ENTRIES AND LABELS DATA ARE GENERATED ===========================

        final PieDataSet pieDataSet = new PieDataSet(entries, "Nutrisi");
        // The data set is built even when entries is empty; a row whose three percentages are all
        // zero still reaches setData with an empty set.
        final PieData data = new PieData(pieDataSet);

        // Decided by whether any row exists, not by whether any slice was added.
        if (pieChartData.size() > 0)
        {
            pieChart.setData(data);
        }
        else
        {
            // Removing the data lets the chart show its no-data text instead of the previous
            // date's slices.
            pieChart.setData(null);
            pieChart.clear();
        }
        // Colors are set on the data set after it was attached; they apply because the chart is
        // only redrawn at invalidate below.
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(false);

        if (!hasAnimatedPieOnce)
        {
            // Both axes animate over 1000 ms each on the first draw only.
            pieChart.animateXY(1000, 1000);
            hasAnimatedPieOnce = true;
        }

        // Legend, slice labels and description are turned off because the percentages are shown in
        // the separate text views.
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawSliceText(false);

        pieChart.getDescription().setText("");
        // Touch is off, so slices cannot be selected or the chart rotated.
        pieChart.setTouchEnabled(false);

        pieChart.setDrawHoleEnabled(true);
        // A 75 percent hole turns the pie into a thin ring.
        pieChart.setHoleRadius(75f);

        // Shown by the chart whenever it has no data set, as after the clear above.
        pieChart.setNoDataText("Data tidak ditemukan");

        // Forces a redraw so the new data, colors and settings appear.
        pieChart.invalidate();

    }


    @Override
   public void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * The banner is destroyed with the view, since a new one is looked up and loaded on the next
     * onCreateView; the null check covers a view that was never created.
     */
    @Override
    public void onDestroyView() {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroyView();

    }

    /**
     * Called by the HorizontalPicker when a day is picked. It repeats the button logic but takes
     * the date from the picker, so no parsing is needed and this path has no try/catch.
     */
    @Override
    public void onDateSelected(DateTime dateSelected)
    {
        // Printing with the shared pattern keeps tanggalTerpilih parseable by the date buttons.
        DateTimeFormatter df = DateTimeFormat.forPattern("d MMMM yyyy").withLocale(Locale.US);
        // A new repository is created on each pick, unlike the buttons, which reuse the one from
        // onCreateView.
        MakananRepo makananRepo = new MakananRepo(getActivity());

        // The picker's DateTime carries a time of day, but the pattern prints only day, month and
        // year, so every pick on the same day gives the same key.
        tanggalTerpilih = df.print(dateSelected);
        txtTanggalNutrisi.setText(tanggalTerpilih);

        // Same reset as in the button listeners, for the same reason.
        txtProteinPct.setText("0 %");
        txtKarbPct.setText("0 %");
        txtLemakPct.setText("0 %");

        // Reload and sanitize in the same order as the buttons; if pieChartData were still null
        // here, clear() would throw.
        pieChartData.clear();
        pieChartData = makananRepo.getPieMakroNutrisi(tanggalTerpilih);
        sanitizePieChartData();
        makananProteinList.clear();
        makananProteinList = makananRepo.getMakananTertinggiProtein(tanggalTerpilih);
        makananKarbohidratList.clear();
        makananKarbohidratList = makananRepo.getMakananTertinggiKarbohidrat(tanggalTerpilih);
        makananLemakList.clear();
        makananLemakList = makananRepo.getMakananTertinggiLemak(tanggalTerpilih);


        // Same premium and non-premium fill as in the date buttons.
        if(noAds.equals("ya"))
        {
            //======================================== IF USER IS ALREADY PREMIUM MEMBER =========================================
            //FOR PROTEIN----------------------------
            if (makananProteinList.size() > 0)
            {
                tvProteinTertinggi.setText(makananProteinList.get(0).get("makanan_nama"));
                tvValueProteinTertinggi.setText(makananProteinList.get(0).get("protein"));
                tvValueProteinTertinggi.setVisibility(View.VISIBLE);

                if (makananProteinList.size() > 1)
                {
                    rl_protein_tertinggi2.setVisibility(View.VISIBLE);
                    tvProteinTertinggi2.setText(makananProteinList.get(1).get("makanan_nama"));
                    tvValueProteinTertinggi2.setText(makananProteinList.get(1).get("protein"));
                    tvProteinTertinggi2.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_protein_tertinggi2.setVisibility(View.GONE);
                }
            }
            else
            {
                rl_protein_tertinggi2.setVisibility(View.GONE);
                tvValueProteinTertinggi.setVisibility(View.GONE);
                tvProteinTertinggi.setText("Belum Ada Data");
            }


            //FOR KARBOHIDRAT----------------------------
            if (makananKarbohidratList.size() > 0)
            {
                tvKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("makanan_nama"));
                tvValueKarbohidratTertinggi.setText(makananKarbohidratList.get(0).get("karbohidrat"));
                tvValueKarbohidratTertinggi.setVisibility(View.VISIBLE);

                if (makananKarbohidratList.size() > 1)
                {
                    rl_karbohidrat_tertinggi2.setVisibility(View.VISIBLE);
                    tvKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("makanan_nama"));
                    tvValueKarbohidratTertinggi2.setText(makananKarbohidratList.get(1).get("karbohidrat"));
                    tvKarbohidratTertinggi2.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                }
            }
            else
            {
                rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
                tvValueKarbohidratTertinggi.setVisibility(View.GONE);
                tvKarbohidratTertinggi.setText("Belum Ada Data");
            }


            //FOR LEMAK----------------------------
            if (makananLemakList.size() > 0)
            {
                tvLemakTertinggi.setText(makananLemakList.get(0).get("makanan_nama"));
                tvValueLemakTertinggi.setText(makananLemakList.get(0).get("lemak"));
                tvValueLemakTertinggi.setVisibility(View.VISIBLE);

                if (makananLemakList.size() > 1)
                {
                    rl_lemak_tertinggi2.setVisibility(View.VISIBLE);
                    tvLemakTertinggi2.setText(makananLemakList.get(1).get("makanan_nama"));
                    tvValueLemakTertinggi2.setText(makananLemakList.get(1).get("lemak"));
                    tvLemakTertinggi2.setVisibility(View.VISIBLE);
                }
                else
                {
                    rl_lemak_tertinggi2.setVisibility(View.GONE);
                }
            }
            else
            {
                rl_lemak_tertinggi2.setVisibility(View.GONE);
                tvValueLemakTertinggi.setVisibility(View.GONE);
                tvLemakTertinggi.setText("Belum Ada Data");
            }
        }

        else
        {
            //======================================== IF USER IS NOT PREMIUM MEMBER =========================================
            //FOR PROTEIN----------------------------
            rl_protein_tertinggi2.setVisibility(View.GONE);
            tvValueProteinTertinggi.setVisibility(View.GONE);
            tvProteinTertinggi.setText("Hanya Untuk Premium Member");
            rl_button_premium_protein.setVisibility(View.VISIBLE);


            //FOR KARBOHIDRAT----------------------------
            rl_karbohidrat_tertinggi2.setVisibility(View.GONE);
            tvValueKarbohidratTertinggi.setVisibility(View.GONE);
            tvKarbohidratTertinggi.setText("Hanya Untuk Premium Member");
            rl_button_premium_karbohidrat.setVisibility(View.VISIBLE);


            //FOR LEMAK----------------------------
            rl_lemak_tertinggi2.setVisibility(View.GONE);
            tvValueLemakTertinggi.setVisibility((View.GONE));
            tvLemakTertinggi.setText("Hanya Untuk Premium Member");
            rl_button_premium_lemak.setVisibility(View.VISIBLE);
        }


        // Redraws from the freshly sanitized list.
        generatePieChart();
    }

    /**
     * Empties pieChartData when its first row is null or has none of the "protein", "karbohidrat"
     * or "lemak" keys with a non-null value. generatePieChart then treats it as no data. Only row
     * 0 is checked; if any one of the three keys is present, the list is kept as is.
     */
    private void sanitizePieChartData()
    {
        // A null or empty list is left unchanged.
        if (pieChartData == null || pieChartData.isEmpty())
        {
            return;
        }

        HashMap<String, String> firstRow = pieChartData.get(0);
        if (firstRow == null)
        {
            // Clearing, rather than removing only the null row, means every later row is dropped
            // too.
            pieChartData.clear();
            return;
        }

        // Only presence is checked, not the value: a row with "protein" set to "0" still counts as
        // having data. Example: {protein: null, karbohidrat: null, lemak: null} is cleared, while
        // {protein: "0"} is kept.
        boolean hasProtein = firstRow.get("protein") != null;
        boolean hasKarbohidrat = firstRow.get("karbohidrat") != null;
        boolean hasLemak = firstRow.get("lemak") != null;

        // All three keys are missing or null, so the row is a placeholder and the chart should
        // show its no-data text.
        if (!hasProtein && !hasKarbohidrat && !hasLemak)
        {
            pieChartData.clear();
        }
    }
}
