/*
 * Keeps the three-tab header in step with the ViewPager. On each page selection it shows the
 * chosen tab's line text, colours its radio button blue and the others black, and checks it. It
 * then hides that tab's retry button. Then it either starts a new CategoryLoadTask with the tab
 * index, or, when the tab's loaded flag is already set, shows the existing list with its progress
 * bar hidden. Scroll callbacks do nothing.
 */
package com.velvovan.component;

import android.graphics.Color;
import android.view.View;

class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    TabPageChangeListener(AppListActivity activity)
    {
        super();
        this.activity = activity;
    }

    final AppListActivity activity;

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int page)
    {

        
        // Pages 0, 1 and 2 each have their own if, so any other index changes nothing.
        if (page == 0)
        {

            // Only the line text of the selected tab stays visible.
            activity.line2Text.setVisibility(View.GONE);

            activity.line3Text.setVisibility(View.GONE);

            activity.line1Text.setVisibility(View.VISIBLE);

            // Blue marks the selected tab, and setChecked keeps the radio group matching the
            // current page.
            activity.tabRadio0.setTextColor(Color.BLUE);
            activity.tabRadio1.setTextColor(Color.BLACK);
            activity.tabRadio2.setTextColor(Color.BLACK);
            activity.tabRadio0.setChecked(true);
 

            // The retry button is hidden before a possible refetch, and CategoryLoadTask shows it
            // again if the fetch fails.
            activity.newListButton.setVisibility(View.GONE);
            // CategoryLoadTask sets newListLoaded true only after page 0 loads, so a list that
            // loaded is not fetched again.
            if (!activity.newListLoaded)
            {
                
                activity.newListBar.setVisibility(View.VISIBLE);
                // A fresh task is built each time because an AsyncTask instance can be executed
                // only once. The loader field keeps only the latest task.
                activity.loader = new CategoryLoadTask(
                        activity);

                // The argument "0" makes fetchPage post the cate=1 list and set pageIndex to 1.
                activity.loader.execute(new String[]{String
                        .valueOf(0)});
            }
            else
            {
                // The list is already loaded, so it is shown without any network request.
                activity.newListBar.setVisibility(View.GONE);
                activity.newList.setVisibility(View.VISIBLE);
            }
            
        }

        if (page == 1)
        {


            activity.line1Text.setVisibility(View.GONE);
            activity.line3Text.setVisibility(View.GONE);
            activity.line2Text.setVisibility(View.VISIBLE);
            activity.tabRadio0.setTextColor(Color.BLACK);
            activity.tabRadio1.setTextColor(Color.BLUE);
            activity.tabRadio2.setTextColor(Color.BLACK);
            activity.tabRadio1.setChecked(true);

            

            activity.hotListButton.setVisibility(View.GONE);
            
            // CategoryLoadTask sets hotListLoaded true once page 1 loads.
            if (!activity.hotListLoaded)
            {

                activity.hotListBar.setVisibility(View.VISIBLE);
                activity.loader = new CategoryLoadTask(
                        activity);
                // The argument "1" selects the cate=2 list and pageIndex 2.
                activity.loader
                        .execute(new String[]{String.valueOf(1)});
            }
            else
            {
                activity.hotListBar.setVisibility(View.GONE);
                activity.hotList.setVisibility(View.VISIBLE);
            }
            

        }

        if (page == 2)
        {

            activity.line2Text.setVisibility(View.GONE);
            activity.line1Text.setVisibility(View.GONE);
            activity.line3Text.setVisibility(View.VISIBLE);
            activity.tabRadio0.setTextColor(Color.BLACK);
            activity.tabRadio1.setTextColor(Color.BLACK);
            activity.tabRadio2.setTextColor(Color.BLUE);
            activity.tabRadio2.setChecked(true);

            

            activity.cateButton.setVisibility(View.GONE);
            
            // CategoryLoadTask sets categoriesLoaded true once the category grid loads, and that flag
            // gates the refetch here.
            if (!activity.categoriesLoaded)
            {


                activity.categoryBar.setVisibility(View.VISIBLE);
                activity.loader = new CategoryLoadTask(
                        activity);
                // The argument "2" selects the SHOWLIST request that fills the category grid.
                activity.loader
                        .execute(new String[]{String.valueOf(2)});
            }
            else
            {
                activity.categoryBar.setVisibility(View.GONE);
                activity.cateGrid.setVisibility(View.VISIBLE);
            }
        }

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels)
    {

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

}
