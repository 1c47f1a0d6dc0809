/*
 * Start screen: one button opens the game activity and another finishes this screen. Back finishes
 * it only when pressed twice within 1.5 seconds; the first press only shows a toast.
 */
package kr.co.evrano.bubblewrap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class main extends AppCompatActivity {
    private long lastTimeBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

    public void start(View view){
        startActivity(new Intent(this, game.class));
    }


    public void exit(View view){
        finish();
    }
    @Override
    public void onBackPressed() {

        // lastTimeBackPressed starts at 0, so the first press always shows the toast.
        if (System.currentTimeMillis() - this.lastTimeBackPressed < 1500) {
            finish();

            return;
        }


        Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다", Toast.LENGTH_SHORT).show();

        this.lastTimeBackPressed = System.currentTimeMillis();

    }
}
