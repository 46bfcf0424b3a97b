/*
 * Parses one tile from a JSON object into plain fields. Missing strings become empty and a missing
 * isVisible becomes false; only imageUrl can be null. The JSON object itself must not be null.
 */
package app.perks.core.models.data;

import org.json.JSONObject;

// One home tile from fetchTileInfos
public class TileModel {
    public String tileId, moduleId, subModuleId, title, imageUrl;
    public boolean isVisible;

    public TileModel(JSONObject json) {
        tileId = json.optString("tileId");
        moduleId = json.optString("moduleId");
        subModuleId = json.optString("subModuleId");
        title = json.optString("title");
        // isNull is true for a missing key or a JSON null, giving a Java null instead of
        // optString's "" or the literal "null".
        imageUrl = json.isNull("imageUrl") ? null : json.optString("imageUrl");
        isVisible = json.optBoolean("isVisible");
    }

    public String getTileId() {
        return tileId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getSubModuleId() {
        return subModuleId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isVisible() {
        return isVisible;
    }
}
