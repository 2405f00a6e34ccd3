/*
 * Only inflates the screen's layout, so any log-in behaviour comes from what that layout contains.
 */
package gotest.liranelyadumi.gotest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The log-in screen: its layout holds LoginFragment.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
