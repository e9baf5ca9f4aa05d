package jp.co.cydalor.aid;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Sends an ad's click to the ad server; the answer's body is the URL of the landing page.
 */
class ClickAgent extends HttpAgent<String> {

    /**
     * Told on the UI thread once the click is done; landingURL is null when it failed.
     */
    interface ResultListener {
        void clickAgentDidFinish(String landingURL);
    }

    private String _clickPath;

    ClickAgent(String clickPath) {
        _clickPath = clickPath;
    }

    @Override
    public String getURLString() {
        return baseURL() + _clickPath;
    }

    @Override
    protected String readStream(InputStream is) {
        // "\\A" makes the whole body one token. An empty body gives null, which the listener
        // receives as a failed click. trim drops a trailing newline.
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next().trim() : null;
    }
}
