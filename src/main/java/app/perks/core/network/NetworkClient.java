package app.perks.core.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.perks.config.GlobalController;
import app.perks.core.listeners.HomeActionListener;

import com.faupowerperks.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON request to the perks server off the main thread and answers on it.
 * success = a reply arrived and its "success" is true.
 */
public class NetworkClient {
    /**
     * Receives the raw reply; post passes null when no reply arrived.
     */
    public interface ResponseListener {
        void onResponse(JSONObject response);
    }

    /**
     * May throw JSONException while reading the reply; sendRequestWithOptions catches and logs it
     * instead of crashing.
     */
    public interface Callback {
        void onResult(boolean success, JSONObject response) throws JSONException;
    }

    /**
     * Also the "message" of failureReply and the text of the connection toast.
     */
    public static final String FAILURE_MESSAGE = "Please check your internet connection";
    public Context context;
    public Activity activity;
    /**
     * Used only by sendRequestToListener and must be set before it is called; the one-argument
     * constructor leaves it null.
     */
    public ResponseListener listener;

    public NetworkClient(Context context) {
        // A Context that is an Activity also serves as the activity, which enables the progress
        // check in post; any other Context gets no progress display.
        this(null, context, context instanceof Activity ? (Activity) context : null);
    }

    public NetworkClient(ResponseListener listener, Context context, Activity activity) {
        this.listener = listener;
        this.context = context;
        this.activity = activity;
    }

    public void sendRequest(JSONObject json, Boolean showProgress, Callback callback) {
        // Passes silent as TRUE, so a failed transport never toasts here.
        sendRequestWithOptions(json, showProgress, Boolean.TRUE, callback);
    }

    // silent false also toasts a transport failure
    public void sendRequestWithOptions(JSONObject json, Boolean showProgress, final Boolean silent, final Callback callback) {
        post(json, showProgress, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Computed before the null reply is replaced, so a missing reply always reports
                // false; a reply without "success" also gives false.
                boolean success = response != null && response.optBoolean("success", false);
                // Only a missing reply (no network, timeout, bad status or unparsable body)
                // toasts; a server reply with success false does not.
                if (response == null) {
                    response = failureReply();
                    // A null silent counts as not silent and shows the toast.
                    if (!Boolean.TRUE.equals(silent)) {
                        Toast.makeText(context, FAILURE_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                }
                try {
                    // The callback always gets a non-null object, either the real reply or
                    // failureReply.
                    callback.onResult(success, response);
                } catch (JSONException e) {
                    Log.e("NetworkClient", "callback could not read the reply " + e);
                }
            }
        });
    }

    public void sendRequestToListener(JSONObject json, Boolean showProgress) {
        post(json, showProgress, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Like the Callback path, the listener never sees null.
                listener.onResponse(response == null ? failureReply() : response);
            }
        });
    }

    /**
     * The one path every request takes: the target gets the server's reply, or null when none
     * arrived. Credentials and app codes are added where the request lacks them.
     */
    public void post(final JSONObject json, Boolean showProgress, final ResponseListener target) {
        // Read on every request, so a login or logout is picked up by the next call.
        SharedPreferences prefs = GlobalController.getCredentialsPreferences(context);
        try {
            // putIfAbsent keeps any value the caller already set, so a request carrying its own
            // username is sent unchanged; with nothing stored, an empty string is sent.
            putIfAbsent(json, "username", prefs.getString("username", ""));
            putIfAbsent(json, "password", prefs.getString("password", ""));
            // The first request may create and store the install id through getGenId.
            putIfAbsent(json, "genId", GlobalController.getGenId(context));
            putIfAbsent(json, "programCode", "26");
            putIfAbsent(json, "platformCode", "04");
            putIfAbsent(json, "api_version", "1.01");
        } catch (JSONException e) {
            Log.e("NetworkClient", "could not complete request " + e);
        }
        // The host URL comes from a string resource and is read on the calling thread before the
        // task starts.
        final String url = context.getString(R.string.full_host_url);
        // Progress is shown only when showProgress is TRUE and the activity implements
        // HomeActionListener; a null showProgress counts as false. Capturing the host once ensures
        // the same host is asked to hide it.
        final HomeActionListener host = Boolean.TRUE.equals(showProgress) && activity instanceof HomeActionListener
                ? (HomeActionListener) activity : null;
        if (host != null) host.showProgress();
        Log.d("NetworkClient", "request " + json.optString("action"));
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // Without an active connection no request is attempted and null is returned at
                // once.
                return isNetworkAvailable() ? postJson(url, json) : null;
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                // Progress is hidden before the target runs, so a target that starts another
                // request can show it again.
                if (host != null) host.hideProgress();
                // onPostExecute runs on the main thread, so targets may touch views.
                target.onResponse(response);
            }
        }.execute();
    }

    /**
     * has() is true even for a key set to JSON null, so such a key is not replaced.
     */
    public final void putIfAbsent(JSONObject json, String key, String value) throws JSONException {
        if (!json.has(key)) json.put(key, value);
    }

    /**
     * Any failure returns null. This covers connect or read timeouts after 15 seconds each, an
     * HTTP error status (getInputStream throws for 400 and above), and a body that is not a JSON
     * object. The finally block disconnects in every case.
     */
    public final JSONObject postJson(String url, JSONObject json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            // readLine drops line breaks; the lines are joined as they are, which keeps valid JSON
            // parseable.
            for (String line; (line = reader.readLine()) != null; ) body.append(line);
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.e("NetworkClient", "request failed " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Static so it can stand in for a missing reply: success false with the connection message.
     */
    public static JSONObject failureReply() {
        JSONObject reply = new JSONObject();
        try {
            reply.put("success", false);
            reply.put("message", FAILURE_MESSAGE);
        } catch (JSONException e) {
        }
        return reply;
    }

    /**
     * Requires the network-state permission; true only means a network is connected, not that the
     * server is reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
