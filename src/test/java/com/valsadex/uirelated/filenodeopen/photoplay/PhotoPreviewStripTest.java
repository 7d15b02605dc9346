/*
 * Opens the photo preview on thirty photos and scrolls the thumbnail strip by four of its widths.
 * The pager must keep its page while the strip settles. Once the strip is idle, the pager must
 * show a photo whose thumbnail is visible, and the title must name it.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewStripTest {

    @Test
    public void pagerFollowsTheThumbnailStripOnlyWhenItStops() throws Exception {
        // Thirty photos, p0.png to p29.png, give the strip room to scroll four of its widths.
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "p" + i + ".png";
        }
        PhotoPreviewActivity preview = PhotoPreviewActivityTest.openPreview(new File[names.length], names);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.photo_preview_viewpage);
        RecyclerView strip = (RecyclerView) preview.findViewById(R.id.photo_preview_horizontal);
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();

        strip.smoothScrollBy(strip.getWidth() * 4, 0);
        // Right after smoothScrollBy the strip is still settling, and the pager must stay on page
        // 0 until the strip stops.
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, strip.getScrollState());
        assertEquals(0, pager.getCurrentItem());

        AppStart.waitUntil(() -> strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        int page = pager.getCurrentItem();
        assertNotEquals(0, page);
        assertTrue(page >= layout.findFirstVisibleItemPosition() && page <= layout.findLastVisibleItemPosition());
        assertEquals(names[page], PhotoPreviewActivityTest.title(preview));
    }
}
