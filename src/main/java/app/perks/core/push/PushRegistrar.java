/*
 * Offers an availability check, a read of the stored token and an asynchronous register. The
 * stored-token read and register share the "registrationId" key in the credentials preferences.
 * register fetches the token from the given client on a background thread, saves it, then calls
 * the callback on the main thread. A failed fetch leaves the stored value untouched.
 */
package app.perks.core.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.perks.config.GlobalController;

// Obtains and keeps the push registration token
public class PushRegistrar {
    public interface RegistrationCallback {
        void onRegistered(String tokenId);
    }

    /**
     * Kept from construction, while each method uses the Context passed to it.
     */
    public Context context;

    public PushRegistrar(Context context) {
        this.context = context;
    }

    public boolean canRegister(Context context) {
        return c.b.b.a.q.d_2.d(context) == 0;
    }

    public String getRegistrationId(Context context) {
        // Empty until a register call has stored a token.
        return GlobalController.getCredentialsPreferences(context).getString("registrationId", "");
    }

    // the token is fetched off the main thread, stored, then handed to the callback on the main thread
    public void register(final Context context, final c.b.b.a.x.a_2 client, final RegistrationCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    String token = client.b();
                    // commit writes synchronously, which is fine on this background thread. The
                    // token is saved before onPostExecute, so the callback can already read it
                    // through getRegistrationId.
                    GlobalController.getCredentialsPreferences(context).edit().putString("registrationId", token).commit();
                    return token;
                } catch (Exception e) {
                    Log.e("PushRegistrar", "registration failed " + e);
                    // On failure the callback receives null and nothing is written.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                // Runs on the main thread and may receive null.
                callback.onRegistered(token);
            }
        }.execute();
    }
}
