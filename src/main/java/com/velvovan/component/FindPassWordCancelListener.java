/*
 * Closes the FindPassWord activity when the cancel view is clicked, discarding any code step in
 * progress.
 */
package com.velvovan.component;

import android.view.View;

class FindPassWordCancelListener implements View.OnClickListener {
    final FindPassWord findPassWord;

    FindPassWordCancelListener(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    @Override
    public void onClick(View view) {
        this.findPassWord.finish();
    }
}
