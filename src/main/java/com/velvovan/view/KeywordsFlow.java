package com.velvovan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keyword cloud of the search screen. Keywords added with addKeyword wait until showKeywords puts
 * them on screen, one TextView each at a random place of its own row, replacing the ones shown
 * before. Type 1 zooms them in from small, type 2 zooms them down from large.
 */
public class KeywordsFlow extends FrameLayout {
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	private View.OnClickListener itemClickListener;
	// Type asked for before the view had a size, shown once it has one.
	private int pendingType = 0;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	public void showKeywords(int type) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingType = type;
			return;
		}
		removeAllViews();
		int rowHeight = getHeight() / Math.max(keywords.size(), 1);
		for (int i = 0; i < keywords.size(); i++) {
			TextView word = new TextView(getContext());
			word.setText(keywords.get(i));
			word.setTextSize(14 + random.nextInt(8));
			word.setTextColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
			word.setOnClickListener(itemClickListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = i * rowHeight;
			params.leftMargin = random.nextInt(Math.max(getWidth() * 2 / 3, 1));
			addView(word, params);
			float from = type == 1 ? 0.2f : 2f;
			AnimationSet animation = new AnimationSet(true);
			animation.addAnimation(new ScaleAnimation(from, 1f, from, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			animation.addAnimation(new AlphaAnimation(0f, 1f));
			animation.setDuration(duration);
			word.startAnimation(animation);
		}
		keywords.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingType != 0) {
			final int type = pendingType;
			pendingType = 0;
			// Views are not added during layout; show them just after it.
			post(new Runnable() {
				@Override
				public void run() {
					showKeywords(type);
				}
			});
		}
	}
}
