// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Calls of the backend stand-in ({@link Backend}) for issue 12's screens. */
class ApiHome {

    static void register(Backend b) {
    }
}
