/*
 * Shows the signed-in user's community home: name from the Firebase user, and photo, bio,
 * membership label and diary count from one profile request. A blocking progress dialog covers the
 * screen until the request ends, whether by success, a parse failure or a network error. The three
 * menu rows lead to discover, edit-profile and photos screens, the last two passing the user's
 * email. coolNumberFormat shortens the diary count for display.
 */
package com.evvodor.www.hitungkalori;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMainActivity extends AppCompatActivity implements View.OnClickListener{
    FirebaseAuth auth;
    String emailnya;
    LinearLayout llCommunityDiscover, llCommunityEditProfile, llCommunityPhotos;
    TextView tvCommunityMainNama, tvCommunityMainStatusMember, tvCommunityMainStatus, tv_jumlah_diary;
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_main);
        auth=FirebaseAuth.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Assumes a signed-in user; the email keys both the profile request and the extras passed
        // on in onClick.
        emailnya = user.getEmail();
        llCommunityDiscover = (LinearLayout)findViewById(R.id.llCommunityDiscover);
        llCommunityEditProfile = (LinearLayout)findViewById(R.id.llCommunityEditProfile);
        llCommunityPhotos = (LinearLayout)findViewById(R.id.llCommunityPhotos);
        tvCommunityMainNama = (TextView)findViewById(R.id.tvCommunityMainNama);
        tvCommunityMainStatusMember = (TextView)findViewById(R.id.tvCommunityMainStatusMember);
        tvCommunityMainStatus = (TextView)findViewById(R.id.tvCommunityMainStatus);
        tv_jumlah_diary = (TextView)findViewById(R.id.tv_jumlah_diary);
        iv = (ImageView)findViewById(R.id.iv);

        // Neither cancelable nor dismissable on touch, so every path through the callbacks below
        // must call cancel to release the screen.
        ProgressDialog progressDialog = ProgressDialog.show(this,"Mengambil data dari server","Harap Tunggu...",false,false);

        // Uses the shared application-wide queue rather than one owned by this activity.
        RequestQueue requestQueue = ApplicationClass.getRequestQueue(getApplicationContext());
        String url = getString(R.string.urlupdate) + "/update/getUserProfiles.php?token="+getString(R.string.token)+"&email="+Uri.encode(emailnya);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            try {

                                // The image path is the server's image_name appended to the upload
                                // folder, cropped to a 400 by 400 square.
                                Picasso.get()
                                        .load(getString(R.string.urlupdate) + "/update/upload/" + json
                                                .get("image_name").toString())
                                        .resize(400, 400)
                                        .centerCrop()
                                        .into(iv);

                                tvCommunityMainStatus.setText("\"" + json.getString("bio_text") + "\"" );

                                // "premium" and an empty status each get a label; any other value
                                // leaves the text from the layout.
                                if (json.getString("user_status").equals("premium")){
                                    tvCommunityMainStatusMember.setText("Hitung Kalori Premium Member");
                                }else{
                                    if (json.getString("user_status").equals("")){
                                        tvCommunityMainStatusMember.setText("Hitung Kalori Regular Member");
                                    }
                                }

                                // A non-numeric or absent total_diary throws here; the catch then
                                // swaps in the blank profile picture and leaves the fields already
                                // set.
                                tv_jumlah_diary.setText(coolNumberFormat(Integer.parseInt(json.getString("total_diary"))));
                                progressDialog.cancel();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.get()
                                        .load(R.drawable.blank_profile_picture)
                                        .into(iv);
                                progressDialog.cancel();
                            }
                        } catch (JSONException j) {
                            j.printStackTrace();
                            progressDialog.cancel();
                            Toast.makeText(getApplicationContext(), "Error: " + j.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error Volley", "Gagal mengambil data dari server !!");
                        error.printStackTrace();
                        // A network failure only closes the dialog; the fields keep their layout
                        // defaults.
                        progressDialog.cancel();
                    }
                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1f));

        requestQueue.add(stringRequest);

        // Set right away from the auth user, without waiting for the server response.
        tvCommunityMainNama.setText(user.getDisplayName());
        llCommunityDiscover.setOnClickListener(this);
        llCommunityEditProfile.setOnClickListener(this);
        llCommunityPhotos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Discover keeps this screen on the back stack, while edit-profile and photos finish it
        // after starting the next screen.
        if (v==llCommunityDiscover){
            startActivity(new Intent(getApplicationContext(), CommunityDiscoverActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        if (v==llCommunityEditProfile){
            Intent i=new Intent(getApplicationContext(), CommunityEditProfileActivity.class);
            i.putExtra("emailnya",emailnya);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
        if (v==llCommunityPhotos){
            Intent i=new Intent(getApplicationContext(), CommunityPhotosActivity.class);
            i.putExtra("emailnya",emailnya);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    }

    // Shortens large numbers, e.g. 1500 -> "1.5k"
    public static String coolNumberFormat(long angka){
        // Values below 1000, negatives included, are returned unchanged, so the blank first suffix
        // character is not reached by this path.
        if(angka<1000){
            return ""+angka;
        }
        int exp = (int) (Math.log(angka) / Math.log(1000));

        return String.format("%s%c", new DecimalFormat("0.#").format(angka/Math.pow(1000, exp)), " kMBTPE".charAt(exp));
    }
}
