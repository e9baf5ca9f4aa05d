package jp.co.cydalor.aid;

import android.graphics.Bitmap;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the dialogs show it: its texts, its images with their frame delays, and the path of
 * its click on the ad server.
 *
 * The content document is JSON:
 * {"texts": {"DIALOG_TITLE": ..., "DESCRIPTION": ..., "BUTTON_TEXT": ...},
 *  "images": [{"file": path, "delay": ms}, ...], "click": path}
 * where the paths are relative to Config.BASE_URL_; every member may be left out.
 */
public class AdContent {

    /**
     * The names double as the keys of the "texts" object.
     */
    public enum TextName { DIALOG_TITLE, DESCRIPTION, BUTTON_TEXT }

    /**
     * Only present texts are stored, so getTextCount is 0 to 3 and getTextNamed gives null for a
     * missing one.
     */
    private Map<TextName, String> _texts = new EnumMap<TextName, String>(TextName.class);
    /**
     * Empty, so content built from texts alone has no images.
     */
    private String[] _imagePaths = new String[0];
    private int[] _delays = new int[0];
    private Bitmap[] _images = new Bitmap[0];
    private String _clickPath = null;

    AdContent(String title, String description, String buttonText) {
        _texts.put(TextName.DIALOG_TITLE, title);
        _texts.put(TextName.DESCRIPTION, description);
        _texts.put(TextName.BUTTON_TEXT, buttonText);
    }

    AdContent(JSONObject json) throws JSONException {
        JSONObject texts = json.optJSONObject("texts");
        for (TextName name : TextName.values()) {
            if (texts != null && texts.has(name.name())) {
                _texts.put(name, texts.getString(name.name()));
            }
        }
        JSONArray images = json.optJSONArray("images");
        int count = (images == null) ? 0 : images.length();
        _imagePaths = new String[count];
        _delays = new int[count];
        // Entries stay null until setImageAt. Preloading either fills all of them or drops the
        // content.
        _images = new Bitmap[count];
        for (int i = 0; i < count; ++i) {
            // Every entry needs "file", else the JSONException fails the whole document. A missing
            // delay is 0 ms.
            _imagePaths[i] = images.getJSONObject(i).getString("file");
            _delays[i] = images.getJSONObject(i).optInt("delay", 0);
        }
        _clickPath = json.optString("click", null);
    }

    public int getTextCount() {
        return _texts.size();
    }

    public String getTextNamed(TextName name) {
        return _texts.get(name);
    }

    public int getImageCount() {
        return _images.length;
    }

    public Bitmap getImageAt(int index) {
        return _images[index];
    }

    /**
     * How long the image at index stays up in the animation, in milliseconds.
     */
    public int getDelayAt(int index) {
        return _delays[index];
    }

    String getImagePathAt(int index) {
        return _imagePaths[index];
    }

    void setImageAt(int index, Bitmap image) {
        _images[index] = image;
    }

    /**
     * Null when the ad has no click, as the alternative content.
     */
    String getClickPath() {
        return _clickPath;
    }
}
