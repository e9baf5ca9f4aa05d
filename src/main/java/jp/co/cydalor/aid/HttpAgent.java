/*
 * Base for one-shot HTTP GETs that run on a shared thread pool and yield a value of type T, which
 * subclasses define through getURLString and readStream. startSending builds the request with
 * User-Agent and Accept-Language headers, creates a fresh client with this agent's redirect and
 * timeout settings, and submits a Loader; getResult then blocks on that future. On a pool thread
 * the Loader executes the request and hands the response back to handleResponse_, which reads the
 * body only for an accepted status and shuts the client down. Errors are logged and turn into a
 * null result.
 */
package jp.co.cydalor.aid;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

abstract class HttpAgent<T> {

    private static class Loader<T> implements Callable<T> {

        /**
         * The Loader fields are filled in by startSending before submission, so each request gets
         * its own Loader and client.
         */
        protected DefaultHttpClient httpClient;
        protected HttpGet request; 
        protected HttpAgent<T> parent;

        @Override
        public T call() throws Exception {
            if (Config.LOG_LEVEL_ > 1) Log.v("aid", " loader.call() ; parent:" + parent);

            HttpResponse response;
            try {
                response = httpClient.execute(request);
            } catch (IOException e) {
                // Without a response handleResponse_ never runs, so the client is shut down here.
                httpClient.getConnectionManager().shutdown();
                throw e;
            }
            if (Config.LOG_LEVEL_ > 0) Log.v("aid", " loader.call() ; respoonse:" + response);

            // The body is parsed on the pool thread, inside the future.
            return parent.handleResponse_(response, this);
        }
    }

    /**
     * Replaced on each startSending, which must run before getResult because getResult
     * dereferences it.
     */
    private Future<T> _pendingResult = null;

    private static ExecutorService _exec = Executors.newCachedThreadPool();

    private static final String _baseURL = Config.BASE_URL_;
    private static String _baseUAString = null;
    private static String _uaAppInfoSuffix = "";

    private static PackageInfo _pkgInfo = null;

    static {
        String model = Build.MODEL;
        String androidVerStr = Build.VERSION.RELEASE;
        String devName = Build.BRAND;
        _baseUAString =
            String.format("Mrd/1.2.3L (Linux; U; Android %s; %s %s)", androidVerStr, devName, model);
    }

    /**
     * The first registration wins and later calls are ignored; the suffix looks like "
     * com.example.app/42".
     */
    protected static void registerPackageInfo(PackageInfo pkgInfo) {
        if (_pkgInfo == null) {
            _pkgInfo = pkgInfo;
            String pkgName = _pkgInfo.packageName;
            int pkgVerCode = _pkgInfo.versionCode;
            _uaAppInfoSuffix = " " + pkgName + "/" + pkgVerCode;
        }
    }

    protected static String baseURL() {
        return _baseURL;
    }

    protected HttpGet makeHttpGet() {
        String urlString = getURLString();
        HttpGet request = new HttpGet(urlString);
        request.addHeader("User-Agent", getUserAgentString());

        // HTTP takes the BCP 47 tag, with hyphens and any script before the region: en_US becomes
        // en-US, and zh_TW_#Hant zh-Hant-TW.
        String acceptLanguage = Locale.getDefault().toLanguageTag();
        if (acceptLanguage != null) {
            request.addHeader("Accept-Language", acceptLanguage);
        }

        return request;
    }

    protected boolean shouldRedirectAutomatically() {
        return true;
    }

    protected String getUserAgentString() {
        return _baseUAString + _uaAppInfoSuffix;
    }

    /**
     * Used for both the connect and socket timeouts, and getResult waits one millisecond longer.
     */
    protected int getConnectionTimeout() {
        return 10000;
    }

    /**
     * Only 200 counts as valid; any other status, including other 2xx codes, yields null.
     */
    protected boolean isStatusLineValid(StatusLine statusLine) {
        return (statusLine.getStatusCode() == 200);
    }

    protected T readContentFromResponse(HttpResponse response)
            throws IllegalStateException, IOException, RuntimeException {
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        return readStream(is);
    }

    protected T readStream(InputStream is) {
        // The default yields null; subclasses override it to parse the stream.
        return null;
    }

    /**
     * Returns null for an invalid status or an IllegalStateException or IOException. Other runtime
     * exceptions escape to the future, but the finally block still shuts the client down.
     */
    protected T handleResponse_(HttpResponse response, Loader<T> loader) {

        T result = null;
        try {
            StatusLine statusLine = response.getStatusLine();

            if (isStatusLineValid(statusLine)) {
                result = readContentFromResponse(response); 
            }

        } catch (IllegalStateException e) {
            _handleException(e);
        } catch (IOException e) {
            _handleException(e);
        } finally {
            try {
                loader.httpClient.getConnectionManager().shutdown();
            } catch (RuntimeException e) {
                if (Config.LOG_LEVEL_ > 0)
                        Log.v("aid","Exception:" + e + "/" + Arrays.toString(e.getStackTrace()));
            }
        }

        return result;
    }

    public abstract String getURLString();

    public void startSending() {

        Loader<T> loader = new Loader<T>();

        HttpGet request = makeHttpGet();

        loader.request = request;
        loader.parent = this;

        HttpParams params = new BasicHttpParams();
        HttpClientParams.setRedirecting(params, shouldRedirectAutomatically());
        int timeout = getConnectionTimeout();
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);

        loader.httpClient = httpClient;

        // Returns immediately, and the request runs on a pooled thread.
        _pendingResult = _exec.submit(loader);
    }

    /**
     * Passing true interrupts a running Loader; returns false when nothing was started or the task
     * has already finished.
     */
    public boolean cancel() {
        boolean result = false;
        if (_pendingResult != null)
            result = _pendingResult.cancel(true); 
        return result;
    }

    public T getResult() {
        T result = null;
        try {
            // With the default timeout this waits 10001 ms; on timeout it returns null and leaves
            // the task running.
            result = _pendingResult.get(getConnectionTimeout() + 1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            _handleException(e);
        } catch (TimeoutException e) {
            _handleException(e);
        }
        
        return result;
    }

    private void _handleException(Exception e) {
        // Logged only when logging is enabled; otherwise the failure is silent and the caller just
        // gets null.
        if (Config.LOG_LEVEL_ > 0) {
            Log.w("aid", "Exception on load:" + getURLString() + " ;" + e.getMessage());
            e.printStackTrace();
        }
    }
}
