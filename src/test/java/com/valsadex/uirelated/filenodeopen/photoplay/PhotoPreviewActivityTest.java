/*
 * Writes PNG photos to the public board through the file manager steps, opens the preview on the
 * first and swipes the ViewPager to the next. Photos are told apart by shape: names starting with
 * "wide" are 2x1 and all others 1x1. The width-to-height ratio of the drawable on the current
 * page, 2 or 1, therefore shows which photo is displayed once it has loaded.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.filemanager.FileManagerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    /** Photos named by their shape on the public board; the preview opened on the first from the file manager. */
    static PhotoPreviewActivity openPreview(File[] files, String... names) throws Exception {
        Activity start = AppStart.startApp();
        for (int i = 0; i < names.length; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(names[i].startsWith("wide") ? 2 : 1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
            files[i] = FileManagerSteps.write(names[i], png.toByteArray());
        }
        return Robolectric.buildActivity(PhotoPreviewActivity.class, FileManagerSteps.openFile(start, names[0])).setup().get();
    }

    static String title(Activity preview) {
        return ((TextView) preview.findViewById(R.id.photo_preview_filename)).getText().toString();
    }

    /** The photo's width over height as the pager's current page shows it, 0 while it shows none. */
    private static float shownShape(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable photo = ((ImageView) pager.getChildAt(i)).getDrawable();
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth() && photo != null && photo.getIntrinsicHeight() > 0) {
                return (float) photo.getIntrinsicWidth() / photo.getIntrinsicHeight();
            }
        }
        return 0;
    }

    @Test
    public void devicePhotoOpensAndTheNextShowsOnSwipe() throws Exception {
        PhotoPreviewActivity preview = openPreview(new File[3], "wide.png", "square.png", "square2.png");
        ViewPager pager = (ViewPager) preview.findViewById(R.id.photo_preview_viewpage);
        assertEquals("wide.png", title(preview));
        // The photo may load after setup, so the test waits for the 2x1 photo rather than checking
        // at once.
        AppStart.waitUntil(() -> shownShape(pager) == 2f);

        pager.beginFakeDrag();
        // Drags left by 60% of the pager width, past the halfway point, and the test then expects
        // the pager on the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        AppStart.waitUntil(() -> shownShape(pager) == 1f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("square.png", title(preview));
    }
}
