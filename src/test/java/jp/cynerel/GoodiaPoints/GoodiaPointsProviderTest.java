/*
 * Robolectric tests of GoodiaPointsProvider, driven through the app's ContentResolver. The update
 * helper encodes digits the way a sending app does and writes them to CONTENT_URI, and the points
 * helper reads the first column of the first row back. The tests check that points read 0 at first
 * and then give back an updated value. They also check that values outside 0 to 9999 are clamped
 * and that a value that does not decode to a number throws NumberFormatException.
 */
package jp.cynerel.GoodiaPoints;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoodiaPointsProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** What the sending app does: the digits XOR-ed with the app name, in Base64. */
    private static String encode(String digits) {
        byte[] data = digits.getBytes(StandardCharsets.UTF_8);
        byte[] key = "WigTyurun".getBytes(StandardCharsets.UTF_8);
        // Each byte is XOR-ed with the key repeated: byte i uses key byte i % 9, so "10000" uses
        // key bytes 0 to 4. XOR-ing again with the same key gives the digits back.
        for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
        // NO_WRAP keeps the Base64 text on one line, with no line breaks or trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private int update(String digits) {
        ContentValues values = new ContentValues();
        values.put("value", encode(digits));
        // With a null selection the whole provider is updated. The returned count is whatever the
        // provider reports, and the first test expects 1.
        return resolver.update(GoodiaPointsProvider.CONTENT_URI, values, null, null);
    }

    private int points() {
        try (Cursor c = resolver.query(GoodiaPointsProvider.CONTENT_URI, null, null, null, null)) {
            // Assumes the cursor has at least one row; the try block closes the cursor even when a
            // read throws.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void queryGivesZeroThenTheUpdatedValue() {
        assertEquals(0, points());
        assertEquals(1, update("4321"));
        assertEquals(4321, points());
    }

    @Test
    public void updateClampsToTheRange() {
        // 10000 is one above the top of the range and -12 is below zero; each is expected to land
        // on the nearest end.
        update("10000");
        assertEquals(9999, points());
        update("-12");
        assertEquals(0, points());
    }

    /**
     * The NumberFormatException from "12a" is expected to reach the caller of update.
     */
    @Test(expected = NumberFormatException.class)
    public void updateThatDoesNotDecodeToANumberFails() {
        update("12a");
    }
}
