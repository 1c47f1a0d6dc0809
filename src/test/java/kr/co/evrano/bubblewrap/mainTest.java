/*
 * Robolectric tests of the start screen, which is reached the way the system reaches it: through
 * the launcher intent declared in the manifest. The static launch and start helpers are shared
 * with gameTest, which builds the game screen from the intent that the start button really sends.
 */
package kr.co.evrano.bubblewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class mainTest {

    /** Starts the activity that the manifest names for the launcher, as Android does. */
    static main launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the manifest, not hard-coded. The cast to main fails if
        // another activity becomes the launcher.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // buttons can be clicked.
        return (main) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses the start screen's start button and returns the intent it started. */
    static Intent start(main activity) {
        activity.findViewById(R.id.startButton).performClick();
        // This is null if the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsStartAndExitButtons() throws Exception {
        main activity = launch();
        Button start = activity.findViewById(R.id.startButton);
        Button exit = activity.findViewById(R.id.exitButton);
        assertEquals("시작", start.getText().toString());
        assertEquals("종료", exit.getText().toString());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, exit.getVisibility());
    }

    @Test
    public void startOpensTheGameScreen() throws Exception {
        Intent intent = start(launch());
        assertEquals(game.class.getName(), intent.getComponent().getClassName());
        // When built from the start button's own intent, the new game shows a score of 0.
        game screen = Robolectric.buildActivity(game.class, intent).create().start().resume().get();
        assertEquals("0", ((TextView) screen.findViewById(R.id.scoreTextView)).getText().toString());
    }

    @Test
    public void exitFinishes() throws Exception {
        main activity = launch();
        activity.findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackPressFinishes() throws Exception {
        main activity = launch();
        activity.onBackPressed();
        // The first press only shows a toast and keeps the screen open.
        assertEquals("뒤로 버튼을 한번 더 누르면 종료됩니다", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
