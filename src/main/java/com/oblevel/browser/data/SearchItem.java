/*
 * Represents one search suggestion and can launch it. startActivityForSearch passes this item's
 * stored SearchableInfo and user query to createIntentFromSuggestion. That method picks the intent
 * action and data URI, with fallbacks, and hands off to createIntent, which attaches the query
 * extras and the target component before the activity starts. A RuntimeException while building
 * the intent is logged and yields null, so nothing starts. A failure while starting is ignored
 * without logging. The other fields only carry display data such as title, summary, time, media
 * type and path.
 */
package com.oblevel.browser.data;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import app.log.SdkLogger;


public class SearchItem extends BaseSearchItem {

    /**
     * The from field defaults to 0, which is FROM_SEARCH.
     */
    public static final int FROM_SEARCH = 0;
    public static final int FROM_SETTINS = 1;

    /**
     * These fields are package-private, so code in this package can set them without the setters.
     */
    String showTitle;   //标题
    String action;
    String data;
    String data_id;
    String query;
    String extraData;
    String mUserQuery;
    int position;
    /**
     * May be null. When it is, the intent has no explicit component, and the suggestion data must
     * come from this item.
     */
    SearchableInfo mSearchable;
    Drawable drawable;
    int type;
    String summeray;
    String time;

    int from;

    private String media_type;

    //图片url地址
    String drawableurl;
    String mimeType;
    String path;


    /**
     * Creates an intent based on the current state of the search UI and the search context.
     * @param action 动作
     * @param data 要查找的数据
     * @param extraData 额外的类型数据，字符串类型
     * @param query 要搜索的查询
     * @param actionKey 动作的键值
     * @param actionMsg 行动信息
     */
    private Intent createIntent(SearchableInfo searchable, CharSequence userQuery,String action, Uri data,
                                String extraData, String query, int actionKey, String actionMsg) {
        // Now build the Intent
        Intent intent = new Intent(action);
        // Lets startActivity succeed from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null) {
            intent.setData(data);
        }
        // The user query is always attached, even when null. The query and extra data are added
        // only when present.
        intent.putExtra(SearchManager.USER_QUERY, userQuery);
        if (query != null) {
            intent.putExtra(SearchManager.QUERY, query);
        }
        if (extraData != null) {
            intent.putExtra(SearchManager.EXTRA_DATA_KEY, extraData);
        }
        // Only the caller in this class passes KEYCODE_UNKNOWN, so the action key and message
        // extras are never added from here.
        if (actionKey != KeyEvent.KEYCODE_UNKNOWN) {
            intent.putExtra(SearchManager.ACTION_KEY, actionKey);
            intent.putExtra(SearchManager.ACTION_MSG, actionMsg);
        }
        if (searchable != null) {
            // Targets the searchable's search activity directly. Otherwise the system resolves the
            // intent by action and data.
            intent.setComponent(searchable.getSearchActivity());
        }
        return intent;
    }

    /**
     * Builds the intent for a suggestion item, or returns null on error.
     */
    private Intent createIntentFromSuggestion( SearchableInfo searchable, CharSequence userQuery,SearchItem searchItem,int actionKey, String actionMsg) {
        try {
            // use specific action if supplied, or default action if supplied, or fixed default
            String action = searchItem.getAction();
            if (action == null && searchable != null) {
                action = searchable.getSuggestIntentAction();
            }
            if (action == null) {
                action = Intent.ACTION_SEARCH;
            }

            // use specific data if supplied, or default data if supplied
            String data = searchItem.getData();
            // If the item has no data, the searchable supplies it. A null searchable throws here,
            // and the catch below turns that into a null result.
            if (data == null) {
                data = searchable.getSuggestIntentData();
            }
            // then, if an ID was provided, append it.
            if (data != null) {
                String id = searchItem.getData_id();
                if (id != null) {
                    data = data + "/" + Uri.encode(id);
                }
            }
            // A null data value leaves the intent without a data URI.
            Uri dataUri = (data == null) ? null : Uri.parse(data);

            String query = searchItem.getQuery();
            String extraData = searchItem.getExtraData();

            return createIntent(searchable, userQuery, action, dataUri, extraData, query,
                    actionKey, actionMsg);
        } catch (RuntimeException e ) {
            // Falls back to -1 if reading the position throws, so the log line can still be
            // written.
            int rowNum;
            try {                       // be really paranoid now
                rowNum = searchItem.getPosition();
            } catch (RuntimeException e2 ) {
                rowNum = -1;
            }
            SdkLogger.logError("SearchFragment onItemClick : err:" +e.toString());
            SdkLogger.logError("SearchHelpe Search suggestions cursor at row " + rowNum +
                    " returned exception. err:" +e.toString());
            return null;
        }
    }

    /**
     * Launches an intent based on this suggestion.
     */
    public void startActivityForSearch(Context context) {
        // Uses this item both as the suggestion and as the source of the searchable and user
        // query. KEYCODE_UNKNOWN means no action key extras.
        Intent intent = createIntentFromSuggestion(mSearchable,mUserQuery, this, KeyEvent.KEYCODE_UNKNOWN, null);
        // A null intent means building it failed and was already logged, so nothing is launched.
        if (intent == null) {
            return;
        }
        try {
            // Launch failures such as ActivityNotFoundException, which is a RuntimeException, are
            // caught and dropped without notice.
            context.startActivity(intent);
        } catch (RuntimeException ex) {
            
        }
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getData_id() {
        return data_id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getDrawableurl() {
        return drawableurl;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getFrom() {
        return from;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public String getQuery() {
        return query;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getSummeray() {
        return summeray;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public SearchableInfo getmSearchable() {
        return mSearchable;
    }

    public String getmUserQuery() {
        return mUserQuery;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawableurl(String drawableurl) {
        this.drawableurl = drawableurl;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setSummeray(String summeray) {
        this.summeray = summeray;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmSearchable(SearchableInfo mSearchable) {
        this.mSearchable = mSearchable;
    }

    public void setmUserQuery(String mUserQuery) {
        this.mUserQuery = mUserQuery;
    }

    @Override
    public String toString() {
        return "SearchItem{" +
                "showTitle='" + showTitle + '\'' +
                ", action='" + action + '\'' +
                ", data='" + data + '\'' +
                ", data_id='" + data_id + '\'' +
                ", query='" + query + '\'' +
                ", extraData='" + extraData + '\'' +
                ", mUserQuery='" + mUserQuery + '\'' +
                ", position=" + position +
                ", mSearchable=" + mSearchable +
                ", drawable=" + drawable +
                ", type=" + type +
                ", summeray='" + summeray + '\'' +
                ", time='" + time + '\'' +
                ", from=" + from +
                ", media_type='" + media_type + '\'' +
                ", drawableurl='" + drawableurl + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
