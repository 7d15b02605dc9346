package com.valsadex.uirelated.otherabout.themecolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image buttons of the player screens.
 */
public class ColorImageView extends ImageView {

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
