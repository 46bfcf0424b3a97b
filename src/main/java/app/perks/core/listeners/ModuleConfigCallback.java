/*
 * Receives a module config reply and whether the request succeeded.
 */
package app.perks.core.listeners;

import org.json.JSONObject;

public interface ModuleConfigCallback {
    void onResult(boolean success, JSONObject response);
}
