/*
 * Click handler that closes the BangPhone activity it was given by calling that activity's finish
 * method.
 */
package com.velvovan.component;

import android.view.View;

class BangPhoneBackListener implements View.OnClickListener
{

    BangPhoneBackListener(BangPhone phone)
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
