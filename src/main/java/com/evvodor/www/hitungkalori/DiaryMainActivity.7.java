package com.evvodor.www.hitungkalori;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DiaryMainActivity extends ActionBarList implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {

    ArrayList<HashMap<String, String>> lunchList;
    ArrayList<HashMap<String, String>> diaryKegiatanList;
    /**
     * Parsed with pattern "d MMMM yyyy" in Locale.US when a row is deleted, so it must hold
     * English month names, for example "5 March 2024".
     */
    String tanggalTerpilih;
    String uniqueID;
    String showBottomNav;
    private class CustomAdapterKegiatan extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        ViewHolder viewHolder;

        private class ViewHolder {
            TextView txtKaloriDiary;
            TextView txtDetailDiary;
            TextView txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        public CustomAdapterKegiatan(Context context, int textSpurceResId, ArrayList<HashMap<String, String>> objects) {
            super(context, textSpurceResId, objects);
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from the outer diaryKegiatanList, not from the list given to the
            // constructor. Both must refer to the same list, or the count and the rows will
            // disagree.
            return diaryKegiatanList.size();
        }

        /**
         * Each row gets its own view type, so a recycled view is only handed back for the same
         * position and rows never share layouts. The adapter must report at least one type, so an
         * empty list returns 1. The value returned by getItemViewType must always stay below this
         * count.
         */
        @Override
        public int getViewTypeCount() {
            if (this.getCount() == 0) {
                return 1;
            }
            return this.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tampil_detail_kegiatan, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtDetailDiary = view.findViewById(R.id.txtDetailDiary);
                viewHolder.txtKaloriDiary = view.findViewById(R.id.txtKaloriDiary);
                viewHolder.txtPorsiDiary = view.findViewById(R.id.txtPorsiDiary);
                viewHolder.btnDetailDeleteDiary = view.findViewById(R.id.btnDeleteDetailDiary);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            final String jam;
            final String menit;
            // Pads single-digit values to two characters so the row reads like a clock time. For
            // example, jam "7" and menit "5" show as "07:05". A null value here throws before
            // anything is shown.
            if(diaryKegiatanList.get(position).get("diary_kegiatan_jam").length() < 2) {
                jam = "0" + diaryKegiatanList.get(position).get("diary_kegiatan_jam");
            }
            else
                jam = diaryKegiatanList.get(position).get("diary_kegiatan_jam");

            if(diaryKegiatanList.get(position).get("diary_kegiatan_menit").length() < 2) {
                menit = "0" + diaryKegiatanList.get(position).get("diary_kegiatan_menit");
            }
            else
                menit = diaryKegiatanList.get(position).get("diary_kegiatan_menit");

            viewHolder.txtPorsiDiary.setText(jam+":"+menit);
            viewHolder.txtDetailDiary.setText(diaryKegiatanList.get(position).get("diary_kegiatan_nama"));
            // The stored calorie text must parse as a double, or this throws. It is shown with one
            // decimal using Locale.US, so the separator is always a dot. For example, "123.456"
            // shows as "123.5".
            viewHolder.txtKaloriDiary.setText(String.format(Locale.US, "%.1f", Double.parseDouble(diaryKegiatanList.get(position).get("diary_kegiatan_kalori"))));
            // Rows are read at click time through the captured position, so the list must not be
            // reordered while the dialog is open.
            viewHolder.btnDetailDeleteDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DiaryMainActivity.this, R.style.CustomAlertDialog);
                    alertDialogBuilder.setTitle("Hapus Menu");
                    alertDialogBuilder.setMessage("Apakah anda yakin akan menghapus kegiatan " + diaryKegiatanList.get(position).get("diary_kegiatan_nama") + " ?");
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    String urlLog = "";
                                    String tgl = "";
                                    try{
                                        Calendar Cal = Calendar.getInstance();
                                        // Converts the displayed date to the server format. For
                                        // example, "5 March 2024" becomes "2024-03-05".
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                        SimpleDateFormat in = new SimpleDateFormat("d MMMM yyyy", Locale.US);
                                        Date date = in.parse(tanggalTerpilih);
                                        Cal.setTime(date);

                                        tgl = sdf.format(Cal.getTime());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    RequestQueue queueLog = Volley.newRequestQueue(DiaryMainActivity.this);
                                    try {
                                        urlLog = DiaryMainActivity.this.getString(R.string.urlupdate) + "/update/updateDiaryKegiatan.php?uuid=" +
                                                URLEncoder.encode(uniqueID, "UTF-8") + "&kegiatanTgl=" +
                                                URLEncoder.encode(tgl, "UTF-8") + "&kegiatanNama=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_nama"), "UTF-8") + "&kegiatanJam=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_jam"), "UTF-8") + "&kegiatanMenit=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_menit"), "UTF-8") + "&kegiatanMet=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_met"), "UTF-8") + "&kegiatanMetMenit=" +
                                                URLEncoder.encode(diaryKegiatanList.get(position).get("diary_kegiatan_met_menit"), "UTF-8") + "&kegiatanKalori=" +
                                                "-" + String.format(Locale.US, "%.2f",Double.parseDouble(diaryKegiatanList.get(position).get("diary_kegiatan_kalori"))) +
                                                "&token="+DiaryMainActivity.this.getString(R.string.token);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    StringRequest getLog = new StringRequest(Request.Method.GET, urlLog, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.d("Error Volley", "update kegiatan diary gagal dilakukan !!");
                                            error.printStackTrace();
                                        }
                                    });
                                    // The timeout is 0 ms, with Volley's default retry count and
                                    // backoff multiplier.
                                    getLog.setRetryPolicy(new DefaultRetryPolicy(
                                            0,
                                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                    // The request is only queued, not awaited. The local row below
                                    // is deleted whatever the server returns, and a failure is
                                    // only logged.
                                    queueLog.add(getLog);

                                    MakananRepo getMakanan = new MakananRepo(getApplicationContext());
                                    // Uses the row's own stored date, not the converted tgl. The
                                    // id must be numeric, or Integer.valueOf throws before the
                                    // relaunch.
                                    getMakanan.hapusDiaryKegiatan(diaryKegiatanList.get(position).get("diary_kegiatan_tgl"), diaryKegiatanList.get(position).get("diary_kegiatan_nama"), Integer.valueOf(diaryKegiatanList.get(position).get("diary_kegiatan_id")));

                                    // Relaunches this screen with the same date and bottom-nav
                                    // flag so the list reloads without the deleted row. finish()
                                    // then drops the current instance so it does not stay on the
                                    // back stack.
                                    Intent detailMain = new Intent(getApplicationContext(), DiaryMainActivity.class);
                                    detailMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    detailMain.putExtra("datenya",tanggalTerpilih);
                                    detailMain.putExtra("showBottomNav", showBottomNav);
                                    startActivity(detailMain);
                                    finish();
                                }
                            });

                    alertDialogBuilder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    alertDialogBuilder.show();
                }
            });

            return view;
        }
    }

    private class CustomAdapterLunch extends ArrayAdapter<HashMap<String, String>>{
        private class ViewHolder{
            TextView txtKaloriDiary;
            TextView txtDetailDiary;
            TextView txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        @Override
        public int getCount() {
            // Like the activity adapter, the count is read from the outer lunchList. Each row is
            // also its own view type, with a minimum of one type when the list is empty.
            return lunchList.size();
        }

        @Override
        public int getViewTypeCount() {
            if (this.getCount() == 0) {
                return 1;
            }
            return this.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    private class CustomAdapterDinner extends ArrayAdapter<HashMap<String, String>> {
        private class ViewHolder{
            TextView txtKaloriDiary;
            TextView txtDetailDiary;
            TextView txtPorsiDiary;
            ImageButton btnDetailDeleteDiary;
        }

        private final Context context;
        ViewHolder viewHolder;

        public CustomAdapterDinner(Context context, int textSpurceResId, ArrayList<HashMap<String, String>> objects) {
            super(context, textSpurceResId, objects);
            this.context = context;
        }
    }

}
