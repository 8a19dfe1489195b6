/*
 * Gallery that tilts its children and shifts them in depth, cover-flow style, through static
 * transformations enabled in every constructor. For each child, getChildStaticTransformation
 * compares the child's horizontal centre with coverflowCenter, set in onSizeChanged, to derive a
 * Y-axis angle capped by maxRotationAngle. transformChild then builds the child's matrix with the
 * shared Camera. Children must be ImageViews because of the cast. With the default
 * maxRotationAngle of 0, every angle is 0 and only the fixed 40-unit depth shift applies.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class MainGallery extends Gallery {
	/**
	 * One Camera is reused for every child; transformChild brackets its use with save and restore,
	 * so no state leaks between children.
	 */
	private Camera camera = new Camera ();  
    private int coverflowCenter;  
    private Context context;  
    /**
     * At 0, every computed angle is 0 and the zoom branch in transformChild is skipped.
     */
    private int maxRotationAngle = 0;
    /**
     * Added along z on top of the fixed 40 for children tilted less than the maximum; at rotation
     * 0 the net shift is 40 - 120 = -80.
     */
    private int maxZoom = -120; 
      
    private static int getViewCenter(View view) {  
        return view.getLeft() + (view.getWidth() / 2);  
    }  
      
    @Override  
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {  
        final int childCenter = getViewCenter(child);  
        final int childWidth = child.getWidth();  
        int rotationAngle = 0;  
  
        transformation.clear();  
        transformation.setTransformationType(Transformation.TYPE_BOTH);  
  
        if (childCenter == coverflowCenter) {  
            // The exactly centred child gets angle 0.
            transformChild((ImageView) child, transformation, 0);  
              
        } else {  
            // The angle is the centre offset measured in child widths, times the maximum. For
            // example, with maximum 60, child width 200 and a child centre 100 px right of
            // coverflowCenter: (-100/200)*60 = -30.
            rotationAngle = (int) (((float) (coverflowCenter - childCenter) / childWidth) * maxRotationAngle);  
            // A child more than one width away would exceed the maximum, so the sign is kept and
            // the size is clamped to maxRotationAngle.
            if (Math.abs(rotationAngle) > maxRotationAngle) {  
                rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;  
            }  
              
            transformChild((ImageView) child, transformation, rotationAngle);  
        }  
          
        return true;  
    }  
  
    private void transformChild(ImageView child, Transformation transformation, int rotationAngle) {  
          
      
        camera.save();  
        final Matrix imageMatrix = transformation.getMatrix();  
        // The layout-param size, not the measured size, sets the pivot the matrix is translated
        // around below.
        final int imageHeight = child.getLayoutParams().height;  
        final int imageWidth = child.getLayoutParams().width;  
          
        final int rotation = Math.abs(rotationAngle);  
          
        //进行第一次位移，这里是沿着z轴方向移动了40
         camera.translate(0.0f, 0.0f, 40.0f);  
          
        // Only children tilted less than the maximum get the extra depth, which grows by 1.5 per
        // degree. For example, 20 degrees with maxZoom -120 gives -90.
        if ( rotation < maxRotationAngle) {  
            float zoomAmount = (float) (maxZoom + (rotation * 1.5));  
              
            //进行第二次位移，移动的位置是上面位移之后的位置，也是图片移动的最终位置
            camera.translate(0.0f, 0.0f, zoomAmount);  
        }  
        //沿Y轴旋转
        camera.rotateY(rotationAngle);  
            
        //取值给imageMatrix
        camera.getMatrix(imageMatrix);
          
        //这里是两此转换矩阵，让图片是以图片中心沿Y轴反转
        //第一次预转换（沿着Y轴反转的过程中，需要沿Y轴中心移动）
        imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));  
        //第二次后转换
        imageMatrix.postTranslate((imageWidth/2), (imageHeight/2));  
        //恢复camera保存前的状态
        camera.restore();  
    }  
      
    public MainGallery(Context context) {  
    super(context);  
    this.context = context;  
    this.setStaticTransformationsEnabled(true);  
    }  
  
    public MainGallery(Context context, AttributeSet attrs) {  
    super(context, attrs);  
    this.context = context;  
    this.setStaticTransformationsEnabled(true);  
    }  
  
    public MainGallery(Context context, AttributeSet attrs, int defStyle) {  
    super(context, attrs, defStyle);  
    this.context = context;  
    this.setStaticTransformationsEnabled(true);  
    }  
      
    private int getCenterOfCoverflow() {  
    // Centre of the padded content area. For example, width 1080 with paddings 20 and 40 gives
    // (1080-60)/2+20 = 530.
    return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();  
    }  
      
    public int getMaxRotationAngle() {  
    return maxRotationAngle;  
    }  
      
    public int getMaxZoom() {  
    return maxZoom;  
    }  
      
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
    // Recomputed on each size change, so the centre matches the new width before children are
    // transformed again.
    coverflowCenter = getCenterOfCoverflow();  
    super.onSizeChanged(w, h, oldw, oldh);  
    }  
      
    public void setMaxRotationAngle(int maxRotationAngle) {  
    this.maxRotationAngle = maxRotationAngle;  
    }  
  
    public void setMaxZoom(int maxZoom) {  
    this.maxZoom = maxZoom;  
    }  
    
    
	}
