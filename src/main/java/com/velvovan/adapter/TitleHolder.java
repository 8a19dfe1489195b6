/*
 * Plain holder of a row's title and subtitle views.
 */
package com.velvovan.adapter;

import android.widget.TextView;

//缓存布局
	class TitleHolder  {
        TextView title;
        TextView subtitle;
    }
