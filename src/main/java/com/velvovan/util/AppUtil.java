/*
 * Gathers device and storage helpers plus two fire-and-forget statistics reports. Both reports
 * read id, channelid and pchannelid from the velvovan_user_info preferences, add a device
 * identifier from getMachineId, build a query string and hand the URL to a background task that
 * posts it; startActivation passes those same preferences to ActivationThread. getMachineId and
 * getNetworkFlag both hinge on isNonCellular, which treats a device with no phone radio type as
 * WiFi-only.
 */
package com.velvovan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class AppUtil {

	public static String getDownloadDir(Context context,boolean isSDCard){
		if(isSDCard){
			// The SD-card branch uses the external storage root; otherwise the path is built as
			// data/<package>/XDownloads/ under the data directory, with a trailing slash in both
			// cases.
			return Environment.getExternalStorageDirectory().getAbsolutePath()+"/XDownloads/";
		}
		else{
			return Environment.getDataDirectory().getAbsolutePath()
					+File.separator+"data"+File.separator+context.getPackageName()+"/XDownloads/";
		}	
	}


	public static String getNetworkFlag(Context context){
		return (isNonCellular(context)?"1":"0");
	}
		
	public static boolean isNonCellular(Context context) {
		TelephonyManager telephonyManager = 
			(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// True only when the telephony service reports PHONE_TYPE_NONE, i.e. the device has no
		// voice radio.
		return telephonyManager.getPhoneType() == 
					TelephonyManager.PHONE_TYPE_NONE;
	}	
	
	public static void startActivation(String url,Context context){
		
		SharedPreferences setting=context.getSharedPreferences
		("velvovan_user_info", Context.MODE_PRIVATE);
		Log.i("Util", "激活："+url);
		// Returns at once; the isAction flag is written by ActivationThread only after its request
		// completes.
		new ActivationThread(url,setting).start();
	}
	
	
	public static void reportGameJoin(String gamename,String gameid,Context context){
		SharedPreferences setting=context.getSharedPreferences
		("velvovan_user_info", Context.MODE_PRIVATE);
		String pst="http://box.wap.gamebox.example/wap/api/getpst.ashx?t=JOINGAME-BOX";
		// uid falls back to "0" while the channel ids fall back to empty strings when unset.
		String uid=setting.getString("id", "0");
		// Only the game name is URL-encoded, using the platform default charset; every other value
		// is appended as stored.
		String encodedName=URLEncoder.encode(gamename);
		String channelid=setting.getString("channelid", "");
		String pchannelid=setting.getString("pchannelid", "");
		String mid=getMachineId(context);
		String url=pst+"&gamename="+encodedName+"&channelid="+channelid+"&pchannelid="+pchannelid+"&uid="+uid+"&mid="+mid
		+"&gameid="+gameid;
		Log.i("Util", "进入游戏统计Url="+url);
		new Thread(new JoinGameStatTask(url)).start();
		
	}
	
	public static void reportDownloadStat(long gameId, Context context){
		
		SharedPreferences setting=context.getSharedPreferences
			("velvovan_user_info", Context.MODE_PRIVATE);
		String pst="http://box.wap.gamebox.example/wap/api/getpst.ashx?t=USER-DOWN";
		String uid=setting.getString("id", "0");
		String channelid=setting.getString("channelid", "");
		String pchannelid=setting.getString("pchannelid", "");
		String mid=getMachineId(context);
	    String url=pst+"&gameid="+String.valueOf(gameId)+"&uid="+uid+"&channelid="+channelid+"&pchannelid="+pchannelid
	    +"&mid="+mid;
	    Log.i("Util", "下载统计Url="+url);
	    new Thread(new DownloadStatTask(url)).start();
	}
	
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	public static byte[] bitmapToBytes(Bitmap bm) {
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// PNG ignores the quality value 100, so the output is lossless; data stays null if
			// compress throws.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.delete();
	}
	
	public static Bitmap decodeBitmap(byte[] imgbyte) {
		Bitmap bitmap = null;
	    if (imgbyte.length != 0) {
	      bitmap = BitmapFactory
	          .decodeByteArray(imgbyte, 0, imgbyte.length);
	    }
	    return bitmap;
	}
	
	public static long getAvailableStorage(boolean isSDCard) {
		long availableSize =0;
		if(isSDCard){
		   StatFs stat = new StatFs(Environment
				.getExternalStorageDirectory().getPath());
		   long blockSize = stat.getBlockSize();
		   // Four blocks are held back from the free count and the result is floored at zero, e.g.
		   // 1000 free blocks of 4096 bytes give 996 × 4096 = 4,079,616 bytes.
		   long availableBlocks = stat.getAvailableBlocks() - 4;
		   if (availableBlocks <= 0) {
			  availableBlocks = 0;
		   }
		   availableSize = (long) (availableBlocks*1.0 * blockSize*1.0);
		}
		else{
			 StatFs stat = new StatFs(Environment
						.getDataDirectory().getPath());
			   long blockSize = stat.getBlockSize();
			   long availableBlocks = stat.getAvailableBlocks() - 4;
			   if (availableBlocks <= 0) {
				  availableBlocks = 0;
			   }
			   availableSize = (long) (availableBlocks*1.0 * blockSize*1.0);
		}		
	    return availableSize;
	}
	
	public static String formatPercent(double d) {
	    // Scales a fraction to a percentage with at most one decimal, e.g. 0.256 gives "25.6%" and
	    // 1.0 gives "100%".
	    return new DecimalFormat("0.#").format(d*100)+"%";
	}
	public static String formatSizeMb(long size) {		
	    // Converts bytes to mebibytes with up to two decimals, e.g. 1572864 gives "1.5M".
	    return new DecimalFormat("0.##").format(size*1.0/(1024*1024))+"M";
	}
	
	public static String maskString(String phone,int num)
	{
		// Replaces num characters with '*', ending just before the last four, e.g. "13812345678"
		// with num 4 becomes "138****5678".
		char[] chars=phone.toCharArray();
		int len=phone.length();
		for(int i=0;i<num;i++)
		{
			chars[len-i-5]='*';
		}
		return String.valueOf(chars);	
	}
	
	// 无通话功能的设备取WiFi MAC地址，否则取设备ID
	public static String getMachineId(Context context){
	    String machineId; 
        if(isNonCellular(context)){
        	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();	            
            machineId = wifiInfo.getMacAddress();
            // A null from the platform becomes "0", so callers always get a non-null id for their
            // query strings.
            if(machineId==null)machineId="0";
        }
        else{
        	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            machineId = tm.getDeviceId();
            if(machineId==null)machineId="0";
        }        
        return machineId;
	} 
}
