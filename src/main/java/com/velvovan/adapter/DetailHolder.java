/*
 * Plain holder of one detail row's icon, name, category, size and rating views.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

//缓存布局
	class DetailHolder {
        ImageView icon;
        TextView name ;
        TextView cate ;
        TextView size ;
        RatingBar rating ;
    }
