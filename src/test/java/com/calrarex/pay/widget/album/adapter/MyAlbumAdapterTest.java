/*
 * Checks that MyAlbumAdapter and MyIconAdapter show a leading camera cell, selection flags, and
 * images decoded from files written to the cache directory, with the large image sampled down.
 * Images load in the background. waitForBitmap therefore polls until the placeholder resource
 * drawable is replaced by a decoded bitmap.
 */
package com.calrarex.pay.widget.album.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Job 15: the album and icon grids show a local image file through the album ImageLoader. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumAdapterTest {

  /**
   * Robolectric records the resource id a drawable was created from; decoded bitmaps report -1.
   */
  private static int resId(Drawable d) {
    return shadowOf(d).getCreatedFromResId();
  }

  /**
   * Polls until the ImageView holds a BitmapDrawable that wasn't created from a resource, meaning
   * the loader's image has replaced the placeholder.
   */
  private static Bitmap waitForBitmap(final ImageView image) {
    TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
        && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
    return ((BitmapDrawable) image.getDrawable()).getBitmap();
  }

  @Test
  public void gridsShowCameraCellAndScaledLocalImage() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    File dir = new File(activity.getCacheDir(), "album");
    dir.mkdirs();
    // The 2000x1600 image is large enough to force down-sampling; the 60x40 one is shown at its
    // own size.
    ImageIO.write(new BufferedImage(2000, 1600, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
    ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "b.png"));
    // The selected list holds full paths while the file list holds bare names, so only b.png is
    // marked selected.
    String selected = dir.getPath() + File.separator + "b.png";
    FrameLayout parent = new FrameLayout(activity);

    MyAlbumAdapter album = new MyAlbumAdapter(activity, Arrays.asList("a.png", "b.png"), dir.getPath(),
        Collections.singletonList(selected));
    // The count is the files plus one camera cell at position 0, so 2 files give 3. Repeated
    // notifyDataSetChanged calls must not add a second camera cell.
    assertEquals(3, album.getCount());
    album.notifyDataSetChanged();
    album.notifyDataSetChanged();
    assertEquals(3, album.getCount());
    // The camera cell shows the camera drawable and hides the selection flag.
    View camera = album.getView(0, null, parent);
    assertEquals(R.drawable.papasdk_camera, resId(((ImageView) camera.findViewById(R.id.image)).getDrawable()));
    assertEquals(View.GONE, camera.findViewById(R.id.image_flag).getVisibility());

    View big = album.getView(1, null, parent);
    ImageView flagA = (ImageView) big.findViewById(R.id.image_flag);
    assertEquals(R.drawable.papasdk_pic_select_default, resId(flagA.getDrawable()));
    Bitmap scaled = waitForBitmap((ImageView) big.findViewById(R.id.image));
    // sampled down so that it fits the 100dp-high cell (2000x1600 / 16)
    assertEquals(100, scaled.getHeight());
    assertEquals(125, scaled.getWidth());

    View small = album.getView(2, null, parent);
    assertEquals(R.drawable.papasdk_pic_select_selected,
        resId(((ImageView) small.findViewById(R.id.image_flag)).getDrawable()));
    // The 60-pixel-wide image keeps its width, so small files are not rescaled.
    assertEquals(60, waitForBitmap((ImageView) small.findViewById(R.id.image)).getWidth());

    MyIconAdapter icons = new MyIconAdapter(activity, Arrays.asList("b.png"), dir.getPath());
    icons.notifyDataSetChanged();
    // The icon grid also has one leading cell, so one file gives a count of 2 and its image sits
    // at position 1.
    assertEquals(2, icons.getCount());
    View cell = icons.getView(1, null, parent);
    assertEquals(60, waitForBitmap((ImageView) cell.findViewById(R.id.itemImage)).getWidth());
  }
}
