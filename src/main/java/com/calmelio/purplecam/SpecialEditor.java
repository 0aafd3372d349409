/*
 * Edits the bitmap taken from EditorActivity.main_bitmap with flips, quarter turns, brightness and
 * contrast, then starts SaveAndShare. Two images are kept in step. photo holds only flips and
 * rotations, while the view shows photo with both slider values applied, rebuilt from scratch by
 * showAdjusted on every slider change. Flip and rotate transform both the shown bitmap and photo,
 * so later slider moves keep the new geometry. The shown bitmap is put in the static tempbitmap
 * before SaveAndShare starts.
 */
package com.calmelio.purplecam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.calmelio.purplecam.activity.SaveAndShare;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SpecialEditor extends AppCompatActivity {

    LinearLayout root;
    Button Btn_Flip,Btn_Rotate;
    /**
     * Index 0..3 into the two scale arrays. 0 leaves the image as is, 1 mirrors left to right, 2
     * mirrors top to bottom, and 3 does both.
     */
    int flipState=0;
    /**
     * Read in pairs with flipScaleY at the same index. For example, state 2 gives scale (1, -1).
     */
    int[] flipScaleX={1,-1,1,-1};
    int[] flipScaleY={1,1,-1,-1};


    Button   brightness;
    Button contrast;
    SeekBar brightness_control;
    SeekBar contrast_control;
    /**
     * Static, so the value outlives this activity. It is rewritten on every slider move, flip,
     * rotate and done press.
     */
    public static Bitmap tempbitmap;
    /**
     * The photo with its flips and rotations but without brightness and contrast, which both
     * sliders apply to it anew.
     */
    Bitmap photo;


    ImageButton done, back_btn;
    ImageView imageView;
    GPUImageFilter filter;
    SecondGpu mSecondGpu;
    SeekBar blur_control, sharp_control;
    int ms = 500;
    int Temp ;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        mSecondGpu = new SecondGpu(this);
        imageView = findViewById(R.id.save_image);
        done = findViewById(R.id.done_btn);
        root = findViewById(R.id.root);


        brightness=findViewById(R.id.brightness);
        contrast=findViewById(R.id.contrast);
        Btn_Flip=findViewById(R.id.flip);
        Btn_Rotate=findViewById(R.id.rotate);
        brightness_control=findViewById(R.id.brightness_control);
        contrast_control=findViewById(R.id.contrast_control);




        back_btn = findViewById(R.id.back_btn);

        imageView.setImageBitmap(EditorActivity.main_bitmap);
        // photo starts as the editor's bitmap object itself. Flips and rotations replace it with
        // the bitmaps they return instead of drawing into it.
        photo = EditorActivity.main_bitmap;

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });



        brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one slider is visible at a time, and the button icons mark which one.
                ChangerIcon(1);
                brightness_control.setVisibility(View.VISIBLE);
                contrast_control.setVisibility(View.GONE);
            }
        });


        contrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangerIcon(2);
                contrast_control.setVisibility(View.VISIBLE);
                brightness_control.setVisibility(View.GONE);
            }
        });


        brightness_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Rebuilt from photo, so repeated moves do not stack, and the other slider's
                // current value still applies.
                showAdjusted();



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                          }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {



            }
        });

        contrast_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                showAdjusted();



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                          }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {



            }
        });

        Btn_Flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempbitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                // Trace: from state 1, previous is 1 and the new state is 2. Applying state 1
                // again undoes the left-right mirror, then state 2 mirrors top to bottom.
                int previous=flipState;

                // Wraps 3 back to 0 so the index stays inside flipScaleX and flipScaleY.
                if(flipState==3)
                {
                    flipState=0;
                }
                else
                {
                    flipState++;
                }
                // The shown photo already carries the previous state, which is undone before the new one.
                imageView.setImageBitmap(flipBitmap(flipBitmap(tempbitmap,previous),flipState));
                // photo gets the same change, so the next slider move starts from the flipped
                // geometry.
                photo=flipBitmap(flipBitmap(photo,previous),flipState);

            }
        });

        Btn_Rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                tempbitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();

                // tempbitmap is the shown photo, already turned by the earlier presses, so each press
                // adds a quarter turn.
                imageView.setImageBitmap(Rotation_Bitmap(tempbitmap,90));
                // A quarter turn swaps the sides: 400x300 becomes 300x400.
                photo=Rotation_Bitmap(photo,90);


            }
        });



done.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        // The shown bitmap, with every flip, turn and slider value in it, becomes tempbitmap
        // before SaveAndShare starts.
        tempbitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        Intent i = new Intent(SpecialEditor.this, SaveAndShare.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);


    }
});



    }



    /**
     * Shows photo with both slider values applied, brightness first. Contrast progress is divided
     * by 10 to give the scale, e.g. progress 15 gives 1.5 and progress 0 gives 0.
     */
    private void showAdjusted()
    {
        // Brightness progress is the offset added directly, and contrast scales the result.
        // Brightness 40 and contrast progress 15 turn a red of 100 into (100+40)*1.5+1 = 211.
        tempbitmap=changeBitmapContrast(changeBitmapBrightness(photo,1,brightness_control.getProgress()),(float)contrast_control.getProgress()/10);
        imageView.setImageBitmap(tempbitmap);
    }

    private Bitmap Rotation_Bitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on, so the resampled pixels are smoothed. The new bitmap is sized to the
        // rotated bounds.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
    /**
     * With scales of only 1 and -1, each state is its own inverse, which lets the flip handler
     * undo the previous state by applying it again. state must lie in 0..3, or the array read
     * throws.
     */
    private Bitmap flipBitmap(Bitmap original, int state)
    {
        Matrix matrix = new Matrix();


            matrix.preScale(flipScaleX[state], flipScaleY[state]);


        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);



    }

    /**
     * Row-major 4x5 matrix: each of R, G, B is multiplied by contrast and then has brightness
     * added, on a 0..255 scale with clamping. Alpha is unchanged. With contrast 1 and brightness
     * 40, a red of 100 becomes 140 and 230 becomes 255.
     */
    public static Bitmap changeBitmapBrightness(Bitmap source,float contrast,float brightness)
    {
        ColorMatrix cMatrix = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, brightness,
                0, contrast, 0
                                , 0, brightness,
                0, 0, contrast, 0,
                brightness,
                0, 0, 0, 1, 0 });
        // Drawing through the filter into a new bitmap of the same size and config leaves source
        // unchanged.
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    /**
     * Adds amount to each of R, G and B and leaves alpha unchanged; the result is a filter, not a
     * bitmap.
     */
    public static ColorMatrixColorFilter brightIt(int amount){
        ColorMatrix cMatrix = new ColorMatrix();
        // With amount 30, a red of 240 would become 255 after clamping.
        cMatrix.set(new float[]{1, 0, 0, 0, amount, 0, 1, 0, 0, amount, 0, 0, 1, 0, amount, 0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cMatrix);
    }

    /**
     * Each of R, G and B is multiplied by contrast and then has 1 added, and alpha is kept.
     * Contrast 1.5 turns a red of 100 into 151. Contrast 0 takes every colour channel down to 1.
     */
    public static Bitmap changeBitmapContrast(Bitmap source, float contrast) {
        ColorMatrix cMatrix = new ColorMatrix(new float[] { contrast, 0, 0,
                0, 1, 0, contrast, 0, 0, 1, 0, 0, contrast, 0, 1, 0, 0, 0, 1,
                0 });

        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    /**
     * Selection 1 gives brightness its highlighted icon and 2 gives it to contrast. Any other
     * value leaves both icons unchanged.
     */
    public void ChangerIcon(int selected)
    {
        if(selected==1)
        {

            brightness.setBackgroundResource(R.drawable.brightness1);
            contrast.setBackgroundResource(R.drawable.contrast);

        }
        else if(selected==2)
        {

            brightness.setBackgroundResource(R.drawable.brightness);
            contrast.setBackgroundResource(R.drawable.contrast1);

        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-back animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }
}
