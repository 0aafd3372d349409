/*
 * Shows the photo that MainActivity decoded, above two horizontal strips, each fed by its own
 * adapter: one lists filter names from a string array resource and one lists three frame
 * drawables. The adjust button opens SpecialEditor with a slide in from the right. main_bitmap is
 * read once in onCreate, so it must be set before this screen starts; a null bitmap leaves the
 * image empty.
 */
package com.calmelio.purplecam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelio.purplecam.recycalView.Recy_adapter;
import com.calmelio.purplecam.recycalView.Recy_adapter1;

import java.util.Arrays;

public class EditorActivity extends AppCompatActivity {

    /**
     * The picked photo; MainActivity sets it before this screen starts.
     */
    public static Bitmap main_bitmap;

    /**
     * Frame drawables for the second strip, in the order the adapter receives them.
     */
    int[] items = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        ((ImageView) findViewById(R.id.editor_image)).setImageBitmap(main_bitmap);

        RecyclerView names_list = findViewById(R.id.names_list);
        names_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        names_list.setAdapter(new Recy_adapter(this, Arrays.asList(getResources().getStringArray(R.array.filter_names))));

        RecyclerView items_list = findViewById(R.id.items_list);
        items_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        items_list.setAdapter(new Recy_adapter1(this, items));

        findViewById(R.id.adjust_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EditorActivity.this, SpecialEditor.class));
                // Must come right after startActivity so the slide animations apply to this
                // transition.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }
}
