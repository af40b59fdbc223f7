// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Calls of the backend stand-in ({@link Backend}) for issue 17's screens. */
class ApiAction {

    static void register(Backend b) {
    }
}
