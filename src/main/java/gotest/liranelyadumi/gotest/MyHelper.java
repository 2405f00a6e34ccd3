/*
 * Static helpers for two concerns: server requests, and small per-user values in the private
 * "data" shared-preferences file. getServer supplies the base URL that getFromServer and
 * LoginFragment build on. getFromServer appends URL-encoded path segments and returns the whole
 * body as UTF-8 text. Each save/get pair uses one key in that same file (city, gear, car, log, id,
 * rated, comment), and the getters fall back to "", false or -1 when nothing was saved.
 */
package gotest.liranelyadumi.gotest;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MyHelper
{

    // Region of Server
    // Base address of every request; a run points it at its own server with -Dgotest.server=...
    public static String getServer() {
        // The default ends with "/", so callers append path segments directly.
        return System.getProperty("gotest.server", "http://203.0.113.10/goTest/global/");
    }

    // GETs server/segment/.../ with each segment URL-encoded; returns the body, or "" on any error
    public static String getFromServer(String... segments) {
        HttpURLConnection urlConnection = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            String path = getServer();
            for (String segment : segments) {
                // Each segment is followed by "/", e.g. ("tel aviv", "3") gives base +
                // "tel%20aviv/3/", and no segments request the base itself.
                path += URLEncoder.encode(segment, "UTF-8").replace("+", "%20") + "/";
            }
            urlConnection = (HttpURLConnection) new URL(path).openConnection();
            urlConnection.setUseCaches(false);
            // HttpURLConnection throws IOException here for error statuses, so those replies also
            // end in the catch.
            InputStream inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[256];
            int ret;
            // Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8 char
            // split across two 256-byte reads still decodes whole.
            while ((ret = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, ret);
            }
            inputStream.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on both the return path and the error path, releasing the connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    // Region of City
    public static void saveCitySearchToShared(Context context, String city) {
        // commit writes synchronously on the calling thread before returning.
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("city", city);
            editor.commit();
            return;
        }
        // Reached only when getSharedPreferences returned null.
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
    }

    public static String getCitySearchFromShared(Context context) {
        // Returns "" when no city has been saved.
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("city", "");
    }

    // Region of Gear
    public static void saveGearSearchToShared(Context context, String gear) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("gear", gear);
            editor.commit();
            return;
        }
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
    }

    public static String getGearSearchFromShared(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("gear", "");
    }

    // Region of Car
    public static void saveCarSearchToShared(Context context, String car) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("car", car);
            editor.commit();
            return;
        }
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
    }

    public static String getCarSearchFromShared(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("car", "");
    }

    // Region of Log
    public static void saveUserSearchLogToShared(Context context, boolean log) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("log", log);
            editor.commit();
            return;
        }
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
    }

    public static boolean getUserSearchLogFromShared(Context context) {
        // Returns false when no flag has been saved.
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("log", false);
    }

    // Region of ID
    public  static void saveUserIDToShared(Context context, int id)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("data",Context.MODE_PRIVATE);
        if(sharedPreferences!=null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("id", id);
            editor.commit();
        }
        else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public static int getUserIDFromShared(Context context)
    {
        // Returns -1 when no id is stored. LoginFragment saves only ids other than -1, so -1 here
        // means no login has been stored.
        return context.getSharedPreferences("data",Context.MODE_PRIVATE).getInt("id", -1);
    }

    // Region of Rated
    public static void saveUserRating(Context context, boolean isRated)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("data",Context.MODE_PRIVATE);
        if(sharedPreferences!=null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("rated", isRated);
            editor.commit();
        }
        else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean getUserRating(Context context)
    {
        // Returns false until saveUserRating stores a value.
        return context.getSharedPreferences("data",Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    // Region of Commented
    public static void saveUserComment(Context context, boolean isComment)
    {
        SharedPreferences sharedPreferences=context.getSharedPreferences("data",Context.MODE_PRIVATE);
        if(sharedPreferences!=null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("comment", isComment);
            editor.commit();
        }
        else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean getUserComment(Context context)
    {
        // Returns false until saveUserComment stores a value.
        return context.getSharedPreferences("data",Context.MODE_PRIVATE).getBoolean("comment", false);
    }
}
