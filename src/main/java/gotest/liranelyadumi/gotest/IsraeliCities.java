/*
 * Reads a bundled JSON array of cities from the app's assets and exposes the "name" field of each
 * element as a list of strings. The Context constructor reads and parses the asset at once, so
 * getIsraeliList works from the array built there. The no-argument constructor sets no fields, so
 * its context and array stay null.
 */
package gotest.liranelyadumi.gotest;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IsraeliCities
{
    private Context context;
    private Activity activity;
    private JSONArray jsonArray;

    public IsraeliCities(Context ctx) throws JSONException {
        context = ctx;
        jsonArray = new JSONArray(loadJSONFromAsset());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public IsraeliCities() throws JSONException {
    }

    public String loadJSONFromAsset() {

        String json = null;

        try {
            InputStream is = context.getAssets().open("israel-cities.json");

            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            char[] buffer = new char[1024];
            StringBuilder responseStrBuilder = new StringBuilder();

            int aRead;

            // Each read fills up to 1024 chars, and only the aRead chars actually filled are
            // appended, so a short final chunk carries no stale chars from the previous read.
            while ((aRead = reader.read(buffer)) != -1) {
                responseStrBuilder.append(buffer,0,aRead);
            }
            is.close();

            json = responseStrBuilder.toString();
            System.out.println(json);

        }

        catch (IOException ex) {
            ex.printStackTrace();
            // On any I/O failure the method returns null rather than partial text.
            return null;
        }
        return json;
    }

    public ArrayList<String> getIsraeliList(){
        ArrayList<String> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // optString gives "" when an element has no "name", so such cities are added as
                // empty strings. An element that is not an object throws, is logged and is
                // skipped.
                res.add(jsonArray.getJSONObject(i).optString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

}
