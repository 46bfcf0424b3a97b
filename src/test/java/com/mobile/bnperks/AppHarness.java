/*
 * Gives the Robolectric tests one way to start. startServer runs the Python perks server on the
 * port the app calls and has it log each request, signIn writes the preferences the sign-in screen
 * would leave, and launch resets the activity's statics and starts IndexMenuController. Server
 * replies come back on background threads, so waitUntil and idle keep running the main looper
 * while tests wait, and requests reads the log to show what the app sent. The remaining helpers
 * find fragments, tap views and list rows, and read text out of view trees.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import app.perks.config.GlobalController;
import app.perks.core.network.NetworkClient;
import app.perks.core.notifications.NotificationState;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.DialogFragments.SearchFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in perks server and the app as Android and the sign-in screen leave it; helpers the tests share. */
public final class AppHarness {
    /**
     * The member that signIn stores, and that post sends unless told otherwise.
     */
    public static final String USERNAME = "member@northwind.test";
    public static final String PASSWORD = "Welcome123";
    /**
     * Kept static so that the next startServer can stop the previous process.
     */
    public static Process server;
    /**
     * The server is told to log requests here, and requests reads the file one JSON object per
     * line.
     */
    public static final File REQUEST_LOG = new File("target/perks-requests.log");

    /** A fresh server (its data as shipped) on the port full_host_url names. */
    public static void startServer() throws Exception {
        // Taken from full_host_url so that the app's own requests reach this server; a url with
        // port 8080 starts the server on 8080.
        String port = String.valueOf(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.full_host_url)).getPort());
        if (server != null) {
            server.destroy();
            // Waits for the old process to end, so the port is free and the data starts over.
            server.waitFor();
        }
        // Cleared so that requests sees only this run's traffic.
        REQUEST_LOG.delete();
        final Process started = new ProcessBuilder("python3", "stubs/server/perks_server.py", "--port", port, "--log", REQUEST_LOG.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/perks-server.out")).start();
        server = started;
        // Kills the server when the JVM exits, even if startServer is never called again.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Tries up to 200 times while the process lives. If it dies, for example because the port
        // is taken, the loop ends and the exception below is thrown.
        for (int i = 0; i < 200 && started.isAlive(); i++) {
            try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                // A connect can also reach another program on that port, so the server must still
                // be alive after a short pause.
                Thread.sleep(100);
                if (started.isAlive()) return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the perks server did not start (port " + port + " in use?), see target/perks-server.out");
    }

    /** What the sign-in screen stores: the member and the cash-back link. */
    public static void signIn(String password) {
        Context context = RuntimeEnvironment.getApplication();
        GlobalController.getCredentialsPreferences(context).edit()
                .putString("username", USERNAME).putString("password", password).commit();
        context.getSharedPreferences("config_url_info_file", Context.MODE_PRIVATE).edit()
                .putString("config_url_info", "{\"info\":{\"cashbackRakuten\":\"https://cashback.example.com/member\"}}").commit();
        context.getSharedPreferences("youtube", Context.MODE_PRIVATE).edit()
                .putString("youtubeUrl", "https://video.example.com/tour").commit();
    }

    /** Server, member and app statics as at a first start, then the launcher activity with the given extras. */
    public static ActivityController<IndexMenuController> launch(Intent extras) throws Exception {
        startServer();
        signIn(PASSWORD);
        // Statics outlive each test within the same JVM, so they are put back to their first-start
        // values.
        IndexMenuController.currentMenuIndex = -1;
        IndexMenuController.pendingFragment = IndexMenuController.savedFragment = null;
        IndexMenuController.isPopupShowing = IndexMenuController.isStopped = Boolean.FALSE;
        IndexMenuController.rakutenCashbackUrl = "";
        GlobalController.isLocationFeatureEnabled = GlobalController.isPartnerNotificationEnabled = false;
        NotificationState.hasUnread = false;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), IndexMenuController.class.getName());
        if (extras != null) intent.putExtras(extras);
        // setup runs the activity through its start-up lifecycle to a resumed, visible state.
        ActivityController<IndexMenuController> controller = Robolectric.buildActivity(IndexMenuController.class, intent).setup();
        // Waits for the two start-up requests, then idles so their replies are applied.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !requests("fetchTileInfos").isEmpty() && !requests("checkNewPromotionAvaiable").isEmpty();
            }
        });
        idle(300);
        return controller;
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 20 ms sleep each, about 10 seconds plus looper time.
        for (int i = 0; i < 500; i++) {
            // Idles first, because under Robolectric posted replies run only when the main looper
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending replies arrive for a while. */
    public static void idle(int millis) throws Exception {
        // Runs millis / 20 rounds, so 100 gives 5 rounds and anything under 20 gives none, leaving
        // only the final idle.
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests the server received with that action, oldest first. */
    public static List<JSONObject> requests(String action) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Any read or parse failure ends the scan and returns what was found so far, so a missing
        // log gives an empty list.
        try {
            for (String line : Files.readAllLines(REQUEST_LOG.toPath())) {
                JSONObject request = new JSONObject(line);
                if (action.equals(request.optString("action"))) found.add(request);
            }
        } catch (Exception e) {
            // no request yet
        }
        return found;
    }

    // ---- shared by the tests ----

    static Fragment in(IndexMenuController home, int container) {
        // Null when the container holds no fragment.
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    static Fragment shown(IndexMenuController home, int container) throws Exception {
        // Lets a pending fragment change commit first.
        idle(100);
        return in(home, container);
    }

    static Fragment tap(IndexMenuController home, int view) throws Exception {
        home.findViewById(view).performClick();
        return shown(home, R.id.frame_container);
    }

    static Fragment row(IndexMenuController home, ListView list, int position) throws Exception {
        // Builds the row's view from the adapter and clicks it, passing the position as the id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shown(home, R.id.frame_container);
    }

    static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        idle(100);
    }

    /** Opens a panel with its tab, taps an entry. */
    static Fragment entry(IndexMenuController home, int tab, int panel, int position) throws Exception {
        tap(home, tab);
        // Expects the panel's root to be a ViewGroup whose first child is the list.
        return row(home, (ListView) ((ViewGroup) shown(home, panel).getView()).getChildAt(0), position);
    }

    static ListView search(IndexMenuController home, String keyword) throws Exception {
        SearchFragment search = (SearchFragment) tap(home, R.id.ll_search_image_bottom);
        search.queryText.setText(keyword);
        // Fires the keyboard's search action, just as pressing search does.
        search.queryText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the results list has an adapter before handing the list back.
        waitUntil(() -> search.results.list.getAdapter() != null);
        return search.results.list;
    }

    static <T> T first(View root, Class<T> type) {
        // Searches depth-first, checking a view before its children, and returns null when nothing
        // matches.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static String text(View root) {
        // Collects each TextView's text followed by a newline in tree order, so two labels A and B
        // give A and B, each followed by a newline.
        String all = root instanceof TextView ? ((TextView) root).getText() + "\n" : "";
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) all += text(((ViewGroup) root).getChildAt(i));
        return all;
    }

    /** Straight to the server, as the member. */
    static JSONObject post(String json) throws Exception {
        JSONObject request = new JSONObject(json).put("username", USERNAME);
        // A password given in the json is kept, as in the login check in AccountTest that sends
        // the new password.
        if (!request.has("password")) request.put("password", PASSWORD);
        // Posts straight to full_host_url, bypassing the app's screens.
        return new NetworkClient(RuntimeEnvironment.getApplication())
                .postJson(RuntimeEnvironment.getApplication().getString(R.string.full_host_url), request);
    }
}
