/*
 * Double-press-to-exit handling for the back key: a first press shows a toast, and a second press
 * within 2000 ms shuts the app down.
 */
package com.velvovan.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.download.core.DownloadEngine;
import com.velvovan.R;
import com.velvovan.component.MyGames;
import com.velvovan.component.WelcomeActivity;
import com.velvovan.download2.NotificationHelper;

public class BackKeyHandler
{
    
    /**
     * Time of the last press that showed the toast. Starting at 0 makes the first press always
     * show the toast.
     */
    public static long lastBackPressTime=0; 
    
    public static boolean handleBackKey(int keyCode, Context context)
    {

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Example: a press at 10000 ms stores 10000. A press at 11500 (gap 1500) exits, while
            // one at 12500 (gap 2500) shows the toast again and stores 12500.
            if ((System.currentTimeMillis() - lastBackPressTime )> 2000)  
            {  
              
                Toast.makeText(context, R.string.notice_quite, Toast.LENGTH_SHORT).show();  
                lastBackPressTime=System.currentTimeMillis();
            }   
            else  
            {   
                // The shutdown first messages the notification handler, then clears notifications,
                // saves and stops downloads, stops the download service and finally finishes all
                // activities.
                if (NotificationHelper.getInstance(context).handler != null)
                {
                    NotificationHelper.getInstance(context).handler.sendEmptyMessage(1001);
                }
                // WelcomeActivity.instance, not the passed context, supplies the notification
                // service, so it must be non-null here.
                NotificationManager nm = (NotificationManager) WelcomeActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);

                if(nm != null)
                {
                    nm.cancelAll();
                }

                // save pending download tasks before exit
                Log.i("ExistALL", "退出前保存==");
                // Pending downloads are saved before DownloadEngine is stopped.
                if (MyGames.downloadingGames != null && MyGames.downloadingGames.size() > 0)
                {
                    NotificationHelper.getInstance(WelcomeActivity.instance).updateTasks(MyGames.downloadingGames);
                }
                DownloadEngine.getInstance().stop();
                

                
                Intent intent=new Intent();
                intent.setAction("android.intent.action.DOWNLOAD_SERVICE");
                context.stopService(intent);
                Log.i("ExistALL", "===clean activity===");
                // Kills the process, so this must stay the last step.
                ActivityStack.exitApplication();
            }  
            // Only the back key is consumed by returning true. Any other key returns false so the
            // caller handles it.
            return true;
        }
            
        else
        {

          return false;
        }
    }

    
    
}
