/*
 * Collects a city, a license type and a gear choice, stores each through MyHelper, and moves on to
 * HomeActivity once a city is submitted. The license spinner is driven by two parallel arrays of
 * icons and labels, and each spinner listener saves a value as soon as a real item is picked.
 * sendSearch saves the city and a flag marking that a search was made. onStart checks that flag on
 * every start and, when it is set, replaces this screen with HomeActivity and finishes.
 */
package gotest.liranelyadumi.gotest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONException;

public class SearchActivity extends AppCompatActivity {
    private AutoCompleteTextView lblChooseCity;
    private ArrayAdapter<String> arrayAdapterCities;

    private Spinner spinnerCar, spinnerGear;
    private IsraeliCities israeliCities;
    private SpinnerAdapter spinnerAdapter;
    private ArrayAdapter<CharSequence> adapter;

    private String carType, gearType, cityType;

    /**
     * Set true once a city is submitted, and reloaded from MyHelper in onStart.
     */
    private boolean searchLog = false;

    /**
     * Parallel to textArray: entry i is the icon shown beside label i, so both arrays must keep
     * the same length and order. Index 0 is the prompt row.
     */
    private Integer[] imageArray;

    private String[] textArray;

    {
        imageArray =  new Integer[]{
            R.drawable.ic_keyboard_arrow_down,
            R.drawable.a2,
            R.drawable.a1,
            R.drawable.a,
            R.drawable.b,
            R.drawable.c1,
            R.drawable.c,
            R.drawable.d
    };
        textArray = new String[] {
                "בחר סוג רישיון",
                "A2 - 125 סמק",
                "A1 - 47.46 כס",
                "A - 47.46 כס",
                "B",
                "C1 - עד 12 טון",
                "C - מעל 12 טון",
                "D"
        };}

    /**
     * Runs on every start, and after onCreate on first launch. A saved search flag therefore sends
     * the user straight on, and finish removes this screen from the back stack.
     */
    @Override
    protected void onStart() {
        super.onStart();
        searchLog = MyHelper.getUserSearchLogFromShared(this);

        if(searchLog){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        lblChooseCity = findViewById(R.id.lblChooseCity);
        spinnerCar = findViewById(R.id.spinnerCar);

        // The city list is loaded here because the AutoCompleteTextView adapter below is built
        // from getIsraeliList.
        try {
            israeliCities = new IsraeliCities(SearchActivity.this);
            israeliCities.setActivity(SearchActivity.this);
            israeliCities.loadJSONFromAsset();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        arrayAdapterCities = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                israeliCities.getIsraeliList());

        lblChooseCity.setAdapter(arrayAdapterCities);

        spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_layout,textArray,imageArray);
        spinnerCar.setAdapter(spinnerAdapter);

        spinnerCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 7 map to license codes in textArray order, e.g. position 4 saves
                // "B". Position 0 is the prompt row and saves nothing, leaving carType as it was.
                switch (position) {
                    case 1:
                        carType = "A2";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                    case 2:
                        carType = "A1";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                    case 3:
                        carType = "A";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                    case 4:
                        carType = "B";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                    case 5:
                        carType = "C1";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                    case 6:
                        carType = "C";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                    case 7:
                        carType = "D";
                        MyHelper.saveCarSearchToShared(SearchActivity.this, carType);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(SearchActivity.this, "לא נבחר ערך.", Toast.LENGTH_SHORT).show();
            }
        });

        spinnerGear = findViewById(R.id.spinnerGear);

        adapter = ArrayAdapter.createFromResource(this,
                R.array.gear, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGear.setAdapter(adapter);

        spinnerGear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 1:
                        // Position 1 saves the text "true" and position 2 saves "false", as
                        // strings rather than booleans; any other position saves nothing.
                        gearType = "true";
                        MyHelper.saveGearSearchToShared(SearchActivity.this, gearType);
                        break;
                    case 2:
                        gearType = "false";
                        MyHelper.saveGearSearchToShared(SearchActivity.this, gearType);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(SearchActivity.this, "לא נבחר ערך.", Toast.LENGTH_SHORT).show();
            }
        });

        // This value is read again in sendSearch, which is where the typed city is actually used.
        cityType = lblChooseCity.getText().toString();
    }

    /**
     * Takes a View so it can serve as a click handler. An empty city keeps the user here with a
     * red hint; otherwise the city and the search flag are saved and HomeActivity starts. This
     * activity stays open, but the saved flag makes onStart send any return to it back to
     * HomeActivity.
     */
    public void sendSearch(View view){
        cityType = lblChooseCity.getText().toString();

        if (cityType.length() == 0 || cityType == null) {
            // Clearing the text makes the hint visible, since a hint shows only while the field is
            // empty.
            lblChooseCity.setText("");
            lblChooseCity.setHint("חובה להכניס עיר");
            lblChooseCity.setHintTextColor(Color.parseColor("#EA2B15"));
        }
        else{
            searchLog = true;
            MyHelper.saveCitySearchToShared(SearchActivity.this, cityType);
            MyHelper.saveUserSearchLogToShared(SearchActivity.this, searchLog);

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }
}
