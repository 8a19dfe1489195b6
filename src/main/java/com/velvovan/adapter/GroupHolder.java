/*
 * Holds a group row's title, count and arrow views; getGroupView stores it in the row tag for
 * reuse.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

    //缓存列表
    class GroupHolder {
    	final ExpandableDownloadAdapter owner;
    	GroupHolder(ExpandableDownloadAdapter owner) {
				this.owner = owner;
			}
         TextView title ;
         TextView size ;
         ImageView arrow;
     }
