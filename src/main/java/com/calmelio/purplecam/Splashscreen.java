/*
 * Plays a two-stage logo animation and then hands off to MainActivity. The activity listens to
 * both of its animations through one shared callback: the end of `to_middle` starts `from_middle`
 * on the same logo view, and the end of `from_middle` launches MainActivity and closes the splash.
 * No timer is involved, so how long the splash lasts depends only on the two animation resources.
 */
package com.calmelio.purplecam;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.calmelio.purplecam.activity.MainActivity;
import com.safedk.android.utils.Logger;

public class Splashscreen extends AppCompatActivity implements Animation.AnimationListener {

    /**
     * Both animations are kept as fields so onAnimationEnd can tell which one finished by
     * comparing references.
     */
    private Animation animation1,animation2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        animation1= AnimationUtils.loadAnimation(this, R.anim.to_middle);
        animation1.setAnimationListener(this);

        animation2= AnimationUtils.loadAnimation(this, R.anim.from_middle);
        animation2.setAnimationListener(this);

        // setAnimation attaches the animation to the view, and startAnimation begins it right
        // away; this is the only place the sequence starts.
        findViewById(R.id.imgLogo).setAnimation(animation1);
        findViewById(R.id.imgLogo).startAnimation(animation1);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener is shared by both animations: the end of animation1 starts animation2, and
        // the end of animation2 opens MainActivity.
        if(animation==animation1){
            findViewById(R.id.imgLogo).setAnimation(animation2);
            findViewById(R.id.imgLogo).startAnimation(animation2);
            return;
        }
        // Any animation other than animation1 reaching this line means the second half has ended.
        logAndStartActivity(this, new Intent(this, MainActivity.class));
        // Finishing the splash removes it from the back stack, so pressing back in MainActivity
        // does not replay the logo.
        finish();
    }

    /**
     * Writes a fixed debug log line, then starts the intent. A null intent is logged but never
     * started.
     */
    public static void logAndStartActivity(Splashscreen activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmelio/purplecam/Splashscreen;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
