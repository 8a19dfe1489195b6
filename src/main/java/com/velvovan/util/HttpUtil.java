/*
 * Blocking HTTP helper: postRequest sends a POST with no body to the given URL, using a new
 * DefaultHttpClient for each call, and returns the trimmed response text.
 */
package com.velvovan.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil
{

    
    
    public static String postRequest(String url)
    {

        String body = null;
        

        HttpClient client = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        HttpResponse response;
        try
        {
            response = client.execute(httppost);      
          
            // Only status 200 yields a body. Any other status, or any protocol or I/O error (which
            // is printed), leaves the result null, and CategoryLoadTask treats null as failure.
            if(response.getStatusLine().getStatusCode()==200)
            { 
           
                body=EntityUtils.toString(response.getEntity()).trim();
          
            }
        }
        catch (ClientProtocolException e)
        {

            e.printStackTrace();
        }
        catch (IOException e)
        {

            e.printStackTrace();
        }

        return body;

    }
    
    
    
}
