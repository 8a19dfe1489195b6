package com.velvovan.component;

import android.view.View;
import android.widget.Toast;

import com.velvovan.util.AppUtil;
import com.velvovan.util.InputValidator;

class BangPhoneSendCodeClickListener implements View.OnClickListener
{

    BangPhoneSendCodeClickListener(BangPhone phone)
    {

        super();
        this.phone = phone;
    }

    final BangPhone phone;

    public void onClick(View v)
    {


        // Nothing is sent unless the input passes isPhoneNumber. Otherwise a short toast is shown.
        if(InputValidator.isPhoneNumber(phone.phoneInput.getText().toString()))
        {

            // The URL reaches the task through phone.codeUrl, not through the execute argument.
            // Missing prefs default to uid "0" and empty channel ids.
            phone.codeUrl="http://sdk.wap.gamecenter.example/wap/api/game.ashx?t=USER-GETMOBILECODE"
                    +"&uid="+phone.prefs.getString("id", "0")
                    +"&mobile="+phone.phoneInput.getText().toString()
                    +"&mid="+AppUtil.getMachineId(phone)
                    +"&gameid="+String.valueOf(44)+"&channelid="+phone.prefs.getString("channelid", "")
                    +"&pchannelid="+phone.prefs.getString("pchannelid", "");

            phone.sendCodeTask = new SendCodeTask(phone);
            phone.sendCodeTask.execute(new String[]{""});
            
                 
        }
        else
        {
            Toast.makeText(phone, "电话号码格式错误！", Toast.LENGTH_SHORT).show();
        }

    }

}
