package com.velvovan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator of the welcome screen: a ring of eight dots in which the dark one moves on
 * every 100 ms while the view is drawn.
 */
public class Loading extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int step = 0;

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// At most 48 dp across, however large the view is laid out.
		float radius = Math.min(Math.min(cx, cy), 24 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < 8; i++) {
			double angle = Math.PI * i / 4;
			paint.setColor(i == step ? 0xff666666 : 0xffcccccc);
			canvas.drawCircle(cx + (float) Math.cos(angle) * radius * 0.75f,
					cy + (float) Math.sin(angle) * radius * 0.75f, radius * 0.2f, paint);
		}
		step = (step + 1) % 8;
		// Drawing stops by itself once the view is hidden or detached.
		postInvalidateDelayed(100);
	}
}
