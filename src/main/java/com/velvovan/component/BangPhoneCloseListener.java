package com.velvovan.component;

import android.view.View;

class BangPhoneCloseListener implements View.OnClickListener
{

    BangPhoneCloseListener(BangPhone Phone)
    {

        super();
        phone = Phone;
    }

    final BangPhone phone;

    public void onClick(View v)
    {

        // Same action as BangPhoneBackListener: it finishes only the BangPhone activity.
        phone.finish();
    }

}
