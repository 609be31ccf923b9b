/*
 * Runs AlbumAdapter and ImageAdapter under Robolectric by calling getView directly with a GridView
 * parent. Small solid-colour JPEGs written to the cache directory serve as real image files. Each
 * test checks that setSize controls the square thumbnail size, that rows show their model's data,
 * and that a reused convertView is returned and rebound correctly. Glide is torn down before each
 * test so every test starts with a fresh singleton.
 */
package com.darsh.multipleimageselect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.model.Album;
import com.darsh.multipleimageselect.model.Image;
import com.lorvomex.staff.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Serves only as the parent passed to getView.
     */
    private final GridView grid = new GridView(context);

    /** Glide is a singleton: an earlier test's instance holds that test's application and resources. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    /**
     * Writes a 64x48 single-colour JPEG at quality 90 and returns its path. The same name in
     * another test overwrites the file.
     */
    private String jpeg(String name, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static Album album(String name, String coverPath) {
        Album album = new Album();
        album.name = name;
        album.coverPath = coverPath;
        return album;
    }

    private static Image image(String path, boolean selected) {
        Image image = new Image();
        image.path = path;
        image.isSelected = selected;
        return image;
    }

    @Test
    public void albumRowIsASquareThumbnailWithTheAlbumName() throws IOException {
        ArrayList<Album> albums = new ArrayList<>();
        albums.add(album("Camera", jpeg("a.jpg", Color.BLUE)));
        albums.add(album("Screenshots", jpeg("b.jpg", Color.RED)));
        AlbumAdapter adapter = new AlbumAdapter(context, albums);
        // One size sets both width and height, which is what makes the thumbnail square.
        adapter.setSize(140);

        View row = adapter.getView(0, null, grid);
        ImageView thumbnail = row.findViewById(R.id.image_view_album_image);
        TextView name = row.findViewById(R.id.text_view_album_name);
        assertEquals(140, thumbnail.getLayoutParams().width);
        assertEquals(140, thumbnail.getLayoutParams().height);
        assertEquals("Camera", name.getText().toString());
        // Drawables are compared by ConstantState because each getDrawable call returns a new
        // object from the same resource.
        Drawable placeholder = context.getDrawable(R.drawable.image_placeholder);
        assertSame(placeholder.getConstantState(), thumbnail.getDrawable().getConstantState());
        // Hands the thumbnail and the placeholder id to Backend.waitForPicture before the row is
        // reused for another album.
        Backend.waitForPicture(thumbnail, R.drawable.image_placeholder);

        // The new size applies when a row is next bound, so the reused row must come back at 90
        // with the second album's name.
        adapter.setSize(90);
        assertSame(row, adapter.getView(1, row, grid));
        assertEquals("Screenshots", name.getText().toString());
        assertEquals(90, thumbnail.getLayoutParams().width);
        assertEquals(90, thumbnail.getLayoutParams().height);
    }

    @Test
    public void imageRowMarksOnlySelectedImages() throws IOException {
        ArrayList<Image> images = new ArrayList<>();
        images.add(image(jpeg("a.jpg", Color.BLUE), true));
        images.add(image(jpeg("b.jpg", Color.RED), false));
        images.add(image(jpeg("c.jpg", Color.GREEN), true));
        ImageAdapter adapter = new ImageAdapter(context, images);
        adapter.setSize(120);

        // Cast to FrameLayout because the selection check mark is the row's foreground.
        FrameLayout row = (FrameLayout) adapter.getView(0, null, grid);
        ImageView thumbnail = row.findViewById(R.id.image_view_image_select);
        View overlay = row.findViewById(R.id.view_alpha);
        assertEquals(120, thumbnail.getLayoutParams().width);
        assertEquals(120, thumbnail.getLayoutParams().height);
        assertEquals(120, overlay.getLayoutParams().width);
        assertEquals(120, overlay.getLayoutParams().height);
        // A selected image gets a half-transparent overlay and the check mark; the next row shows
        // an unselected image gets alpha 0 and no foreground.
        assertEquals(0.5f, overlay.getAlpha(), 0f);
        assertSame(context.getDrawable(R.drawable.ic_done_white).getConstantState(),
                row.getForeground().getConstantState());

        assertSame(row, adapter.getView(1, row, grid));
        assertEquals(0f, overlay.getAlpha(), 0f);
        assertNull(row.getForeground());

        // Rebinding the same row to a selected image must bring back both marks that the previous
        // binding cleared.
        adapter.getView(2, row, grid);
        assertEquals(0.5f, overlay.getAlpha(), 0f);
        assertSame(context.getDrawable(R.drawable.ic_done_white).getConstantState(),
                row.getForeground().getConstantState());
    }
}
