/*
 * Groups five TextView references, one for each field of an item view.
 */
package com.velvovan.adapter;

import android.widget.TextView;

class TextFieldsHolder {
    TextView idView;
    TextView gameView;
    TextView moneyView;
    TextView timeView;
    TextView wayView;
}
