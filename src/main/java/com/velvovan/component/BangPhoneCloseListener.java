/*
 * Click handler that finishes the BangPhone activity passed to its constructor, doing the same as
 * the back listener.
 */
package com.velvovan.component;

import android.view.View;

class BangPhoneCloseListener implements View.OnClickListener
{

    BangPhoneCloseListener(BangPhone phone)
    {

        super();
        this.phone = phone;
    }

    final BangPhone phone;

    public void onClick(View v)
    {

        phone.finish();
    }

}
