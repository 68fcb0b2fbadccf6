/*
 * Shows one community photo with its uploader, description, upload age, view count and like count,
 * using values passed in as Intent extras, and sends each user action to a PHP backend as a Volley
 * GET request. onCreate copies the extras into fields, fills the views, loads the image with
 * Picasso, records a view, and wires up the like toggle, the comment link and the
 * make-profile-picture control. The options menu edits the description or deletes the photo. The
 * fields are shared state: the like handler and the description editor update them, so a later
 * launch of the comment screen and later redraws see current values, and onBackPressed uses asal
 * to choose which screen to reopen.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Activity behind the photo detail screen; its String fields hold the launching Intent's extras
 * under the same key names.
 */
public class CommunityPhotoDetailActivity extends AppCompatActivity {

    ImageView ivPhotoDetail, ivMakePP, ivCommunityPhotoLike;
    RelativeLayout rl_make_profile_pict;
    /**
     * Each field is read once in onCreate from the extra of the same name and forwarded unchanged
     * or updated to the next screen, so a key renamed here must also be renamed wherever these
     * extras are put or read.
     */
    String idnya, imagenya, namanya, image_desc, image_added, image_view,
            image_votes, user_like_id, emailnya, asal, email_user;
    TextView tv_username, tv_photo_desc, tv_photo_added, tv_photo_view,
            tv_photo_like, tv_set_profile_pict, tvCommunityPhotoLike,
            tvCommunityKomentar;
    AppBarLayout appBarLayout;
    /**
     * Running like count, parsed from image_votes and moved by one on each tap of the like
     * control; formatNumber turns it into the text of tv_photo_like.
     */
    Integer intLike = 0;

    /** Shows image_desc, cut to 50 characters with the whole text on a tap, or "Tidak Ada Deskripsi". */
    private void tampilkanDeskripsi() {
        // Null and empty text both fall through to the placeholder text.
        if (image_desc != null && !image_desc.equals("")) {
            if (image_desc.length() > 50) {
                // An 80-character description shows its first 50 characters plus "...", and the
                // whole text appears in a toast on tap.
                tv_photo_desc.setText(image_desc.substring(0, 50) + "...");
                tv_photo_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at tap time, so after an edit from the options menu the
                        // toast shows the new text.
                        Toast.makeText(getApplication(), image_desc,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                tv_photo_desc.setText(image_desc);
            }
        } else {
            tv_photo_desc.setText("Tidak Ada Deskripsi");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_photo_detail);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_photo_desc = (TextView) findViewById(R.id.tv_photo_desc);
        tv_photo_added = (TextView) findViewById(R.id.tv_photo_added);
        tv_photo_view = (TextView) findViewById(R.id.tv_photo_view);
        tv_photo_like = (TextView) findViewById(R.id.tv_photo_like);
        tv_set_profile_pict = (TextView) findViewById(R.id.tv_set_profile_pict);
        tvCommunityPhotoLike = (TextView) findViewById(R.id.tvCommunityPhotoLike);
        ivCommunityPhotoLike = (ImageView) findViewById(R.id.ivCommunityPhotoLike);
        tvCommunityKomentar = (TextView) findViewById(R.id.tvCommunityKomentar);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Intent i = getIntent();
        idnya = i.getStringExtra("idnya");
        imagenya = i.getStringExtra("imagenya");
        namanya = i.getStringExtra("namanya");
        image_desc = i.getStringExtra("image_desc");
        image_added = i.getStringExtra("image_added");
        image_view = i.getStringExtra("image_view");
        image_votes = i.getStringExtra("image_votes");
        user_like_id = i.getStringExtra("user_like_id");
        emailnya = i.getStringExtra("emailnya");
        asal = i.getStringExtra("asal");
        email_user = i.getStringExtra("email_user");
        // Requires image_votes to be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise.
        intLike = Integer.parseInt(image_votes);

        // Hiding the support action bar hides the toolbar set above, and with it the make-profile
        // control inside it and the options menu, so only a viewer whose email_user equals
        // emailnya gets edit, delete and set-as-profile actions.
        if(!email_user.equals(emailnya)){
            getSupportActionBar().hide();
        }
        // The extra holds the text "null" when the viewer has not liked the photo; any other value
        // paints the like control blue with the filled icon, and the tap handler later reads that
        // colour as the liked state.
        if(!user_like_id.equals("null")){
            tvCommunityPhotoLike.setTextColor(Color.parseColor("#4286f5"));
            ivCommunityPhotoLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_thumb_up_24));
        }

        // Make this photo the profile picture
        rl_make_profile_pict = (RelativeLayout) myToolbar.findViewById(R.id.rl_make_profile_pict);
        rl_make_profile_pict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CommunityPhotoDetailActivity.this);
                alertDialogBuilder.setTitle("Perhatian");
                alertDialogBuilder
                        .setMessage(Html.fromHtml("Akan menjadikan gambar ini sebagai Profile Pict ?"))
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Shared queue from ApplicationClass; Volley runs the
                                        // request in the background and delivers the listener
                                        // callbacks on the main thread, so the view can be touched
                                        // in onResponse.
                                        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                                        String url = "";
                                        try {
                                            // Image name and email are URL-encoded as UTF-8 so
                                            // characters such as '@', '+' or spaces survive in the
                                            // query string; this request names the photo by file
                                            // name rather than by id.
                                            url = getString(R.string.urlupdate) + "/update/updateProfilePict.php?token=" +
                                                    getString(R.string.token) + "&image_name=" + URLEncoder.encode(imagenya, "UTF-8")+
                                                    "&email_user=" + URLEncoder.encode(email_user, "UTF-8");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            JSONObject jsonObj = new JSONObject(response);
                                                            // Only a JSON body whose "status" is "berhasil"
                                                            // hides the control; any other status, a non-JSON
                                                            // body or a network error leaves it visible and is
                                                            // only logged.
                                                            if (jsonObj.getString("status").equals("berhasil")) {
                                                                rl_make_profile_pict.setVisibility(View.GONE);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        error.printStackTrace();
                                                    }
                                                }
                                        );
                                        // 5000 ms initial timeout with Volley's default retry
                                        // count and backoff multiplier; every request in this
                                        // class uses the same policy.
                                        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                5000,
                                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                                        ));
                                        queue.add(postRequest);
                                    }
                                })
                        .setNegativeButton("Batal",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.show();
            }
        });
        ivPhotoDetail = (ImageView) findViewById(R.id.ivPhotosDetail);
        ivMakePP = (ImageView) findViewById(R.id.ivMakePP);

        // Expects image_added in year-month-day hour:minute:second form, parsed in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateAwal = null;
        try {
            dateAwal = formatter.parse(image_added);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //selisih date
        CharSequence tgl = DateUtils.getRelativeTimeSpanString(dateAwal.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

        // The relative phrase is measured from the current time with seconds as the smallest unit
        // and abbreviated words, so an upload three hours back reads as a phrase in hours and one
        // under a minute back as a phrase in seconds.
        tv_photo_added.setText("Diupload : " + tgl.toString());
        tv_username.setText(namanya);
        tampilkanDeskripsi();
        // Both counts are parsed as ints and shortened by formatNumber, so 1500 views show as "1.5
        // k" and 999 as "999".
        tv_photo_view.setText(String.valueOf(formatNumber(Integer.parseInt(image_view))));
        tv_photo_like.setText(formatNumber(Integer.parseInt(image_votes)));

        // Picasso fetches the file from the upload folder in the background and sets it into the
        // view when it arrives; the file name is appended without encoding.
        Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + imagenya).into(ivPhotoDetail);

        //Update Stat
        RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
        // Sent each time onCreate runs, with image_id as received; the response body is ignored
        // and errors are only logged.
        String url = getString(R.string.urlupdate) + "/update/updateImageStat.php?token=" + getString(R.string.token)
                + "&image_id=" + idnya;
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(postRequest);

        tvCommunityPhotoLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // White text means the photo is not liked yet
                String colorCode = String.format("#%06X", (0xFFFFFF & tvCommunityPhotoLike.getCurrentTextColor()));
                // getCurrentTextColor returns ARGB, masking with 0xFFFFFF drops the alpha byte and
                // %06X prints six upper-case hex digits, so opaque white 0xFFFFFFFF becomes
                // "#FFFFFF" while the liked blue 0xFF4286F5 becomes "#4286F5" and takes the else
                // branch.
                if(colorCode.equals("#FFFFFF")){
                    tvCommunityPhotoLike.setTextColor(Color.parseColor("#4286f5"));
                    ivCommunityPhotoLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_thumb_up_24));
                    // Colour, icon, count and fields change at once, before the request is sent,
                    // and the request's result is not checked.
                    intLike++;
                    tv_photo_like.setText(formatNumber(intLike));
                    // Kept in step so the comment-screen launch forwards the new count and a liked
                    // marker; any value other than "null" in user_like_id is read as liked by the
                    // check in onCreate.
                    image_votes = String.valueOf(intLike);
                    user_like_id = "9999999";
                    RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                    String url = "";
                    try {
                        // The two branch URLs differ only in proses=like versus proses=unlike;
                        // both send the image id and name plus both emails, each URL-encoded.
                        url = getString(R.string.urlupdate) + "/update/updateLikePhoto.php?token=" +
                                getString(R.string.token) + "&image_id=" + idnya + "&email_user=" + URLEncoder.encode(email_user, "UTF-8")
                                + "&email=" + URLEncoder.encode(emailnya, "UTF-8") + "&proses=like&image_name=" + URLEncoder.encode(imagenya, "UTF-8");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            }
                    );
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            5000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));
                    queue.add(postRequest);

                }else{
                    tvCommunityPhotoLike.setTextColor(Color.parseColor("#FFFFFF"));
                    ivCommunityPhotoLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumb_up_white_24dp));
                    // Mirror of the like branch: white text and outline icon, count down by one,
                    // and user_like_id set back to "null" so a forwarded launch shows the photo as
                    // not liked.
                    intLike--;
                    tv_photo_like.setText(formatNumber(intLike));
                    image_votes = String.valueOf(intLike);
                    user_like_id = "null";
                    RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                    String url = "";
                    try {
                        url = getString(R.string.urlupdate) + "/update/updateLikePhoto.php?token=" +
                                getString(R.string.token) + "&image_id=" + idnya + "&email_user=" + URLEncoder.encode(email_user, "UTF-8")
                                + "&email=" + URLEncoder.encode(emailnya, "UTF-8") + "&proses=unlike&image_name=" + URLEncoder.encode(imagenya, "UTF-8");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            }
                    );
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            5000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));
                    queue.add(postRequest);
                }
            }
        });

        tvCommunityKomentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards all eleven extras, including any like change made on this screen, then
                // finishes this activity so it is no longer on the back stack behind the comment
                // screen.
                Intent intento = new Intent(getApplicationContext(), CommunityCommentActivity.class);
                intento.putExtra("idnya", idnya);
                intento.putExtra("imagenya", imagenya);
                intento.putExtra("namanya", namanya);
                intento.putExtra("image_desc", image_desc);
                intento.putExtra("image_added", image_added);
                intento.putExtra("image_view", image_view);
                intento.putExtra("image_votes", image_votes);
                intento.putExtra("user_like_id", user_like_id);
                intento.putExtra("emailnya", emailnya);
                intento.putExtra("asal", asal);
                intento.putExtra("email_user", email_user);
                startActivity(intento);
                finish();
            }
        });
    }

    /**
     * Shortens counts of 1000 or more to one decimal plus a metric suffix. exp is the whole part
     * of the base-1000 logarithm of count and picks the suffix at index exp-1: 1500 gives exp 1
     * and "1.5 k", 2500000 gives exp 2 and "2.5 M". Values under 1000, negatives included, come
     * back as plain digits. The decimal separator follows the default locale.
     */
    public static String formatNumber(int count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f %c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Routes back by asal: "profile" and "visit_profile_det" reopen CommunityPhotosActivity,
     * "visit_profile" reopens CommunityProfileActivity, and "pesan_user" opens
     * CommunityMenuMainActivity in a new task. For any other asal value nothing happens, since the
     * default back handling is not called. The delete callback also calls this to leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (asal.equals("profile")) {
            Intent intento = new Intent(getApplicationContext(), CommunityPhotosActivity.class);
            intento.putExtra("emailnya", emailnya);
            intento.putExtra("namanya", namanya);
            intento.putExtra("asal", asal);
            intento.putExtra("email_user", email_user);
            startActivity(intento);
            finish();
        } else if (asal.equals("visit_profile")) {
            Intent intento = new Intent(getApplicationContext(), CommunityProfileActivity.class);
            intento.putExtra("emailnya", emailnya);
            intento.putExtra("namanya", namanya);
            intento.putExtra("asal", asal);
            intento.putExtra("email_user", email_user);
            startActivity(intento);
            finish();
        } else if (asal.equals("visit_profile_det")) {
            Intent intento = new Intent(getApplicationContext(), CommunityPhotosActivity.class);
            intento.putExtra("emailnya", emailnya);
            intento.putExtra("namanya", namanya);
            intento.putExtra("asal", asal);
            intento.putExtra("email_user", email_user);
            startActivity(intento);
            finish();
        } else if (asal.equals("pesan_user")) {
            Intent intent = new Intent(getApplicationContext(), CommunityMenuMainActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("asal", asal);
            // This branch sends the viewer's email_user under the "emailnya" key, where the other
            // branches send emailnya and email_user separately.
            intent.putExtra("emailnya", email_user);
            intent.putExtra("namanya", namanya);

            // finish() comes before startActivity here; the new activity still starts because
            // startActivity may be called while this one is finishing.
            finish();
            startActivity(intent);
        }
    }

    /**
     * Inflates the edit-description and delete items; they are visible only while the action bar
     * is shown, which onCreate allows only for the matching email.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_community_photo_detail, menu);
        return true;
    }

    /**
     * Handles the edit and delete items; for any id the superclass result is what gets returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        if (id == R.id.nav_edit_desc) {
            // A plain Dialog without a title, built from custom_dialog_edit_desc and prefilled
            // with the current description.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_edit_desc);
            final EditText etDescPhoto = (EditText) dialog.findViewById(R.id.etDescPhoto);
            etDescPhoto.setText(image_desc);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                    String url = "";
                    try {
                        // The typed text is URL-encoded as UTF-8; the dialog stays open until the
                        // server answers with status "berhasil", at which point the field and the
                        // shown description update and it closes, while other answers or errors
                        // leave it open with the typed text.
                        url = getString(R.string.urlupdate) + "/update/updateDescPhoto.php?token=" +
                                getString(R.string.token) + "&image_id=" + idnya + "&descnya=" + URLEncoder.encode(etDescPhoto.getText().toString(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(response);
                                        if (jsonObj.getString("status").equals("berhasil")) {
                                            image_desc = etDescPhoto.getText().toString();
                                            tampilkanDeskripsi();
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            }
                    );
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            5000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));
                    queue.add(postRequest);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (id == R.id.nav_hapus_gambar) {
            bld.setTitle("Perhatian");
            bld.setMessage(Html.fromHtml("Apakah Anda yakin akan menghapus gambar ini ?"));
            bld.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RequestQueue queue = ApplicationClass.getRequestQueue(getApplicationContext());
                            // Uri.encode percent-encodes the email for the query string; the
                            // response body is not inspected, so any successful HTTP reply calls
                            // onBackPressed to leave this screen, while errors are only logged.
                            String url =  getString(R.string.urlupdate) + "/update/updateHapusGambar.php?token=" +
                                    getString(R.string.token) + "&image_id=" + idnya + "&email_user=" + Uri.encode(email_user);
                            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            onBackPressed();
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                        }
                                    }
                            );
                            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    5000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            ));
                            queue.add(postRequest);
                        }
                    });
            bld.setNegativeButton("Batal",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            bld.show();
        }
        // The superclass result is returned even after an item has been handled here.
        return super.onOptionsItemSelected(item);
    }


}
