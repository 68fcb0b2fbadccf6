/*
 * Shows the comment thread for one community photo and lets the user post a new comment to it. The
 * photo's details arrive as intent extras and are kept in fields, because every request needs the
 * image id and emails, and the back button passes all of them on. loadKomentar fetches the list
 * with a GET request, rebuilds dataKomentar and binds a new CustomAdapter. The send button submits
 * the text with another GET and, on success, clears the box and calls loadKomentar again. Both
 * requests share one Volley queue, which is created in onCreate and stopped in onDestroy.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityCommentActivity extends AppCompatActivity {

    /**
     * Rows for the list, one map per comment keyed by the JSON field names. loadKomentar replaces
     * this with a new list on each load, and CustomAdapter reads this field directly instead of
     * its own copy.
     */
    ArrayList<HashMap<String, String>> dataKomentar = new ArrayList<>();
    CustomAdapter customAdapter;
    ImageView ivKirimKomentar;
    EditText etKolomKomentar;
    /**
     * These eleven strings are copied unchanged from the launching intent and handed back in
     * onBackPressed, so the detail screen can be rebuilt with the same values.
     */
    String idnya;
    String imagenya;
    String namanya;
    String image_desc;
    String image_added;
    String image_view;
    String image_votes;
    String user_like_id;
    String emailnya;
    String asal;
    String email_user;
    /**
     * Shared by loadKomentar and the send button; it must exist before loadKomentar first runs at
     * the end of onCreate.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_comment);
        // Created before anything else can queue a request, including the loadKomentar call at the
        // end of this method.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        Intent intent = getIntent();
        idnya = intent.getStringExtra("idnya");
        imagenya = intent.getStringExtra("imagenya");
        namanya = intent.getStringExtra("namanya");
        image_desc = intent.getStringExtra("image_desc");
        image_added = intent.getStringExtra("image_added");
        image_view = intent.getStringExtra("image_view");
        image_votes = intent.getStringExtra("image_votes");
        user_like_id = intent.getStringExtra("user_like_id");
        emailnya = intent.getStringExtra("emailnya");
        asal = intent.getStringExtra("asal");
        email_user = intent.getStringExtra("email_user");

        etKolomKomentar = (EditText) findViewById(R.id.etKolomKomentar);
        // Multi-line input that grows to at most five lines before it scrolls.
        // IME_FLAG_NO_ENTER_ACTION makes the Enter key insert a line break instead of triggering
        // an editor action.
        etKolomKomentar.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etKolomKomentar.setSingleLine(false);
        etKolomKomentar.setMaxLines(5);
        etKolomKomentar.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        etKolomKomentar.requestFocus();
        // Puts the cursor at the start of the box, which is empty when the screen opens.
        etKolomKomentar.setSelection(0);

        ivKirimKomentar = (ImageView) findViewById(R.id.ivKirimKomentar);
        ivKirimKomentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQueue queue = requestQueue;
                String url = "";
                // URLEncoder.encode declares a checked UnsupportedEncodingException, so the URL is
                // built inside try. If anything throws, url stays empty and the request below is
                // still queued with it.
                try {
                    // The two emails go through Uri.encode and the image name and comment text
                    // through URLEncoder with UTF-8, so spaces, ampersands and line breaks in the
                    // text cannot split the query string.
                    url = getString(R.string.urlupdate) + "/update/updateKomentarPhoto.php?token=" + getString(R.string.token) + "&image_id=" + idnya + "&email_user=" + Uri.encode(email_user) + "&email=" + Uri.encode(emailnya)
                            + "&image_name=" + URLEncoder.encode(imagenya, "UTF-8")
                            + "&komentar=" + URLEncoder.encode(etKolomKomentar.getText().toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only the exact status string counts as success. Any other
                                    // status shows the failure toast and leaves the typed text in
                                    // the box so it can be sent again.
                                    if (jsonObject.getString("status").equals("berhasil")){
                                        // The box is cleared before the reload, and the reload
                                        // then shows the new comment at the bottom of the list.
                                        etKolomKomentar.setText("");
                                        loadKomentar();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Komentar gagal dikirim, silakan coba lagi !!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The same message is shown when the body is not JSON or has
                                    // no status key, because getString throws in both cases.
                                    Toast.makeText(getApplicationContext(), "Komentar gagal dikirim, silakan coba lagi !!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                // Network errors and HTTP error codes reach this listener and
                                // never reach onResponse.
                                Toast.makeText(getApplicationContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                // timeout 5 detik dengan satu kali percobaan ulang
                postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request runs in the background and its listeners run on the main thread, so
                // they can update views.
                queue.add(postRequest);
            }
        });

        loadKomentar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so that requests still waiting are not dispatched after the screen is
        // gone.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed(){
        // Opens a new detail screen with the same eleven extras instead of returning to an earlier
        // one. finish() then removes this screen from the back stack.
        Intent intent = new Intent(getApplicationContext(), CommunityPhotoDetailActivity.class);
        intent.putExtra("idnya", idnya);
        intent.putExtra("imagenya", imagenya);
        intent.putExtra("namanya", namanya);
        intent.putExtra("image_desc", image_desc);
        intent.putExtra("image_added", image_added);
        intent.putExtra("image_view", image_view);
        intent.putExtra("image_votes", image_votes);
        intent.putExtra("user_like_id", user_like_id);
        intent.putExtra("emailnya", emailnya);
        intent.putExtra("asal", asal);
        intent.putExtra("email_user", email_user);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches every comment for idnya and replaces the whole list, so it can be called again after
     * each successful post.
     */
    public void loadKomentar(){
        RequestQueue queue = requestQueue;
        String url = "";
        try {
            url = getString(R.string.urlupdate) + "/update/getKomentarPhoto.php?token=" + getString(R.string.token) + "&image_id=" + idnya;
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    // A literal "null" body means the photo has no comments. Only a toast is shown
                    // and the list keeps whatever it showed before.
                    if (response.equals("null")){
                        Toast.makeText(getApplicationContext(), "Tidak ada komentar", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            // The new list is made before parsing. If parsing fails partway, the
                            // field keeps the rows read so far, but no adapter is bound to them.
                            dataKomentar = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i=0; i < jsonArray.length(); i++){
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // For a JSON null, org.json's getString gives the text "null".
                                // getView checks for that text in image_name.
                                map.put("image_name", jsonObject.getString("image_name"));
                                map.put("user_nama", jsonObject.getString("user_nama"));
                                map.put("user_komentar_email_from", jsonObject.getString("user_komentar_email_from"));
                                map.put("user_komentar_text", jsonObject.getString("user_komentar_text"));
                                map.put("user_komentar_date", jsonObject.getString("user_komentar_date"));
                                dataKomentar.add(map);
                            }
                            // A new adapter is built on every load, so the field list and the
                            // adapter's list are the same object and getCount stays in step with
                            // getView.
                            customAdapter = new CustomAdapter(getApplicationContext(), R.layout.row_community_komentar, dataKomentar);

                            ListView listView = (ListView) findViewById(R.id.list);
                            listView.setAdapter(customAdapter);
                            listView.setDivider(null);
                            listView.setDividerHeight(0);

                            if (listView.getAdapter().getCount() > 0) {
                                // Selects the last row so the list opens at the newest comment.
                                // For example, with 8 rows, position 7 is selected.
                                listView.setSelection(listView.getAdapter().getCount()-1);
                            }

                            // Runs after the adapter is set, so it works with the newly loaded
                            // rows.
                            UIUtils.setListViewHeightBasedOnItems(listView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This listener does not reset the list, so the comments loaded earlier stay
                    // on screen.
                    Toast.makeText(getApplicationContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_SHORT).show();
                }
            }
        );
        // timeout 5 detik dengan satu kali percobaan ulang
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Turns the gap between two epoch-millisecond times into a short Indonesian relative label.
     * Each unit is the number of whole units, because the long division truncates before
     * Math.round sees the value. For example, a gap of 12,000,000 ms is under a day, and
     * 12,000,000 / 3,600,000 = 3 gives "3jam". A gap of 45,000 ms gives "45dtk". A gap of ten
     * days, 864,000,000 / 604,800,000 = 1, gives "1mgg".
     */
    public static String convertLongDateToAgoString(Long dateObj, Long Timenow) {
        Long now = Timenow;
        Long timeStamp = dateObj;

        Long MINUTE = 60*1000L;
        Long HOUR = MINUTE*60;
        Long DAY = HOUR * 24;
        Long WEEK = DAY * 7;

        String ret="";
        // Positive when the timestamp is in the past. Each branch below is tested in order from
        // the smallest unit up.
        Long diff = now - timeStamp;
        if (diff < MINUTE)
            ret = String.format("%.0f", (double) Math.round((double) (diff/1000L))) + "dtk";
        else if (diff < HOUR){
            ret = String.format("%.0f", (double) Math.round((double) (diff / MINUTE)))+"mnt";
        }else if (diff < DAY){
            ret = String.format("%.0f", (double) Math.round((double) (diff / HOUR)))+"jam";
        }else if (diff < WEEK){
            ret = String.format("%.0f", (double) Math.round((double) (diff / DAY)))+"hari";
        }else if (diff > WEEK){
            ret = String.format("%.0f", (double) Math.round((double) (diff / WEEK)))+"mgg";
        }else{
            ret = "0sec";
        }

        return ret;
    }

    /**
     * Binds each comment map to a row from row_community_komentar. It uses the activity's
     * dataKomentar for both the row count and the content.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * Reassigned on every getView call, and used only within that call, which runs on the main
         * thread.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A recycled row already carries its holder in its tag, so the view lookups run only
            // once for each inflated row.
            if (convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_community_komentar, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rl_komentar_sendiri = (RelativeLayout) convertView.findViewById(R.id.rl_komentar_sendiri);
                viewHolder.rl_komentar_other = (RelativeLayout) convertView.findViewById(R.id.rl_komentar_other);
                viewHolder.imgUserProfile = (ImageView) convertView.findViewById(R.id.imgUserProfile);
                viewHolder.imgUserProfileOther = (ImageView) convertView.findViewById(R.id.imgUserProfileOther);
                viewHolder.tvNamaUser = (TextView) convertView.findViewById(R.id.tvNamaUser);
                viewHolder.tvNamaUserOther = (TextView) convertView.findViewById(R.id.tvNamaUserOther);
                viewHolder.tvKomentarUser = (TextView) convertView.findViewById(R.id.tvKomentarUser);
                viewHolder.tvKomentarUserOther = (TextView) convertView.findViewById(R.id.tvKomentarUserOther);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The server date is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
            // zone. The age shown therefore assumes the server and device clocks use the same
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date past = null;
            try {
                past = format.parse(dataKomentar.get(position).get("user_komentar_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long waktuPost = past.getTime();
            long waktuSekarang = System.currentTimeMillis();

            String convertWaktu = convertLongDateToAgoString(waktuPost, waktuSekarang);

            // Every row uses the first set of views: the second container is hidden and its views
            // are left unset, whichever email sent the comment.
            viewHolder.rl_komentar_other.setVisibility(View.GONE);
            if (dataKomentar.get(position).get("image_name").equals("null")){
                // The text "null" means the commenter has no profile image, so a bundled
                // placeholder is shown. Both the placeholder and remote images are resized to
                // 400x400 and center-cropped.
                Picasso.get().load(R.drawable.blank_profile_picture).resize(400, 400).centerCrop().into(viewHolder.imgUserProfile);
            }else{
                Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + dataKomentar.get(position).get("image_name")).resize(400, 400).centerCrop().into(viewHolder.imgUserProfile);
            }
            // The comment text is parsed as HTML together with a small gray age suffix. For
            // example, "Halo" posted three minutes ago renders as "Halo" followed by a gray
            // "3mnt".
            viewHolder.tvKomentarUser.setText(Html.fromHtml(dataKomentar.get(position).get("user_komentar_text")+"<small><font color='gray'> "+ convertWaktu+"</font></small>"));
            viewHolder.tvNamaUser.setText(dataKomentar.get(position).get("user_nama"));

            return convertView;

        }

        @Override
        public int getCount(){
            // Counts the activity's current list, which is the list this adapter was built with,
            // as loadKomentar sets both at the same time.
            return dataKomentar.size();
        }

        @Override
        public int getViewTypeCount(){
            // A single row type, so any recycled row can be reused for any position.
            return 1;
        }

        @Override
        public int getItemViewType(int position){
            return 0;
        }

        private class ViewHolder {
            ImageView imgUserProfile;
            ImageView imgUserProfileOther;
            TextView tvNamaUser;
            TextView tvNamaUserOther;
            TextView tvKomentarUser;
            TextView tvKomentarUserOther;
            RelativeLayout rl_komentar_sendiri;
            RelativeLayout rl_komentar_other;
        }

    }

}
