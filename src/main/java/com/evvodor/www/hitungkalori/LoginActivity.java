/*
 * Signs a user in through Firebase Authentication, either with email and password or with a Google
 * account whose ID token is exchanged for a Firebase credential. onCreate reads saved values from
 * the HITUNG_KALORI shared preferences and the launching intent's extras, then wires the form.
 * After a successful sign-in, the local personal data is sent to the server's updateUser.php as a
 * Volley GET request, and the screen then either returns RESULT_OK to a caller or opens the next
 * screen. The inner AsyncTasks form a separate chain: diary rows, then personal data, then
 * activity rows are fetched from the server and written to the local database through MakananRepo.
 * The chain ends by clearing the password preference and finishing with RESULT_OK. The
 * responUpdate* fields carry each parsed response from a Volley callback into the task that it
 * starts.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public String fields hold the state that onCreate fills and the sign-in callbacks read later.
 * The AsyncTasks are non-static inner classes, so they read the responUpdate* fields and call
 * setResult and finish on this activity directly.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * onActivityResult recreates this activity when a result with this request code comes back
     * with RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE = 1001;

    /**
     * The value stored under this key is compared with "ya". onCreate uses the key string itself
     * as the default, so when nothing is stored mysqlUpdateLogin becomes "mysql_update_login".
     * That never equals "ya", so the email-login upload is skipped.
     */
    public final static String PREFS_KEY_MYSQL_UPDATE_LOGIN = "mysql_update_login";
    /**
     * These strings are the literal preference key names. The start-date key is "", and onCreate
     * passes the same "" as the default, so a missing start date reads as an empty string.
     */
    public final static String PREFS_KEY_TGL_START = "";
    /**
     * Duration, target and budget are stored under the keys "1", "2" and "0". updateSqlitePribadi
     * writes them and onCreate reads them back with "0" as the default.
     */
    public final static String PREFS_KEY_DURASI = "1";
    public final static String PREFS_KEY_TARGET = "2";
    public final static String PREFS_KEY_BUDGET = "0";
    public final static String PREFS_NAME = "HITUNG_KALORI";
    /**
     * This class only ever removes this key. Each success path (email login, the empty-activity
     * branch and the end of the sync chain) deletes it.
     */
    public final static String PREFS_KEY_LOGIN_PASSWORD = "login_password";
    /**
     * onCreate reads this with a null default. The value is later passed straight to
     * URLEncoder.encode, which throws NullPointerException on null. That exception is caught where
     * the URL is built, and urlpribadi then stays "".
     */
    public final static String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    public String mysqlUpdateLogin="";
    public String uniqueID="";

    public String tanggalStart = "";
    public String durasi="";
    public String target="";
    public String budget="";
    public String password = "";
    public String email = "";

    /**
     * Both flags default to "tidak" when the extra is absent. Only the exact value "ya" changes
     * where a successful login leads.
     */
    public String fromMainMenu="";
    public String fromUpgrade="";

    private EditText inputEmail, inputPassword;
    private TextView btnSignup;
    private Button btnLogin, btnReset, btnHelpVerifikasi;
    private ProgressBar progressBar;
    private FirebaseAuth auth;
    private FirebaseAnalytics mFirebaseAnalytics;
    public String syncDatabase;
    public String remotePuasaMode;
    private TextView tvProgressBar;
    LinearLayout ll_login_email, ll_login_password;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Each field is assigned on the main thread in a Volley onResponse, just before the matching
     * AsyncTask is started. doInBackground then reads it, so the assignment must come before
     * execute().
     */
    JSONArray responUpdateDiary, responUpdateKegiatan;
    JSONObject responUpdatePribadi;
    ProgressDialog mProgress;

    /**
     * RC_SIGN_IN tags the Google sign-in intent so that onActivityResult can tell its result apart
     * from LOGIN_REQUEST_CODE.
     */
    private static final String TAG = "GoogleActivity";
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient mGoogleSignInClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Analytics collection is switched on explicitly, so the LOGIN event logged after an email
        // login is recorded.
        boolean analytics = true;
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(analytics);

        // Get Firebase auth instance
        auth = FirebaseAuth.getInstance();

        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The preferences are read once here. Later writes, such as those made by
        // updateSqlitePribadi, are only seen by these fields after the activity is recreated.
        SharedPreferences savedSession = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        //inisiasi shared preferences
        mysqlUpdateLogin = savedSession.getString(PREFS_KEY_MYSQL_UPDATE_LOGIN, PREFS_KEY_MYSQL_UPDATE_LOGIN);
        // Target, budget and duration default to "0" when absent. The values are kept as strings
        // and sent unchanged as query parameters.
        tanggalStart = savedSession.getString(PREFS_KEY_TGL_START, PREFS_KEY_TGL_START);
        target = savedSession.getString(PREFS_KEY_TARGET, "0");
        budget = savedSession.getString(PREFS_KEY_BUDGET, "0");
        durasi = savedSession.getString(PREFS_KEY_DURASI, "0");
        uniqueID = savedSession.getString(PREF_UNIQUE_ID, null);

        // Each extra is replaced by "tidak" when missing. This keeps the later equals("ya") checks
        // and the remotePuasaMode extra passed to ProfileActivity from ever being null.
        Intent intentstart = getIntent();
        syncDatabase = intentstart.getStringExtra("syncDatabase");
        if(syncDatabase==null){
            syncDatabase="tidak";
        }
        remotePuasaMode = intentstart.getStringExtra("remotePuasaMode");
        if(remotePuasaMode==null){
            remotePuasaMode="tidak";
        }
        fromMainMenu = intentstart.getStringExtra("fromMainMenu");
        if(fromMainMenu==null){
            fromMainMenu="tidak";
        }
        fromUpgrade = intentstart.getStringExtra("fromUpgrade");
        if(fromUpgrade==null){
            fromUpgrade="tidak";
        }

        //set the view now
        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSignup = (TextView) findViewById(R.id.btn_signup);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnReset = (Button) findViewById(R.id.btn_reset_password);
        tvProgressBar = (TextView) findViewById(R.id.tvProgressBar);
        ll_login_email = (LinearLayout) findViewById(R.id.ll_login_email);
        ll_login_password = (LinearLayout) findViewById(R.id.ll_login_password);

        // Set the dimensions of the sign-in button.
        SignInButton signInButton = findViewById(R.id.sign_in_button);
        // The Google button is shown as an icon only. Pressing it runs signIn, which hands control
        // to Google's account picker.
        signInButton.setSize(SignInButton.SIZE_ICON_ONLY);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        auth = FirebaseAuth.getInstance();

        // Focusing a field highlights its border. On blur, the unselected border comes back only
        // if the field is empty, so a filled field keeps the highlighted border.
        inputEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_login_email.setBackgroundResource(R.drawable.border_linear_layout);
                }else{
                    if(inputEmail.getText().toString().isEmpty()){
                        ll_login_email.setBackgroundResource(R.drawable.border_edittext_unselected);
                    }
                }

            }
        });

        inputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_login_password.setBackgroundResource(R.drawable.border_linear_layout);
                }else{
                    if(inputPassword.getText().toString().isEmpty()){
                        ll_login_password.setBackgroundResource(R.drawable.border_edittext_unselected);
                    }
                }

            }
        });

        // Both text watchers apply the same rule, so the login button's state depends on both
        // fields, whichever one changed. onTextChanged runs after the text has been updated, so
        // getText already holds the new value.
        inputEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Example: email "a" with an empty password disables the button and greys it
                // (#BFBFBF). Once both fields are non-empty it is enabled with white text.
                if(inputEmail.getText().toString().isEmpty() || inputPassword.getText().toString().isEmpty()){
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.button_layout_bg_reset);
                    btnLogin.setTextColor(Color.parseColor("#BFBFBF"));
                }else{
                    btnLogin.setEnabled(true);
                    btnLogin.setBackgroundResource(R.drawable.button_layout_diary);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        // This mirrors the email watcher. Without it, clearing only the password would leave the
        // button enabled.
        inputPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(inputEmail.getText().toString().isEmpty() || inputPassword.getText().toString().isEmpty()){
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.button_layout_bg_reset);
                    btnLogin.setTextColor(Color.parseColor("#BFBFBF"));
                }else{
                    btnLogin.setEnabled(true);
                    btnLogin.setBackgroundResource(R.drawable.button_layout_diary);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        // Signup replaces this screen because finish() is called, so going back from signup does
        // not return here.
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                finish();
            }
        });

        // Password reset is opened on top of this screen, which stays in the back stack.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
            }
        });

        // The email/password flow goes: validate, show progress, sign in with Firebase, require a
        // verified email, optionally upload personal data, then route.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is copied into fields because the completion callback reads password
                // later, to pick which error to show.
                email = inputEmail.getText().toString();
                password = inputPassword.getText().toString();

                // These checks stop the network call when a field is empty and show a toast
                // instead. The text watchers normally keep the button disabled in that state.
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), "Masukkan alamat email !!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), "Masukkan password !!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress bar is hidden again at the start of onComplete, whether or not the
                // sign-in succeeded.
                progressBar.setVisibility(View.VISIBLE);

                //authenticate user
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                progressBar.setVisibility(View.GONE);
                                // On failure, the length of the password typed is checked. A
                                // password under 6 characters, such as "abc" (3), gets an inline
                                // error on the field. Anything longer shows the generic
                                // auth-failed toast.
                                if (!task.isSuccessful()) {
                                    // there was an error
                                    if (password.length() < 6) {
                                        inputPassword.setError(getString(R.string.minimum_password));
                                    } else {
                                        Toast.makeText(LoginActivity.this, getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    // Only accounts with a verified email go on. Unverified ones
                                    // are signed out in the else branch, so no Firebase session
                                    // remains after the dialog.
                                    if (auth.getCurrentUser().isEmailVerified()) {
                                        // A standard LOGIN analytics event is logged with method
                                        // "email" before any upload or navigation.
                                        Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.METHOD, "email");
                                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);

                                        //jika mysqlupdate response adalah "ya" maka update tabel MySQL melalui volley
                                        if (mysqlUpdateLogin.equals("ya")) {
                                            //update DATA PRIBADI
                                            final RequestQueue queueupdatepribadi = Volley.newRequestQueue(getApplicationContext());

                                            // urlpribadi starts as "" and keeps that value if
                                            // anything in the try block below throws.
                                            String urlpribadi = "";
                                            try {
                                                // getPribadi returns the stored personal data as a
                                                // map. Its keys (jeniskelamin, berat, tinggi, usia,
                                                // levelaktivitas, kebutuhankalori) are read below.
                                                MakananRepo repo = new MakananRepo(LoginActivity.this);
                                                HashMap<String, String> PribadiList = new HashMap<String, String>();
                                                PribadiList = repo.getPribadi();

                                                // The saved start date is in dd/MM/yyyy form and is
                                                // re-formatted as yyyy-MM-dd for the server, so
                                                // 07/08/yyyy becomes yyyy-08-07. If parsing fails,
                                                // for example on an empty tanggalStart, tglStart
                                                // stays "" and is sent empty.
                                                String tglStart = "";
                                                try {
                                                    Calendar calendar = Calendar.getInstance();
                                                    SimpleDateFormat simpleDateFormatdb = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                                    SimpleDateFormat simpleDateFormatuser = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                                    calendar.setTime(simpleDateFormatuser.parse(tanggalStart));
                                                    tglStart = simpleDateFormatdb.format(calendar.getTime());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                String jenisKelamin = PribadiList.get("jeniskelamin");
                                                String berat = PribadiList.get("berat");
                                                String tinggi = PribadiList.get("tinggi");
                                                String usia = PribadiList.get("usia");
                                                String levelAktivitas = PribadiList.get("levelaktivitas");
                                                String kebutuhanKalori = PribadiList.get("kebutuhankalori");

                                                // Every value is UTF-8 URL-encoded except the token
                                                // resource, which is appended as it is. The display
                                                // name goes through encodeParam, so a null name is
                                                // sent as "". Any other null value makes
                                                // URLEncoder.encode throw, and the catch below is
                                                // reached.
                                                urlpribadi = getString(R.string.urlupdate) + "/update/updateUser.php?uuid="
                                                        + URLEncoder.encode(uniqueID, "UTF-8")
                                                        + "&email=" + URLEncoder.encode(auth.getCurrentUser().getEmail(), "UTF-8")
                                                        + "&nama=" + encodeParam(auth.getCurrentUser().getDisplayName())
                                                        + "&tglStart=" + URLEncoder.encode(tglStart, "UTF-8")
                                                        + "&jenisKelamin=" + URLEncoder.encode(jenisKelamin, "UTF-8")
                                                        + "&berat=" + URLEncoder.encode(berat, "UTF-8")
                                                        + "&tinggi=" + URLEncoder.encode(tinggi, "UTF-8")
                                                        + "&usia=" + URLEncoder.encode(usia, "UTF-8")
                                                        + "&levelAktivitas=" + URLEncoder.encode(levelAktivitas, "UTF-8")
                                                        + "&kebutuhanKalori=" + URLEncoder.encode(kebutuhanKalori, "UTF-8")
                                                        + "&token=" + getString(R.string.token)
                                                        + "&durasi=" + URLEncoder.encode(durasi, "UTF-8")
                                                        + "&target=" + URLEncoder.encode(target, "UTF-8")
                                                        + "&budget=" + URLEncoder.encode(budget, "UTF-8");

                                            } catch (Exception e) {
                                                // Any failure while building the URL is only
                                                // printed, and execution goes on to create the
                                                // request with whatever urlpribadi holds.
                                                e.printStackTrace();
                                            }

                                            // The response body is ignored. Both callbacks stop
                                            // queueupdatepribadi because that queue was created
                                            // only for this one request by Volley.newRequestQueue.
                                            StringRequest updateuserRequest = new StringRequest(Request.Method.GET, urlpribadi, new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    queueupdatepribadi.stop();
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.d("Error Volley", "update user gagal dilakukan !!");
                                                    error.printStackTrace();
                                                    queueupdatepribadi.stop();
                                                }
                                            });

                                            // Default timeout, 1 retry and a backoff multiplier of
                                            // 1.0 allow at most two attempts, each with the same
                                            // timeout.
                                            updateuserRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, (float) 1.0));
                                            // The request runs asynchronously. The navigation
                                            // below does not wait for it, so the activity may
                                            // finish before it completes.
                                            queueupdatepribadi.add(updateuserRequest);
                                        }


                                        // the password is not kept; a copy stored by an older version is removed
                                        SharedPreferences.Editor loginPassword = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                                        loginPassword.remove(PREFS_KEY_LOGIN_PASSWORD);
                                        // commit() writes synchronously, so the key is gone before
                                        // this activity finishes or starts the next screen.
                                        loginPassword.commit();

                                        // Routing: if fromMainMenu and fromUpgrade are both "ya",
                                        // the activity just finishes. If only fromMainMenu is
                                        // "ya", it returns a result or opens the community menu.
                                        // Otherwise it returns a result or opens ProfileActivity.
                                        if(fromMainMenu.equals("ya")){
                                            if(fromUpgrade.equals("ya")){
                                                finish();
                                            }else{
                                                // getCallingActivity is non-null only when this
                                                // activity was started for a result. In that case
                                                // the caller gets RESULT_OK with login_success=true
                                                // instead of a new screen.
                                                if (getCallingActivity() != null) {
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("login_success", true);
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }else {
                                                    // The community menu receives the signed-in email
                                                    // and display name as the extras emailnya and
                                                    // namanya.
                                                    Intent intent = new Intent(LoginActivity.this, CommunityMenuMainActivity.class);
                                                    intent.putExtra("emailnya", auth.getCurrentUser().getEmail());
                                                    intent.putExtra("namanya", auth.getCurrentUser().getDisplayName());
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }else{
                                            if (getCallingActivity() != null) {
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("login_success", true);
                                                setResult(RESULT_OK, returnIntent);
                                                finish();
                                            }else {
                                                // ProfileActivity receives the remotePuasaMode
                                                // extra, which defaults to "tidak" in onCreate.
                                                Intent intent = new Intent(LoginActivity.this, ProfileActivity.class);
                                                intent.putExtra("remotePuasaMode", remotePuasaMode);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }


                                    }else{
                                        // Signing out comes before the dialog, so pressing OK
                                        // leaves the user signed out and back on the form.
                                        auth.signOut();

                                        //failed to verify email
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                        builder.setTitle("Perhatian");
                                        builder.setMessage("Anda belum bisa login karena belum verifikasi email. Harap lakukan verifikasi email terlebih dahulu (Baca Petunjuk Verifikasi Email)");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        // The negative button opens the email-verification help
                                        // fragment through showTheDialog instead of just
                                        // dismissing.
                                        builder.setNegativeButton("Cara Verifikasi", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showTheDialog();
                                            }

                                        });
                                        builder.show();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * The Google sign-in screen is launched for a result. Its outcome comes back to
     * onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A null value is turned into "" before encoding, so null gives "" and "A B" gives "A+B"
     * (URLEncoder encodes spaces as plus signs).
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * The two request codes are checked with separate if statements, so one result can only match
     * one branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // recreate() runs onCreate again, which re-reads the preferences and the intent extras.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            recreate();
        }

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // getResult(ApiException.class) throws when Google sign-in failed or was cancelled.
            // That case shows the auth-failed toast and the user stays on this screen.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
                // The ID token is present because gso asked for it with requestIdToken and the web
                // client ID resource.
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e);
                Toast.makeText(LoginActivity.this, getString(R.string.auth_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The Google ID token is turned into a Firebase credential and used to sign in. Unlike the
     * email flow, on success this always uploads personal data, with no mysqlUpdateLogin or
     * email-verification check, and then routes the same way.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        auth.signInWithCredential(credential)
            .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
               @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                       Log.d(TAG, "signInWithCredential:success");

                        //update DATA PRIBADI
                        RequestQueue queueupdatepribadi = ApplicationClass.getRequestQueue(getApplicationContext());

                        // This queue comes from ApplicationClass.getRequestQueue rather than being
                        // created here, so the callbacks below leave it running.
                        String urlpribadi="";
                        try {
                            MakananRepo repo = new MakananRepo(LoginActivity.this);
                            HashMap<String,String> PribadiList = new HashMap<String, String>();
                            PribadiList = repo.getPribadi();

                            // This uses the same dd/MM/yyyy to yyyy-MM-dd conversion as the email
                            // flow. A parse failure leaves tglStart as "".
                            String tglStart = "";
                            try {
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat simpleDateFormatdb = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat simpleDateFormatuser = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                calendar.setTime(simpleDateFormatuser.parse(tanggalStart));
                                tglStart = simpleDateFormatdb.format(calendar.getTime());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            String jenisKelamin = PribadiList.get("jeniskelamin");
                            String berat = PribadiList.get("berat");
                            String tinggi = PribadiList.get("tinggi");
                            String usia = PribadiList.get("usia");
                            String levelAktivitas = PribadiList.get("levelaktivitas");
                            String kebutuhanKalori = PribadiList.get("kebutuhankalori");

                            // The parameters are the same as in the email flow. A null value other
                            // than the display name ends in the catch below with urlpribadi left
                            // as "".
                            urlpribadi = getString(R.string.urlupdate) + "/update/updateUser.php?uuid="
                                    + URLEncoder.encode(uniqueID,"UTF-8")
                                    + "&email="+URLEncoder.encode(auth.getCurrentUser().getEmail(),"UTF-8")
                                    + "&nama="+ encodeParam(auth.getCurrentUser().getDisplayName())
                                    + "&tglStart="+ URLEncoder.encode(tglStart,"UTF-8")
                                    + "&jenisKelamin="+URLEncoder.encode(jenisKelamin,"UTF-8")
                                    + "&berat="+URLEncoder.encode(berat,"UTF-8")
                                    + "&tinggi="+URLEncoder.encode(tinggi,"UTF-8")
                                    + "&usia="+URLEncoder.encode(usia,"UTF-8")
                                    + "&levelAktivitas="+URLEncoder.encode(levelAktivitas,"UTF-8")
                                    + "&kebutuhanKalori="+URLEncoder.encode(kebutuhanKalori,"UTF-8")
                                    + "&token="+ getString(R.string.token)
                                    + "&durasi="+URLEncoder.encode(durasi,"UTF-8")
                                    + "&target="+URLEncoder.encode(target,"UTF-8")
                                    + "&budget="+URLEncoder.encode(budget,"UTF-8");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The success callback ignores the body. Only a failure is logged.
                        StringRequest updateuserRequest = new StringRequest(Request.Method.GET, urlpribadi,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error Volley", "update user gagal dilakukan !!");
                                    error.printStackTrace();
                                }
                            });

                        // This allows at most two attempts with the default timeout and no timeout
                        // growth.
                        updateuserRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, (float) 1.0));
                        queueupdatepribadi.add(updateuserRequest);

                        // The routing is the same as in the email flow: the fromMainMenu and
                        // fromUpgrade flags decide, and the caller check comes next.
                        if(fromMainMenu.equals("ya")){
                            if(fromUpgrade.equals("ya")){
                                finish();
                            }else{
                                if (getCallingActivity() != null) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("login_success", true);
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }else {
                                    Intent intent = new Intent(LoginActivity.this, CommunityMenuMainActivity.class);
                                    intent.putExtra("emailnya", auth.getCurrentUser().getEmail());
                                    intent.putExtra("namanya", auth.getCurrentUser().getDisplayName());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }else{
                            if (getCallingActivity() != null) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("login_success", true);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }else {
                                Intent intent = new Intent(LoginActivity.this, ProfileActivity.class);
                                intent.putExtra("remotePuasaMode", remotePuasaMode);
                                startActivity(intent);
                                finish();
                            }
                        }

                   } else {
                        // A failed Firebase credential sign-in is only logged. No message is shown
                        // and the screen stays open.
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                    }
                }
            });
    }

    /**
     * A caller that started this activity for a result gets RESULT_CANCELED on back, which it can
     * tell apart from the RESULT_OK a successful login sends.
     */
    @Override
    public void onBackPressed() {
        if (getCallingActivity() != null) {
            setResult(RESULT_CANCELED);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * A new VerifyEmailDialog is created and added without a container under the tag
     * verify_email_dialog. The transaction's commit runs asynchronously.
     */
    protected void showTheDialog() {
        VerifyEmailDialog verifyEmailDialog = new VerifyEmailDialog();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (verifyEmailDialog.isAdded()) {
            ft.show(verifyEmailDialog);
        } else {
            ft.add(verifyEmailDialog, "verify_email_dialog");
        }

        ft.commit();
    }

    /**
     * This task writes the server's personal data from responUpdatePribadi into preferences and
     * the local database, then fetches activity rows and starts updateSqliteKegiatan.
     */
    private class updateSqlitePribadi extends AsyncTask<Void, String, String> {

        protected String doInBackground(Void...args) {
            Makanan makanan;
            String result;

            try {
                makanan = new Makanan();

                JSONObject obj = responUpdatePribadi;

                //membaca data pribadi dari respon server
                makanan.pribadi_berat  = obj.getString("berat");
                // Each getString throws JSONException when its key is missing. That skips the
                // preference writes and the insert and returns the failure message.
                makanan.pribadi_jenis_kelamin  = obj.getString("jenis_kelamin");
                makanan.pribadi_kebutuhan_kalori  = obj.getString("kebutuhan_kalori");
                makanan.pribadi_level_aktivitas  = obj.getString("level_aktivitas");
                makanan.pribadi_tinggi  = obj.getString("tinggi");
                makanan.pribadi_usia  = obj.getString("usia");

                //save shared preferences
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();

                // Duration, budget and target from the server overwrite the values under the same
                // keys that onCreate reads.
                editor.putString(PREFS_KEY_DURASI, obj.getString("durasi"));
                editor.putString(PREFS_KEY_BUDGET, obj.getString("budget"));
                editor.putString(PREFS_KEY_TARGET, obj.getString("target"));
                try {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormatdb = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat simpleDateFormatuser = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    // The server's tgl_start in yyyy-MM-dd form is stored back as dd/MM/yyyy,
                    // which reverses the upload conversion. On a parse error the old start date
                    // stays as it was.
                    calendar.setTime(simpleDateFormatdb.parse(obj.getString("tgl_start")));
                    editor.putString(PREFS_KEY_TGL_START, simpleDateFormatuser.format(calendar.getTime()));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // commit() runs on the background thread here, so its synchronous write does not
                // block the UI.
                editor.commit();

                //insert data ke tabel PRIBADI pada sqlite
                MakananRepo repo = new MakananRepo(getApplicationContext());
                // insertPribadi runs only when every JSON field above was read without error.
                repo.insertPribadi(makanan);

                // publishProgress hands the text to onProgressUpdate, which runs on the main
                // thread and can touch tvProgressBar.
                publishProgress("Update Data Pribadi");

                result = "Data User berhasil diupdate";

            } catch (JSONException e) {
                e.printStackTrace();
                result = "Data User gagal diupdate";
            }

            return result;
        }

        /**
         * Only the first string is shown. Each call replaces the previous text.
         */
        protected void onProgressUpdate(String...strings) {
            tvProgressBar.setText(strings[0]);
        }

        /**
         * This runs on the main thread after doInBackground, and it requests activity rows whether
         * the personal update succeeded or failed.
         */
        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            tvProgressBar.setText(result);

            RequestQueue queueDiaryKegiatan = ApplicationClass.getRequestQueue(getApplicationContext());
            String urlDiaryKegiatan="";
            try {
                // The URL carries the token string resource and an email value fixed in the string
                // literal. Nothing taken from the signed-in user goes into it.
                urlDiaryKegiatan = getString(R.string.urlupdate) + "/update/getDiaryKegiatan.php?token=" + getString(R.string.token) + "&email=user@mail.example";
            }catch (Exception e){
                e.printStackTrace();
            }

            StringRequest getDiaryKegiatanRequest = new StringRequest(Request.Method.GET, urlDiaryKegiatan, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A non-empty body is parsed as a JSON array and handed on to
                    // updateSqliteKegiatan. An empty body means there is nothing more to sync, so
                    // the flow ends here.
                    if(!response.equals("")) {
                        try {
                            responUpdateKegiatan = new JSONArray(response);
                            new updateSqliteKegiatan().execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvProgressBar.setText("Gagal mengambil data Kegiatan dari Hitung Kalori");
                        }
                    }else{
                        tvProgressBar.setText("Semua Data berhasil di-sync dari Hitung Kalori");
                        SharedPreferences.Editor loginPassword = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                        loginPassword.remove(PREFS_KEY_LOGIN_PASSWORD);
                        loginPassword.commit();
                        // Both branches set RESULT_OK with login_success=true and finish, so the
                        // outcome does not depend on whether a caller exists.
                        if (getCallingActivity() != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("login_success", true);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }else {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("login_success", true);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only updates the status text. The activity stays open with
                    // no result set.
                    Log.d("Error Volley", "Gagal mengambil data dari server !!");
                    error.printStackTrace();
                    tvProgressBar.setText("Gagal mengambil data Kegiatan dari Hitung Kalori");
                }
            });
            queueDiaryKegiatan.add(getDiaryKegiatanRequest);
        }
    }

    /**
     * This is the last task in the sync chain. It inserts each server activity row into the local
     * KEGIATAN table and then finishes with RESULT_OK.
     */
    private class updateSqliteKegiatan extends AsyncTask<Void, String, String> {

        protected String doInBackground(Void...args) {
            Makanan makanan;
            String result;

            try {
                // The rows are inserted one by one. A JSONException partway through stops the
                // loop, and rows already inserted stay in the database.
                for(int i=0;i<responUpdateKegiatan.length();i++){
                    makanan = new Makanan();

                    JSONObject obj = responUpdateKegiatan.getJSONObject(i);

                    //ubah tanggal dari yyyy-mm-dd menjadi dd namabulan yyyy
                    String tahun = obj.getString("diary_kegiatan_tgl").substring(0, 4);
                    String bulan = "";
                    // The yyyy-MM-dd date is rebuilt as "d Month yyyy" using characters 0-3, 5-6
                    // and 8-9, so yyyy-03-07 becomes "7 March yyyy". A month outside 01-12 leaves
                    // bulan empty.
                    switch (obj.getString("diary_kegiatan_tgl").substring(5, 7)) {
                        case "01":
                            bulan = "January";
                            break;
                        case "02":
                            bulan = "February";
                            break;
                        case "03":
                            bulan = "March";
                            break;
                        case "04":
                            bulan = "April";
                            break;
                        case "05":
                            bulan = "May";
                            break;
                        case "06":
                            bulan = "June";
                            break;
                        case "07":
                            bulan = "July";
                            break;
                        case "08":
                            bulan = "August";
                            break;
                        case "09":
                            bulan = "September";
                            break;
                        case "10":
                            bulan = "October";
                            break;
                        case "11":
                            bulan = "November";
                            break;
                        case "12":
                            bulan = "December";
                            break;
                    }
                    String hari = obj.getString("diary_kegiatan_tgl").substring(8, 10);
                    // A leading zero is dropped from the day, so "07" becomes "7" while "10" stays
                    // "10".
                    if(hari.substring(0,1).equals("0")){
                        hari = hari.substring(1, 2);
                    }
                    String tanggalBaru = hari + " " + bulan + " " + tahun;

                    //membaca data kegiatan dari respon server
                    makanan.kegiatan_tgl = tanggalBaru;
                    // Each server column is copied as a string into the kegiatan_* fields that
                    // insertKegiatan reads.
                    makanan.kegiatan_nama = obj.getString("diaryd_kegiatan_nama");
                    makanan.kegiatan_met = obj.getString("diaryd_kegiatan_met");
                    makanan.kegiatan_met_menit = obj.getString("diaryd_kegiatan_met_menit");
                    makanan.kegiatan_jam = obj.getString("diaryd_kegiatan_jam");
                    makanan.kegiatan_menit = obj.getString("diaryd_kegiatan_menit");
                    makanan.kegiatan_kalori = obj.getString("diaryd_kegiatan_kalori");

                    //insert data ke tabel KEGIATAN pada sqlite
                    MakananRepo repo = new MakananRepo(LoginActivity.this);
                    // A new MakananRepo is created for every row.
                    repo.insertKegiatan(makanan);

                    // The progress text shows the raw server date and the activity name for the
                    // row just inserted.
                    publishProgress("Update Data Kegiatan Tanggal " + obj.getString("diary_kegiatan_tgl") + " " + obj.getString("diaryd_kegiatan_nama"));
                }
                result = "Data Kegiatan berhasil diupdate";
            } catch (JSONException e) {
                e.printStackTrace();
                result = "Data Kegiatan gagal diupdate";
            }

            return result;
        }

        protected void onProgressUpdate(String...strings) {
            tvProgressBar.setText(strings[0]);
        }

        /**
         * This clears the password key and returns RESULT_OK with login_success=true even when
         * doInBackground reported a failure.
         */
        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            tvProgressBar.setText(result);

            SharedPreferences.Editor loginPassword = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
            loginPassword.remove(PREFS_KEY_LOGIN_PASSWORD);
            loginPassword.commit();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("login_success", true);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * This task starts the sync chain. It inserts diary rows from responUpdateDiary into the local
     * TEMP table, then fetches personal data and starts updateSqlitePribadi.
     */
    private class updateSqliteDiary extends AsyncTask<Void, String, String> {

        protected String doInBackground(Void...args) {
            Makanan makanan;
            String result;

            try {

                // If a JSONException occurs, rows inserted before the failing one are kept and the
                // failure message is returned.
                for(int i=0;i<responUpdateDiary.length();i++){
                    makanan = new Makanan();

                    JSONObject obj = responUpdateDiary.getJSONObject(i);

                    //ubah tanggal dari yyyy-mm-dd menjadi dd namabulan yyyy
                    String tahun = obj.getString("diary_tgl").substring(0, 4);
                    String bulan = "";
                    // The date is converted exactly as in updateSqliteKegiatan, so yyyy-11-02
                    // becomes "2 November yyyy".
                    switch (obj.getString("diary_tgl").substring(5, 7)) {
                        case "01":
                            bulan = "January";
                            break;
                        case "02":
                            bulan = "February";
                            break;
                        case "03":
                            bulan = "March";
                            break;
                        case "04":
                            bulan = "April";
                            break;
                        case "05":
                            bulan = "May";
                            break;
                        case "06":
                            bulan = "June";
                            break;
                        case "07":
                            bulan = "July";
                            break;
                        case "08":
                            bulan = "August";
                            break;
                        case "09":
                            bulan = "September";
                            break;
                        case "10":
                            bulan = "October";
                            break;
                        case "11":
                            bulan = "November";
                            break;
                        case "12":
                            bulan = "December";
                            break;
                    }
                    String hari = obj.getString("diary_tgl").substring(8, 10);
                    // The day's leading zero is removed so that the stored date has the form "d
                    // Month yyyy".
                    if(hari.substring(0,1).equals("0")){
                        hari = hari.substring(1, 2);
                    }
                    String tanggalBaru = hari + " " + bulan + " " + tahun;

                    //membaca data dari tabel DIARY
                    makanan.temp_date = tanggalBaru;
                    // The diary and food columns map onto the temp_* fields that insertTemp reads.
                    // The converted date goes into temp_date.
                    makanan.temp_jenis = obj.getString("diary_jenis");
                    makanan.temp_nama = obj.getString("diaryd_makanan_nama");
                    makanan.temp_manufacturer = obj.getString("diaryd_makanan_manufacturer");
                    makanan.temp_porsi = obj.getString("diaryd_makanan_porsi");
                    makanan.temp_kalori = obj.getString("diaryd_makanan_kalori");
                    makanan.temp_lemak = obj.getString("diaryd_makanan_lemak");
                    makanan.temp_karb = obj.getString("diaryd_makanan_karb");
                    makanan.temp_prot = obj.getString("diaryd_makanan_prot");
                    makanan.temp_takaran = obj.getString("diaryd_takaran");

                    //insert data ke tabel TEMP pada sqlite
                    MakananRepo repo = new MakananRepo(getApplicationContext());
                    // insertTemp is called once per diary row, with a fresh repository each time.
                    repo.insertTemp(makanan);

                    // The progress text shows the raw server date and the diary type of the
                    // current row.
                    publishProgress("Update Data Tanggal " + obj.getString("diary_tgl") + " " + obj.getString("diary_jenis"));
                }
                result = "Diary Makanan berhasil diupdate";
            } catch (JSONException e) {
                e.printStackTrace();
                result = "Diary Makanan gagal diupdate";
            }

            return result;
        }

        protected void onProgressUpdate(String...strings) {
            tvProgressBar.setText(strings[0]);
        }

        /**
         * This runs on the main thread and fetches personal data whatever the diary result was. A
         * failure in that request stops the chain before the activity rows are fetched.
         */
        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            tvProgressBar.setText(result);
            RequestQueue queueDataPribadi = ApplicationClass.getRequestQueue(getApplicationContext());
            String urlDataPribadi = "";
            try {
                urlDataPribadi = getString(R.string.urlupdate) + "/update/getDiaryPribadi.php?token=" + getString(R.string.token) + "&email=user@mail.example";
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringRequest getDataPribadiRequest = new StringRequest(Request.Method.GET, urlDataPribadi, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response must be a JSON object. An empty or malformed body throws
                    // JSONException, which only sets the failure text, so updateSqlitePribadi is
                    // not started.
                    try {
                        responUpdatePribadi = new JSONObject(response);
                        new updateSqlitePribadi().execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tvProgressBar.setText("Gagal mengambil data dari Hitung Kalori");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error Volley", "Gagal mengambil data dari server !!");
                    error.printStackTrace();
                    tvProgressBar.setText("Gagal mengambil data dari Hitung Kalori");
                }
            });
            // The request goes onto the queue from ApplicationClass, and its callbacks arrive
            // later on the main thread.
            queueDataPribadi.add(getDataPribadiRequest);

        }
    }

}
