package com.velvovan.adapter;

import android.widget.TextView;

/**
 * Caches five TextViews of one row so each lookup runs only once.
 */
class TextFieldsHolder {
    TextView titleView;
    TextView timeView;
    TextView cateView;
    TextView sizeView;
    TextView rateView;
}
