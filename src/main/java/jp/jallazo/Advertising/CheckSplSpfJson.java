package jp.jallazo.Advertising;

import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class CheckSplSpfJson {
    private static volatile String newsType = "0";

    public static String getNewsType() {
        return newsType;
    }

    // Reads the news JSON at url; its "newsType" says which house ad the game shows.
    public static void check(String url) {
        try (InputStream in = new URL(url).openStream()) {
            newsType = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("newsType");
        } catch (Exception e) {
            newsType = "0";
            Log.d("CheckSplSpfJson", "news not read: " + e);
        }
    }
}
