/*
 * Shows a member's followers in a searchable list, with buttons to accept pending follow requests
 * or remove followers. newInstance packs the follower maps into the fragment arguments, onCreate
 * reads them back, and onCreateView binds them to the private adapter and wires up the search
 * field. Typing only swaps the search field's icon; pressing Enter runs the adapter's filter,
 * which swaps the displayed list and marks the first pending request. Accept and remove each ask
 * for confirmation, send a GET request through the shared Volley queue and, on success, ask the
 * host activity to reload its first page.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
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
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Use the {@link CommunityFollowersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommunityFollowersFragment extends Fragment {
    /**
     * Argument keys read in onCreate; ARG_PARAM2 is the same key newInstance uses for the
     * signature email.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "email_user";

    private String mParam1;
    /**
     * Email of the viewing user, read from "email_user"; every follow request sends it and the
     * profile screen receives it.
     */
    private String mParam2;

    /**
     * Rows currently shown. The filter replaces this reference with its result, and the adapter's
     * getCount and getView read this field directly. It starts empty so size checks work when no
     * arguments are set.
     */
    ArrayList<HashMap<String, String>> dataFollower = new ArrayList<HashMap<String, String>>();
    /**
     * Full follower list that every filter pass searches and relabels, so an empty search brings
     * all rows back.
     */
    ArrayList<HashMap<String, String>> dataAsliFollower = new ArrayList<HashMap<String, String>>();
    CustomAdapter adapter;

    EditText editTextCari;
    ListView listView;

    public CommunityFollowersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommunityFollowersFragment.
     */
    public static CommunityFollowersFragment newInstance(int someInt, String signature, ArrayList<HashMap<String, String>> data) {
        // Putting the viewer email and follower list into the arguments Bundle keeps them with the
        // fragment; onCreate reads them back under "email_user" and "datanya".
        CommunityFollowersFragment myFragment = new CommunityFollowersFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("email_user", signature);
        args.putSerializable("datanya", data);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both lists keep their empty defaults. If "datanya" is absent,
        // getSerializable yields null, and getCount treats that as zero rows.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            // Both fields are read from the same argument. Later the filter reassigns
            // dataFollower, while dataAsliFollower stays the source for searching.
            dataFollower = (ArrayList<HashMap<String, String>>)getArguments().getSerializable("datanya");
            dataAsliFollower = (ArrayList<HashMap<String, String>>)getArguments().getSerializable("datanya");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_community_followers, container, false);

        editTextCari = (EditText) rootView.findViewById(R.id.editTextCari);

        // The adapter is created only when there are followers. Otherwise the search field is made
        // unfocusable so nothing can be typed, because the Enter handler calls the adapter.
        if (dataFollower.size() > 0) {
            adapter = new CustomAdapter(getActivity(), R.layout.row_community_follower, dataFollower);

            // The list view is looked up in both branches but gets an adapter only when there are
            // rows.
            listView = (ListView) rootView.findViewById(android.R.id.list);
            listView.setAdapter(adapter);

            editTextCari.setFocusableInTouchMode(true);
            editTextCari.setFocusable(true);
        } else {
            listView = (ListView) rootView.findViewById(android.R.id.list);

            editTextCari.setFocusableInTouchMode(false);
            editTextCari.setFocusable(false);
        }

        editTextCari.setLongClickable(false);
        // The right-hand drawable doubles as a clear button: a close icon while the field has text
        // and a search icon when it is empty. The touch listener below measures this drawable's
        // width.
        editTextCari.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                if (cs.length() > 0) {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp), null);
                } else {
                    editTextCari.setCompoundDrawablesWithIntrinsicBounds(null, null,  ContextCompat.getDrawable(getContext(), R.drawable.ic_search_black_24dp), null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }


        });

        editTextCari.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the right-hand drawable clears the search text
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right drawable. A release whose raw X falls within that
                    // drawable's width from the field's right edge counts as a tap on it.
                    // Returning true consumes the touch so the EditText does not also handle it;
                    // other touches return false and are processed normally.
                    if (event.getRawX() >= editTextCari.getRight() - editTextCari.getCompoundDrawables()[2].getBounds().width()) {

                        // Clearing the text only changes the icon through the watcher. The list
                        // stays filtered until Enter is pressed on the empty field.
                        editTextCari.setText("");
                        editTextCari.requestFocus();

                        return true;
                    }
                }
                return false;
            }

        });

        // The search runs only on an Enter key-down, not while typing.
        editTextCari.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press

                    String cariTxt = editTextCari.getText().toString();
                    // A query containing a double quote is refused with a toast saying the user
                    // filter may not use that character. Any other text goes to the filter,
                    // including an empty string, which restores the full list.
                    if (cariTxt.contains("\"")) {
                        Toast.makeText(getActivity(), "Filter User tidak boleh menggunakan karakter ( \" ) !!", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.getFilter().filter(cariTxt);
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Adapter that renders each follower row and owns the search filter. It reads the fragment's
     * dataFollower field rather than the list given to the constructor, so the filter can switch
     * the visible rows by reassigning that field and calling notifyDataSetChanged.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, String>>{
        private final Context context;

        /**
         * Holder for the row being bound. It is reassigned on every getView call, so it is only
         * meaningful during that call.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> arrayList) {
            super(context, textViewResourceId, arrayList);
            this.context = context;
        }

        @Override
        public int getCount(){
            // Counts the fragment's current list, not the adapter's own copy; null means no rows.
            if (dataFollower == null) return 0;
            else return dataFollower.size();
        }

        @Override
        public int getViewTypeCount(){
            // Each row is its own view type, and the type equals the position. ListView therefore
            // hands back a recycled view only for the position it was built for.
            return getCount();
        }

        @Override
        public int getItemViewType(int position){
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // A new row view looks up its children once and stores them in a ViewHolder set as its
            // tag. A recycled view reuses that holder instead of searching again.
            if (convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_community_follower, viewGroup, false);

                viewHolder = new ViewHolder();

                viewHolder.tv_nama_user = (TextView)convertView.findViewById(R.id.tv_nama_user);
                viewHolder.tv_status_member = (TextView)convertView.findViewById(R.id.tv_status_member);
                viewHolder.btnRemoveFollower = (Button)convertView.findViewById(R.id.btnRemoveFollower);
                viewHolder.btnAcceptFollower = (Button)convertView.findViewById(R.id.btnAcceptFollower);
                viewHolder.imgUserProfile = (ImageView)convertView.findViewById(R.id.imgUserProfile);
                viewHolder.ll_community_follower = (LinearLayout)convertView.findViewById(R.id.ll_community_follower);
                viewHolder.tvPendingRequest = (TextView)convertView.findViewById(R.id.tvPendingRequest);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_nama_user.setText(dataFollower.get(position).get("user_nama"));

            // user_last_login is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
            // zone. If the value is missing or malformed, the date stays null and "-" is shown.
            // Otherwise it becomes an abbreviated time relative to now: for example, a login three
            // hours earlier shows as an "x hours ago" style span.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date lastLoginDate = null;
            try {
                lastLoginDate = sdf.parse(dataFollower.get(position).get("user_last_login"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            long now = System.currentTimeMillis();
            CharSequence timeSpanString = lastLoginDate == null ? "-" : DateUtils.getRelativeTimeSpanString(lastLoginDate.getTime(), now, DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE);

            viewHolder.tv_status_member.setText("Terakhir Login : " + String.valueOf(timeSpanString));

            // The filter sets "ya" only on the first pending request it keeps, so the pending
            // label appears on a single row.
            if (dataFollower.get(position).get("user_follower_first_label").equals("ya")) {
                viewHolder.tvPendingRequest.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPendingRequest.setVisibility(View.GONE);
            }

            // An image_name equal to the text "null" means there is no picture, so a bundled blank
            // profile image is shown. Otherwise the file is loaded from the update host's upload
            // folder, resized to 400 by 400 and centre-cropped. Picasso loads asynchronously, so
            // the catch only sees errors raised while the request is being set up. It shows a
            // toast saying the profile picture could not be fetched.
            if (!dataFollower.get(position).get("image_name").equals("null")) {
                try {
                    Picasso.get()
                            .load(getString(R.string.urlupdate) + "/update/upload/" + dataFollower.get(position).get("image_name"))
                            .resize(400, 400)
                            .centerCrop()
                            .into(viewHolder.imgUserProfile);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Gagal mengambil Profile Pict!", Toast.LENGTH_SHORT).show();
                }

            } else {

                Picasso.get().load(R.drawable.blank_profile_picture).into(viewHolder.imgUserProfile);
            }

            // A user_follow_approved value of "0" marks a pending request, which shows only the
            // accept button. Any other value shows only the remove button.
            if (dataFollower.get(position).get("user_follow_approved").equals("0")) {
                viewHolder.btnAcceptFollower.setVisibility(View.VISIBLE);
                viewHolder.btnRemoveFollower.setVisibility(View.GONE);
            } else {
                viewHolder.btnAcceptFollower.setVisibility(View.GONE);
                viewHolder.btnRemoveFollower.setVisibility(View.VISIBLE);
            }

            // Tapping the row opens that follower's profile, passing the follower's email as
            // "emailnya" plus the viewer's email, with a slide transition. The click listeners
            // capture position and read dataFollower when clicked.
            viewHolder.ll_community_follower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), CommunityProfileActivity.class);
                    i.putExtra("emailnya", dataFollower.get(position).get("user_follower"));
                    i.putExtra("email_user",mParam2);

                    startActivity(i);

                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

            viewHolder.btnRemoveFollower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal asks for confirmation first; Html.fromHtml renders the follower's
                    // name in bold.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle("Perhatian");
                    dialog.setMessage(Html.fromHtml("Hapus <b>"+ dataFollower.get(position).get("user_nama") + "</b> dari daftar followers ?"));
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String URL;
                            try {
                                // The GET URL carries the app token, both emails URL-encoded as
                                // UTF-8, and proses=remove. If building it throws, the request is
                                // still queued, but with an empty URL.
                                URL = getString(R.string.urlupdate)+"/update/updateRemoveFollower.php?token="+getString(R.string.token) + "&email_user=" + URLEncoder.encode(String.valueOf(mParam2), "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(dataFollower.get(position).get("user_follower")), "UTF-8") + "&proses=remove";
                            } catch (Exception e) {
                                e.printStackTrace();
                                URL = "";
                            }
                            // Uses the app-wide request queue from ApplicationClass rather than
                            // creating one per click.
                            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getContext());
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            // Only a JSON status of "berhasil" triggers a reload.
                                            // The host activity must be a CommunityListFriend; its
                                            // refreshData("page1") fetches the list again. Any
                                            // other status, an unparsable body or a failed cast is
                                            // only logged, and the row stays as it is.
                                            try {
                                                JSONObject obj = new JSONObject(s);

                                                if (obj.getString("status").equals("berhasil")) {

                                                    ((CommunityListFriend) getActivity()).refreshData("page1");
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            // Network errors are only logged; the user gets no
                                            // message.
                                            volleyError.printStackTrace();
                                        }
                                    });
                            // Each attempt times out after 5000 ms, using Volley's default retry
                            // count and backoff multiplier.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    5000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            ));

                            //Adding request to request queue
                            requestQueue.add(stringRequest);
                        }
                    });
                    dialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog without sending anything.
                            dialog.cancel();
                        }
                    });
                    //Show the dialog
                    dialog.create().show();
                }
            });

            viewHolder.btnAcceptFollower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting follows the same confirm, request and reload flow as removal.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle("Perhatian");
                    dialog.setMessage(Html.fromHtml("Terima Permintaan Follow dari <b>"+ dataFollower.get(position).get("user_nama") + "</b> ?"));
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String URL;
                            try {
                                // Same URL shape as removal, but it calls updateAcceptFollow and
                                // sends no proses parameter.
                                URL = getString(R.string.urlupdate)+"/update/updateAcceptFollow.php?token="+getString(R.string.token) + "&email_user=" + URLEncoder.encode(String.valueOf(mParam2), "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(dataFollower.get(position).get("user_follower")), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                URL = "";
                            }
                            RequestQueue requestQueue = ApplicationClass.getRequestQueue(getContext());
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s);

                                                // As with removal, only "berhasil" reloads the
                                                // host's first page; other replies are logged.
                                                if (obj.getString("status").equals("berhasil")) {

                                                    ((CommunityListFriend) getActivity()).refreshData("page1");
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            volleyError.printStackTrace();
                                        }
                                    });
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    5000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            ));

                            //Adding request to request queue
                            requestQueue.add(stringRequest);
                        }
                    });
                    dialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    //Show the dialog
                    dialog.create().show();
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter(){
            // Following the android.widget.Filter contract, performFiltering runs on a worker
            // thread and publishResults runs back on the main thread.
            return new Filter(){
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Both branches swap dataFollower to the result and redraw. Only a non-empty
                    // result also hides the soft keyboard, so with zero matches the keyboard stays
                    // open.
                    if (results.count == 0) {
                        dataFollower = (ArrayList<HashMap<String, String>>)results.values;
                        notifyDataSetChanged();

                    } else {
                        dataFollower = (ArrayList<HashMap<String, String>>)results.values;
                        notifyDataSetChanged();

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextCari.getWindowToken(), 0);
                    }
                }
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // The query is lowercased once here. An empty query restores the full list
                    // instead of matching.
                    constraint = constraint.toString().toLowerCase();
                    if (constraint.length() == 0) {
                        // Relabels the full list so that only the first pending request (approved
                        // "0") carries "ya" and every other row carries "tidak".
                        boolean followerPertama = false;
                        for (HashMap<String, String> item : dataAsliFollower) {
                            if (item.get("user_follow_approved").equals("0") && !followerPertama) {
                                followerPertama = true;
                                item.put("user_follower_first_label", "ya");
                            } else {
                                item.put("user_follower_first_label", "tidak");
                            }
                        }
                        results.values = dataAsliFollower;
                        results.count = dataAsliFollower.size();
                    } else {
                        ArrayList<HashMap<String, String>> nTempArrayList = new ArrayList<HashMap<String, String>>();
                        // Only the first pending request among the matches gets the "pending" label
                        boolean followerPertama = false;

                        // Matching is a case-insensitive substring test on user_nama. Labels are
                        // written into the same maps that dataAsliFollower holds, so the latest
                        // filter run decides every row's label. Example: with rows "a" approved,
                        // "b" pending and "c" pending, query "c" keeps only "c" and marks it "ya";
                        // an empty query marks "b" "ya" and "c" "tidak".
                        for (int i = 0; i < dataAsliFollower.size(); i++) {

                            if (dataAsliFollower.get(i).get("user_nama").toLowerCase().contains(constraint.toString().toLowerCase())) {

                                if (dataAsliFollower.get(i).get("user_follow_approved").equals("0") && followerPertama == false) {
                                    followerPertama = true;

                                    dataAsliFollower.get(i).put("user_follower_first_label", "ya");
                                } else {
                                    dataAsliFollower.get(i).put("user_follower_first_label", "tidak");
                                }

                                nTempArrayList.add(dataAsliFollower.get(i));
                            }
                        }

                        // The count set here decides in publishResults whether the keyboard is
                        // hidden.
                        results.count = nTempArrayList.size();
                        results.values = nTempArrayList;
                    }
                    return results;

                }
            };
        }

        /**
         * Cached child views of one row, stored as that row view's tag.
         */
        private class ViewHolder{
            TextView tv_nama_user, tv_status_member, tvPendingRequest;
            ImageView imgUserProfile;
            Button btnRemoveFollower, btnAcceptFollower;
            LinearLayout ll_community_follower;
        }
    }
}
