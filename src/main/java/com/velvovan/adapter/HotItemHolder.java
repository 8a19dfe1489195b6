/*
 * Holds a hot_listview row's icon, name, message and rating views.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class HotItemHolder {
	ImageView imageView;
	TextView nameView;
	TextView messageView;
	RatingBar ratingBar;
}
