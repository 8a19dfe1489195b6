/*
 * Loads remote images through a file cache on external storage and offers two matrix transforms.
 * Each loader takes the file name after the URL's last slash and returns the cached file if a file
 * of that name is listed in its cache folder. Otherwise it downloads the image, decodes it and
 * saves it there as PNG. Icons use AppBoxCache/ICON and big images use AppBoxCache/BIGMAP. Without
 * external storage, or on a malformed URL or an I/O error, a placeholder drawable is returned
 * instead.
 */
package com.velvovan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.velvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoader
{
    /**
     * Does network and file I/O on the calling thread, so it blocks until the image is cached or
     * downloaded.
     */
    public static Bitmap loadIcon(Context context,String urlStr)
    {

        String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        
        Bitmap bitmap = null;
        
        String path = null;
        
        String cachedName = null;
        
        if (AppUtil.isSdCardMounted())
        {
            
            path = Environment.getExternalStorageDirectory() + "/AppBoxCache/ICON/";
            File file = new File(path);
            // listFiles returns null when the folder is missing or unreadable, and the loop is
            // then skipped in favour of the download.
            File[] files = file.listFiles();

            if (files != null)
            {

                for (int i = 0; i < files.length; i++)
                {


                    cachedName = files[i].getName();
                
                    // A linear scan by exact name. The first match is decoded and returned, and
                    // decodeFile yields null if that file cannot be decoded.
                    if (filename.equals(cachedName))
                    {
                        
                      
                                bitmap = BitmapFactory.decodeFile(Environment
                                        .getExternalStorageDirectory()
                                        + "/AppBoxCache/ICON/"
                                        + filename);
                              
                        return bitmap;
                    }
                }
            }
          
                URL url = null;
                try
                {
                    url = new URL(urlStr);
                }
                catch (MalformedURLException e)
                {

                    // A malformed URL returns the error placeholder without touching the network.
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.error);
                }
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    int len = conn.getContentLength();
                    int offset = 0;
                    byte[] chunk = new byte[512];
                    // getContentLength is -1 when the server sends no length. The body is then not
                    // read, bitmap stays null, nothing is cached and null is returned.
                    if (len != -1)
                    {
                        // The buffer is sized from the declared length. Example: a len of 1300 is
                        // filled by reads of 512, 512 and 276 bytes at offsets 0, 512 and 1024.
                        byte[] body = new byte[len];
                        int count = 0;
                        // Each 512-byte chunk is copied at the current offset, so the body must not
                        // exceed len bytes. The whole array is decoded even if fewer bytes
                        // arrived.
                        while ((count = is.read(chunk)) > 0)
                        {
                            System.arraycopy(chunk, 0, body, offset, count);
                            offset = offset + count;
                        }
                        bitmap = BitmapFactory.decodeByteArray(body, 0,
                                body.length);

                    }

                    // The name is derived exactly as filename above, so the next call finds this
                    // file in its cache scan.
                    File f = new File(Environment.getExternalStorageDirectory()
                            + "/AppBoxCache/ICON/"
                            + urlStr.substring(urlStr.lastIndexOf("/") + 1));
                    // An existing file is never overwritten, and nothing is written without a
                    // decoded image. The image is re-encoded as PNG at quality 100, whatever
                    // format was downloaded.
                    if (bitmap != null && !f.exists())
                    {
                        f.createNewFile();

                        FileOutputStream out = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                       
                    }

                }
                catch (IOException e)
                {

                    
                    // Any I/O failure during connect, read or save returns the placeholder, even
                    // when a bitmap was already decoded.
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.error);
                 }
           
            
        }
        else
        {

            // Without external storage nothing is fetched or cached, and the placeholder is
            // returned.
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.error);
            
        }
        
        return bitmap;
        
    }

    
    /**
     * Scales to newWidth by newHeight with separate factors, so aspect ratio is not kept. A null
     * input returns null. Example: a 200x100 bitmap scaled to 100x100 gives factors 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap,double newWidth, double newHeight)
    {
        Bitmap resizedBitmap=null;
        
        if(bitmap!=null)
        {
        // 获得图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
       
        }
        return resizedBitmap;
    }

    
    
    /**
     * createBitmap returns the bounding box of the rotated image, so 90 degrees turns 200x100 into
     * 100x200, and angles that are not multiples of 90 enlarge it. The bitmap must not be null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,float degree)
    {
        // 获得图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 取得想要旋转的matrix参数
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        
        return bitmap;
    }

    
    /**
     * Same steps as loadIcon, but the cache is AppBoxCache/BIGMAP and the same error placeholder
     * is used.
     */
    public static Bitmap loadBigImage(Context context,String urlStr)
    {

        String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
        
        Bitmap bitmap = null;
        
        String path = null;
        
        String cachedName = null;
        
        if (AppUtil.isSdCardMounted())
        {
            
            // Shares the BIGMAP folder with loadBigImageWithFallback, so an image saved by one is
            // found by the other.
            path = Environment.getExternalStorageDirectory() + "/AppBoxCache/BIGMAP/";
            File file = new File(path);
            File[] files = file.listFiles();

            if (files != null)
            {

                for (int i = 0; i < files.length; i++)
                {


                    cachedName = files[i].getName();
                
                    if (filename.equals(cachedName))
                    {
                        
                      
                                bitmap = BitmapFactory.decodeFile(Environment
                                        .getExternalStorageDirectory()
                                        + "/AppBoxCache/BIGMAP/"
                                        + filename);
                              
                        return bitmap;
                    }
                }
            }
          
                URL url = null;
                try
                {
                    url = new URL(urlStr);
                }
                catch (MalformedURLException e)
                {

                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.error);
                }
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    int len = conn.getContentLength();
                    int offset = 0;
                    byte[] chunk = new byte[512];
                    // As in loadIcon, an unknown content length returns null rather than the
                    // placeholder.
                    if (len != -1)
                    {
                        byte[] body = new byte[len];
                        int count = 0;
                        while ((count = is.read(chunk)) > 0)
                        {
                            System.arraycopy(chunk, 0, body, offset, count);
                            offset = offset + count;
                        }
                        bitmap = BitmapFactory.decodeByteArray(body, 0,
                                body.length);

                    }

                    File f = new File(Environment.getExternalStorageDirectory()
                            + "/AppBoxCache/BIGMAP/"
                            + urlStr.substring(urlStr.lastIndexOf("/") + 1));
                    // An existing file is kept, and only a decoded image is written, as PNG.
                    if (bitmap != null && !f.exists())
                    {
                        f.createNewFile();

                        FileOutputStream out = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
  
                       
                    }

                }
                catch (IOException e)
                {
                    
                    return BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.error);
                 }
           
            
        }
        else
        {

            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.error);
            
        }
        
        return bitmap;
        
    }

    
    
/**
 * Identical to loadBigImage except that every placeholder it returns is R.drawable.error2 instead
 * of R.drawable.error.
 */
public static Bitmap loadBigImageWithFallback(Context context,String urlStr)
{

    String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1);
    
    Bitmap bitmap = null;
    
    String path = null;
    
    String cachedName = null;
    
    if (AppUtil.isSdCardMounted())
    {
        
        path = Environment.getExternalStorageDirectory() + "/AppBoxCache/BIGMAP/";
        File file = new File(path);
        File[] files = file.listFiles();

        if (files != null)
        {

            for (int i = 0; i < files.length; i++)
            {


                cachedName = files[i].getName();
            
                if (filename.equals(cachedName))
                {
                    
                  
                            bitmap = BitmapFactory.decodeFile(Environment
                                    .getExternalStorageDirectory()
                                    + "/AppBoxCache/BIGMAP/"
                                    + filename);
                          
                    return bitmap;
                }
            }
        }
      
            URL url = null;
            try
            {
                url = new URL(urlStr);
            }
            catch (MalformedURLException e)
            {

                // A malformed URL returns the error2 placeholder.
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.error2);
            }
            try
            {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                int len = conn.getContentLength();
                int offset = 0;
                byte[] chunk = new byte[512];
                // An unknown length again leaves bitmap null, so null is returned rather than
                // error2.
                if (len != -1)
                {
                    byte[] body = new byte[len];
                    int count = 0;
                    while ((count = is.read(chunk)) > 0)
                    {
                        System.arraycopy(chunk, 0, body, offset, count);
                        offset = offset + count;
                    }
                    bitmap = BitmapFactory.decodeByteArray(body, 0,
                            body.length);

                }

                File f = new File(Environment.getExternalStorageDirectory()
                        + "/AppBoxCache/BIGMAP/"
                        + urlStr.substring(urlStr.lastIndexOf("/") + 1));
                if (bitmap != null && !f.exists())
                {
                    f.createNewFile();

                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
 
                   
                }

            }
            catch (IOException e)
            {
                
                // Any I/O failure returns error2, discarding a bitmap that was already decoded.
                return BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.error2);
             }
       
        
    }
    else
    {

        // Without external storage error2 is returned directly.
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.error2);
        
    }
    
    return bitmap;
    
}
}
