/*
 * Groups a single ImageView reference in a package-private field.
 */
package com.velvovan.adapter;

import android.widget.ImageView;

class ImageHolder {
    ImageView imageView;
}
