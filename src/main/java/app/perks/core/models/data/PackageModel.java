/*
 * Reads three flags from the reply's "data" object and, as a side effect of construction, copies
 * the location flag into GlobalController.
 */
package app.perks.core.models.data;

import app.perks.config.GlobalController;

import org.json.JSONObject;

// The member's package, from the "data" of the module config reply; null gives every flag false
public class PackageModel {
    public boolean isFnbtProgram, isVpnEnabled, isLocationFeatureEnabled;

    public PackageModel(JSONObject response) {
        // optJSONObject gives null when "data" is missing or not an object; optBoolean then never
        // runs and all flags stay false.
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data != null) {
            isFnbtProgram = data.optBoolean("isFnbtProgram");
            isVpnEnabled = data.optBoolean("isVpnEnabled");
            isLocationFeatureEnabled = data.optBoolean("isLocationFeatureEnabled");
        }
        // Runs even when data is missing, so building from a null reply resets the global location
        // flag to false.
        GlobalController.isLocationFeatureEnabled = isLocationFeatureEnabled;
    }

    public boolean isFnbtProgram() {
        return isFnbtProgram;
    }

    public boolean isVpnEnabled() {
        return isVpnEnabled;
    }
}
