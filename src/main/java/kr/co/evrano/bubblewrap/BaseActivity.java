package kr.co.evrano.bubblewrap;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the game screen.
 */
public class BaseActivity extends AppCompatActivity {
}
