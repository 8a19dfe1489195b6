/*
 * Application subclass holding a per-instance item list and a static list of hash maps that is
 * shared across the process through getMaps and addMap.
 */
package com.velvovan.application;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApl extends Application {
	private List items;
	public static List maps=new ArrayList();
	public MyApl(){
		items = new ArrayList();
	}
	public List getMaps() {
		return maps;
	}

	public void addMap(HashMap map) {
		maps.add(map);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
