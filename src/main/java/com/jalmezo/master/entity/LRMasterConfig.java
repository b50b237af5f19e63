/*
 * Holds display-orientation and debug settings. Orientation is stored in this object, while the
 * debug flag reads and writes the static LRMasterHttp.isDebug, so that flag is shared by every
 * instance.
 */
package com.jalmezo.master.entity;

import android.util.Log;

import com.jalmezo.master.http.LRMasterHttp;

import java.io.Serializable;

public class LRMasterConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isLandscape;
	private boolean isDebug;
	public boolean isLandscape() {
		return isLandscape;
	}
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	
	public boolean isDebug() {
		Log.e("tag", "返回debug:"+LRMasterHttp.isDebug);
		// Reads the shared static flag, not the instance field isDebug.
		return LRMasterHttp.isDebug;
	}
	public void setDebug(boolean isDebug) {
		LRMasterHttp.isDebug = isDebug;
	}
	@Override
	public String toString() {
		return "显示模式:"+(isLandscape?"横屏":"竖屏");
	}
}
