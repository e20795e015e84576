/*
 * Draws a horizontal charge bar. bind copies the colours and a scaled corner radius from a
 * ChargeResource.Bar and sets the starting progress. onDraw then paints an optional full-size
 * rounded background and, over it, a rounded fill whose width is the progress percentage of the
 * view width.
 */
package com.baidu.screenlock.charge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class BarChargeView extends View {
	Paint paint = new Paint();
	ChargeResource.Bar bar;
	float scale;
	int progressColor;
	int backgroundColor;
	int radius = 0;
	RectF rect = new RectF();
	Context context;

	public BarChargeView(Context context) {
		super(context);
		this.context = context;
	}

	public void bind(ChargeResource.Bar bar, float scale, int progress) {
		if (bar != null) {
			this.bar = bar;
			this.scale = scale;
			this.progressColor = bar.progressColor;
			this.backgroundColor = bar.backgroundColor;
			paint.setAntiAlias(true);
			// The corner radius is in unscaled units, so it is multiplied by the same scale as the
			// rest of the layout.
			radius = (int) (bar.cornerRadius * scale);

			setProgress(progress);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A background colour of 0 (fully transparent) skips the background pass entirely.
		if (backgroundColor != 0) {
			paint.setColor(backgroundColor);
			rect.left = 0;
			rect.right = getWidth();
			rect.top = 0;
			rect.bottom = getHeight();
			canvas.drawRoundRect(rect, radius, radius, paint);
		}

		// Progress is a percentage of the current width, e.g. width 300 and progress 40 gives a
		// fill 120 px wide.
		int realW = (int) (getWidth() * progress / 100f);
		rect.left = 0;
		rect.right = realW;
		rect.top = 0;
		rect.bottom = getHeight();
		paint.setColor(progressColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	private int progress = 0;

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
