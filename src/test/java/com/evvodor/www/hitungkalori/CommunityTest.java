/*
 * Exercises the community screens, with two or three accounts taking turns on one device, against
 * a local HTTP backend restarted from a seed file for each test. login switches the FirebaseAuth
 * user through a Google credential, stores the install id in preferences and registers that id
 * with the app's own GET requests. hub opens the community screen for whoever is signed in, so
 * login must run first. Follows, diary entries and points are put on the server by plain GETs, and
 * screens are checked by collecting their views' text after settle has run posted work and laid
 * the window out.
 */
package com.evvodor.www.hitungkalori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

/** J34-J37 the community: hub and feeds, people and follows, profiles, photos and messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * A's address contains a plus sign, which a query string would decode as a space, so every URL
     * built with it goes through enc. B's address and the other seeded one are sent as they are.
     */
    private static final String A = "andi+hk@example.com", B = "bela@example.com";
    /**
     * Tests that restart the server assign the new one here, so teardown always stops the one that
     * is running.
     */
    private HttpServer server;
    /**
     * The application context, used for intents and for the shared preferences the app reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = BackendServer.start(8765, Paths.get("stubs/server/seed.json"));
        Robolectric.setupContentProvider(PicassoProvider.class); // the platform starts the manifest's providers
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Lets the main looper run what was posted, and the server answer; lays the screen out. */
    private static void settle(Activity a) throws InterruptedException {
        // Thirty rounds of idle plus a 30 ms sleep, about 0.9 s, with no early exit. Replies that
        // take longer than that are not waited for.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            // A null activity skips layout; this is for waits where no screen is open yet, such as
            // right after sign-in.
            if (a != null) {
                View root = a.getWindow().getDecorView();
                // Measuring and laying out a 1080 by 4000 window makes list and recycler views
                // create their rows. findViewHolderForAdapterPosition and the text walk only see
                // rows that exist in the layout.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 4000);
            }
        }
    }

    /** Server call as the app sends it (plain GET). */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8765" + path).openStream()) {
            // The whole reply is read and decoded as UTF-8, so callers can search it for JSON
            // fragments.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String s) throws Exception {
        // This uses form encoding, so @ becomes %40 and the plus sign becomes %2B.
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Signs in on this device as the app's Google login does (the Firebase stand-in takes the ID
     * token's claims) and registers the install on the server with LoginActivity's calls.
     */
    private void login(String email, String nama, String uuid) throws Exception {
        String claims = "{\"email\":\"" + email + "\",\"name\":\"" + nama + "\"}";
        // The claims are URL-safe Base64 encoded and placed between two fixed segments, in the
        // three-part dotted shape of an ID token.
        String token = "h." + Base64.getUrlEncoder().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".s";
        // Signing out first makes the new credential replace whichever account was signed in
        // before.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        settle(null);
        // The install id is written before the server calls, so device and server use the same id,
        // and reusing an id gives two accounts one install. commit() writes synchronously.
        app.getSharedPreferences("HITUNG_KALORI", 0).edit().putString("PREF_UNIQUE_ID", uuid).commit();
        get("/update/loginUser.php?uuid=" + uuid + "&token=x&token_fcm=&appVer=3.5a&orderId=&noAds=tidak&debug=0");
        get("/update/updateUser.php?uuid=" + uuid + "&email=" + enc(email) + "&nama=" + enc(nama)
                + "&tglStart=&jenisKelamin=Pria&berat=70&tinggi=170&usia=30&levelAktivitas=1&kebutuhanKalori=2000"
                + "&token=x&durasi=0&target=0&budget=0");
    }

    /** The community hub as home opens it for the signed-in user. */
    private CommunityMenuMainActivity hub(String asal) throws Exception {
        Intent i = new Intent(app, CommunityMenuMainActivity.class);
        // The hub receives the current user's email and display name, so it opens as whoever login
        // signed in last. With nobody signed in, getCurrentUser is null and this line throws.
        i.putExtra("emailnya", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        i.putExtra("namanya", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // asal picks the starting tab: the tests pass "profile" or "pesan_user", and null leaves
        // the discover page with its strip and feed.
        if (asal != null) i.putExtra("asal", asal);
        CommunityMenuMainActivity a = Robolectric.buildActivity(CommunityMenuMainActivity.class, i).setup().get();
        settle(a);
        return a;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // Takes the screen started last off the queue. If nothing was started, next is null and
        // getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        settle(a);
        return a;
    }

    /** The text of every TextView under v, one per line. */
    private static String text(View v) {
        // A TextView gives its text whatever its own visibility; only groups that are not visible
        // are skipped, which drops hidden pages and rows.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The first visible view with the id under the row whose text holds the given words. */
    private static View inRow(View root, String words, int id) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children are searched before the group itself, so the innermost group whose text
                // holds the words wins. That is a single row rather than the whole list.
                View c = g.getChildAt(i), hit = inRow(c, words, id);
                if (hit != null) return hit;
            }
            View own = root.findViewById(id);
            // own != root stops a group from matching itself, and findViewById returns the first
            // view with the id in depth-first order.
            if (own != null && own != root && text(root).contains(words)) return own;
        }
        return null;
    }

    /** The hub's search page after a search for the words. */
    private static View search(CommunityMenuMainActivity hub, String words) throws Exception {
        // Switching to the search tab and pressing Enter in the field runs the search. The results
        // fill the list view with the id list.
        hub.findViewById(R.id.nav_community_cari).performClick();
        settle(hub);
        EditText cari = hub.findViewById(R.id.editTextCari);
        cari.setText(words);
        cari.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(hub);
        return hub.findViewById(R.id.list);
    }

    private static void okDialog() {
        // The latest dialog is cast to the platform AlertDialog, so this helper serves only
        // screens that show that type.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A single idle runs the click's posted work without waiting for the server; callers
        // settle afterwards where a reply matters.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchesBAndFollowsBAcceptsInMessagesAndBothListsShowIt() throws Exception {
        // B signs in first so that the server knows B before A searches, and A stays signed in for
        // the hub.
        login(B, "Bela Sari", "dev-b");
        login(A, "Andi Wijaya", "dev-a");
        CommunityMenuMainActivity hubA = hub(null);
        View list = search(hubA, "bela");
        assertTrue(text(list).contains("Bela Sari"));
        inRow(list, "Bela Sari", R.id.cvAddUser).performClick();
        // Following asks for confirmation first. After the reply, the add button in B's row is
        // hidden.
        okDialog();
        settle(hubA);
        assertEquals(View.GONE, inRow(list, "Bela Sari", R.id.cvAddUser).getVisibility());

        // B: the unread mark, then the request in messages, accepted there
        login(B, "Bela Sari", "dev-b");
        CommunityMenuMainActivity hubB = hub(null);
        // getBadge returns null when no badge was created, so a non-null badge marks unread
        // messages.
        assertNotNull(((com.google.android.material.bottomnavigation.BottomNavigationView) hubB
                .findViewById(R.id.bottom_navigation_community)).getBadge(R.id.nav_community_pesan));
        hubB.findViewById(R.id.nav_community_pesan).performClick();
        settle(hubB);
        View pesan = hubB.findViewById(R.id.list);
        assertTrue(text(pesan), text(pesan).contains("Andi Wijaya meminta persetujuan Follow"));
        // The accept button sits in the row of the request, and inRow picks it by the requester's
        // name.
        inRow(pesan, "Andi Wijaya", R.id.btnTerimaFollow).performClick();
        settle(hubB);

        // both lists show it: B's followers hold A, A's following holds B
        hubB.findViewById(R.id.nav_community_profile).performClick();
        settle(hubB);
        hubB.findViewById(R.id.ll_follower_click).performClick();
        // The follower count opens the friend list, whose first page holds the followers.
        CommunityListFriend listB = follow(hubB, CommunityListFriend.class);
        assertTrue(text(listB.findViewById(R.id.vpPager)), text(listB.findViewById(R.id.vpPager)).contains("Andi Wijaya"));

        login(A, "Andi Wijaya", "dev-a");
        hubA = hub("profile");
        hubA.findViewById(R.id.ll_following_click).performClick();
        CommunityListFriend listA = follow(hubA, CommunityListFriend.class);
        ((androidx.viewpager.widget.ViewPager) listA.findViewById(R.id.vpPager)).setCurrentItem(1);
        settle(listA);
        assertTrue(text(listA.findViewById(R.id.vpPager)), text(listA.findViewById(R.id.vpPager)).contains("Bela Sari"));
    }
    @Test
    public void aDiaryEntryShowsInBFeedsBFollowsFromTheProfileAndTheLeaderboardOrdersByPoints() throws Exception {
        login(B, "Bela Sari", "dev-b");
        login(A, "Andi Wijaya", "dev-a");
        // A's diary entry and points, as the diary sends them
        get("/update/updateDiary.php?uuid=dev-a&diaryTgl=2025-03-01&jenis=lunch&makananNama=Nasi%20Merah&makananManufacturer="
                + "&porsi=1&token=x&kalori=165&lemak=1.3&karb=34.5&prot=3.8&takaran=1%20porsi");
        // A gets 5 twice, 10 in all, and B gets 5, all for the same day.
        for (String[] p : new String[][]{{A, "5"}, {A, "5"}, {B, "5"}})
            get("/point/update_point?email=" + enc(p[0]) + "&tanggal=2025-03-01&point=" + p[1]);

        // B's discover page: the user strip, its "More" tile, and A's entry in the feed
        login(B, "Bela Sari", "dev-b");
        CommunityMenuMainActivity hubB = hub(null);
        androidx.recyclerview.widget.RecyclerView strip = hubB.findViewById(R.id.recycler);
        // With the seed there are six tiles, and the last one, at position 5, opens the user
        // browser.
        assertEquals(6, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(5).itemView.performClick();
        CommunityBrowseUserActivity browse = follow(hubB, CommunityBrowseUserActivity.class);
        assertTrue(text(browse.getWindow().getDecorView()).contains("Joko Prasetyo"));
        View feed = hubB.findViewById(R.id.list);
        // The feed shows lunch as "Makan Siang". The row is found by the entry text, and the user
        // name in it is checked.
        assertEquals("Andi Wijaya", ((TextView) inRow(feed, "'Nasi Merah' pada kategori Makan Siang", R.id.tv_nama_user)).getText());

        // B opens A's profile from the feed and asks to follow; A accepts in the followers list
        inRow(feed, "Nasi Merah", R.id.ll_row_makanan).performClick();
        CommunityProfileActivity profil = follow(hubB, CommunityProfileActivity.class);
        assertEquals("Andi Wijaya", ((TextView) profil.findViewById(R.id.tvCommunityProfileNama)).getText().toString());
        // One diary entry was sent, so the count reads 1.
        assertEquals("1", ((TextView) profil.findViewById(R.id.tv_jumlah_diary)).getText().toString());
        // the nutrition chart's first bar is A's calories
        assertEquals(165f, ((com.github.mikephil.charting.charts.BarChart) profil.findViewById(R.id.barchart))
                .getData().getDataSets().get(0).getEntries().get(0).getY(), 0.01f);
        profil.findViewById(R.id.btnFollowUser).performClick();
        settle(profil);
        // Until A accepts, the button reads Requested.
        assertEquals("Requested", ((TextView) profil.findViewById(R.id.btnFollowUser)).getText().toString());

        login(A, "Andi Wijaya", "dev-a");
        CommunityMenuMainActivity hubA = hub("profile");
        hubA.findViewById(R.id.ll_follower_click).performClick();
        CommunityListFriend list = follow(hubA, CommunityListFriend.class);
        // A accepts from the followers list, which also goes through a confirmation dialog.
        inRow(list.findViewById(R.id.vpPager), "Bela Sari", R.id.btnAcceptFollower).performClick();
        okDialog();
        settle(list);

        // B's friend feed now holds A's entry; B's point count opens the leaderboard, most points first
        login(B, "Bela Sari", "dev-b");
        hubB = hub("profile");
        // B's own total is the single award of 5.
        assertEquals("5 Point", ((TextView) hubB.findViewById(R.id.tvCommunityPoint)).getText().toString());
        hubB.findViewById(R.id.llCommunityFriendActivity).performClick();
        CommunityFriendLastActivity teman = follow(hubB, CommunityFriendLastActivity.class);
        assertTrue(text(teman.findViewById(R.id.list)).contains("Menambahkan 'Nasi Merah' pada kategori Makan Siang"));
        // A new hub is built, so the next started screen is read from it.
        hubB = hub("profile");
        hubB.findViewById(R.id.tvCommunityPoint).performClick();
        String board = text(follow(hubB, LeaderboardUserActivity.class).findViewById(R.id.list));
        // A has 10 and B has 5, and the seeded third user must come after B. The list must also
        // show A's 10.
        assertTrue(board, board.indexOf("Andi Wijaya") < board.indexOf("Bela Sari")
                && board.indexOf("Bela Sari") < board.indexOf("Ani Lestari") && board.contains("10"));
    }
    @Test
    public void aLikesAndCommentsOnBPhotoBMessagesShowItAndTheOwnerEditsSetsAndDeletes() throws Exception {
        String ani = "ani@example.com";
        login(ani, "Ani Lestari", "seed-ani");
        login(A, "Andi Wijaya", "dev-a");
        // A follows Ani (as the search and messages send it): a follower sees her photos, the newest first
        get("/update/updateFollow.php?token=x&email=" + ani + "&email_user=" + enc(A) + "&noAds=tidak");
        get("/update/updateAcceptFollow.php?token=x&email=" + enc(A) + "&email_user=" + ani);
        // emailnya names the profile shown, and email_user names the viewer, here A.
        Intent i = new Intent(app, CommunityProfileActivity.class).putExtra("emailnya", ani).putExtra("email_user", A);
        CommunityProfileActivity profil = Robolectric.buildActivity(CommunityProfileActivity.class, i).setup().get();
        settle(profil);
        androidx.recyclerview.widget.RecyclerView foto = profil.findViewById(R.id.recycler);
        // As a follower, A sees three photos, and the one at position 0 is opened for the like and
        // the comment.
        assertEquals(3, foto.getAdapter().getItemCount());
        foto.findViewHolderForAdapterPosition(0).itemView.performClick();
        CommunityPhotoDetailActivity detail = follow(profil, CommunityPhotoDetailActivity.class);
        detail.findViewById(R.id.tvCommunityPhotoLike).performClick();
        settle(detail);
        // The like count reads 1 after the server's reply.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_photo_like)).getText().toString());
        detail.findViewById(R.id.tvCommunityKomentar).performClick();
        CommunityCommentActivity komentar = follow(detail, CommunityCommentActivity.class);
        ((EditText) komentar.findViewById(R.id.etKolomKomentar)).setText("Lari yang hebat");
        komentar.findViewById(R.id.ivKirimKomentar).performClick();
        settle(komentar);
        // The sent comment appears in the comment list once the reply has arrived.
        assertTrue(text(komentar.findViewById(R.id.list)).contains("Lari yang hebat"));

        // Ani's messages show the like and the comment
        login(ani, "Ani Lestari", "seed-ani");
        // "pesan_user" opens the hub on its messages tab.
        CommunityMenuMainActivity hub = hub("pesan_user");
        String pesan = text(hub.findViewById(R.id.list));
        assertTrue(pesan, pesan.contains("Andi Wijaya menyukai gambar yang kamu post")
                && pesan.contains("Andi Wijaya memberikan komentar 'Lari yang hebat'"));

        // the owner edits the description, makes the photo her profile picture, then deletes the other one
        hub = hub("profile");
        hub.findViewById(R.id.llCommunityPhotos).performClick();
        CommunityPhotosActivity photos = follow(hub, CommunityPhotosActivity.class);
        android.widget.GridView gv = photos.findViewById(R.id.gridview);
        // The owner's photo grid holds two items, and the first one is opened for editing.
        assertEquals(2, gv.getCount());
        // performItemClick needs the child view, which exists only because settle laid the grid
        // out.
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        detail = follow(photos, CommunityPhotoDetailActivity.class);
        // clickMenuItem fires the options item directly, without opening the menu.
        shadowOf(detail).clickMenuItem(R.id.nav_edit_desc);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etDescPhoto)).setText("Lari 5 km");
        // The edit dialog is the latest Dialog of any type, and its OK button saves the text.
        d.findViewById(R.id.btnOk).performClick();
        settle(detail);
        assertEquals("Lari 5 km", ((TextView) detail.findViewById(R.id.tv_photo_desc)).getText().toString());
        detail.findViewById(R.id.rl_make_profile_pict).performClick();
        okDialog();
        settle(detail);
        // The server now lists the photo's file as the profile image.
        assertTrue(get("/update/getUserProfiles.php?email=" + ani).contains("\"image_name\":\"ani-lari.png\""));
        // The delete runs on a freshly built detail screen with the same intent.
        detail = Robolectric.buildActivity(CommunityPhotoDetailActivity.class, detail.getIntent()).setup().get();
        shadowOf(detail).clickMenuItem(R.id.nav_hapus_gambar);
        okDialog();
        settle(detail);
        // type=all lists all of the owner's photos, and the deleted file must be gone from it.
        String left = get("/update/getPhotosByEmail.php?email=" + ani + "&email_user=" + ani + "&type=all");
        assertFalse(left, left.contains("ani-lari.png"));
    }
    @Test
    public void aEditsTheProfileNameItShowsAndLogoutSignsOut() throws Exception {
        login(A, "Andi Wijaya", "dev-a");
        CommunityMenuMainActivity hub = hub("profile");
        hub.findViewById(R.id.llCommunityEditProfile).performClick();
        CommunityEditProfileActivity edit = follow(hub, CommunityEditProfileActivity.class);
        ((EditText) edit.findViewById(R.id.etEditProfileNama)).setText("Andi Pratama");
        edit.findViewById(R.id.btnEditProfileSimpan).performClick();
        settle(edit);
        // Saving starts the hub again, so the name shown there comes from the saved profile.
        hub = follow(edit, CommunityMenuMainActivity.class);
        assertEquals("Andi Pratama", ((TextView) hub.findViewById(R.id.tvCommunityMainNama)).getText().toString());
        // The new name has also reached the server.
        assertTrue(get("/update/getUserProfiles.php?email=" + enc(A)).contains("\"user_nama\":\"Andi Pratama\""));
        // the hub opened again from home keeps the new name
        DiaryMainNewActivity home = Robolectric.buildActivity(DiaryMainNewActivity.class).setup().get();
        // Home's community button opens the hub, and the profile tab is then selected by hand,
        // since this hub has no asal extra.
        home.findViewById(R.id.ll_btn_komunitas).performClick();
        CommunityMenuMainActivity again = follow(home, CommunityMenuMainActivity.class);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) again.findViewById(R.id.bottom_navigation_community)).setSelectedItemId(R.id.nav_community_profile);
        settle(again);
        assertEquals("Andi Pratama", ((TextView) again.findViewById(R.id.tvCommunityMainNama)).getText().toString());

        // Logout asks for confirmation. After OK, the hub finishes and no user is signed in.
        hub.findViewById(R.id.llCommunityLogout).performClick();
        okDialog();
        assertTrue(hub.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
    @Test
    public void aSearchWithoutMatchesNoLongerShowsTheEarlierResults() throws Exception {
        login(B, "Bela Sari", "dev-b");
        login(A, "Andi Wijaya", "dev-a");
        CommunityMenuMainActivity hub = hub(null);
        assertTrue(text(search(hub, "bela")).contains("Bela Sari"));
        EditText cari = hub.findViewById(R.id.editTextCari);
        cari.setText("zzzz");
        // A search with no match must empty the list rather than keep the earlier rows.
        cari.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(hub);
        String list = text(hub.findViewById(R.id.list));
        assertFalse(list, list.contains("Bela Sari"));
    }
    @Test
    public void aSecondAccountLoggingInOnTheSameInstallLeavesTheFirstOneItsProfile() throws Exception {
        login(A, "Andi Wijaya", "dev-a");
        // B signs in with A's install id, so the server sees two accounts on one install.
        login(B, "Bela Sari", "dev-a");   // another account logs in on the same phone
        // A's profile must still be found after B has taken over the install.
        assertTrue(text(search(hub(null), "andi")).contains("Andi Wijaya"));
        login(A, "Andi Wijaya", "dev-a");   // and the first one again
        CommunityMenuMainActivity hubA = hub(null);
        // Back as A on the shared install, the feed still has rows.
        assertTrue(((android.widget.ListView) hubA.findViewById(R.id.list)).getCount() > 0);   // the feed loads
        assertTrue(text(search(hubA, "bela")).contains("Bela Sari"));
    }
    @Test
    public void withFewerUsersAndNoDiaryTheDiscoverStripAndFeedsStillShow() throws Exception {
        server.stop(0);
        server = BackendServer.start(8765, null); // no seed: only the two users who sign in, no diary entry
        login(B, "Bela Sari", "dev-b");
        Thread.sleep(1000);   // last-login times are whole seconds, so A signs in a second later
        login(A, "Andi Wijaya", "dev-a");
        get("/update/updateFollow.php?token=x&email=" + B + "&email_user=" + enc(A) + "&noAds=tidak");
        get("/update/updateAcceptFollow.php?token=x&email=" + enc(A) + "&email_user=" + B);
        CommunityMenuMainActivity hub = hub(null);
        androidx.recyclerview.widget.RecyclerView strip = hub.findViewById(R.id.recycler);
        // Two users plus the More tile make three.
        assertEquals(3, strip.getAdapter().getItemCount());
        // A, who signed in a second later, holds position 0, so position 1 holds B.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick(); // the last to sign in comes first
        assertEquals(B, shadowOf(hub).getNextStartedActivity().getStringExtra("emailnya"));
        // The last tile, at position 2, opens the user browser.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        follow(hub, CommunityBrowseUserActivity.class);
        hub = hub("profile");
        hub.findViewById(R.id.llCommunityFriendActivity).performClick();
        android.widget.ListView teman = follow(hub, CommunityFriendLastActivity.class).findViewById(R.id.list);
        // A follows B, but with no diary entries the friend feed has no rows.
        assertEquals(0, teman.getCount());
    }
}
