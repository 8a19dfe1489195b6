/*
 * Wraps a raw response string and pulls pieces out of its "result" field. The response is parsed
 * with ';' as separator; the result value has its first and last characters dropped, then is
 * either cut before "&sign_type=" or parsed again with '&' to read the sign.
 */
package com.velvovan.sign;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResponse {
    String response;

    public SignResponse(String response) {
        this.response = response;
    }

    /**
     * Example: a result value of "a=1&sign_type=t&sign=x" with its surrounding quotes becomes a=1.
     * It returns null on a JSONException.
     */
    public String getResultBody(){//获取result信息
        String result=null;
        JSONObject json=KeyValueParser.toJson(response,";");
        try {
            result=json.getString("result");
            result=result.substring(1, result.length()-1);
            result=result.substring(0,result.indexOf("&sign_type="));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    public String getSign(String mi){//获取签名信息

        String sign=null;
        try {
            JSONObject json=KeyValueParser.toJson(response,";");
            String result=json.getString("result");
            result=result.substring(1, result.length()-1);
            JSONObject json2=KeyValueParser.toJson(result,"&");
            // sign_type and sign both have their double quotes removed; the method returns null on
            // a JSONException.
            String sign_type=json2.getString("sign_type").replace("\"","");
            sign=json2.getString("sign").replace("\"","");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }

}
