/*
 * Reads the saved city, license and gear search and fetches the matching teachers off the main
 * thread. It then shows them in a vertical list. The background task only builds a new list.
 * onPostExecute, which runs on the main thread, appends that list to the one the adapter was given
 * and tells the adapter to redraw. The activity also answers a permission result with request code
 * 101 by showing a long toast when the permission is refused.
 */
package gotest.liranelyadumi.gotest;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the teachers that match the saved search (city, license and gear) as the server answers it.
 */
public class HomeActivity extends AppCompatActivity {
    private RecyclerView recyclerTeachers;
    private ArrayList<Teacher> teachers;
    private ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The adapter is given this list object. Later rows are added to it with addAll rather
        // than by assigning a new list to the field.
        teachers = new ArrayList<Teacher>();
        itemAdapter = new ItemAdapter(this, teachers);
        recyclerTeachers = findViewById(R.id.recyclerTeachers);
        recyclerTeachers.setLayoutManager(new LinearLayoutManager(this));
        recyclerTeachers.setAdapter(itemAdapter);

        loadTeachers();
    }

    private void loadTeachers() {
        new AsyncTask<String, Void, ArrayList<Teacher>>() {
            @Override
            protected ArrayList<Teacher> doInBackground(String... params) {
                ArrayList<Teacher> res = new ArrayList<Teacher>();
                // The params are city, license and gear, in that order. An empty answer returns
                // the empty list, so no rows appear.
                String body = MyHelper.getFromServer("teachers", params[0], params[1], params[2]);
                if (body.isEmpty())
                    return res;
                // A missing or mistyped key stops the loop, but teachers parsed before it stay in
                // the result. For example, if the third of five objects lacks "price", two rows
                // are shown.
                try {
                    JSONArray jsonResponse = new JSONArray(body);
                    for (int i = 0; i < jsonResponse.length(); i++) {
                        JSONObject resJObj = jsonResponse.getJSONObject(i);
                        ArrayList<String> cities = new ArrayList<String>();
                        JSONArray jsonCities = resJObj.getJSONArray("cities");
                        for (int j = 0; j < jsonCities.length(); j++) {
                            cities.add(jsonCities.getString(j));
                        }
                        // imageProfile is the only optional key and becomes null when absent.
                        // Every other key must be present. phoneNumber is read as a long.
                        res.add(new Teacher(resJObj.getInt("id"), resJObj.getString("fullName"),
                                resJObj.optString("imageProfile", null), resJObj.getDouble("rating"),
                                resJObj.getInt("ratingCount"), resJObj.getString("school"), cities,
                                resJObj.getInt("price"), resJObj.getString("about"), resJObj.getLong("phoneNumber")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(ArrayList<Teacher> res) {
                super.onPostExecute(res);
                // Appends rather than replaces, so each call to loadTeachers adds its rows after
                // the ones already listed.
                teachers.addAll(res);
                itemAdapter.notifyDataSetChanged();
            }
        }.execute(MyHelper.getCitySearchFromShared(this), MyHelper.getCarSearchFromShared(this),
                MyHelper.getGearSearchFromShared(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //request permission from user to call
        if (requestCode == 101) {
            // Only a refusal is answered here. A grant gets no reply from this method.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "חובה גישה לטלפון כדי להתקשר", Toast.LENGTH_LONG).show();
            }
        }
    }
}
