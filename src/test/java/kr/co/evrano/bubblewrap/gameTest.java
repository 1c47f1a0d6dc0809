/*
 * Robolectric tests drive the game screen as a user would: it is reached through the start screen,
 * bubbles are clicked by their layout ids, and the main looper and system clock are moved by hand.
 * Stopwatch checks move the simulated clock forward, then run queued tasks one at a time until the
 * timer label shows the expected text. Dialog helpers act on the latest shown dialog. The pause
 * helpers check that time spent with a dialog open is left out of the stopwatch.
 */
package kr.co.evrano.bubblewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class gameTest {
    /**
     * A new game activity is built before each test, and its fields such as board, mTimer and the
     * sound fields are read directly.
     */
    private game screen;

    /** Launcher, then the start screen's start button, then the screen that it started. */
    @Before
    public void openGame() throws Exception {
        // The intent comes from clicking the real start button, so the game is built with exactly
        // the intent the start screen sends.
        screen = Robolectric.buildActivity(game.class, mainTest.start(mainTest.launch()))
                .create().start().resume().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private View bubble(int row, int column) {
        // The id name is built from the 1-based row and column with no separator: row 9, column 6
        // gives "but" + 10 + 7 = but107.
        String name = "but" + (row + 1) + (column + 1);
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    private int background(View view) {
        // Gives the drawable resource the background was made from, so unpopped (pok1) and popped
        // (pok2) bubbles can be compared by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The stopwatch re-sends its tick at once, so the looper can't idle: run single tasks, bounded. */
    private void runUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop is capped at 1000 tasks so a condition that never comes true fails the assert
        // below instead of hanging.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            looper.runOneTask();
        }
        assertTrue(done.getAsBoolean());
    }

    private void tick(int seconds, String shown) {
        // Moving the clock forward runs nothing by itself; the next tick message has to run to
        // redraw the label.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        runUntil(() -> shown.equals(text(R.id.timerTv)));
    }

    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is already dismissed, so the helpers never act on a stale
        // one.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Presses a dialog button; its listener runs with the next queued messages. */
    private void press(int which) {
        dialog().getButton(which).performClick();
    }

    /** Pauses with the open dialog, lets 60 s pass, closes it, and checks the stopwatch goes on from the pause. */
    private void closeResumesWithoutThePause(Runnable close, int pausedAt) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // idle() only returns here if no tick stays queued while the dialog is open; the label
        // must still show the time of the pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format("00:00:%02d", pausedAt), text(R.id.timerTv));
        close.run();
        // Waiting for a what-0 message on mTimer confirms the stopwatch restarted. One second
        // later the label reads pausedAt + 1, so 10 becomes 11, not 71.
        runUntil(() -> screen.mTimer.hasMessages(0));
        tick(1, String.format("00:00:%02d", pausedAt + 1));
    }

    private void cancelResumesWithoutThePause() {
        closeResumesWithoutThePause(() -> press(DialogInterface.BUTTON_NEGATIVE), 10);
    }

    @Test
    public void popTurnsABubbleOnce() {
        View view = bubble(0, 0);
        view.performClick();
        assertEquals(R.drawable.pok2, background(view));
        assertEquals(1, shadowOf(screen.sound_pok).getResourcePlaybacks(R.raw.tok).size());
        assertEquals("1", text(R.id.scoreTextView));
        view.performClick();
        // The second click plays no sound and adds no point.
        assertEquals(1, shadowOf(screen.sound_pok).getResourcePlaybacks(R.raw.tok).size());
        assertEquals("1", text(R.id.scoreTextView));
    }

    @Test
    public void everyBubbleReachesItsOwnCell() {
        int popped = 0;
        for (int row = 0; row < 10; row++) {
            // Rows alternate between 6 and 7 bubbles, starting with 6, so ten rows hold 5 × 6 + 5
            // × 7 = 65.
            int columns = row % 2 == 0 ? 6 : 7;
            for (int column = 0; column < columns; column++) {
                assertEquals(R.drawable.pok1, background(bubble(row, column)));
                bubble(row, column).performClick();
                // The board cell must match the clicked view, which catches a listener wired to
                // the wrong cell.
                assertEquals(1, screen.board[row][column]);
                assertEquals(Integer.toString(++popped), text(R.id.scoreTextView));
            }
        }
        assertEquals(65, popped);
    }

    @Test
    public void stopwatchShowsElapsedTimeAndKeepsRefreshing() {
        // 3725 s is 1 h, 2 min and 5 s, which checks that seconds carry into minutes and hours.
        tick(3725, "01:02:05");
        tick(1, "01:02:06");
    }

    @Test
    public void retryRestoresEveryBubbleAndKeepsScoreAndStopwatch() {
        tick(10, "00:00:10");
        bubble(0, 5).performClick();
        // These are corner bubbles of the first and last rows; row 9 is one of the 7-wide rows.
        bubble(9, 6).performClick();
        screen.findViewById(R.id.retryButton).performClick();
        assertTrue(shadowOf(screen.sound_return).wasResourcePlayed(R.raw.return_effect));
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < (row % 2 == 0 ? 6 : 7); column++) {
                assertEquals(R.drawable.pok1, background(bubble(row, column)));
                assertEquals(0, screen.board[row][column]);
            }
        }
        // Retry resets the bubbles but keeps the count of 2, and a reset bubble can be popped
        // again.
        assertEquals("2", text(R.id.scoreTextView));
        bubble(9, 6).performClick();
        assertEquals("3", text(R.id.scoreTextView));
        tick(1, "00:00:11");
    }

    @Test
    public void mainButtonPausesAndCancelResumes() {
        bubble(0, 0).performClick();
        tick(10, "00:00:10");
        screen.findViewById(R.id.mainButton).performClick();
        assertTrue(shadowOf(screen.sound_push).wasResourcePlayed(R.raw.push_effect));
        assertEquals("Bubble Wrap", dialogText(android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("\n터트린 갯수 : 1\n머무른 시간 : 00:00:10\n\n메인 화면으로 이동하시겠습니까?",
                dialogText(android.R.id.message));
        cancelResumesWithoutThePause();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dismissingEitherDialogWithBackResumesLikeCancel() {
        tick(10, "00:00:10");
        screen.findViewById(R.id.mainButton).performClick();
        closeResumesWithoutThePause(() -> dialog().onBackPressed(), 10);
        screen.onBackPressed();
        // The first pause ended at 10 s and the helper ticked once, so the exit dialog opens at
        // 11.
        closeResumesWithoutThePause(() -> dialog().onBackPressed(), 11);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void mainButtonMoveFinishes() {
        screen.findViewById(R.id.mainButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive listener runs from the queue, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Going to the main screen only finishes the activity. The exit choice also kills the
        // process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backPausesAndCancelResumes() {
        tick(10, "00:00:10");
        screen.onBackPressed();
        assertTrue(shadowOf(screen.sound_push).wasResourcePlayed(R.raw.push_effect));
        assertEquals("\n터트린 갯수 : 0\n머무른 시간 : 00:00:10\n\n뽁뽁이 앱을 종료하시겠습니까?",
                dialogText(android.R.id.message));
        cancelResumesWithoutThePause();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backExitKillsTheApp() {
        screen.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void secondBackPressExitsAtOnce() {
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // A back press while the exit dialog is showing exits without the dialog's button.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
