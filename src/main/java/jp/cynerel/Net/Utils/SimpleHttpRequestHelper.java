/*
 * Fetches a URL with a blocking HTTP GET and returns the body as a string; getJSONObject calls
 * getString and parses the result into a JSONObject. Each failure is logged and yields null: a
 * malformed URL, an I/O or protocol error, a timeout, any status but 200, or unparseable JSON.
 * Callers therefore check for null rather than catch exceptions.
 */
package jp.cynerel.Net.Utils;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleHttpRequestHelper {
    private static final String TAG = "SimpleHttpHelper";
    private static final int TIMEOUT_MS = 5000;

    public static JSONObject getJSONObject(String url){

        String str = getString(url);
        JSONObject jsonObj = null;

        if(str != null){
            try {
                jsonObj = new JSONObject(str);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException:"+e.toString());
            }
        }
        return jsonObj;
    }
    public static String getString(String url){
        // The permitAll policy stays set on the calling thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Allow network access on the calling thread
        StrictMode.setThreadPolicy(policy);
        String result = null;
        try{
            URL address = new URL(url);
            HttpURLConnection httpURLConnection = null;
            try{
                httpURLConnection = (HttpURLConnection)address.openConnection();
                // The calling thread may be the UI thread: a silent server must not hold it for ever
                httpURLConnection.setConnectTimeout(TIMEOUT_MS);
                // The read timeout applies to each wait for data, not to the whole body, so a
                // slowly trickling response can take longer than 5 s in total.
                httpURLConnection.setReadTimeout(TIMEOUT_MS);
                int resCode = httpURLConnection.getResponseCode();
                switch(resCode){
                    case HttpURLConnection.HTTP_OK:
                    {
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        String line;
                        StringBuilder response = new StringBuilder();

                        // readLine strips line breaks, so lines are joined with nothing between
                        // them; for a JSON body this does no harm because newlines there only
                        // separate tokens. Text is decoded with the default charset, which is
                        // UTF-8 on Android.
                        while((line = in.readLine()) != null) {
                            response.append(line);
                        }
                        in.close();

                        result = response.toString();
                    }
                    break;
                    default:
                    {
                        Log.d(TAG, "httpURLConnection.getResponseCode() > "+resCode);
                    }
                    break;
                }
            }catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException:"+e.toString());
                e.printStackTrace();
            } catch (IOException e){
                Log.e(TAG, "IOException:"+e.toString());
                e.printStackTrace();
            }finally{
                if(httpURLConnection!= null)httpURLConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.e(TAG,"MalformedURLException:"+e.toString());
            e.printStackTrace();
        }
        return result;
    }

}
