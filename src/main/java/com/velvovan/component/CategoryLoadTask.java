/*
 * Background loader for the three tabs of AppListActivity. fetchPage posts to the endpoint chosen
 * by the tab argument on the worker thread, and updateViews fills the matching list or grid on the
 * UI thread. The two halves pass data through the activity's pageIndex and this task's response
 * field rather than through the returned value. On success the tab's loaded flag is set, the
 * adapter is rebuilt and the progress bar is hidden. On failure the retry button is shown and
 * failedPage records the tab. TabPageChangeListener creates a new task each time an unloaded tab
 * is selected.
 */
package com.velvovan.component;

import android.os.AsyncTask;
import android.view.View;

import com.velvovan.adapter.CategoryAdapter;
import com.velvovan.adapter.HotListAdapter;
import com.velvovan.adapter.NewListAdapter;
import com.velvovan.application.MyApl;
import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;

import java.util.List;

class CategoryLoadTask extends AsyncTask
{

    CategoryLoadTask(AppListActivity activity)
    {
        super();
        this.activity = activity;
    }

    final AppListActivity activity;

    
    /**
     * Raw response body from HttpUtil.postRequest, null when the request fails or the status is
     * not 200. updateViews tests this field, not its argument, to choose between the success and
     * failure branches.
     */
    String response;

    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Object doInBackground(Object... params)
    {

        // Callers pass a String[], so the cast holds, and params[0] is the tab index as text.
        return fetchPage((String[]) params);
    }

    
    /**
     * Maps the tab argument to a request and a 1-based pageIndex: "0" posts cate=1 and sets 1, "1"
     * posts cate=2 and sets 2, and "2" posts SHOWLIST and sets 3. Any other value fetches nothing,
     * returns null and leaves pageIndex unchanged. The request blocks, so this runs from
     * doInBackground.
     */
    protected String fetchPage(String... params)
    {

        if(params[0].equals("0"))
        {


            response = HttpUtil.postRequest(
                    "http://box.wap.appmarket.example/wap/api/getpst.ashx?t=HOMELIST&cate=1");

            // Written on the worker thread and read by updateViews once the fetch has completed.
            activity.pageIndex = 1;
            return response;
        }
        else
        if(params[0].equals("1"))
        {
                

            response = HttpUtil.postRequest(
                    "http://box.wap.appmarket.example/wap/api/getpst.ashx?t=HOMELIST&cate=2");

            activity.pageIndex = 2;

            return response;
        }
        else 
        if(params[0].equals("2"))
        {

            response = HttpUtil.postRequest(
                    "http://box.wap.appmarket.example/wap/api/getpst.ashx?t=SHOWLIST");

            activity.pageIndex = 3;

            return response;
        }
        else return null;
    }
    
    
    
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result)
    {

        // Runs on the UI thread after doInBackground. The result string is handed over, but
        // updateViews reads response instead.
        updateViews((String)result);
    }

    
    /**
     * At most one branch runs, chosen by pageIndex (1, 2 or 3). Example: a task started with "1"
     * set pageIndex to 2, so the hotList branch fills the list from the "banner" entries.
     */
    protected void updateViews(String result)
    {

        if(activity.pageIndex==1)
        {
        
            if (response != null)
            {
                activity.newList
                .setVisibility(View.VISIBLE);
                activity.newListLoaded = true;

             
                
                // imagePrefix comes from the same response and is handed to the list parser.
                activity.imagePrefix = AppJsonParser.getFirstHttpImage(response, activity, "httpimg");
                



                // Parses the entries under "mainlist" into the list that NewListAdapter shows, and
                // the application object is cast to MyApl for the parser.
                List appList = AppJsonParser.parseGameList((MyApl) activity
                        .getApplication(),
                        response, activity,
                        "mainlist", activity.imagePrefix);
            
                

                activity.newListAdapter = new NewListAdapter(
                        activity
                                .getApplicationContext(),
                        appList);
            
       
         
                activity.newList.setAdapter(activity.newListAdapter);

                // The progress bar is hidden only after the adapter has been set, and the failure
                // branch hides it too.
                activity.newListBar
                        .setVisibility(View.GONE);

            }
            else{

                activity.newListBar
                        .setVisibility(View.GONE);

                // The retry button appears only on failure, and TabPageChangeListener hides it
                // again when the tab is reselected.
                activity.newListButton
                        .setVisibility(View.VISIBLE);
                // failedPage records which page failed: 0, 1 or 2, matching the tab index.
                activity.failedPage=0;
                activity.newList.setVisibility(View.GONE);

            }
        }
        
        if(activity.pageIndex==2)
        {
        


            if (response != null)
            {
                activity.hotListLoaded = true;



                activity.hotList.setVisibility(View.VISIBLE);
                
                activity.imagePrefix = AppJsonParser.getFirstHttpImage(response, activity, "httpimg");

                // Page 2 reads the "banner" key of its response rather than "mainlist".
                List appList = AppJsonParser.parseGameList((MyApl) activity
                        .getApplication(),
                        response, activity,
                        "banner",  activity.imagePrefix);

                activity.hotListAdapter = new HotListAdapter(activity.getApplicationContext(), appList);
                activity.hotList.setAdapter(activity.hotListAdapter);
                
                activity.hotListBar.setVisibility(View.GONE);
            
            }
            else
            {

                activity.hotListButton.setVisibility(View.VISIBLE);
                activity.failedPage=1;
                activity.hotList.setVisibility(View.GONE);

            

                activity.hotListBar.setVisibility(View.GONE);

            }
            
        
        }

        
        if(activity.pageIndex==3)
        {




            if (response != null)
            {
                // Set before the grid is filled. TabPageChangeListener checks this flag to skip
                // fetching the categories again.
                activity.categoriesLoaded = true;

                activity.cateGrid.setVisibility(View.VISIBLE);
                                
                activity.imagePrefix = AppJsonParser.getFirstHttpImage(response, activity, "httpimg");
                
                
                // Categories use parseCategories on the "catelist" key and, unlike the two lists,
                // take no MyApl argument.
                List categoryList = AppJsonParser
                        .parseCategories(
                                response, activity,
                       "catelist",  activity.imagePrefix);
           
                
            

                activity.cateAdapter = new CategoryAdapter(activity.getApplicationContext(), categoryList);
                activity.cateGrid.setAdapter(activity.cateAdapter);
                
                

                activity.categoryBar.setVisibility(View.GONE);
            
            }
            else
            {

                activity.cateButton.setVisibility(View.VISIBLE);
                activity.failedPage=2;
                activity.cateGrid.setVisibility(View.GONE);
            

                activity.categoryBar.setVisibility(View.GONE);
            }
        
        
        }


    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
     */
    @Override
    protected void onProgressUpdate(Object... values)
    {

        // Progress values are cast to Integer and passed to publishProgressValues, which has an
        // empty body.
        publishProgressValues((Integer[]) values);
    }

    protected void publishProgressValues(Integer... params)
    {

    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {

    }

}
