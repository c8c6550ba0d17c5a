/*
 * Compass image view that turns with a heading: setDirection stores the angle and invalidates the
 * view, and onDraw rotates the canvas around the view centre before the image is drawn.
 */
package com.miterix.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class Rose extends ImageView {

	int direction = 0;
	Paint paint = new Paint();

	public Rose(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		this.setImageResource(R.drawable.compass);
		this.setBackgroundResource(R.drawable.bg2);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int h = this.getHeight();
		int w = this.getWidth();
		// The rotation must come before super.onDraw so the image is drawn into the rotated
		// canvas; the negative angle turns it against the heading, so 90 rotates it 90°
		// counter-clockwise.
		canvas.rotate(-direction, w / 2, h / 2);
		super.onDraw(canvas);
	}

	public void setDirection(int angle) {
		direction = angle;
		invalidate();
	}

}
