/*
 * ListView that measures at its full content height and ignores move gestures.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PersonListView extends ListView{

    public PersonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PersonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
           // Returning true consumes ACTION_MOVE without dispatching it, so the list does not
           // scroll and its rows get no move events.
           return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry,
        // lets every row be measured so the list never needs to scroll itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
