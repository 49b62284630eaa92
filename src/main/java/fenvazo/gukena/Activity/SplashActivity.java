/*
 * Starts FmActivity and finishes at once, so the splash never stays on the back stack and Back
 * from FmActivity doesn't return to it.
 */
package fenvazo.gukena.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Started by the intro, the theme switch and the player notification: opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FmActivity.class));
        finish();
    }
}
