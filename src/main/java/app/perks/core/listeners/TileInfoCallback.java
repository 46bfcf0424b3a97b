/*
 * Receives a tile info reply and whether the request succeeded.
 */
package app.perks.core.listeners;

import org.json.JSONObject;

public interface TileInfoCallback {
    void onResult(boolean success, JSONObject response);
}
