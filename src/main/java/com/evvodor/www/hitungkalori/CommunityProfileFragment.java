/*
 * Shows a community member's profile. It reads an email and name from the fragment arguments,
 * fetches the profile as JSON over HTTP with Volley, and fills in the picture, bio, membership
 * label, points, follower, following and diary counts while a shimmer skeleton plays. Success and
 * both parse-failure paths end by swapping the skeleton for the finished layout, and a network
 * error does the same only while the fragment is still added. The photo count and following text
 * stored from that response later decide, in onClick, whether a screen opens or a toast is shown.
 * Most navigation taps pass the same four extras and finish the host activity, and logout asks for
 * confirmation first.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the one click listener for every tappable view it registers; onClick tells them apart
 * by comparing references.
 */
public class CommunityProfileFragment extends Fragment implements View.OnClickListener{

    LinearLayout llCommunityDiscover,llCommunityEditProfile,llCommunityPhotos,llCommunityFriend,llCommunityLogout,ll_follower_click,ll_following_click,ll_community_profile_load,ll_community_profile_finish;
    /**
     * emailnya and namanya come from the fragment arguments and stay null if no arguments were
     * given; email_user is a copy of emailnya that every navigation intent passes on.
     */
    String emailnya,namanya,email_user;
    FirebaseAuth auth;
    TextView tvCommunityMainNama,tvCommunityMainStatusMember,tvCommunityMainStatus,tvCommunityPoint,tvUserFollowers,tvUserFollowing,tv_jumlah_diary;
    ImageView iv;
    /**
     * Photo count from the profile response. It stays 0 until the response arrives, so a tap on
     * the photos row before then still opens the photos screen.
     */
    Integer jumlah_foto=0;

    /**
     * Skeleton placeholder shown while the profile request is in flight.
     */
    ShimmerFrameLayout shimmerContainer;

    /**
     * A new queue is created in each onCreateView, then stopped and cleared in onDestroyView.
     */
    RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View convertView=inflater.inflate(R.layout.fragment_community_profile,container,false);
        Bundle bundle = getArguments();
        if (bundle!=null) {
            // A missing key yields an empty string rather than null.
            emailnya = bundle.getString("emailnya", "");
            namanya = bundle.getString("namanya", "");
            email_user = emailnya;
        }

        auth=FirebaseAuth.getInstance();

        llCommunityDiscover=(LinearLayout)convertView.findViewById(R.id.llCommunityFriendActivity);
        llCommunityEditProfile=(LinearLayout)convertView.findViewById(R.id.llCommunityEditProfile);
        llCommunityPhotos=(LinearLayout)convertView.findViewById(R.id.llCommunityPhotos);
        llCommunityFriend=(LinearLayout)convertView.findViewById(R.id.llCommunityFriend);
        llCommunityLogout=(LinearLayout)convertView.findViewById(R.id.llCommunityLogout);
        ll_follower_click=(LinearLayout)convertView.findViewById(R.id.ll_follower_click);
        ll_following_click=(LinearLayout)convertView.findViewById(R.id.ll_following_click);

        tvCommunityMainNama = (TextView) convertView.findViewById(R.id.tvCommunityMainNama);
        tvCommunityMainStatusMember = (TextView) convertView.findViewById(R.id.tvCommunityMainStatusMember);
        tvCommunityMainStatus  = (TextView) convertView.findViewById(R.id.tvCommunityMainStatus);
        tvCommunityPoint  = (TextView) convertView.findViewById(R.id.tvCommunityPoint);
        tv_jumlah_diary = (TextView) convertView.findViewById(R.id.tv_jumlah_diary);
        tvUserFollowers = (TextView) convertView.findViewById(R.id.tvUserFollowers);
        tvUserFollowing = (TextView) convertView.findViewById(R.id.tvUserFollowing);

        ll_community_profile_load=(LinearLayout)convertView.findViewById(R.id.ll_community_profile_load);
        ll_community_profile_finish=(LinearLayout)convertView.findViewById(R.id.ll_community_profile_finish);

        shimmerContainer=(ShimmerFrameLayout)convertView.findViewById(R.id.shimmer_view_container);
        // Started before the request is sent so the skeleton animates until animateReplaceSkeleton
        // runs.
        shimmerContainer.startShimmer();

        iv = (ImageView) convertView.findViewById(R.id.iv);

        mRequestQueue = Volley.newRequestQueue(getContext());

        // The email is URL-encoded so characters such as '+' or '@' reach the server as query
        // data.
        String myUrl = getString(R.string.urlupdate)+ "/update/getUserProfiles.php?token="+getString(R.string.token)+"&email="+Uri.encode(emailnya);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not valid JSON throws JSONException here and lands in
                            // the outer catch, which toasts the parser message.
                            JSONObject jsonObject = new JSONObject(response);
                            try {
                                // The server may send the literal text "null" for an empty column,
                                // so fields are compared against that string; both it and an empty
                                // name fall back to the bundled placeholder picture.
                                if ((jsonObject.getString("image_name").equals("null")) || (jsonObject.getString("image_name").equals(""))) {
                                    Picasso.get().load(R.drawable.blank_profile_picture).resize(400,400).centerCrop().into(iv);
                                } else {
                                    Picasso.get().load(getString(R.string.urlupdate) + "/update/upload/" + jsonObject.get("image_name").toString()).resize(400,400).centerCrop().into(iv);
                                }

                                if (jsonObject.getString("bio_text").equals("null")) {
                                    tvCommunityMainStatus.setText("Saya Masih Malu Untuk Menceritakan Tentang Diri Saya");
                                } else {
                                    // The bio is shown wrapped in double quotes.
                                    tvCommunityMainStatus.setText("\""+jsonObject.getString("bio_text")+"\"");
                                }

                                // Any status other than "premium" or "" leaves the label as the
                                // layout defines it.
                                if (jsonObject.getString("user_status").equals("premium")) {
                                    tvCommunityMainStatusMember.setText("Hitung Kalori Premium Member");
                                } else if (jsonObject.getString("user_status").equals("")) {
                                    tvCommunityMainStatusMember.setText("Hitung Kalori Regular Member");
                                }

                                if (!jsonObject.getString("user_point").equals("null")) {
                                    tvCommunityPoint.setText(jsonObject.getString("user_point")+" Point");
                                } else {
                                    tvCommunityPoint.setText("0 Point");
                                }

                                if (!jsonObject.getString("jumlah_foto").equals("null")) {
                                    // Kept for onClick; a non-numeric value throws and is handled
                                    // by the inner catch.
                                    jumlah_foto = Integer.parseInt(jsonObject.getString("jumlah_foto"));
                                }

                                if (!jsonObject.getString("follower").equals("null")) {
                                    // Follower and following counts are shown exactly as sent,
                                    // without coolNumberFormat.
                                    tvUserFollowers.setText(jsonObject.getString("follower"));
                                }
                                if (!jsonObject.getString("follow").equals("null")) {
                                    tvUserFollowing.setText(jsonObject.getString("follow"));
                                }

                                if (!jsonObject.getString("total_diary").equals("null")) {
                                    // The diary total is shortened, e.g. 12000 is shown as "12k".
                                    tv_jumlah_diary.setText(coolNumberFormat(Integer.parseInt(jsonObject.getString("total_diary"))));
                                }

                                // A missing key or a non-numeric count jumps to the catch, which
                                // sets the blank picture and replaces the skeleton as well.
                                animateReplaceSkeleton();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.get().load(R.drawable.blank_profile_picture).into(iv);
                                animateReplaceSkeleton();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            animateReplaceSkeleton();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Guarded because the error can arrive after the fragment has left its
                        // activity, when getContext() is null and the views no longer matter; the
                        // stack trace is printed either way.
                        if (isAdded()) {
                            Toast.makeText(getContext(), "Terjadi permasalahan koneksi Internet, silakan coba beberapa saat lagi !!", Toast.LENGTH_LONG).show();
                            animateReplaceSkeleton();
                        }
                        error.printStackTrace();
                    }
                });

        // 5 second timeout and one retry; Volley adds timeout times multiplier before retrying, so
        // with 1.0 the second attempt may wait up to 10 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

        mRequestQueue.add(stringRequest);

        // The name comes straight from the arguments, so it appears before the request finishes.
        tvCommunityMainNama.setText(namanya);

        llCommunityDiscover.setOnClickListener(this);
        llCommunityEditProfile.setOnClickListener(this);
        llCommunityPhotos.setOnClickListener(this);
        llCommunityFriend.setOnClickListener(this);
        llCommunityLogout.setOnClickListener(this);
        ll_follower_click.setOnClickListener(this);
        ll_following_click.setOnClickListener(this);
        tvCommunityPoint.setOnClickListener(this);

        ((CommunityMenuMainActivity)getActivity()).cekPesan();

        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (v == llCommunityDiscover) {
            // Compared with the text last set from the "follow" field; before the response arrives
            // the view still holds its layout text.
            if (tvUserFollowing.getText().equals("0")) {
                Toast.makeText(getActivity(),"Masih belum ada aktifitas teman yang bisa dilihat",Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getContext(), CommunityFriendLastActivity.class);
                intent.putExtra("emailnya", emailnya);
                intent.putExtra("namanya",namanya);
                intent.putExtra("asal","profile");
                intent.putExtra("email_user",email_user);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                // Finishing the host means going back from the new screen does not return to this
                // profile.
                getActivity().finish();
            }
        }

        if (v == llCommunityEditProfile) {
            Intent intent=new Intent(getContext(),CommunityEditProfileActivity.class);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("namanya",namanya);
            intent.putExtra("asal","profile");
            intent.putExtra("email_user",email_user);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            getActivity().finish();
        }

        if (v == llCommunityFriend) {
            // The friends row, the follower count and the following count all open
            // CommunityListFriend with identical extras, so that screen cannot tell them apart
            // from these intents.
            Intent intent=new Intent(getContext(),CommunityListFriend.class);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("namanya",namanya);
            intent.putExtra("asal","profile");
            intent.putExtra("email_user",email_user);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            getActivity().finish();
        }

        if (v == llCommunityPhotos) {
            // Exactly one photo means only the profile picture exists; 0, the value before the
            // response, still navigates.
            if (jumlah_foto == 1) {
                Toast.makeText(getContext(),"Masih belum ada gambar selain Profile Picture",Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getContext(), CommunityPhotosActivity.class);
                intent.putExtra("emailnya", emailnya);
                intent.putExtra("namanya",namanya);
                intent.putExtra("asal","profile");
                intent.putExtra("email_user",email_user);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                getActivity().finish();
            }
        }

        if (v == ll_follower_click) {
            Intent intent=new Intent(getContext(),CommunityListFriend.class);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("namanya",namanya);
            intent.putExtra("asal","profile");
            intent.putExtra("email_user",email_user);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            getActivity().finish();
        }

        if (v == ll_following_click) {
            Intent intent=new Intent(getContext(),CommunityListFriend.class);
            intent.putExtra("emailnya", emailnya);
            intent.putExtra("namanya",namanya);
            intent.putExtra("asal","profile");
            intent.putExtra("email_user",email_user);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            getActivity().finish();
        }

        // The point count opens the points leaderboard, which nothing else starts.
        if (v == tvCommunityPoint) {
            // No extras are passed and the host is not finished, so going back returns to this
            // profile.
            startActivity(new Intent(getContext(), LeaderboardUserActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }

        if (v == llCommunityLogout) {
            // Logout needs confirmation: OK signs out, Batal only closes the dialog.
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setMessage("Yakin akan logout dari akun ini?");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // The dialog is dismissed before signOut finishes the host activity.
                    signOut();
                }
            });
            alert.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }

    }

    // Shortens numbers from 1000 up with a k/M/B/T/P/E suffix, e.g. 1500 -> "1.5k".
    public static String coolNumberFormat(long number) {
        int digitGroups;
        long thousand = 1000;
        String formattedString;
        // Values below 1000, negatives included, are returned as plain digits.
        if (number < thousand) {
            formattedString = "" + number;
        } else {
            // Counts whole groups of three digits: for 2,345,678 the log ratio is about 2.12,
            // which truncates to 2.
            digitGroups = (int) (Math.log(number) / Math.log(thousand));
            // For 2,345,678: dividing by 1000^2 gives 2.345678, "0.#" keeps at most one decimal as
            // "2.3", and suffix index 2 - 1 = 1 picks 'M', giving "2.3M".
            formattedString = String.format("%s%c", new DecimalFormat("0.#").format(number / Math.pow(thousand, digitGroups)), "kMBTPE".charAt(digitGroups - 1));
        }
        return formattedString;
    }

    public void signOut() {
        // Ends the Firebase session before the toast and before the host activity closes.
        auth.signOut();
        Toast.makeText(getContext(),"Logout berhasil",Toast.LENGTH_SHORT).show();
        // Closes the host activity without starting another screen.
        getActivity().finish();

    }

    public void animateReplaceSkeleton() {
        // Stopping the animation before hiding the skeleton keeps it from running while invisible;
        // the finished layout then takes its place.
        shimmerContainer.stopShimmer();
        shimmerContainer.setVisibility(View.GONE);
        ll_community_profile_finish.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            // Stops the queue created in onCreateView and drops the reference; a new queue is
            // built if the view is created again.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroyView();
    }
}
