/*
 * Groups an ImageView, two TextViews and a RatingBar for one item view.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class RatedGridHolder {
    ImageView imageView;
    TextView nameView;
    TextView infoView;
    RatingBar ratingBar;
}
