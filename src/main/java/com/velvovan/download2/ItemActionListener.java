/*
 * Callbacks for a list item's click, long click and button click, each receiving the item position
 * and view.
 */
package com.velvovan.download2;

import android.view.View;

public interface ItemActionListener {
    public void onItemClicked(int position, View view);
    public void onItemLongClicked(int position, View view);
    public void onItemButtonClicked(int position, View view);
}
