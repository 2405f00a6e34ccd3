/*
 * Login screen fragment: tapping the login label checks that both fields are non-empty, marking
 * the first empty one with a red hint. It then sends the credentials to the server on a background
 * AsyncTask. The reply is read as an integer user id, and any non-numeric reply or network error
 * becomes -1. For any other value the id is saved through MyHelper, HomeActivity starts and the
 * host activity finishes. Otherwise a toast reports that the user does not exist.
 */
package gotest.liranelyadumi.gotest;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class LoginFragment extends Fragment {
    private MaterialEditText txtLoginEmail, txtLoginPassword;
    private TextView  lblLogin;
    private String userEmail,userPassword;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        txtLoginEmail = view.findViewById(R.id.txtLoginEmail);
        txtLoginPassword = view.findViewById(R.id.txtLoginPassword);
        lblLogin = view.findViewById(R.id.lblLogin);


        lblLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userEmail = txtLoginEmail.getText().toString();
                userPassword = txtLoginPassword.getText().toString();

                // Email is checked first, so when both fields are empty only the email field is
                // marked. Clearing the text lets the red hint show.
                if (txtLoginEmail.length() == 0) {
                    txtLoginEmail.setText("");
                    txtLoginEmail.setHint("שדה ריק");
                    txtLoginEmail.setHintTextColor(Color.parseColor("#EA2B15"));
                }

                else if (txtLoginPassword.length() == 0) {
                    txtLoginPassword.setText("");
                    txtLoginPassword.setHint("שדה ריק");
                    txtLoginPassword.setHintTextColor(Color.parseColor("#EA2B15"));
                }
                else {
                    // The network call runs in doInBackground off the main thread, and the toasts
                    // and navigation run in onPostExecute on the main thread. params[0] and
                    // params[1] are the email and password passed to execute below.
                    new AsyncTask<String, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(String... params) {
                            HttpURLConnection urlConnection = null;
                            InputStream is = null;
                            String result = "";
                            try {
                                // Encode the credentials so they stay single path segments
                                String email = URLEncoder.encode(params[0], "UTF-8").replace("+", "%20");
                                // URLEncoder turns a space into "+", and the replace makes it
                                // "%20", e.g. "a b" becomes "a+b" and then "a%20b". A literal "+"
                                // is already encoded as "%2B", so the replace does not touch it.
                                String password = URLEncoder.encode(params[1], "UTF-8").replace("+", "%20");
                                // Gives a URL like server + "logIn/user%40mail.com/pw/".
                                URL url = new URL(MyHelper.getServer() + "logIn/" + email + "/" + password + "/");
                                urlConnection = (HttpURLConnection) url.openConnection();
                                urlConnection.setRequestMethod("GET");
                                urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                                urlConnection.setUseCaches(false);
                                urlConnection.connect();
                                is = urlConnection.getInputStream();
                                // A single read of at most 128 bytes is taken as the whole reply.
                                // Math.max turns the -1 that read returns on an empty stream into
                                // an empty string.
                                byte[] buffer = new byte[128];
                                int actuallyRead = is.read(buffer);
                                result = new String(buffer, 0, Math.max(actuallyRead, 0));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and failure alike, releasing the stream and the
                                // connection.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (urlConnection != null) {
                                    urlConnection.disconnect();
                                }
                            }
                            // Accepts an optional minus sign and digits after trimming, e.g. "
                            // 42\n" becomes 42, while "" or "error" becomes -1.
                            return result.trim().matches("-?\\d+") ? Integer.valueOf(result.trim()) : -1;
                        }
                        @Override
                        protected void onPostExecute(Integer userId) {
                            super.onPostExecute(userId);

                            // -1 is the failure value doInBackground uses for both network errors
                            // and non-numeric replies.
                            if (!(userId.equals(-1)) && userId != null) {
                                Toast.makeText(getContext(), "התחברות בוצעה בהצלחה", Toast.LENGTH_SHORT).show();
                                MyHelper.saveUserIDToShared(getContext(), userId);
                                Intent intent = new Intent(getContext(), HomeActivity.class);
                                startActivity(intent);
                                // Finishing the host activity takes the login screen off the back
                                // stack.
                                getActivity().finish();
                            }
                            else
                                Toast.makeText(getContext(), "משתמש לא קיים.", Toast.LENGTH_SHORT).show();
                        }
                    }.execute(userEmail, userPassword);
                }
            }
        });
        return view;
    }
}
