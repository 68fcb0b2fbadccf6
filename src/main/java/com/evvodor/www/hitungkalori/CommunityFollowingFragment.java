/*
 * Shows the people a user follows as a searchable list, with actions to unfollow them or withdraw
 * a pending follow request. The list arrives through the fragment arguments as a list of string
 * maps. onCreate keeps it in two fields: dataFollowing, which the adapter displays, and
 * dataAsliFollowing, the full list that the search filter reads. Pressing Enter in the search box
 * runs the filter, and the filter replaces dataFollowing with its result. Each row button confirms
 * in a dialog and then sends a GET request through a lazily created Volley queue. A "berhasil"
 * status asks the host CommunityListFriend activity to reload "page2"; onDestroy stops that queue.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CommunityFollowingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommunityFollowingFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the user's email, written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "email_user";

    /**
     * The user's email. It is sent as email_user in the unfollow and cancel requests and passed on
     * as the email_user extra when a profile is opened.
     */
    private String mParam2;
    EditText editTextCari;
    ListView listView;
    CustomAdapter adapter;

    private String mParam1;

    /**
     * The rows currently on screen. It starts as the full list and is replaced by each filter
     * result, and the adapter's getCount and getView read this field directly.
     */
    ArrayList<HashMap<String, String>> dataFollowing = new ArrayList<>();
    /**
     * The unfiltered list that every search runs against, so narrowing one search never limits the
     * next one.
     */
    ArrayList<HashMap<String, String>> dataAsliFollowing = new ArrayList<>();

    /**
     * Stores the email and the row maps in the arguments. The list goes in as a Serializable under
     * "datanya", so each map must hold only strings.
     */
    public static CommunityFollowingFragment newInstance(int someInt, String emailUser, ArrayList<HashMap<String, String>> data) {
        CommunityFollowingFragment fragment = new CommunityFollowingFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString(ARG_PARAM2, emailUser);
        args.putSerializable("datanya", data);
        fragment.setArguments(args);
        return fragment;
    }

    public CommunityFollowingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The unchecked cast relies on newInstance having stored an ArrayList of HashMaps
            // under "datanya".
            dataFollowing = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("datanya");
            Log.d("dataFollowing", dataFollowing.toString());
            dataAsliFollowing = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("datanya");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_community_following, container, false);

        editTextCari=view.findViewById(R.id.editTextCari);

        // An adapter is created only when there are rows. With an empty list the search box is
        // also made unfocusable, so typing cannot reach the Enter handler that calls adapter.
        if (dataFollowing.size() > 0) {
            adapter = new CustomAdapter(getActivity(), R.layout.row_community_following, dataFollowing);
            listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            editTextCari.setFocusableInTouchMode(true);
            editTextCari.setFocusable(true);
        } else {
            listView = (ListView) view.findViewById(android.R.id.list);
            editTextCari.setFocusableInTouchMode(false);
            editTextCari.setFocusable(false);
        }

        // Long-press is turned off, which removes the selection and paste menu from the search
        // box.
        editTextCari.setLongClickable(false);

        editTextCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                // Swaps the right-hand icon: a close icon while there is text, a search icon when
                // the box is empty. The touch listener treats that icon as a clear button.
                // Changing the text only changes the icon; filtering waits for Enter.
                if(s.length()>0){
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp),null);
                }else{
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(getContext(), R.drawable.ic_search_black_24dp),null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextCari.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A release within
                    // that drawable's width from the right edge counts as a tap on the icon.
                    // Clearing the text does not re-run the filter, so the list stays narrowed
                    // until Enter is pressed on the empty box.
                    if (motionEvent.getRawX() >= (editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width())) {
                        // tap on the right drawable clears the search text
                        editTextCari.setText("");
                        editTextCari.requestFocus();
                        // Returning true consumes the tap so it does not also move the cursor.
                        return true;
                    }
                }
                return false;
            }
        });

        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acts only on the key-down half of Enter, so one press filters once rather than
                // on both down and up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    String strFilter = editTextCari.getText().toString();
                    // Search text containing a double quote is refused with a toast and the list
                    // is left unchanged.
                    if (strFilter.contains("\"")){
                        Toast.makeText(getActivity(), "Filter User tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                    }else{
                        adapter.getFilter().filter(strFilter);
                    }
                }
                // Returns false even after filtering, so the Enter event still goes on to the text
                // field's default handling.
                return false;
            }
        });

        return view;
    }

    private RequestQueue requestQueue;

    /**
     * Builds the queue on first use from the application context and reuses it for every later
     * unfollow or cancel request. After onDestroy clears it, the next call builds a fresh queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatcher threads. The null check skips this when no
        // request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Row adapter that ignores its own backing list for the count. It sizes and draws from the
     * fragment's dataFollowing field, which is why swapping that field in the filter is enough to
     * change what is shown.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
        private final Context context;
        /**
         * A single holder slot shared by all getView calls. It is reassigned on every call, before
         * the row is filled.
         */
        CustomAdapter.ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        /**
         * Together with getItemViewType, this makes every position its own view type. A recycled
         * convertView is therefore only ever a row built earlier for the same position.
         */
        public int getViewTypeCount() {

            return getCount();

        }

        public int getItemViewType(int position) {

            return position;

        }

        @Override
        public int getCount() {
            // Returns 0 when the field is null, so a null filter result shows an empty list.
            if (dataFollowing == null) {
                return 0;
            } else {
                return dataFollowing.size();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View v;

            // A new row is inflated only when nothing can be recycled. Its child views are looked
            // up once and stored as the view's tag; a recycled row gets its holder back from that
            // tag.
            if (convertView == null) {
                LayoutInflater viewInflater = (LayoutInflater)context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                v = viewInflater.inflate(R.layout.row_community_following, parent, false);

                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.tv_nama_user = (TextView) v.findViewById(R.id.tv_nama_user);
                viewHolder.tv_status_member = (TextView) v.findViewById(R.id.tv_status_member);
                viewHolder.btnUnfollowFollowing = (Button) v.findViewById(R.id.btnUnfollowFollowing);
                viewHolder.btnUnfollowFollowingCancel = (Button) v.findViewById(R.id.btnUnfollowFollowingCancel);
                viewHolder.imgUserProfile = (ImageView) v.findViewById(R.id.imgUserProfile);
                viewHolder.ll_community_follower = (LinearLayout) v.findViewById(R.id.ll_community_follower);
                viewHolder.tvPendingFollow=v.findViewById(R.id.tvPendingFollow);


                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }

            viewHolder.tv_nama_user.setText(dataFollowing.get(position).get("user_nama"));

            Date lastLoginDate = null;
            // The last-login text is expected in this pattern and is parsed in the device's
            // default time zone. A value that does not parse leaves lastLoginDate null, and the
            // status line is blanked.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                lastLoginDate = sdf.parse(dataFollowing.get(position).get("user_last_login"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (lastLoginDate != null) {
                long time = lastLoginDate.getTime();
                // Turns the login time into a short relative phrase measured from now at
                // one-second granularity. For example, a login three hours ago gives an
                // abbreviated "3 hours ago" style text after "Terakhir Login : ".
                CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
                viewHolder.tv_status_member.setText("Terakhir Login : "+timeAgo);
            } else {
                viewHolder.tv_status_member.setText("");
            }

            // The pending label is shown only on the row whose "user_following_first_label" is
            // "ya". The filter sets that flag on at most one row per search.
            if (dataFollowing.get(position).get("user_following_first_label").equals("ya")) {
                viewHolder.tvPendingFollow.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvPendingFollow.setVisibility(View.GONE);
            }

            // The literal string "null" in image_name means there is no uploaded picture, and the
            // bundled blank profile image is used instead.
            if (!dataFollowing.get(position).get("image_name").equals("null")) {
                try {
                    // Picture URL: the urlupdate string resource, then "/update/upload/", then the
                    // file name. The image is scaled to 400 by 400 and center-cropped to fill the
                    // square.
                    String urlgambar = getString(R.string.urlupdate) + "/update/upload/"+dataFollowing.get(position).get("image_name");
                    Picasso.get()
                            .load(urlgambar)
                            .resize(400, 400)
                            .centerCrop()
                            .into(viewHolder.imgUserProfile);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Gagal mengambil Profile Pict!", Toast.LENGTH_SHORT).show();
                }
            }else{
                Picasso.get()
                        .load(R.drawable.blank_profile_picture)
                        .into(viewHolder.imgUserProfile);
            }

            // A "user_follow_approved" value of "0" marks a request still awaiting approval. Such
            // rows show only the cancel button; every other value shows only the unfollow button.
            if (dataFollowing.get(position).get("user_follow_approved").equals("0")){
                viewHolder.btnUnfollowFollowingCancel.setVisibility(View.VISIBLE);
                viewHolder.btnUnfollowFollowing.setVisibility(View.GONE);
            }else{
                viewHolder.btnUnfollowFollowingCancel.setVisibility(View.GONE);
                viewHolder.btnUnfollowFollowing.setVisibility(View.VISIBLE);
            }


            // Tapping the row opens that person's profile. "emailnya" carries the followed account
            // and "email_user" carries the user's own email, and a slide animation replaces the
            // default transition.
            viewHolder.ll_community_follower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), CommunityProfileActivity.class);
                    intent.putExtra("emailnya", dataFollowing.get(position).get("user_following"));
                    intent.putExtra("email_user", mParam2);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }
            });

            viewHolder.btnUnfollowFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Perhatian");

                    String strpertanyaan=dataFollowing.get(position).get("user_nama");
                    // The name is HTML-escaped before being wrapped in bold tags, so markup
                    // characters in it show as text. A missing name becomes an empty bold span.
                    builder.setMessage(Html.fromHtml("Akan melakukan Unfollow <b>"+TextUtils.htmlEncode(strpertanyaan == null ? "" : strpertanyaan) +"</b> ?"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            RequestQueue queue = getRequestQueue();
                            String url = "";

                            try {
                                // The request carries the token resource, both emails URI-encoded,
                                // and proses=unfollow. The cancel button builds the same URL with
                                // proses=cancel.
                                url = getString(R.string.urlupdate) + "/update/updateRemoveFollower.php?token=" + getString(R.string.token) + "&email_user=" + Uri.encode(mParam2) + "&email=" + Uri.encode(dataFollowing.get(position).get("user_following")) + "&proses=unfollow";
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject objJSON = new JSONObject(response);
                                                String strStatus = objJSON.getString("status");
                                                // Only a JSON status of "berhasil" triggers a reload
                                                // of "page2" in the host activity. Any other status,
                                                // a body that is not JSON, or a network error is
                                                // only printed to the log.
                                                if (strStatus.equals("berhasil")) {
                                                    CommunityListFriend activitynya = (CommunityListFriend) getActivity();
                                                    activitynya.refreshData("page2");
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            });

                            // Allows one retry with a 5000 ms first timeout. With a backoff
                            // multiplier of 1.0 the retry's timeout becomes 5000 + 5000 × 1.0 =
                            // 10000 ms.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
                            queue.add(stringRequest);


                        }
                    });

                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel just closes the dialog and sends nothing.
                            dialog.cancel();
                        }
                    });

                    builder.show();

                }
            });

            // Withdraws a follow request that has not been approved yet. The flow matches the
            // unfollow button apart from the dialog text and the proses value.
            viewHolder.btnUnfollowFollowingCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Perhatian");

                    String strpertanyaan=dataFollowing.get(position).get("user_nama");
                    builder.setMessage(Html.fromHtml("Batal follow <b>"+TextUtils.htmlEncode(strpertanyaan == null ? "" : strpertanyaan) +"</b> ?"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            RequestQueue queue = getRequestQueue();
                            String url = "";

                            try {
                                // Identical to the unfollow URL except that proses=cancel.
                                url = getString(R.string.urlupdate) + "/update/updateRemoveFollower.php?token=" + getString(R.string.token) + "&email_user=" + Uri.encode(mParam2) + "&email=" + Uri.encode(dataFollowing.get(position).get("user_following")) + "&proses=cancel";
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject objJSON = new JSONObject(response);
                                                String strStatus = objJSON.getString("status");
                                                if (strStatus.equals("berhasil")) {
                                                    CommunityListFriend activitynya = (CommunityListFriend) getActivity();
                                                    activitynya.refreshData("page2");
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            });

                            // Same single-retry policy as unfollow: 5000 ms for the first try and
                            // 10000 ms for the retry.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
                            queue.add(stringRequest);


                        }
                    });

                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();

                }
            });

            return v;
        }

        /**
         * Holds the views of one inflated row so that recycling skips the findViewById lookups.
         */
        private class ViewHolder {
            TextView tv_nama_user;
            TextView tv_status_member;
            Button btnUnfollowFollowing,btnUnfollowFollowingCancel;
            ImageView imgUserProfile;
            LinearLayout ll_community_follower;
            TextView tvPendingFollow;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on every call. Filtering runs on the Filter's worker thread
            // and publishing runs on the UI thread, and only publishResults touches dataFollowing.
            Filter filter = new Filter() {
                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // Both branches install the result and redraw the list. Only a non-empty
                    // result also hides the soft keyboard, so after a search with no matches the
                    // keyboard stays up for retyping.
                    if (results.count == 0) {
                        dataFollowing = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();
                    } else {
                        dataFollowing = (ArrayList<HashMap<String, String>>) results.values;
                        notifyDataSetChanged();

                        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMgr.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();


                    // Lower-casing both the search text and each name makes the match
                    // case-insensitive; for example, "ani" matches "Ani" and "Daniel".
                    constraint = constraint.toString().toLowerCase();
                    // An empty search returns the full list itself, count included, unchanged. Its
                    // pending labels are whatever the rows carried when they were passed in.
                    if (constraint.length() == 0) {
                        int count = dataAsliFollowing.size();
                        results.values = dataAsliFollowing;
                        results.count = count;
                    } else {
                        ArrayList<HashMap<String, String>> nlist = new ArrayList<>();

                        // only the first pending (unapproved) match gets the pending label
                        boolean flagpertama=false;
                        for (int i = 0; i < dataAsliFollowing.size(); i++) {

                            if (dataAsliFollowing.get(i).get("user_nama").toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {

                                // Each match is copied before its label is set, so writing
                                // "user_following_first_label" never alters the maps in
                                // dataAsliFollowing.
                                HashMap<String, String> item = new HashMap<>(dataAsliFollowing.get(i));
                                // Labels only the first pending match "ya"; every later match,
                                // pending or not, gets "tidak". For example, matches A (approved),
                                // B ("0") and C ("0") come out as tidak, ya, tidak.
                                if (item.get("user_follow_approved").equals("0") && flagpertama== false) {
                                    item.put("user_following_first_label", "ya");
                                    flagpertama=true;
                                }
                                else {
                                    item.put("user_following_first_label", "tidak");
                                }

                                nlist.add(item);



                            }
                        }

                        // The result keeps the original order of the matches. Zero matches give an
                        // empty list with count 0, not null.
                        results.count = nlist.size();
                        results.values = nlist;
                    }
                    return results;
                }
            };

            return filter;
        }
    }

}
