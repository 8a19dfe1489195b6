/*
 * Fetches the next page of a category's app list off the UI thread and posts it to the activity's
 * handler as message 2. The request asks for the page counter plus one, with ten items per page.
 * For example, a counter of 0 requests page 1.
 */
package com.velvovan.component;

import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AppCateLoadThread extends Thread {
    final AppCateActivity activity;

    AppCateLoadThread(AppCateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listUrl =
                "http://box.appportal.example/wap/api/getpst.ashx?t=CATELIST&cateid=" +
                this.activity.cateId + "&size=10&page=" +
                String.valueOf(this.activity.page + 1);
        String response = HttpUtil.postRequest(this.activity.listUrl);
        // the list's own items change only on the UI thread: AppCateHandler adds this page
        List page = new ArrayList();
        if (response != null) {
            try {
                JSONObject jsonObject = (new JSONObject(response)).getJSONObject("app");
                this.activity.hasMore = jsonObject.getString("hasMore");
                AppJsonParser.appendGameList(response, this.activity, "list", page,
                                             this.activity.imagePrefix);
                // The counter advances only after the JSON parsed, so a failed fetch asks for the
                // same page again next time.
                this.activity.page = this.activity.page + 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is also sent when the response is null or its JSON fails to parse.
        this.activity.handler.obtainMessage(2, page).sendToTarget();
    }
}
