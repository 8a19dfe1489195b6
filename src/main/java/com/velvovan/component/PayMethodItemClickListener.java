/*
 * Reacts to a pick in the payment-method grid: stores the method id and type on UlePay, shows its
 * header and opens that method's panel. Methods with "pay_has" = "yes" use the card panel line1
 * with a default denomination. For "no" methods it branches on the type: the Alipay panel opens
 * with amount 50, and for bank cards BindCardListTask starts.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

class PayMethodItemClickListener implements AdapterView.OnItemClickListener{
	final UlePay pay;
	PayMethodItemClickListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pay.btnLine.setVisibility(View.GONE);
		
		HashMap<String, Object> map1 = (HashMap<String, Object>) pay.gridPayWay.getItemAtPosition(position);

		// cardType and orderNo become payid and paytype in the PAYPOST URLs.
		pay.cardType = (String) map1.get("pay_id");
		pay.orderNo = (String)map1.get("pay_type");

		pay.wayLine.setVisibility(View.VISIBLE);
        pay.tvPayWayTitle.setText((String) map1.get("pay_name"));
		
		if (map1.get("pay_has").equals("yes")) {
			pay.line1.setVisibility(View.VISIBLE);
			pay.webWayView.loadData(map1.get("pay_catehelp").toString(), "text/html; charset=UTF-8", null);
			pay.tvPayTextShow.setText(map1.get("pay_show").toString());
			pay.scrollToTop();
			pay.payGridList = (List<HashMap<String, String>>) map1.get("cardzoo");
			// The default is the last row whose "denum" is "1". If none matches, userMobile keeps
			// its earlier value; a row lacking "denum" throws.
			for(HashMap<String, String> map : pay.payGridList){
				if(map.get("denum").equals("1")){
					pay.userMobile = map.get("cnm");
				}
			}
			pay.tvCardMoneyCount.setText(pay.userMobile);
			pay.etCardNumber.setText("");
			pay.etCardPassword.setText("");
		}
		if (map1.get("pay_has").equals("no")) {

			if (pay.orderNo.equals("ZFB")) {
				pay.line3.setVisibility(View.VISIBLE);
				pay.webWayView.loadData(map1.get("pay_catehelp").toString(), "text/html; charset=UTF-8", null);
				pay.tvPayTextShow.setText(map1.get("pay_show").toString());
				pay.scrollToTop();
				pay.etCardMoney.setText("50");
			}
			
			if (pay.orderNo.equals("YEEPAY-BANKCARD")) {
				pay.webWayView.loadData(map1.get("pay_catehelp").toString(), "text/html; charset=UTF-8", null);
				pay.tvPayTextShow.setText(map1.get("pay_show").toString());
				pay.scrollToTop();
				pay.queryTask = new BindCardListTask(pay);
				pay.queryTask.execute(new String[]{""});
			}		
		
		}
       
	}

}
