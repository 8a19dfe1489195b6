/*
 * Ends the FindPassWord activity on a click of the close view, the same result as the back and
 * cancel listeners.
 */
package com.velvovan.component;

import android.view.View;

class FindPassWordCloseListener implements View.OnClickListener {
    final FindPassWord findPassWord;

    FindPassWordCloseListener(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    @Override
    public void onClick(View view) {
        this.findPassWord.finish();
    }
}
