/*
 * Pairs an image path with an optional loaded Drawable and lets callers release the Drawable.
 */
package com.brivano.zuche.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/** 用于保存图片信息 **/

public class ImageInfo implements Serializable{
	private static final long 	serialVersionUID 	= -5132380581980092137L;
	/** 保存的是网络或是本地的路径或是SD卡中的路径 **/
	private String imagePath;
	private Drawable drawable;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	/**
	 * Clears the Drawable's callback so it no longer points back at a view, then drops the
	 * reference; a second call finds null and only reassigns null.
	 */
	public void recycle(){
        if (drawable != null) {
            // Remove callback
            drawable.setCallback(null);
        }
        drawable = null;
		
	}

}
