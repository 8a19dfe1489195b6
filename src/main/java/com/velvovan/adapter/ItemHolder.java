/*
 * Plain holder of a list row's message, icon, name and rating views.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

//缓存布局
	class ItemHolder  {
        TextView mes ;
        ImageView icon ;
        TextView name ;
        RatingBar rating ;
    }
