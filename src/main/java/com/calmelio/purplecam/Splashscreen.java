package com.calmelio.purplecam;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calmelio.purplecam.activity.MainActivity;
import com.safedk.android.utils.Logger;

/**
 * Plays two animations on the logo one after the other, then opens MainActivity and closes itself.
 */
public class Splashscreen extends AppCompatActivity implements Animation.AnimationListener {

    private Animation animation1,animation2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        animation1= AnimationUtils.loadAnimation(this, R.anim.to_middle);
        animation1.setAnimationListener(this);

        animation2= AnimationUtils.loadAnimation(this, R.anim.from_middle);
        animation2.setAnimationListener(this);

        ((ImageView) findViewById(R.id.imgLogo)).setAnimation(animation1);
        ((ImageView) findViewById(R.id.imgLogo)).startAnimation(animation1);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener is shared by both animations: the end of animation1 starts animation2, and
        // the end of animation2 opens MainActivity.
        if(animation==animation1){
            ((ImageView) findViewById(R.id.imgLogo)).setAnimation(animation2);
            ((ImageView) findViewById(R.id.imgLogo)).startAnimation(animation2);
            return;
        }
        safedk_Splashscreen_startActivity_f7f6ac876e05f827aab3f0a45862d111(this, new Intent(this, MainActivity.class));
        finish();
    }

    public static void safedk_Splashscreen_startActivity_f7f6ac876e05f827aab3f0a45862d111(Splashscreen p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmelio/purplecam/Splashscreen;->startActivity(Landroid/content/Intent;)V");
        // A null intent is logged but never started.
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
