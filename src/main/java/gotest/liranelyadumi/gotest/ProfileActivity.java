/*
 * Shows a teacher profile built from the launching Intent's extras, offers rating and comment
 * pages in a ViewPager, and fetches the teacher's comments from the server. onCreate reads two
 * saved flags, turns them into a status code with checkUserStatus, and adds only the pages that
 * status allows. The profile views are then filled from the extras. loadComments runs an AsyncTask
 * that downloads and parses JSON off the UI thread, then appends the results to the list shown by
 * CommentAdapter. The rating and comment pages call back into hasError, which reveals an alert
 * with a link to registration.
 */
package gotest.liranelyadumi.gotest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements FSendRating.ErrorRatingListener, FSendCooment.ErrorCommentListener {

    //global
    private CircleImageView imgShowProfile;
    /**
     * Taken from the "id" extra, and -1 when that extra is absent; it becomes the path segment of
     * the comments request.
     */
    private Integer teacherId;
    private Integer userId;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TextView lblShowFullName, lblShowSchool, lblShowAbout, lblShowPrice, lblShowCities;
    private TextView lblGoToRegister;
    private FrameLayout frameAlert;
    /**
     * Both flags are read from MyHelper in onCreate and only decide which pages the ViewPager
     * gets.
     */
    private boolean isRated = false;
    private boolean isComment = false;

    /**
     * Reassigned for each parsed comment in the background task, so it ends up holding the last
     * entry parsed.
     */
    private User user;
    private ListView listShowCommentsProfile;
    /**
     * Backing list of the adapter; it is only appended to on the UI thread in onPostExecute.
     */
    private ArrayList<User> comments;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userId = MyHelper.getUserIDFromShared(this);
        listShowCommentsProfile = findViewById(R.id.listShowCommentsProfile);

        comments = new ArrayList<User>();
        adapter = new CommentAdapter(this, comments);
        listShowCommentsProfile.setAdapter(adapter);

        isRated = MyHelper.getUserRating(this);
        isComment = MyHelper.getUserComment(this);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());

        //checking the states of user
        int status = checkUserStatus(isRated, isComment);

        // Worked cases: rated and commented gives 3 and hides the pager; rated only gives 2 and
        // shows just the comment page; commented only gives 1 and shows just the rating page;
        // neither gives -1 and falls to the default with both pages.
        switch (status){
            case 1:
                FSendRating fSendRating_1 = new FSendRating();
                // Registering the activity as listener lets the page report failures through
                // hasError.
                fSendRating_1.setListener(this);
                pagerAdapter.addWindow(fSendRating_1);
                viewPager.setAdapter(pagerAdapter);
                break;
            case 2:
                FSendCooment fSendCooment_2 = new FSendCooment();
                fSendCooment_2.setListener(this);
                pagerAdapter.addWindow(fSendCooment_2);
                viewPager.setAdapter(pagerAdapter);
                break;
            case 3:
                // With nothing left to send, the pager is never given an adapter and is hidden.
                viewPager.setVisibility(View.GONE);
                break;
            default:
                FSendRating fSendRatingDef = new FSendRating();
                fSendRatingDef.setListener(this);

                FSendCooment fSendCoomentDef = new FSendCooment();
                fSendCoomentDef.setListener(this);

                // The order of addWindow sets the page order: rating first, comment second.
                pagerAdapter.addWindow(fSendRatingDef);
                pagerAdapter.addWindow(fSendCoomentDef);
                viewPager.setAdapter(pagerAdapter);
                break;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        frameAlert = findViewById(R.id.frameAlert);
        lblGoToRegister = findViewById(R.id.lblGoToRegister);
        lblGoToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Hides the alert so it is no longer shown when the user comes back from
                // registration.
                frameAlert.setVisibility(View.GONE);
            }
        });

        imgShowProfile = findViewById(R.id.imgShowProfile);
        lblShowFullName = findViewById(R.id.lblShowFullName);
        lblShowSchool = findViewById(R.id.lblShowSchool);
        lblShowPrice = findViewById(R.id.lblShowPrice);
        lblShowCities = findViewById(R.id.lblShowCities);
        lblShowAbout = findViewById(R.id.lblShowAbout);

        Intent intent = getIntent();
        teacherId = intent.getIntExtra("id", -1);
        String imgProfile = intent.getStringExtra("imageProfile");
        String fullName = intent.getStringExtra("fullName");
        String school = intent.getStringExtra("school");
        ArrayList<String> cities = intent.getStringArrayListExtra("cities");
        int price = intent.getIntExtra("price", 0);
        String about = intent.getStringExtra("about");

        // Picasso loads the image URL asynchronously, and fit() scales it to the view's measured
        // size.
        Picasso.with(this).load(imgProfile).fit().into(imgShowProfile);
        lblShowFullName.setText(fullName);
        lblShowSchool.setText(school);
        // The price is shown as its number followed by the shekel sign and a space, e.g. 120
        // becomes "120₪ ".
        lblShowPrice.setText(String.valueOf(price) + "₪ ");

        String newCity = "";
        // Each city is followed by a space, so ["A", "B"] becomes "A B " with a trailing space.
        for (String s : cities) {
            newCity += s + " ";
        }

        lblShowCities.setText(newCity);
        lblShowAbout.setText(about);
        // Runs last so the request uses the teacherId already read from the Intent.
        loadComments();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //request permission from user to call
        if (requestCode == 101) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "חובה גישה לטלפון כדי להתקשר", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads and parses the comments on a background thread, then adds them to the list on the
     * UI thread. Only the first execute argument, teacherId, goes into the URL; for teacherId 7
     * the request is a GET to the server base followed by "7/".
     */
    private void loadComments(){
        AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
            // Filled in the background; the adapter's list takes them on the UI thread
            private final ArrayList<User> loaded = new ArrayList<User>();

            @Override
            protected Void doInBackground(Integer... params) {

                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                StringBuilder stringBuilder = new StringBuilder();

                try {
                    URL url = new URL(MyHelper.getServer() + params[0] + "/");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Caching is turned off so each opening of the profile fetches the current
                    // comments.
                    urlConnection.setUseCaches(false);
                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();

                    int ret;

                    // The whole response body is decoded as UTF-8 and read in 256-char chunks until
                    // read returns -1.
                    InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                    char[] buffer = new char[256];
                    while ((ret = reader.read(buffer)) != -1) {
                        stringBuilder.append(buffer, 0, ret);
                    }
                    inputStream.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream and the connection are released here whether reading succeeded or
                    // threw.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    // Parsing sits in the finally block, so it also runs after an IO error; an
                    // empty body skips it and leaves the list unchanged.
                    if (!stringBuilder.toString().isEmpty()) {
                        try {
                            // The body must be a JSON array of objects, each with string fields
                            // "name" and "description" and an int "id". A missing field throws
                            // JSONException and stops the loop, keeping the entries parsed before
                            // it.
                            JSONArray jsonResponse = new JSONArray(stringBuilder.toString());

                            JSONObject resJObj = new JSONObject();

                            for (int i = 0; i < jsonResponse.length(); i++) {
                                resJObj = jsonResponse.getJSONObject(i);

                                user = new User(resJObj.getString("name"), resJObj.getString("description"));
                                resJObj.getInt("id");
                                // Inserting at index 0 reverses the server order: entries a, b, c
                                // end up as c, b, a.
                                loaded.add(0, user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // This runs on the UI thread after the background work finishes, so the list
                // takes every loaded comment and redraws once.
                comments.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        };

        asyncTask.execute(teacherId, userId);
    }

    private int checkUserStatus(boolean isRated, boolean isComment){
        // Maps the two flags to the status code read by the switch in onCreate; -1 means neither
        // flag is set.
        if(isRated && isComment)
            return 3;
        else if(isRated)
            return 2;
        else if(isComment)
            return 1;
        return -1;
    }

    @Override
    public void hasError() {
        // Called by the rating or comment page on failure; the frame it reveals holds the link to
        // registration.
        frameAlert.setVisibility(View.VISIBLE);
    }

}
