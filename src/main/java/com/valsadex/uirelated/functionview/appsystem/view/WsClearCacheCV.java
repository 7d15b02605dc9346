/*
 * Shows the total cache size as text and adds a visible button that clears the cache and then
 * shows the new size. Clearing and measuring run on a pool thread and the result is posted back to
 * this view.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AutoClearCacheInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * 清除缓存: shows the size of the thumbnail, original and temporary-download caches; the button
 * empties them.
 */
public class WsClearCacheCV extends CenterView implements View.OnClickListener {

    private TextView mCacheSizeTv;

    public WsClearCacheCV(Context context) {
        super(context);
        getInflater().inflate(R.layout.ws_text_cv, this);
        setCvTitle(R.string.Slide_Menu_Clear_Cache);
        mCacheSizeTv = (TextView) findViewById(R.id.ws_cv_text);
        TextView clearTv = (TextView) findViewById(R.id.ws_cv_button);
        clearTv.setVisibility(View.VISIBLE);
        clearTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, context));
        clearTv.setOnClickListener(this);
        // First reading only, without clearing.
        acceptCacheSize(false);
    }

    @Override
    public void onClick(View v) {
        acceptCacheSize(true);
    }

    /**
     * Clears first when asked, then reads the size, off the main thread.
     */
    private void acceptCacheSize(final boolean clear) {
        // Work runs on ThreadManager's pool; each click queues one more task, and they update the
        // text in the order they finish.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (clear) {
                    // Clearing comes before measuring, so the size shown after a click is what is
                    // left.
                    AutoClearCacheInstance.getInstance().clearCache();
                }
                final String size = UtilTools.FormetFileSize(String.valueOf(AutoClearCacheInstance.getInstance().getCacheSize()));
                // post runs the update on this view's UI thread, the only thread that may touch
                // the TextView.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mCacheSizeTv.setText(size);
                    }
                });
            }
        });
    }
}
