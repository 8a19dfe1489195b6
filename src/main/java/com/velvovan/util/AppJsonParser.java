/*
 * Turns server JSON replies into lists of string-keyed HashMaps, or into plain strings, for the
 * UI. Almost every method reads the array or object at app.<key>; the search methods read under
 * seachgame instead. Each method catches JSONException, prints it and returns whatever it has
 * built so far, so a missing field partway through an array yields the items parsed before it
 * rather than an exception. Image fields are joined to the caller's prefix to form full URLs, and
 * none of the methods reads its Context argument.
 */
package com.velvovan.util;

import android.content.Context;

import com.velvovan.application.MyApl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJsonParser {

	
	public static String getNewsDetail(String jsonString, Context context, String key) {
		String newsDetail = null;
		try {
			// Returns newsdetail from the first element only, since the loop breaks after one
			// pass; an empty array leaves the result null.
			JSONArray newsArray = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			// 只取第一项
			for (int j = 0; j < newsArray.length(); j++) {
				JSONObject newsObj = newsArray.getJSONObject(j);
				newsDetail = newsObj.getString("newsdetail");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsDetail;
	}
	/**
	 * Each fully built map goes to apl.addMap and then into the returned list; an item whose
	 * fields fail to parse reaches neither.
	 */
	public static List parseGameList(MyApl apl, String jsonString, Context context, String key,String prefix) {
		List data = new ArrayList();
		try {
			JSONArray gameList = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			for (int i = 0; i < gameList.length(); i++) {
				JSONObject e = gameList.getJSONObject(i);
				HashMap item = new HashMap();
				// Each of the three image fields gets the prefix, e.g. prefix "img/" and
				// GameFaceImg "a.png" give "img/a.png".
				item.put("itemImage",prefix + e.getString("GameFaceImg"));
				item.put("itemImage1",prefix + e.getString("GameImgUrl1"));
				item.put("itemImage2",prefix + e.getString("GameImgUrl2"));
				item.put("itemText", e.getString("GameName"));
				item.put("rate", e.getString("GameTuiJian"));
				item.put("itemId", e.getString("GameID"));
				item.put("itemCateName", e.getString("CategoryName"));
				item.put("itemSize", e.getString("GameSize"));
				apl.addMap(item);
				data.add(item);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Makes one map per entry of app.packname holding only its GameSignName under packName; the
	 * array name is fixed, unlike most parsers here.
	 */
	public static List parsePackNames(String jsonString, Context context) {
		List data = new ArrayList();
		try {
			//遍历packname
			JSONArray packNames = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray("packname");
			for (int i = 0; i < packNames.length(); i++) {
				JSONObject e = packNames.getJSONObject(i);
				HashMap item = new HashMap();
				item.put("packName", e.getString("GameSignName"));
				
				data.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * One map per ad, taking type, imageUrl, itemId and url from AdType, prefixed AdImage, GameID
	 * and AdLink.
	 */
	public static List parseAdList(String jsonString, Context context, String key,String prefix) {
		List data = new ArrayList();
		try {
			JSONArray adList = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			for (int i = 0; i < adList.length(); i++) {
				JSONObject e = adList.getJSONObject(i);
				HashMap item = new HashMap();
				item.put("type", e.getString("AdType"));
				item.put("imageUrl", prefix + e.getString("AdImage"));
				item.put("itemId", e.getString("GameID"));
				item.put("url", e.getString("AdLink"));
				data.add(item);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 解析资讯列表
	 */
	public static List parseNewsList(String jsonString, Context context, String key, String sitelink, String linkurl) {
		List list = new ArrayList();
		try {
			JSONObject app = new JSONObject(jsonString).getJSONObject("app");
			// Unlike the array parsers, app.<key> here is an object whose list array holds the
			// items.
			JSONObject news = app.getJSONObject(key);
			JSONArray newsList = news.getJSONArray("list");
			for (int i = 0; i < newsList.length(); i++) {
				JSONObject e = newsList.getJSONObject(i);
				HashMap map = new HashMap();
				map.put("id", e.getString("id"));
				// title is sitelink prepended to the item's title, and url is linkurl followed by
				// the id, e.g. linkurl "n?id=" and id "42" give "n?id=42".
				map.put("title", sitelink +e.getString("title"));
				map.put("url", linkurl +e.getString("id"));
				list.add(map);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析游戏列表并追加到传入的list中
	 */
	public static List appendGameList(String jsonString, Context context, String key, List list, String prefix) {
		// Adds into the caller's list and returns that same list, so repeated calls accumulate
		// pages; on a parse error the items before the failing one stay appended.
		try {
			JSONArray gameList = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			for (int i = 0; i < gameList.length(); i++) {
				JSONObject e = gameList.getJSONObject(i);
				HashMap map = new HashMap();
				// This parser reads GamePic for the image, where parseGameList reads GameFaceImg.
				map.put("itemImage", prefix + e.getString("GamePic"));
				map.put("itemText", e.getString("GameName"));
				map.put("itemId", e.getString("GameID"));
				map.put("itemCateName", e.getString("CategoryName"));
				map.put("itemSize", e.getString("GameSize"));
				map.put("rate", e.getString("GameTuiJian"));
				list.add(map);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return list;
	}
	
	public static String getNewsMore(String jsonString, Context context, String key) {
		// Defaults to the empty string rather than null, so a missing newsMore field yields "".
		String more = "";
		try {
			more = (new JSONObject(jsonString)).getJSONObject("app").getJSONObject(key).getString("newsMore");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return more;
	}
	
	public static List parseCategories(String jsonString, Context context, String key, String prefix) {
		List list = new ArrayList();
		try {
			JSONArray categories = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			for (int i = 0; i < categories.length(); i++) {
				JSONObject e = categories.getJSONObject(i);
				HashMap map = new HashMap();
				// One map per category holding cateID, cateName and the prefixed cateimg.
				map.put("cateID", e.getString("CategoryID"));
				map.put("cateName", e.getString("CategoryName"));
				map.put("cateimg", prefix + e.getString("CategoryImage"));
				list.add(map);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return list;
	}
	
	public static String getFirstHttpImage(String jsonString, Context context, String key) {
		String url = null;
		try {
			// Same first-element-only pattern as getNewsDetail, reading httpimg; null if the array
			// is empty or any lookup fails.
			JSONArray httpImages = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			for (int j = 0; j < httpImages.length(); j++) {
				JSONObject httpimg = httpImages.getJSONObject(j);
				url = httpimg.getString("httpimg");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
	public static List parseGameDetails(String jsonString, Context context, String key, String prefix) {
		List data = new ArrayList();
		try {
			JSONObject gameObj = new JSONObject(jsonString);
			JSONArray gameList = gameObj.getJSONObject("app").getJSONArray(key);
			for (int i = 0; i < gameList.length(); i++) {
				JSONObject gameBean = gameList.getJSONObject(i);
				HashMap itemMap = new HashMap();
				// Keys are renamed on the way, e.g. GameSignName becomes pName, GameSite1 becomes
				// bbsurl and GameOpenDate becomes GameUpdate; only GamePic gets the prefix.
				itemMap.put("title", gameBean.getString("GameName"));
				itemMap.put("pName", gameBean.getString("GameSignName"));
				itemMap.put("size", gameBean.getString("GameSize"));
				itemMap.put("bbsurl", gameBean.getString("GameSite1"));
				itemMap.put("downloadUrl", gameBean.getString("GameDownUrl"));
				itemMap.put("gameDes", gameBean.getString("GameInfo"));
				itemMap.put("faceImageUrl",prefix + gameBean.getString("GamePic"));
				itemMap.put("cateName", gameBean.getString("CategoryName"));
				itemMap.put("Rate", gameBean.getString("GameTuiJian"));
				itemMap.put("GameVersion", gameBean.getString("GameVersion"));
				itemMap.put("GameUpdate", gameBean.getString("GameOpenDate"));
				data.add(itemMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static String getSearchHttpImage(String jsonString, Context context, String key) {
		String url = null;
		try {
			// Reads under seachgame rather than app, otherwise matching getFirstHttpImage.
			JSONArray httpImages = (new JSONObject(jsonString)).getJSONObject("seachgame").getJSONArray(key);
			for (int j = 0; j < httpImages.length(); j++) {
				JSONObject httpimg = httpImages.getJSONObject(j);
				url = httpimg.getString("httpimg");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
	public static List parseGameImages(String jsonString, Context context, String key, String prefix) {
		List data = new ArrayList();
		try {
			JSONArray screenList = (new JSONObject(jsonString)).getJSONObject("app").getJSONArray(key);
			for (int i = 0; i < screenList.length(); i++) {
				JSONObject screenObj = screenList.getJSONObject(i);
				// Returns plain URL strings, not maps: the prefix joined to each entry's
				// GameImage.
				String url = prefix + screenObj.getString("GameImage");
				data.add(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	public static List parseSearchResults(String jsonString, Context context, String prefix) {
		List data = new ArrayList();
		try {
			//遍历seachList
			JSONArray searchList = (new JSONObject(jsonString)).getJSONObject("seachgame").getJSONArray("seachList");
			for (int i = 0; i < searchList.length(); i++) {
				JSONObject searchObj = searchList.getJSONObject(i);
				HashMap map = new HashMap();
				map.put("itemImage", prefix + searchObj.getString("GamePic"));
				map.put("itemText", searchObj.getString("GameName"));
				map.put("itemId", searchObj.getString("GameID"));
				// Search results use the key cateName where the list parsers use itemCateName.
				map.put("cateName", searchObj.getString("CategoryName"));
				map.put("itemSize", searchObj.getString("GameSize"));
				map.put("rate", searchObj.getString("GameTuiJian"));
				data.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
