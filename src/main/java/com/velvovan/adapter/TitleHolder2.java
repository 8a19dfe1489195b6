package com.velvovan.adapter;

import android.widget.TextView;

/**
 * 标题视图
 */
class TitleHolder2 {
	/**
	 * Package-private, so adapters in this package set it without accessors.
	 */
	TextView title;

}
