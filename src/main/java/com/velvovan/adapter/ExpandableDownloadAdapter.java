package com.velvovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.task.DownloadInfo;
import com.velvovan.R;
import com.velvovan.download2.ItemActionListener;
import com.velvovan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 下载列表
 */
public class ExpandableDownloadAdapter extends BaseExpandableListAdapter {

    // Define ArrayList to hold Group items
    private ArrayList groups;
    // Define ArrayList to hold Child items
    // Here, Child items are in another ArrayList in an ArrayList of its own
    private ArrayList  children;
    /**
     * Must be set through setCallback before any button is clicked; the click listeners read it
     * without a null check.
     */
    ItemActionListener callback ;
    //Define LayoutInflater(内存布局)
    private LayoutInflater inflater;
    /**
     * Holds only the last child bound; each getChildView call overwrites it.
     */
    private DownloadInfo currentItem;
    /*
     * Here, all parameters are initialized with corresponding values
     */
    public ExpandableDownloadAdapter(Context context , ArrayList groups, ArrayList children) {
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(context);
    }
    
    public void setCallback(ItemActionListener callback) { 
        this.callback = callback; 
    } 

    // This method returns the child item j of group i, or null if the group has no children list
    @Override
    public Object getChild(int i, int j) {
        // A null entry in children stands for a group with no list. For a non-null list, j must be
        // in range.
        return children.get(i) == null ? null : ((List) children.get(i)).get(j);
    }

    @Override
    public long getChildId(int i, int j) {
        // Child id is its position in the group, so ids repeat across groups.
        return j;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    /*
     * This method returns the row view of the child with the
     * reference [i][j], i is the index of a group and j is the
     * index of a child in that particular group;
     * group 0 holds running downloads, the others finished ones
     */
    @Override
    public View getChildView(int i, int j, boolean isLastChild, View view,
            ViewGroup viewgroup) {
        View rowView = null;
        // Group 0 holds running downloads and every other group holds finished ones. The passed-in
        // view is ignored, so each call inflates a new row.
        if (i == 0) {
            rowView = inflater.inflate(R.layout.loading_item, null);
            ImageView icon = (ImageView) rowView.findViewById(R.id.loading_img);
            TextView loadingName = (TextView) rowView.findViewById(R.id.downloading_name);
	        Button pauseButton = (Button) rowView.findViewById(R.id.pause_btn);
	        Button continueButton = (Button) rowView.findViewById(R.id.contiue_btn);
	        ProgressBar loadingbar = (ProgressBar) rowView.findViewById(R.id.loading_bar);
            TextView progressbar_left = (TextView) rowView.findViewById(R.id.progressbar_left);
            TextView progressbar_right = (TextView) rowView.findViewById(R.id.progressbar_right);
            
            // No null check in this branch: group 0 must hold a DownloadInfo at j.
            currentItem = (DownloadInfo) getChild(i,j);
            if (currentItem.imageData != null ) {
            	icon.setImageBitmap(currentItem.imageData);
            } else {
            	icon.setImageResource(R.drawable.error);
            }
            String size = "";
            loadingName.setText(currentItem.name);
            size = AppUtil.formatSizeMb(currentItem.currentBytes) + "/" + AppUtil.formatSizeMb(currentItem.totalBytes);
            progressbar_left.setText(size);
            progressbar_right.setText(AppUtil.formatPercent(currentItem.percentage));
            // percentage is a fraction, so 0.42 becomes progress 42 on a bar whose maximum is 100.
            loadingbar.setProgress((int) (currentItem.percentage * 100));
            // States 5 and 6 show Pause; any other state shows Continue.
            if (currentItem.state == 5 ||
                currentItem.state == 6) {
                continueButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
            }
            // Listeners capture only the child index j, not the group, so callbacks receive the
            // index within its group.
            pauseButton.setOnClickListener(new PauseClickListener(this, j));
            continueButton.setOnClickListener(new ContinueClickListener(this, j));
        } else {
            rowView = inflater.inflate(R.layout.loaded_item, null);
            ImageView icon = (ImageView) rowView.findViewById(R.id.loaded_img);
        	TextView loadedName = (TextView) rowView.findViewById(R.id.downloaded_name);
	        TextView size = (TextView) rowView.findViewById(R.id.downloaded_size);
	        Button installButton = (Button) rowView.findViewById(R.id.install_btn);
            currentItem = (DownloadInfo) getChild(i,j);
            if (currentItem != null ) {
            	if (currentItem.imageData != null) {
            		icon.setImageBitmap(currentItem.imageData);
    	        } else {
    	        	icon.setImageResource(R.drawable.error);
    	        }
            	loadedName.setText(currentItem.name);
                size.setText("大小：" + AppUtil.formatSizeMb(currentItem.totalBytes));
			}
             // The install listener is attached even when the child is null.
             installButton.setOnClickListener(new InstallClickListener(this,j));
        }
        return rowView;
    }

    // This method returns the number of children present in a specified group
    @Override
    public int getChildrenCount(int i) {
        return children.get(i) == null ? 0 : ((List) children.get(i)).size();
    }

    // This method returns the specified group,
    // can also be seen as parent item
    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    // This method returns the size of the groups
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    // This method returns the group position as its id
    @Override
    public long getGroupId(int i) {
        return i;
    }

    // This method returns the View to show
    // the parent items with proper formatting
    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewgroup) {
        // Unlike child rows, group rows reuse the recycled view and its GroupHolder tag.
        View row= view;
    	GroupHolder holder=null;
        if(row==null){   
        	holder=new GroupHolder(this);   
            row=inflater.inflate(R.layout.group,null);
            holder.title=(TextView)row.findViewById(R.id.group);            //把每一个控件加载到holder中
            holder.size = (TextView)row.findViewById(R.id.group_size);
            holder.arrow = (ImageView)row.findViewById(R.id.image);
            holder.title.setTextSize(15);
            row.setTag(holder);
        }else{     
            holder=(GroupHolder)row.getTag();
        }
        Object group = getGroup(i);
        // The group label is the group object's toString.
        holder.title.setText(group.toString());
        int childNum=getChildrenCount(i);
        String size = String.valueOf(childNum);
        // Three children show as "(3项)".
        holder.size.setText("(" + size + "项"  + ")");
        if (isExpanded) {
        	holder.arrow.setImageResource(R.drawable.expanded);
        } else {
        	holder.arrow.setImageResource(R.drawable.collapse);
        }
    	return row;
    }

    // This method is invoked by the system to find out whether the
    // child under mentioned index can be selected or not
    @Override
    public boolean isChildSelectable(int i, int j) {
        return true;
    }

    // This method gets whether the IDs are stable across changes
    @Override
    public boolean hasStableIds() {
        return true;
    }

}
