package com.velvovan.component;

import android.graphics.Color;

/**
 * Reacts to a page change. It shows that page's underline text, colours its radio blue and the
 * other two black, and loads the page's list at most once.
 */
class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    TabPageChangeListener(AppListActivity Activity)
    {
        super();
        activity = Activity;
    }

    final AppListActivity activity;

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int page)
    {

        
        // Pages 0, 1 and 2 each have their own if, so any other index changes nothing. Visibility
        // 8 hides a view and 0 shows it.
        if (page == 0)
        {

            activity.line2Text.setVisibility(8);

            activity.line3Text.setVisibility(8);

            activity.line1Text.setVisibility(0);

            activity.tabRadio0.setTextColor(Color.BLUE);
            activity.tabRadio1.setTextColor(Color.BLACK);
            activity.tabRadio2.setTextColor(Color.BLACK);
            activity.tabRadio0.setChecked(true);
 

            // The retry button is hidden before every attempt. CategoryLoadTask shows it again if
            // the fetch returns null.
            activity.newListButton.setVisibility(8);
            // CategoryLoadTask sets newListLoaded true only after page 0 loads, so a list that
            // loaded is not fetched again.
            if (!activity.newListLoaded)
            {
                
                activity.newListBar.setVisibility(0);
                activity.loader = new CategoryLoadTask(
                        activity);

                // The argument must match the page. "0", "1" or "2" selects the request in
                // CategoryLoadTask.fetchPage.
                activity.loader.execute(new String[]{String
                        .valueOf(0)});
            }
            else
            {
                activity.newListBar.setVisibility(8);
                activity.newList.setVisibility(0);
            }
            
        }

        if (page == 1)
        {


            activity.line1Text.setVisibility(8);
            activity.line3Text.setVisibility(8);
            activity.line2Text.setVisibility(0);
            activity.tabRadio0.setTextColor(Color.BLACK);
            activity.tabRadio1.setTextColor(Color.BLUE);
            activity.tabRadio2.setTextColor(Color.BLACK);
            activity.tabRadio1.setChecked(true);

            

            activity.hotListButton.setVisibility(8);
            
            // CategoryLoadTask sets hotListLoaded true once page 1 loads.
            if (!activity.hotListLoaded)
            {

                activity.hotListBar.setVisibility(0);
                activity.loader = new CategoryLoadTask(
                        activity);
                activity.loader
                        .execute(new String[]{String.valueOf(1)});
            }
            else
            {
                activity.hotListBar.setVisibility(8);
                activity.hotList.setVisibility(0);
            }
            

        }

        if (page == 2)
        {

            activity.line2Text.setVisibility(8);
            activity.line1Text.setVisibility(8);
            activity.line3Text.setVisibility(0);
            activity.tabRadio0.setTextColor(Color.BLACK);
            activity.tabRadio1.setTextColor(Color.BLACK);
            activity.tabRadio2.setTextColor(Color.BLUE);
            activity.tabRadio2.setChecked(true);

            

            activity.cateButton.setVisibility(8);
            
            // CategoryLoadTask sets categoriesLoaded true once the category grid loads, and that flag
            // gates the refetch here.
            if (!activity.categoriesLoaded)
            {


                activity.categoryBar.setVisibility(0);
                activity.loader = new CategoryLoadTask(
                        activity);
                activity.loader
                        .execute(new String[]{String.valueOf(2)});
            }
            else
            {
                activity.categoryBar.setVisibility(8);
                activity.cateGrid.setVisibility(0);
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
