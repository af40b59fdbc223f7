// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Calls of the backend stand-in ({@link Backend}) for issue 18's screens. */
class ApiShake {

    static void register(Backend b) {
    }
}
