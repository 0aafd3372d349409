/*
 * Follows the photo through the app's screens under Robolectric. It covers the paywall gate and
 * image pick in MainActivity, the two selection strips and the adjust button in EditorActivity,
 * rotate, flip, brightness and contrast in SpecialEditor, and save and share in SaveAndShare.
 * setUp puts a small known photo in EditorActivity.main_bitmap, which SpecialEditor also starts
 * from, as the rotate test's 2 x 4 result shows. Edits are checked through shown, which reads the
 * bitmap displayed in save_image. Native graphics mode gives real pixel values, encoding and
 * decoding for these checks.
 */
package com.calmelio.purplecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelio.purplecam.activity.InapActivity;
import com.calmelio.purplecam.activity.MainActivity;
import com.calmelio.purplecam.activity.SaveAndShare;
import com.github.siyamed.shapeimageview.ShaderImageView;
import com.github.siyamed.shapeimageview.shader.ShaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPathTest {

    private Application app;
    private Bitmap photo;

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        // 4 x 2: red 100 at the top left, red 230 elsewhere.
        photo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(230, 20, 20));
        photo.setPixel(0, 0, Color.rgb(100, 20, 20));
        // Static field read when the screens start, so it is set before any screen is built.
        EditorActivity.main_bitmap = photo;
    }

    @Test
    public void unsubscribedUserIsSentToThePaywall() {
        // isSubscribe is false on a fresh application, so MainActivity starts InapActivity and
        // finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(InapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickedImageReachesTheEditorAndANonImageDoesNot() throws Exception {
        // Set first, since MainActivity checks the flag in onCreate.
        app.isSubscribe = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A text file opens but does not decode, so the editor must not start and the not_an_image
        // toast must show.
        File text = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // Null means no activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.not_an_image), ShadowToast.getTextOfLatestToast());

        // A 6 x 3 PNG decodes, and its size in main_bitmap shows that the picked file, not the 4 x
        // 2 setUp photo, reached the editor.
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(EditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, EditorActivity.main_bitmap.getWidth());
        assertEquals(3, EditorActivity.main_bitmap.getHeight());
    }

    @Test
    public void editorButtonOpensTheAdjustScreen() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.adjust_btn).performClick();

        assertEquals(SpecialEditor.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAnItemMovesTheSelectionColour() throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        RecyclerView names = editor.findViewById(R.id.names_list);
        RecyclerView items = editor.findViewById(R.id.items_list);
        // tranparent marks the chosen entry and hover_color marks the others; the first name
        // starts out chosen.
        int chosen = editor.getColor(R.color.tranparent);
        int other = editor.getColor(R.color.hover_color);
        assertEquals(chosen, ((TextView) names.getChildAt(0)).getCurrentTextColor());

        names.getChildAt(1).performClick();
        items.getChildAt(2).performClick();
        // Gives any work the clicks queued on the main looper 100 ms to run before the colours are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(other, ((TextView) names.getChildAt(0)).getCurrentTextColor());
        assertEquals(chosen, ((TextView) names.getChildAt(1)).getCurrentTextColor());
        // A frame item's border colour is reachable only through ShaderImageView's non-public
        // getPathHelper, so it is called by reflection.
        Method helper = ShaderImageView.class.getDeclaredMethod("getPathHelper");
        helper.setAccessible(true);
        // Tapping item 2 moved the chosen colour off item 0 and onto item 2, just as tapping name
        // 1 did in the names strip.
        assertEquals(other, ((ShaderHelper) helper.invoke(items.getChildAt(0))).getBorderColor());
        assertEquals(chosen, ((ShaderHelper) helper.invoke(items.getChildAt(2))).getBorderColor());
    }

    @Test
    public void rotateTurnsAQuarterThatTheSlidersKeep() {
        SpecialEditor adjust = Robolectric.buildActivity(SpecialEditor.class).setup().get();
        // Rotating the 4 x 2 photo gives 2 x 4; the slider moved afterwards must redraw from the
        // rotated image and not the original, or the width would be back to 4.
        adjust.findViewById(R.id.rotate).performClick();
        ((SeekBar) adjust.findViewById(R.id.brightness_control)).setProgress(40);

        assertEquals(2, shown(adjust).getWidth());
        assertEquals(4, shown(adjust).getHeight());
    }

    @Test
    public void flipMirrorsThenTurnsUpsideDown() {
        SpecialEditor adjust = Robolectric.buildActivity(SpecialEditor.class).setup().get();
        // One flip mirrors left to right: the 100 pixel moves from (0, 0) to (3, 0), and (0, 0)
        // takes a 230.
        adjust.findViewById(R.id.flip).performClick();
        assertEquals(230, Color.red(shown(adjust).getPixel(0, 0)));
        assertEquals(100, Color.red(shown(adjust).getPixel(3, 0)));

        // After the second flip the photo is upside down compared with the original, so the 100
        // pixel sits at (0, 1).
        adjust.findViewById(R.id.flip).performClick();
        assertEquals(100, Color.red(shown(adjust).getPixel(0, 1)));
    }

    @Test
    public void brightnessAddsAndContrastScalesWithoutCompounding() {
        SpecialEditor adjust = Robolectric.buildActivity(SpecialEditor.class).setup().get();
        SeekBar brightness = adjust.findViewById(R.id.brightness_control);
        SeekBar contrast = adjust.findViewById(R.id.contrast_control);
        // Each slider is moved only after tapping its own button.
        adjust.findViewById(R.id.brightness).performClick();
        // Setting 40 and then 20 must add 20, not 60, because each change works from the unedited
        // photo.
        brightness.setProgress(40);
        brightness.setProgress(20);
        // Contrast stays at 1.0, which adds 1.
        assertEquals(121, Color.red(shown(adjust).getPixel(0, 0)));
        // 230 + 20 + 1 = 251, which is below 255, so no clipping hides the sum.
        assertEquals(251, Color.red(shown(adjust).getPixel(1, 0)));

        adjust.findViewById(R.id.contrast).performClick();
        // At progress 15 the red 121 becomes 181, about one and a half times, and the brightness
        // of 20 is kept.
        contrast.setProgress(15);
        assertEquals(181, Color.red(shown(adjust).getPixel(0, 0)));
        // Going to 0 and back to 10 must restore the 121 seen at the starting contrast, so
        // contrast does not compound either.
        contrast.setProgress(0);
        contrast.setProgress(10);
        assertEquals(121, Color.red(shown(adjust).getPixel(0, 0)));
    }

    @Test
    public void doneOpensSaveAndShareWithTheShownPhoto() {
        SpecialEditor adjust = Robolectric.buildActivity(SpecialEditor.class).setup().get();
        // Done must open SaveAndShare and leave in SpecialEditor.tempbitmap a bitmap whose size,
        // config and pixels match the one shown.
        adjust.findViewById(R.id.done_btn).performClick();

        assertEquals(SaveAndShare.class.getName(), shadowOf(adjust).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(adjust).sameAs(SpecialEditor.tempbitmap));
    }

    @Test
    public void saveWritesAJpegOfThePhoto() throws Exception {
        // SaveAndShare reads tempbitmap in onCreate, so it is set before the screen is built.
        SpecialEditor.tempbitmap = photo;
        SaveAndShare share = Robolectric.buildActivity(SaveAndShare.class).setup().get();
        share.findViewById(R.id.save_btn).performClick();

        // Exactly one file shows that a single tap writes a single JPEG in the pictures folder.
        File[] saved = share.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads the type and size from the file without decoding its pixels.
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(4, size.outWidth);
        assertEquals(2, size.outHeight);
        // The toast gives the saved file's full path through the saved_to string.
        assertEquals(app.getString(R.string.saved_to, saved[0].getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSavedFileThroughAChooser() {
        SpecialEditor.tempbitmap = photo;
        SaveAndShare share = Robolectric.buildActivity(SaveAndShare.class).setup().get();
        // No save came first, so share must save before it can build the URI.
        share.findViewById(R.id.share_btn).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus .fileprovider.
        assertEquals("com.calmelio.purplecam.fileprovider", stream.getAuthority());
    }

    /**
     * Returns the bitmap in the given screen's save_image view; every caller passes a
     * SpecialEditor.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.save_image)).getDrawable()).getBitmap();
    }
}
