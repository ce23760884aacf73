// Stand-in for the Facebook SDK's com.facebook.GraphResponse, under the name the code uses (app.http.ProfileResponse).
package app.http;

import org.json.JSONObject;

public class ProfileResponse {
    private final JSONObject jsonObject;

    public ProfileResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
