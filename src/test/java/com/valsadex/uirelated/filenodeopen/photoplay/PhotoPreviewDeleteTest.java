/*
 * Checks that deleting the shown photo from the preview, confirmed with the dialog's OK button,
 * removes its file and leaves the pager with one page. The title then names the other photo, whose
 * file stays on disk.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.support.v4.view.ViewPager;

import com.valsadex.AppStart;
import com.valsadex.banq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewDeleteTest {

    @Test
    public void deletedPhotoLeavesTheDevice() throws Exception {
        // Both entries are read after openPreview returns, so that call is relied on to fill them.
        File[] files = new File[2];
        PhotoPreviewActivity preview = PhotoPreviewActivityTest.openPreview(files, "a.png", "b.png");
        ViewPager pager = (ViewPager) preview.findViewById(R.id.photo_preview_viewpage);
        preview.findViewById(R.id.file_bottom_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_general_ok).performClick();

        AppStart.waitUntil(() -> !files[0].exists() && pager.getAdapter().getCount() == 1);
        assertTrue(files[1].exists());
        assertEquals("b.png", PhotoPreviewActivityTest.title(preview));
    }
}
