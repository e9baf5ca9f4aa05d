/*
 * Short codes that SceneManager matches, ignoring case, against CheckSplSpfJson settings to pick
 * ad helpers.
 */
package jp.cynerel.Advertising;

public class FlagsManager {
    public static final String NEND = "N";
    public static final String FIVE = "F";
    public static final String IMOBILE = "I";
    public static final String NENDNATIVE = "NN";
}
