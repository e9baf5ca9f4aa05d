package jp.co.cydalor.aid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads one image of a content document, by its path under the base URL.
 */
class ImageAgent extends HttpAgent<Bitmap> {

    private String _path;

    ImageAgent(String path) {
        _path = path;
    }

    @Override
    public String getURLString() {
        return baseURL() + _path;
    }

    @Override
    protected Bitmap readStream(InputStream is) {
        // Null when the bytes are not an image, which makes preloading drop the whole content.
        return BitmapFactory.decodeStream(is);
    }
}
