/*
 * Holds a single title TextView reference and has no other fields.
 */
package com.velvovan.adapter;

import android.widget.TextView;

/**
 * 标题视图
 */
class ListItemHolder {
	TextView title;

}
