/*
 * Displays the bitmap that SpecialEditor left in its static tempbitmap field and offers save,
 * share and back buttons. Each save tap writes a new timestamped JPEG. Share reuses the last saved
 * file, saving first if there is none, and hands it to other apps through a FileProvider content
 * URI.
 */
package com.calmelio.purplecam.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calmelio.purplecam.Application;
import com.calmelio.purplecam.R;
import com.calmelio.purplecam.SpecialEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows SpecialEditor.tempbitmap; saves it as a JPEG in the app's pictures folder and shares the
 * saved file.
 */
public class SaveAndShare extends AppCompatActivity {

    private Application app;
    /**
     * The last saved file; null until the photo is saved.
     */
    private File saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        app = (Application) getApplicationContext();

        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(SpecialEditor.tempbitmap);

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Short-circuit: an existing file is shared as it is, and a failed save stops
                // here, so saved is not null below.
                if (saved == null && !save()) {
                    return;
                }
                // The authority is the package name plus .fileprovider, so it must match the
                // provider declared for this package; the read grant lets the receiving app open
                // the URI.
                Uri uri = FileProvider.getUriForFile(SaveAndShare.this, getPackageName() + ".fileprovider", saved);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                // Called after onBackPressed so the reverse slide applies to closing this screen.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }

    private boolean save() {
        // A millisecond timestamp names each file, so repeated saves add files instead of
        // overwriting one.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PurpleCam_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 of 100; the JPEG keeps the bitmap's width and height.
            SpecialEditor.tempbitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            app.makeToast(getString(R.string.save_failed));
            return false;
        }
        // Reached only when no IOException was thrown while writing or closing the stream.
        saved = file;
        app.makeToast(getString(R.string.saved_to, file.getPath()));
        return true;
    }
}
