/*
 * Runs one round of a bubble-popping grid of 65 buttons in ten rows that alternate between six and
 * seven cells. Each cell's own click handler sends it to imageChange, which marks the cell in
 * board, swaps its picture, plays a sound and raises score. retryBut restores every cell without
 * touching score or the clock. A Handler re-posts itself to keep the elapsed-time label current
 * from mBaseTime; both confirmation dialogs stop it, and cancelling either one shifts mBaseTime by
 * the paused span before restarting it.
 */
package kr.co.evrano.bubblewrap;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Extends BaseActivity, so any shared setup there runs through the super calls in onCreate and
 * onDestroy.
 */
public class game extends BaseActivity {

    /**
     * Indexed [row][column]; even rows fill only columns 0 to 5, so buttons[r][6] stays null for
     * every even r and any loop over the grid must skip it.
     */
    Button[][] buttons = new Button[10][7];
    int score = 0;
    /**
     * 0 means unpopped and 1 popped; a new int array is zero-filled, so every cell starts
     * unpopped.
     */
    int[][] board = new int[10][7];
    int check = 0;
    SoundPool sound_pok, sound_return, sound_push;
    int pokSoundID, returnSoundID, pushSoundID;
    Drawable pok1Drawable,pok2Drawable;
    TextView mEllapse,sctv;
    /**
     * Clock origin on the elapsedRealtime scale; shown time is now minus mBaseTime, and each pause
     * moves this forward by the paused length.
     */
    long mBaseTime;
    private long lastTimeBackPressed;
    /**
     * Each message refreshes the label and posts another with no delay, so the tick runs on the
     * main thread until removeMessages(0) clears the queue; what is always 0 here.
     */
    Handler mTimer = new Handler(){
        public void handleMessage(Message msg){
            mEllapse.setText(getEllapse());
            mTimer.sendEmptyMessage(0);
        }
    };
    /**
     * Last text built by getEllapse, which the dialogs read, so they show the time as of the final
     * tick before the pause.
     */
    String sEll;
    /**
     * elapsedRealtime when a dialog stopped the clock, used on cancel to work out how long the
     * pause lasted.
     */
    long mPauseTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Layout id butRC maps to [R-1][C-1], for example but11 to [0][0] and but107 to [9][6];
        // the activity_game layout must define every one of these ids.
        this.buttons[0][0] = (Button)findViewById(R.id.but11);
        this.buttons[0][1] = (Button)findViewById(R.id.but12);
        this.buttons[0][2] = (Button)findViewById(R.id.but13);
        this.buttons[0][3] = (Button)findViewById(R.id.but14);
        this.buttons[0][4] = (Button)findViewById(R.id.but15);
        this.buttons[0][5] = (Button)findViewById(R.id.but16);
        this.buttons[1][0] = (Button)findViewById(R.id.but21);
        this.buttons[1][1] = (Button)findViewById(R.id.but22);
        this.buttons[1][2] = (Button)findViewById(R.id.but23);
        this.buttons[1][3] = (Button)findViewById(R.id.but24);
        this.buttons[1][4] = (Button)findViewById(R.id.but25);
        this.buttons[1][5] = (Button)findViewById(R.id.but26);
        this.buttons[1][6] = (Button)findViewById(R.id.but27);
        this.buttons[2][0] = (Button)findViewById(R.id.but31);
        this.buttons[2][1] = (Button)findViewById(R.id.but32);
        this.buttons[2][2] = (Button)findViewById(R.id.but33);
        this.buttons[2][3] = (Button)findViewById(R.id.but34);
        this.buttons[2][4] = (Button)findViewById(R.id.but35);
        this.buttons[2][5] = (Button)findViewById(R.id.but36);
        this.buttons[3][0] = (Button)findViewById(R.id.but41);
        this.buttons[3][1] = (Button)findViewById(R.id.but42);
        this.buttons[3][2] = (Button)findViewById(R.id.but43);
        this.buttons[3][3] = (Button)findViewById(R.id.but44);
        this.buttons[3][4] = (Button)findViewById(R.id.but45);
        this.buttons[3][5] = (Button)findViewById(R.id.but46);
        this.buttons[3][6] = (Button)findViewById(R.id.but47);
        this.buttons[4][0] = (Button)findViewById(R.id.but51);
        this.buttons[4][1] = (Button)findViewById(R.id.but52);
        this.buttons[4][2] = (Button)findViewById(R.id.but53);
        this.buttons[4][3] = (Button)findViewById(R.id.but54);
        this.buttons[4][4] = (Button)findViewById(R.id.but55);
        this.buttons[4][5] = (Button)findViewById(R.id.but56);
        this.buttons[5][0] = (Button)findViewById(R.id.but61);
        this.buttons[5][1] = (Button)findViewById(R.id.but62);
        this.buttons[5][2] = (Button)findViewById(R.id.but63);
        this.buttons[5][3] = (Button)findViewById(R.id.but64);
        this.buttons[5][4] = (Button)findViewById(R.id.but65);
        this.buttons[5][5] = (Button)findViewById(R.id.but66);
        this.buttons[5][6] = (Button)findViewById(R.id.but67);
        this.buttons[6][0] = (Button)findViewById(R.id.but71);
        this.buttons[6][1] = (Button)findViewById(R.id.but72);
        this.buttons[6][2] = (Button)findViewById(R.id.but73);
        this.buttons[6][3] = (Button)findViewById(R.id.but74);
        this.buttons[6][4] = (Button)findViewById(R.id.but75);
        this.buttons[6][5] = (Button)findViewById(R.id.but76);
        this.buttons[7][0] = (Button)findViewById(R.id.but81);
        this.buttons[7][1] = (Button)findViewById(R.id.but82);
        this.buttons[7][2] = (Button)findViewById(R.id.but83);
        this.buttons[7][3] = (Button)findViewById(R.id.but84);
        this.buttons[7][4] = (Button)findViewById(R.id.but85);
        this.buttons[7][5] = (Button)findViewById(R.id.but86);
        this.buttons[7][6] = (Button)findViewById(R.id.but87);
        this.buttons[8][0] = (Button)findViewById(R.id.but91);
        this.buttons[8][1] = (Button)findViewById(R.id.but92);
        this.buttons[8][2] = (Button)findViewById(R.id.but93);
        this.buttons[8][3] = (Button)findViewById(R.id.but94);
        this.buttons[8][4] = (Button)findViewById(R.id.but95);
        this.buttons[8][5] = (Button)findViewById(R.id.but96);
        this.buttons[9][0] = (Button)findViewById(R.id.but101);
        this.buttons[9][1] = (Button)findViewById(R.id.but102);
        this.buttons[9][2] = (Button)findViewById(R.id.but103);
        this.buttons[9][3] = (Button)findViewById(R.id.but104);
        this.buttons[9][4] = (Button)findViewById(R.id.but105);
        this.buttons[9][5] = (Button)findViewById(R.id.but106);
        this.buttons[9][6] = (Button)findViewById(R.id.but107);
        sctv = (TextView) findViewById(R.id.scoreTextView);
        mEllapse = (TextView) findViewById(R.id.timerTv);

        // Each pool plays up to 10 streams at once on the music stream; load returns an id at once
        // while the sound decodes in the background, and play uses that id later.
        sound_pok = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        pokSoundID = sound_pok.load(this, R.raw.tok, 1);

        sound_return = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        returnSoundID = sound_return.load(this, R.raw.return_effect, 1);

        sound_push = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        pushSoundID = sound_push.load(this, R.raw.push_effect, 1);

        pok1Drawable = ContextCompat.getDrawable(this, R.drawable.pok1);
        pok2Drawable = ContextCompat.getDrawable(this, R.drawable.pok2);

        // Writes 0 into rows 0 to 7 only; the rest of board is already 0 from Java's default.
        int i,j;
        for (i=0; i < 8; i++){
            for(j = 0; j < 7;j++){
                this.board[i][j]=0;
            }
        }

        // Fixes the clock origin before the first tick so the label starts at 00:00:00.
        mBaseTime = SystemClock.elapsedRealtime();
        mTimer.sendEmptyMessage(0);
    }

    /**
     * Stops the self-repeating tick so it no longer updates the label once the activity is
     * destroyed, and releases the sound pools.
     */
    protected void onDestroy() {
        mTimer.removeMessages(0);
        sound_pok.release();
        sound_return.release();
        sound_push.release();
        super.onDestroy();
    }

    /**
     * Splits elapsed milliseconds into hours, minutes and seconds, for example 3,725,000 ms is
     * 3725 s, giving 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05";
     * hours are not wrapped, so past 99 they take more digits.
     */
    String getEllapse(){
        long ell = SystemClock.elapsedRealtime() - mBaseTime;
        sEll = String.format("%02d:%02d:%02d",
                ell/1000/60/60,
                (ell/1000/60)%60,
                (ell/1000)%60
        );
        return sEll;
    }

    /**
     * One handler per cell: the View argument is unused and the cell comes from the fixed indices,
     * with the name joining the one-based row and column.
     */
    public void c11(View view){
        imageChange(this.buttons[0][0],0,0);
    }

    public void c12(View view){
        imageChange(this.buttons[0][1],0,1);
    }

    public void c13(View view){
        imageChange(this.buttons[0][2],0,2);
    }

    public void c14(View view){
        imageChange(this.buttons[0][3],0,3);
    }

    public void c15(View view){
        imageChange(this.buttons[0][4],0,4);
    }

    public void c16(View view){
        imageChange(this.buttons[0][5],0,5);
    }

    public void c21(View view){
        imageChange(this.buttons[1][0],1,0);
    }

    public void c22(View view){
        imageChange(this.buttons[1][1],1,1);
    }

    public void c23(View view){
        imageChange(buttons[1][2],1,2);
    }

    public void c24(View view){
        imageChange(this.buttons[1][3],1,3);
    }

    public void c25(View view){
        imageChange(this.buttons[1][4],1,4);
    }

    public void c26(View view){
        imageChange(this.buttons[1][5],1,5);
    }

    public void c27(View view){
        imageChange(this.buttons[1][6],1,6);
    }

    public void c31(View view){
        imageChange(this.buttons[2][0],2,0);
    }

    public void c32(View view){
        imageChange(this.buttons[2][1],2,1);
    }

    public void c33(View view){
        imageChange(this.buttons[2][2],2,2);
    }

    public void c34(View view){
        imageChange(this.buttons[2][3],2,3);
    }

    public void c35(View view){
        imageChange(this.buttons[2][4],2,4);
    }

    public void c36(View view){
        imageChange(this.buttons[2][5],2,5);
    }

    public void c41(View view){
        imageChange(this.buttons[3][0],3,0);
    }

    public void c42(View view){
        imageChange(this.buttons[3][1],3,1);
    }

    public void c43(View view){
        imageChange(this.buttons[3][2],3,2);
    }

    public void c44(View view){
        imageChange(this.buttons[3][3],3,3);
    }

    public void c45(View view){
        imageChange(this.buttons[3][4],3,4);
    }

    public void c46(View view){
        imageChange(this.buttons[3][5],3,5);
    }

    public void c47(View view){
        imageChange(this.buttons[3][6],3,6);
    }

    public void c51(View view){
        imageChange(this.buttons[4][0],4,0);
    }

    public void c52(View view){
        imageChange(this.buttons[4][1],4,1);
    }

    public void c53(View view){
        imageChange(this.buttons[4][2],4,2);
    }

    public void c54(View view){
        imageChange(this.buttons[4][3],4,3);
    }

    public void c55(View view){
        imageChange(this.buttons[4][4],4,4);
    }
    public void c56(View view){
        imageChange(this.buttons[4][5],4,5);
    }

    public void c61(View view){
        imageChange(this.buttons[5][0],5,0);
    }

    public void c62(View view){
        imageChange(this.buttons[5][1],5,1);
    }

    public void c63(View view){
        imageChange(this.buttons[5][2],5,2);
    }

    public void c64(View view){
        imageChange(this.buttons[5][3],5,3);
    }

    public void c65(View view){
        imageChange(this.buttons[5][4],5,4);
    }

    public void c66(View view){
        imageChange(this.buttons[5][5],5,5);
    }

    public void c67(View view){
        imageChange(this.buttons[5][6],5,6);
    }

    public void c71(View view){
        imageChange(this.buttons[6][0],6,0);
    }

    public void c72(View view){
        imageChange(this.buttons[6][1],6,1);
    }

    public void c73(View view){
        imageChange(this.buttons[6][2],6,2);
    }

    public void c74(View view){
        imageChange(this.buttons[6][3],6,3);
    }

    public void c75(View view){
        imageChange(this.buttons[6][4],6,4);
    }

    public void c76(View view){
        imageChange(this.buttons[6][5],6,5);
    }

    public void c81(View view){
        imageChange(this.buttons[7][0],7,0);
    }

    public void c82(View view){
        imageChange(this.buttons[7][1],7,1);
    }

    public void c83(View view){
        imageChange(this.buttons[7][2],7,2);
    }

    public void c84(View view){
        imageChange(this.buttons[7][3],7,3);
    }

    public void c85(View view){
        imageChange(this.buttons[7][4],7,4);
    }

    public void c86(View view){
        imageChange(this.buttons[7][5],7,5);
    }

    public void c87(View view){
        imageChange(this.buttons[7][6],7,6);
    }

    public void c91(View view){
        imageChange(this.buttons[8][0],8,0);
    }

    public void c92(View view){
        imageChange(this.buttons[8][1],8,1);
    }

    public void c93(View view){
        imageChange(this.buttons[8][2],8,2);
    }

    public void c94(View view){
        imageChange(this.buttons[8][3],8,3);
    }

    public void c95(View view){
        imageChange(this.buttons[8][4],8,4);
    }

    public void c96(View view){
        imageChange(this.buttons[8][5],8,5);
    }

    /**
     * Row 10 handlers are named c101 to c107 but point to row index 9.
     */
    public void c101(View view){
        imageChange(this.buttons[9][0],9,0);
    }

    public void c102(View view){
        imageChange(this.buttons[9][1],9,1);
    }

    public void c103(View view){
        imageChange(this.buttons[9][2],9,2);
    }

    public void c104(View view){
        imageChange(this.buttons[9][3],9,3);
    }

    public void c105(View view){
        imageChange(this.buttons[9][4],9,4);
    }

    public void c106(View view){
        imageChange(this.buttons[9][5],9,5);
    }

    public void c107(View view){
        imageChange(this.buttons[9][6],9,6);
    }

    /**
     * Only an unpopped cell reacts. A second tap on a popped cell changes nothing, so each bubble
     * adds to the score once per round.
     */
    public void imageChange(Button b, int row, int column){
        if(this.board[row][column] == 0) {
            // Loads the popped picture afresh for this button.
            b.setBackground(ContextCompat.getDrawable(this, R.drawable.pok2));
            // Arguments are left and right volume 1, priority 0, no loop and normal rate, so the
            // pop sound plays once.
            sound_pok.play(pokSoundID, 1, 1, 0, 0, 1);
            // Setting the flag is what makes the guard above reject any later tap on this cell
            // until retryBut clears it.
            this.board[row][column] = 1;
            //Score setText
            this.score++;
            sctv.setText(Integer.toString(this.score));
        }
    }


    /**
     * Restores every cell's picture and flag; score and the clock are left as they are, so the
     * total keeps growing across resets.
     */
    public void retryBut(View view){
        sound_return.play(returnSoundID, 1, 1, 0, 0, 1);
        int row, column;
        for(row=0; row<10 ; row++){
            for(column=0; column<7 ; column++) {
                // even rows only have six buttons
                if (row % 2 == 0 && column == 6)
                    break;
                // A fresh unpopped drawable is fetched for each button.
                this.buttons[row][column].setBackground(ContextCompat.getDrawable(this, R.drawable.pok1));
                this.board[row][column] = 0;
            }
        }
    }

    /**
     * Stops the clock and records the pause time before showing a dialog with the score and the
     * last shown time; confirming finishes this activity without restarting the clock, and any
     * other way out resumes it.
     */
    public void mainPg(View v){
        sound_push.play(pushSoundID, 1, 1, 0, 0, 1);
        mTimer.removeMessages(0);
        mPauseTime = SystemClock.elapsedRealtime();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Bubble Wrap");
        //설명부
        alertDialogBuilder.setMessage("\n"+ "터트린 갯수 : "+score+"\n" + "머무른 시간 : " + sEll +"\n\n"+"메인 화면으로 이동하시겠습니까?");

        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("이동", new DialogInterface.OnClickListener() { // 버튼 1
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Ends this activity; onDestroy then stops the tick and frees the sound
                        // pools.
                        finish();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // cancel() rather than dismiss() so the cancel listener below runs and the
                        // clock resumes.
                        dialogInterface.cancel();
                    }
                })
                // Back or a touch outside cancels the dialog too, so the count resumes here.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Example: paused at 100,000 ms and cancelled at 130,000 ms, mBaseTime
                        // moves 30,000 ms forward, so the label resumes at the value it showed
                        // when paused.
                        mBaseTime += SystemClock.elapsedRealtime() - mPauseTime;
                        mTimer.sendEmptyMessage(0);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        sound_push.play(pushSoundID, 1, 1, 0, 0, 1);

        mTimer.removeMessages(0);
        mPauseTime = SystemClock.elapsedRealtime();

        // lastTimeBackPressed starts at 0, so the first press never passes this test; with a press
        // at 10,000 ms, a next press at 11,200 ms exits since 1,200 < 1,500, while one at 11,600
        // ms shows the dialog again.
        if (System.currentTimeMillis() - this.lastTimeBackPressed < 1500) {
            // Sends the task to the background, finishes this activity, then kills this app's own
            // process.
            moveTaskToBack(true);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        this.lastTimeBackPressed = System.currentTimeMillis();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Bubble Wrap");
        //설명부
        alertDialogBuilder.setMessage("\n"+ "터트린 갯수 : "+score+"\n" + "머무른 시간 : " + sEll +"\n\n"+"뽁뽁이 앱을 종료하시겠습니까?");

        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("종료", new DialogInterface.OnClickListener() { // 버튼 1
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Same exit sequence as the double-press path above.
                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                // Back or a touch outside cancels the dialog too, so the count resumes here.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mBaseTime += SystemClock.elapsedRealtime() - mPauseTime;
                        mTimer.sendEmptyMessage(0);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
