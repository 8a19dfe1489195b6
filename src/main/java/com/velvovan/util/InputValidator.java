/*
 * Regex checks for phone numbers and form input, plus a masking helper; each check compiles its
 * pattern on every call.
 */
package com.velvovan.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

	/**
	 * 手机号验证
	 * 
	 * @param str
	 * @return 验证通过返回true
	 */
	public static boolean isPhoneNumber(String str) {
		// Accepts 11 digits starting 13x, 15x, or 18 followed by 0, 2 or 5-9, e.g. 13812345678
		// passes and 18112345678 fails.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[025-9]))\\d{8}$"); // 验证手机号
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 输入验证
	 * @param str
	 * @param type 22: 字母数字下划线汉字(3-20位), 23: 非空白字符(6-15位), 其他: 直接通过
	 * @return 验证通过返回true
	 */
	public static boolean isValidInput(String str, int type){
		if (type == 22) {
			Pattern p = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{3,20}$");
			Matcher m = p.matcher(str);
			return m.matches();
		} else if (type == 23) {
			Pattern p = Pattern.compile("^[^\\s]{6,15}$");
			Matcher m = p.matcher(str);
			return m.matches();
		}
		
		return true;
	}
	
	public static String maskString(String phone,int num)
	{
		char[] chars=phone.toCharArray();
		int len=phone.length();
		for(int i=0;i<num;i++)
		{
			// Same masking as AppUtil.maskString: num stars ending four characters from the end.
			chars[len-i-5]='*';
		}
		return String.valueOf(chars);	
	}
}
