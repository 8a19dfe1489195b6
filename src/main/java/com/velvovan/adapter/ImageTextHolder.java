/*
 * Groups an ImageView and a TextView reference for one item view.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
    ImageView imageView;
    TextView textView;
}
