package jp.co.cydalor.aid;

import android.util.Log;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the content document of a media code; its images are left to ImageAgent.
 */
class ContentAgent extends HttpAgent<AdContent> {

    private String _mediaCode;

    ContentAgent(String mediaCode) {
        _mediaCode = mediaCode;
    }

    @Override
    public String getURLString() {
        // For media code "example" this is content/example.json under the base URL.
        return baseURL() + "content/" + _mediaCode + ".json";
    }

    /**
     * A document that is not valid JSON gives no content.
     */
    @Override
    protected AdContent readStream(InputStream is) {
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        try {
            // An empty body becomes "", which throws JSONException and gives null, as does a body
            // that is not a JSON object.
            return new AdContent(new JSONObject(scanner.hasNext() ? scanner.next() : ""));
        } catch (JSONException e) {
            if (Config.LOG_LEVEL_ > 0)
                    Log.w("aid", "bad content:" + getURLString() + " ;" + e.getMessage());
            return null;
        }
    }
}
