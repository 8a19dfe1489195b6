/*
 * Holds a find_pass_item row's two TextViews, stored as that row's tag.
 */
package com.velvovan.adapter;

import android.widget.TextView;

class FindPassHolder {
    TextView titleView;
    TextView infoView;
}
