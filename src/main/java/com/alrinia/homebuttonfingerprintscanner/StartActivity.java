/*
 * Runs a timed on-screen reading: tapping the start image arms the finger image, and holding the
 * finger image runs two chained six-second countdowns. Those countdowns write rising, then falling
 * numbers built from Math.random into the DIA text, after which a two-second spinner phase opens
 * ResultActivity. The DIA text's alpha doubles as the armed flag, so the start click, the finger
 * touch handler and the last timer coordinate through it. Releasing the finger cancels the first
 * two countdowns and resets the display unless the spinner is already up. A banner ad and an
 * interstitial are loaded at creation, and a loaded interstitial is shown on each start, info or
 * instruction tap and when a run ends.
 */
package com.alrinia.homebuttonfingerprintscanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Chained in order timer, timer2, timer3: each one's onFinish starts the next, and only a
     * finger touch starts the first.
     */
    CountDownTimer timer, timer2, timer3;
    Animation opacity_ch;
    ImageView finger, start, info, heart, instr;
    /**
     * Scratch value set just before each setAlpha call; no code reads it back for anything else.
     */
    float alpha;
    TextView sys, dia, pulse;
    String str_value, Trr;
    /**
     * Last random reading, kept as a double before truncation to int for display.
     */
    double value;
    Vibrator vibro;
    ProgressDialog pd;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        sys = findViewById(R.id.SYS);
        dia = findViewById(R.id.DIA);
        pulse = findViewById(R.id.PULSE);
        heart = findViewById(R.id.HEART);

        // All readouts start invisible, and DIA stays hidden until the start image is clicked,
        // which keeps a finger touch from starting a run.
        alpha = 0;
        heart.setAlpha(alpha);
        sys.setAlpha(alpha);
        dia.setAlpha(alpha);
        pulse.setAlpha(alpha);

        // Not cancelable, so back cannot dismiss it and only timer3 closes it. Whether it is
        // showing also tells the finger release handler that a run is past the point of reset.
        pd = new ProgressDialog(this);
        pd.setMessage("Calculating...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        // Loads the next interstitial once one is closed, so a later tap can find one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });


        vibro = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Random readings shown each second while the finger is held
        timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division buckets the remaining time into whole seconds, so 5990 ms picks
                // 5. Each bucket adds its base to Math.random()*10, a value in [0,10), and
                // truncates, so bucket 5 shows 35 to 44 and bucket 1 shows 175 to 184.
                if ((millisUntilFinished / 1000) == 5) {
                    // Example: a random 0.73 gives 42.3, shown as 42.
                    value = 35 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if ((millisUntilFinished / 1000) == 4) {
                    value = 75 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if ((millisUntilFinished / 1000) == 3) {
                    value = 115 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if ((millisUntilFinished / 1000) == 2) {
                    value = 155 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                } else if ((millisUntilFinished / 1000) == 1) {
                    value = 175 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                }
            }

            @Override
            public void onFinish() {
                // Reached only if the finger is still down, because the release handler cancels
                // this timer before it finishes.
                timer2.start();
            }

        };
        // Started only from timer's onFinish, with the same six-second length and one-second tick.
        timer2 = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This phase counts down from about 155 to about 65. Each bucket also makes the
                // heart visible, pulses it with opacity_ch and vibrates for 150 ms.
                if ((millisUntilFinished / 1000) == 5) {
                    value = 155 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_ch);
                    vibro.vibrate(150);
                } else if ((millisUntilFinished / 1000) == 4) {
                    // Clears the previous tick's heart animation before starting it again.
                    heart.clearAnimation();
                    value = 135 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_ch);
                    vibro.vibrate(150);
                } else if ((millisUntilFinished / 1000) == 3) {
                    heart.clearAnimation();
                    value = 115 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_ch);
                    vibro.vibrate(150);
                } else if ((millisUntilFinished / 1000) == 2) {
                    heart.clearAnimation();
                    value = 85 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_ch);
                    vibro.vibrate(150);
                } else if ((millisUntilFinished / 1000) == 1) {
                    heart.clearAnimation();
                    value = 65 + (Math.random() * 10);
                    str_value = Integer.toString((int) value);
                    dia.setText(str_value);
                    alpha = 1;
                    heart.setAlpha(alpha);
                    heart.startAnimation(opacity_ch);
                    vibro.vibrate(150);
                }
            }

            @Override
            public void onFinish() {

                // From here a release no longer resets the run, since pd is showing and the
                // release handler only cancels the first two timers.
                vibro.vibrate(550);
                dia.setText("wait");
                alpha = 0;
                heart.setAlpha(alpha);

                pd.show();
                timer3.start();

            }
        };

        // Its ticks do nothing; it only holds the spinner up for two seconds before the result
        // screen.
        timer3 = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Closes the spinner, then shows the interstitial if one is loaded and requests
                // the next.
                pd.cancel();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    requestNewInterstitial();
                }
                // Hiding DIA after launching the result screen disarms the finger, so another run
                // needs another start click.
                startActivity(new Intent(StartActivity.this, ResultActivity.class));
                alpha = 0;
                dia.setAlpha(alpha);
            }
        };

        finger = findViewById(R.id.FINGER);
        finger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The action is compared as is, so only the plain down and up actions change
                // anything.
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Starts only when armed by the start click; 1.0 is exactly the alpha onClick
                    // sets.
                    if (dia.getAlpha() == 1.0f) {
                        finger.setImageResource(R.drawable.wh2);
                        timer.start();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    finger.setImageResource(R.drawable.wh1);
                    timer.cancel();
                    timer2.cancel();
                    // While the spinner shows, the run has passed timer2 and its end is left to
                    // timer3 without a reset.
                    if (pd.isShowing() == false)
                    {
                        if (dia.getAlpha() == 1.0f) {
                            alpha = 0;
                            heart.setAlpha(alpha);
                            dia.setText("0");
                        }
                    }
                }
                return false;
            }
        });

        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        // These listeners only swap the pressed image. Returning false lets the view's own touch
        // handling run, which fires onClick on release.
        start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    start.setImageResource(R.drawable.start1);
                } else if (action == MotionEvent.ACTION_UP) {
                    start.setImageResource(R.drawable.start);
                }
                return false;
            }
        });

        info = findViewById(R.id.info);
        info.setOnClickListener(this);
        info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    info.setImageResource(R.drawable.info1);
                } else if (action == MotionEvent.ACTION_UP) {
                    info.setImageResource(R.drawable.info);
                }
                return false;
            }
        });

        instr = findViewById(R.id.instruct);
        instr.setOnClickListener(this);
        instr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    instr.setImageResource(R.drawable.instruction1);
                } else if (action == MotionEvent.ACTION_UP) {
                    instr.setImageResource(R.drawable.instruction);
                }
                return false;
            }
        });

        // Loaded last, yet in time, because timer2 can only run after a touch, which comes after
        // onCreate returns.
        opacity_ch = AnimationUtils.loadAnimation(this, R.anim.opasity);
    }

    @Override
    protected void onDestroy() {
        // A run still going stops with the screen, so no timer acts on it once it is gone.
        timer.cancel();
        timer2.cancel();
        timer3.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_start, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled but does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Arms a run: DIA becomes visible and reads 0 and the heart is hidden, which is the state
        // the finger handler checks for.
        if (v.getId() == R.id.start) {
            alpha = 1;
            dia.setAlpha(alpha);
            alpha = 0;
            heart.setAlpha(alpha);
            dia.setText("0");
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
        }
        else if (v.getId() == R.id.info)
        {
            // The interstitial, if ready, is shown and a new one requested before the next screen
            // is launched.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
            startActivity(new Intent(StartActivity.this, InfoActivity.class));
        }
        else if (v.getId() == R.id.instruct)
        {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
            startActivity(new Intent(StartActivity.this, InstructionActivity.class));
        }
    }

    /**
     * Called at creation, after an ad closes and after each show. Each call builds a fresh default
     * request and starts loading it into the same InterstitialAd.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
