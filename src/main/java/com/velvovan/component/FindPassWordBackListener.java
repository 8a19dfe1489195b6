/*
 * Finishes the FindPassWord activity when the back view is clicked, leaving the password-recovery
 * screen.
 */
package com.velvovan.component;

import android.view.View;

class FindPassWordBackListener implements View.OnClickListener {
    final FindPassWord findPassWord;

    FindPassWordBackListener(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    @Override
    public void onClick(View view) {
        this.findPassWord.finish();
    }
}
