/*
 * Full-screen entry screen drawn under a transparent status bar. Its button opens SplashActivity
 * and finishes this screen.
 */
package fenvazo.gukena.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.livestream.radiomaisha.R;

public class intActivity extends AppCompatActivity {
    Button enterButton;


    /**
     * Only on API 21 and up, the first level with setStatusBarColor.
     */
    private void makeStatusBarTransparent() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //make fully Android Transparent Status bar

            Window w = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_int);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // These layout flags let the content extend behind the status bar, which
            // makeStatusBarTransparent then makes see-through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        makeStatusBarTransparent();

        enterButton=findViewById(R.id.btn);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(intActivity.this,SplashActivity.class);
               startActivity(intent);
                // Finishing means Back from SplashActivity does not return to this screen.
                finish();
            }
        });
    }
}
