/*
 * Holds a game_item row's icon and name views, kept as its tag.
 */
package com.velvovan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GameItemHolder {
   ImageView imageView;
   TextView nameView;
}
