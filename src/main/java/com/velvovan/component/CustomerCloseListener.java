/*
 * Finishes the Customer activity when the attached view is clicked, returning to whatever screen
 * lies beneath it.
 */
package com.velvovan.component;

import android.view.View;

class CustomerCloseListener implements View.OnClickListener {
    final Customer customer;

    CustomerCloseListener(Customer customer) {
        this.customer = customer;
    }

    @Override
    public void onClick(View view) {
        this.customer.finish();
    }
}
