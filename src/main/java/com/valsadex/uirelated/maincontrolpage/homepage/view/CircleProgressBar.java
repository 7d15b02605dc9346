/*
 * Draws a circular progress ring with a centred percentage label, sized and coloured from XML
 * attributes. The constructor reads the attributes first and then builds three paints from them,
 * so the paints use the inflated values. setProgress stores a value and schedules a redraw. onDraw
 * then paints a grey full circle, a coloured arc over it and the text.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valsadex.banq.R;

public class CircleProgressBar extends View {
	private int currentProgress;
	/**
	 * Fixed at 100, so progress reads directly as a percentage.
	 */
	private int totalProgress = 100;
	/**
	 * Opacity of the coloured arc at zero progress; onDraw adds up to 230 more, reaching 255 at
	 * 100.
	 */
	private int alpha = 25;
	private int ringColor;
	private float radius;
	private float strokeWidth;
	private int textColor;
	private float txtHeight;
	private float txtWidth;
	
	private Paint textPaint;
	private Paint ringPaint;
	private Paint ringPaint2;
	
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}
	private void initAttrs(Context context, AttributeSet attrs){
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CircleProgressbar, 0, 0);
		// The fallbacks apply only when the XML omits the attribute; getDimension returns pixels.
		radius = typedArray.getDimension(R.styleable.CircleProgressbar_radius, 80);
		strokeWidth = typedArray.getDimension(R.styleable.CircleProgressbar_progressStrokeWidth, 10);
		ringColor = typedArray.getColor(R.styleable.CircleProgressbar_ringColor, 0xFF0000);
		textColor = typedArray.getColor(R.styleable.CircleProgressbar_ringTextColor, 0xFFFFFFFF);
		typedArray.recycle();
	}
	private void initVariable(){
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setDither(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeCap(Paint.Cap.ROUND);
		ringPaint.setStrokeWidth(strokeWidth);		//进度宽度
		ringPaint2 = new Paint();
		ringPaint2.setAntiAlias(true);
		ringPaint2.setDither(true);
		ringPaint2.setColor(getContext().getResources().getColor(R.color.app_ring_gray));
		ringPaint2.setStyle(Paint.Style.STROKE);
		ringPaint2.setStrokeCap(Paint.Cap.ROUND);
		ringPaint2.setStrokeWidth(strokeWidth);		//灰色表示剩余量
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(getResources().getDimension(R.dimen.public_tv_size_14));
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Used in onDraw to put the text baseline a quarter of this height below the view centre.
		txtHeight = fm.descent + Math.abs(fm.ascent);	//字体的高度和所占用空间的高度
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The cast makes the division floating point: progress 25 gives 25/100*230 = 57.5, so the
		// arc alpha becomes 82 and the sweep below becomes 90 degrees.
		float alphaDelta = (float)currentProgress/totalProgress*230;
		// Negative progress draws nothing, not even the grey ring.
		if(currentProgress >= 0){
			ringPaint.setAlpha((int) (alpha + alphaDelta));
			RectF oval2 = new RectF(getWidth()/2 -	radius, getHeight()/2 - radius, getWidth()/2 + radius, getHeight()/2 + radius); 
			canvas.drawArc(oval2, 0, 360, false, ringPaint2);
			float sweepAngle = (float)currentProgress/totalProgress * 360;
			RectF oval = new RectF(getWidth()/2 -	radius, getHeight()/2 - radius, getWidth()/2 + radius, getHeight()/2 + radius); 
			// Starting at -90 degrees begins the arc at the top, and it sweeps clockwise over the
			// grey circle drawn first.
			canvas.drawArc(oval, -90, sweepAngle, false, ringPaint);
			//画进度文字
			String textContent = currentProgress + "%";
			txtWidth = textPaint.measureText(textContent, 0,  textContent.length());
			canvas.drawText(textContent,getWidth()/2 - txtWidth/2,getHeight()/2 + txtHeight/4,textPaint);
		}
	}
	
	public void setProgress(int progress){
		this.currentProgress = progress;
		// postInvalidate, unlike invalidate, lets callers update progress from a background
		// thread.
		postInvalidate();
	}
	
}
