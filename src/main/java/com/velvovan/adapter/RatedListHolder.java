/*
 * Holds the same four view references: an ImageView, name and info TextViews, and a RatingBar.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class RatedListHolder {
    ImageView imageView;
    TextView nameView;
    TextView infoView;
    RatingBar ratingBar;
}
