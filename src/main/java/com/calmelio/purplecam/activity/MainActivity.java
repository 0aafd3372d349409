/*
 * Gates the app on the subscription flag and lets a subscriber pick an image with the system
 * content picker. The image is decoded here and handed to EditorActivity through its static
 * main_bitmap field. The flag is read from the Application object on each onCreate.
 */
package com.calmelio.purplecam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calmelio.purplecam.Application;
import com.calmelio.purplecam.EditorActivity;
import com.calmelio.purplecam.R;

import java.io.InputStream;

/**
 * Sends a user who is not subscribed to InapActivity; a subscribed user picks a photo for the
 * editor.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to tell this pick apart from other results.
     */
    static final int PICK_IMAGE = 1;

    private Application app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (Application) getApplicationContext();
        // finish and return keep an unsubscribed user from ever seeing this layout, and they take
        // this screen off the back stack under the paywall.
        if (!app.isSubscribe) {
            startActivity(new Intent(this, InapActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks, other request codes and empty results are ignored silently.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }

        // Any failure to open or decode leaves bitmap null; decodeStream also returns null for
        // data that is not an image, such as a text file, so both cases end in the same toast.
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }

        if (bitmap == null) {
            app.makeToast(getString(R.string.not_an_image));
            return;
        }

        // Set before the start, because EditorActivity reads the field in its onCreate.
        EditorActivity.main_bitmap = bitmap;
        startActivity(new Intent(this, EditorActivity.class));
    }
}
