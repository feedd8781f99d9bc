/*
 * Gathers local search results for a keyword into typed groups: media-store files (1), SMS
 * messages (2), contacts (3), websites from a read-only SQLite database (4) and launcher apps (5).
 * loadSearchData warms the caches on a background thread. searchKeyword then queries providers or
 * filters the cached lists, and wraps each non-empty result in a BaseSearchGroup through
 * buildGroup. When the device reports a certain system feature, files, SMS and contacts come from
 * SearchResultManager instead, and contacts are not preloaded. App and contact names go through
 * matchesKeyword, which also tries pinyin forms of the name. Most methods synchronize on the
 * singleton, and the app list also has its own lock.
 */
package com.oblevel.browser.helper;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.speech.utils.LogUtil;
import com.oblevel.browser.data.AppItem;
import com.oblevel.browser.data.BaseSearchGroup;
import com.oblevel.browser.data.BaseSearchItem;
import com.oblevel.browser.data.HotWebsiteItem;
import com.oblevel.browser.data.SearchItem;
import com.oblevel.browser.data.SearchItemHeader;
import com.oblevel.browser.manager.SearchResultManager;
import com.oblevel.browser.utils.LogUtils;
import com.oblevel.browser.utils.PinyinConverter;
import com.oblevel.browser.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Process-wide singleton that owns the contact and app caches, the website database handle and the
 * group cache used for expand and collapse.
 */
public class SearchHelper {
    /**
     * These MIME lists serve two purposes: building the media-store filter in searchFiles and
     * choosing an icon in getMimeType. searchFiles matches them with LIKE '%type', which ignores
     * ASCII case in SQLite. getMimeType uses exact, case-sensitive equality, so a row can be found
     * yet still be classed as OTHERS.
     */
    public static final String[] VIDEO_MIME_TYPES = {"video/3gpp", "video/x-ms-asf", "video/x-msvideo", "video/vnd.mpegurl", "video/x-m4v", "video/quicktime", "video/mp4", "video/mpeg"};
    public static final String[] AUDIO_MIME_TYPES = {"audio/aac", "audio/x-mpegurl", "audio/mp4a-latm", "audio/x-mpeg", "audio/mpeg", "audio/ogg", "audio/x-wav", "audio/x-ms-wma"};
    public static final String[] DOC_MIME_TYPES = {"application/msword", "application/vnd.ms-works", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
    public static final String[] PDF_MIME_TYPES = {"application/pdf"};
    public static final String[] PPT_MIME_TYPES = {"application/vnd.ms-powerpoint"};
    public static final String[] TXT_MIME_TYPES = {"text/plain", "text/html", "text/x-vCalendar", "text/x-vCard"};
    public static final String[] EXCEL_MIME_TYPES = {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
    public static final String[] ZIP_MIME_TYPES = {"application/x-gtar", "application/x-gzip", "application/x-compress", "application/zip", "application/x-rar-compressed", "application/x-compressed", "application/rar", "application/x-7z-compressed"};
    /**
     * Joins the eight arrays in this fixed order, 8+8+3+1+1+4+2+8 = 35 entries. The order is also
     * the order of the OR clauses that searchFiles builds.
     */
    public static final List<String> ALL_MIME_TYPES = new ArrayList<String>() {{
        addAll(Arrays.asList(VIDEO_MIME_TYPES));
        addAll(Arrays.asList(AUDIO_MIME_TYPES));
        addAll(Arrays.asList(DOC_MIME_TYPES));
        addAll(Arrays.asList(PDF_MIME_TYPES));
        addAll(Arrays.asList(PPT_MIME_TYPES));
        addAll(Arrays.asList(TXT_MIME_TYPES));
        addAll(Arrays.asList(EXCEL_MIME_TYPES));
        addAll(Arrays.asList(ZIP_MIME_TYPES));
    }};
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-constructed instance.
     */
    private static volatile SearchHelper instance = null;
    /**
     * Filled by loadAllContacts and read by filterContacts; both are synchronized on this object,
     * so a filter waits for a running load.
     */
    private List<SearchItem> contactItems = new ArrayList<>();
    /**
     * Filled by loadApps and read by filterApps, both under this list's own monitor. A reader
     * therefore sees either the old complete list or the new complete one.
     */
    private List<AppItem> appItems = new ArrayList<>();
    /**
     * Kept from the first getInstance call; queryLocalFiles uses it for icons, while the other
     * methods use the Context they are passed.
     */
    private Context context;
    /**
     * Cache read by loadGroupFromCache when the feature is absent. Only setGroups replaces it;
     * searchKeyword builds a separate array and never stores it here.
     */
    private SparseArray<BaseSearchGroup> groups = new SparseArray<>();
    /**
     * Opened lazily and read-only. It stays null if the database is not ready or fails to open, so
     * searchWebsites tries to open it again on each call.
     */
    private SQLiteDatabase websiteDb;

    private SearchHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's Context is stored; the context passed on later calls is ignored.
     */
    public static SearchHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchHelper.class) {
                if (instance == null) {
                    instance = new SearchHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts a new thread on every call. The work runs in this order: website database, app list,
     * then contacts unless the feature flag is present. loadApps clears the list before filling
     * it, so repeated calls rebuild the app list rather than append to it.
     */
    public void loadSearchData(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                openWebsiteDb(context);
                loadApps(context);
                boolean hasGlobalSerch = false;
                try {
                    // Any exception from the feature check leaves the flag false, so the local
                    // provider path is used.
                    hasGlobalSerch = context.getPackageManager().hasSystemFeature("com.tallalix.android.software.search.global_optimized");
                } catch (Exception e) {
                    LogUtils.debug("SearchFragment_S", "loadSearchData hasGlobalSerch err:" + e.toString());
                }
                LogUtils.info("SearchFragment_S", "loadSearchData hasGlobalSerch:" + hasGlobalSerch);
                if (!hasGlobalSerch) {
                    loadAllContacts(context);
                }
            }
        }).start();
    }

    /**
     * Replaces the cached group array that loadGroupFromCache reads when the feature flag is
     * absent.
     */
    public void setGroups(SparseArray<BaseSearchGroup>groups) {
        this.groups = groups;
    }

    /**
     * Runs on the calling thread and performs content-provider and database queries. It returns a
     * sparse array keyed 1 to 5 that holds only the non-null groups, each one collapsed because
     * showMore is false.
     */
    public SparseArray<BaseSearchGroup> searchKeyword(Context context, String keyword) {
        LogUtils.debug("SearchFragment_S", "searchKeyword thread:" + Thread.currentThread().getName());
        long startTime = System.currentTimeMillis();
        SparseArray<BaseSearchGroup> groups1 = new SparseArray<>();
        boolean hasGlobalSerch = false;
        try {
            hasGlobalSerch = context.getPackageManager().hasSystemFeature("com.tallalix.android.software.search.global_optimized");
        } catch (Exception e) {
            LogUtils.debug("SearchFragment_S", "searchKeyword hasGlobalSerch err:" + e.toString());
        }
        LogUtils.info("SearchFragment_S", "searchKeyword hasGlobalSerch:" + hasGlobalSerch);
        if (!hasGlobalSerch) {
            long startTime1 = System.currentTimeMillis();
            BaseSearchGroup loadLocalFile = loadGroup(context, keyword, 1, false);
            if (loadLocalFile != null) {
                groups1.put(1, loadLocalFile);
            }
            long startTime2 = System.currentTimeMillis();
            LogUtils.debug("SearchFragment_S", "local file use time = " + (startTime2 - startTime1));

            BaseSearchGroup loadSms = loadGroup(context, keyword, 2, false);
            if (loadSms != null) {
                groups1.put(2, loadSms);
            }
            long startTime3 = System.currentTimeMillis();
            LogUtils.debug("SearchFragment_S", "sms use time = " + (startTime3 - startTime2));

            BaseSearchGroup loadContact = loadGroup(context, keyword, 3, false);
            if (loadContact != null) {
                groups1.put(3, loadContact);
            }
            long startTime4 = System.currentTimeMillis();
            LogUtils.debug("SearchFragment_S", "contact use time = " + (startTime4 - startTime3));
        } else {
            // In the feature branch, the manager's array replaces the new one, and the website and
            // app groups are then added to that returned array.
            groups1 = SearchResultManager.getInstance().search(context, keyword);
        }

        BaseSearchGroup webs = loadGroup(context, keyword, 4, false);
        if (webs != null) {
            groups1.put(4, webs);
        }


        BaseSearchGroup loadApp = loadGroup(context, keyword, 5, false);
        if (loadApp != null) {
            groups1.put(5, loadApp);
        }

        long startTime8 = System.currentTimeMillis();
        LogUtils.debug("SearchFragment_S", "use time = " + (startTime8 - startTime));
        return groups1;
    }

    /**
     * Reapplies the visible count to a cached group when the user expands or collapses it. For
     * example, with showMaxCount 3 and 7 items, showMore false shows 3 and showMore true shows 7.
     * With 2 items, 2 are shown either way.
     */
    public BaseSearchGroup loadGroupFromCache(Context context, int type, boolean showMore) {
        boolean hasGlobalSerch = false;
        try {
            hasGlobalSerch = context.getPackageManager().hasSystemFeature("com.tallalix.android.software.search.global_optimized");
        } catch (Exception err) {
        }
        LogUtils.debug("SearchFragment_S", "loadGroupFromCache hasGlobalSerch:" + hasGlobalSerch);
        BaseSearchGroup group = null;
        if (!hasGlobalSerch) {
            group = groups.get(type);
        } else {
            // Which cache is read depends on the same flag that decided where searchKeyword got
            // the groups.
            group = (BaseSearchGroup) SearchResultManager.getGroups().get(type);
        }
        // Precondition: the chosen cache must hold a group for this type.
        SearchItemHeader header = group.getHeader();
        int showMaxCount = group.getShowCountCompression();
        int itemsSize = group.getAllItemsSize();
        LogUtils.debug("SearchFragment_S", "searchKeyword itemsSize:" + itemsSize);
        // Uses the same rule as buildGroup. The header shows one label when every item is visible
        // and another when the list is cut to showMaxCount.
        if (showMore || itemsSize < showMaxCount) {
            header.setRightContent(context.getString(2131820761));
            group.setShowCount(itemsSize);
        } else {
            header.setRightContent(context.getString(2131820760));
            group.setShowCount(showMaxCount);
        }
        return group;
    }

    /**
     * Empties both lists in place; the website database and the group cache are untouched.
     * Contacts reload lazily on the next contact search, but apps reload only through
     * loadSearchData.
     */
    public void clearCaches() {
        if (contactItems != null) {
            contactItems.clear();
        }
        if (appItems != null) {
            appItems.clear();
        }
    }


    /**
     * The position picks both the data source and the header title's string resource. Any position
     * outside 1 to 5 returns null, and so does an empty result, because buildGroup returns null
     * for it.
     */
    private BaseSearchGroup loadGroup(Context context, String keyword, int position, boolean showMore) {
        LogUtils.info("SearchFragment_S", "loadGroup type: " + position + ", keyword=" + keyword + ",Thread:" + Thread.currentThread().getName());
        BaseSearchGroup group = null;
        if (position == 2) {
            List<SearchItem> sms = searchSms(context, keyword);
            group = buildGroup(context, sms, 2, context.getResources().getString(2131820766), showMore);
        } else if (position == 1) {
            List<SearchItem> files = searchFiles(context, keyword);
            group = buildGroup(context, files, 1, context.getResources().getString(2131820763), showMore);
        } else if (position == 3) {
            // Reloads contacts when the cache is empty, for example after clearCaches or when
            // preloading was skipped. On a device with no contacts this reload runs on every
            // search.
            if (contactItems.size() <= 0) {
                loadAllContacts(context);
            }
            List<SearchItem> contacts = filterContacts(context, keyword);
            group = buildGroup(context, contacts, 3, context.getResources().getString(2131820758), showMore);
        } else if (position == 4) {
            List<HotWebsiteItem> websites = searchWebsites(context, keyword);
            group = buildGroup(context, websites, 4, context.getResources().getString(2131820769), showMore);
        } else if (position == 5) {
            List<AppItem> apps = filterApps(context, keyword);
            group = buildGroup(context, apps, 5, context.getResources().getString(2131820762), showMore);
        }
        return group;
    }


    /**
     * Returns at most five websites whose title contains the keyword. Query errors are logged, and
     * whatever was gathered before the error is returned.
     */
    private List<HotWebsiteItem> searchWebsites(Context context, String keyword) {
        List<HotWebsiteItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (websiteDb == null) {
                openWebsiteDb(context);
            }
            if (websiteDb != null && websiteDb.isOpen()) {
                // A keyword that contains a single quote skips the query entirely, so such
                // searches return no websites. Any % or _ in the keyword still acts as a LIKE
                // wildcard.
                if (!keyword.contains("'")) {
                    String sql = "select * from websites where title like '%" + keyword + "%';";
                    cursor = websiteDb.rawQuery(sql, null);
                }
            }
            if (cursor != null) {
                int i = 0;
                // The counter stops the loop after five rows, even if the cursor holds more.
                while (cursor.moveToNext() && i < 5) {
                    HotWebsiteItem item = new HotWebsiteItem();
                    item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    item.setName(cursor.getString(cursor.getColumnIndex("title")));
                    list.add(item);
                    i++;
                }
            }
        } catch (Exception e) {
            LogUtil.e("SearchHelper", "select websites." + "sb" + " current the error !!!---" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Builds a selection of the form "title LIKE ? AND (mime_type LIKE '%video/3gpp' OR mime_type
     * LIKE '%video/x-ms-asf' OR ...)". The keyword is bound as "%keyword%", so any title
     * containing it matches. Errors are logged, and an empty list is returned.
     */
    private synchronized List<SearchItem> searchFiles(Context context, String keyword) {
        long startTime = System.currentTimeMillis();
        List<SearchItem> localList = new ArrayList<>();
        try {
            // Holds one URI, but queryLocalFiles loops over as many as it is given.
            Uri[] URIS = new Uri[]{
                    MediaStore.Files.getContentUri("external")
            };
            String[] columns = {"_id", "_data", "title", "media_type", "mime_type"};
            ContentResolver resolver = context.getContentResolver();
            String selection = "title LIKE ? ";
            // The first entry opens the parenthesis and the last one closes it, so all 35 types
            // form one OR group. An empty type list would leave only the title clause.
            for (int i = 0; i < ALL_MIME_TYPES.size(); i++) {
                if (i == 0) {
                    selection = selection + "AND (";
                } else {
                    selection = selection + " OR ";
                }

                // The leading % means the stored MIME type only has to end with the listed string.
                selection = selection + "mime_type LIKE " + "\'%" + ALL_MIME_TYPES.get(i) + "\'";

                if (i == ALL_MIME_TYPES.size() - 1) {
                    selection = selection + ")";
                }
            }
            LogUtils.debug("tn_files", "----selection: " + selection);
            List<SearchItem> allTypeFileList = queryLocalFiles(URIS, resolver, columns, selection,
                    new String[]{"%" + keyword + "%"});
            if (allTypeFileList.size() > 0) {
                localList.addAll(allTypeFileList);
            }

        } catch (Exception err) {
            LogUtils.debug("tn_files", "----selection err: " + err.toString());
        }

        long duringTime = System.currentTimeMillis() - startTime;
        LogUtils.debug("tn_files", "use time: " + duringTime);
        return localList;
    }

    /**
     * Returns null for a null or empty list, so callers simply skip that group. Example: if
     * getShowCountCompression gives 3 and there are 5 items with showMore false, 3 are shown and
     * the right-side content is enabled because 5 > 3. With exactly 3 items, 3 are shown with the
     * collapsed label, but the right-side content stays disabled because 3 > 3 is false.
     */
    public BaseSearchGroup buildGroup(Context context, List<? extends BaseSearchItem> filterIterms, int groupType, String title, boolean showMore) {
        LogUtils.info("SearchFragment_S", "buidGroup  " + title + "(" + groupType + "), "
                + (filterIterms != null ? filterIterms.size() : 0));
        BaseSearchGroup group = null;
        if (filterIterms != null) {
            int size = filterIterms.size();
            if (size > 0) {
                group = new BaseSearchGroup(filterIterms);
                SearchItemHeader header = new SearchItemHeader();
                if (!TextUtils.isEmpty(title)) {
                    header.setTitle(title);
                }
                header.setTitle(title);
                header.setGroupType(groupType);
                int showMaxCount = group.getShowCountCompression();
                header.setShowRightContont((size > showMaxCount) ? true : false);
                if (!showMore && size >= showMaxCount) {
                    header.setRightContent(context.getString(2131820760));
                    group.setShowCount(showMaxCount);
                } else {
                    header.setRightContent(context.getString(2131820761));
                    group.setShowCount(size);
                }
                group.setHaveHeader(true, header);
                // The display mode is set to the same number as the group type.
                group.setDisplay(groupType);
            }
        }
        return group;
    }

    /**
     * Scans the cached apps under their lock and keeps those whose label passes matchesKeyword. It
     * returns an empty list if apps were never loaded or were cleared.
     */
    private List<AppItem> filterApps(Context context, String keyword) {
        List<AppItem> list = new ArrayList<>();
        synchronized (appItems) {
        if (appItems != null && appItems.size() > 0) {
            for (int i = 0; i < appItems.size(); i++) {
                if (matchesKeyword(appItems.get(i).getApkName(), keyword)) {
                    list.add(appItems.get(i));
                }
            }
        }
        }
        LogUtils.debug("SearchFragment_S", "loadLocalApp1 count=" + list.size() + ",keyword=" + keyword + ",Thread:" + Thread.currentThread().getName());
        return list;
    }

    /**
     * Skips null entries and contacts with empty names before matching. The lock on this object
     * makes it wait for a running loadAllContacts.
     */
    private synchronized List<SearchItem> filterContacts(Context context, String keyword) {
        List<SearchItem> list = new ArrayList<>();
        if (contactItems != null && contactItems.size() > 0) {
            for (int i = 0; i < contactItems.size(); i++) {
                if (contactItems.get(i) != null && !TextUtils.isEmpty(contactItems.get(i).getShowTitle())) {
                    if (matchesKeyword(contactItems.get(i).getShowTitle(), keyword)) {
                        list.add(contactItems.get(i));
                    }
                }
            }
        }
        LogUtils.debug("SearchFragment_S", "loadContacts1 count=" + list.size());
        return list;
    }

    /**
     * Holds both this object's lock and the list's lock for the whole rebuild, so filterApps never
     * sees a half-filled list. From Android O onward it uses LauncherApps across all user
     * profiles; before that it queries launcher activities of the current user only.
     */
    private synchronized void loadApps(Context context) {
        synchronized (appItems) {
            if (appItems != null && appItems.size() > 0) {
                appItems.clear();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                loadAppsOreo(context);
            } else {
                PackageManager pkgManager = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                try {
                    List<ResolveInfo> appList = pkgManager.queryIntentActivities(intent, 0);
                    // Sorting by display label gives alphabetical order on this path. The Oreo
                    // path keeps the order LauncherApps returns, profile by profile.
                    Collections.sort(appList,
                            new ResolveInfo.DisplayNameComparator(pkgManager));
                    for (int i = 0; i < appList.size(); i++) {
                        ResolveInfo resolveInfo = appList.get(i);
                        // One fixed package is excluded on both loading paths.
                        if ("com.zhuoyi.security.service".equals(resolveInfo.activityInfo.packageName)) {
                            continue;
                        }
                        AppItem item = new AppItem();
                        item.setApkName(resolveInfo.loadLabel(pkgManager).toString());
                        item.setComponentName(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        item.setIcon(resolveInfo.activityInfo.loadIcon(pkgManager));
                        appItems.add(item);
                    }
                } catch (Exception err) {
                    LogUtils.debug("SearchFragment_S", "loadApps err:" + err.toString());
                }
            }
        }
    }

    /**
     * Walks every user profile of the device and skips applications that are disabled. The icon
     * gets the profile badge from getUserBadgedIcon, and the profile's handle is stored on the
     * item.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private synchronized void loadAppsOreo(Context context) {
        PackageManager pm = context.getPackageManager();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserManager manager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<UserHandle> userHandles = manager.getUserProfiles();
        if (userHandles != null && userHandles.size() > 0) {
            for (UserHandle handle : userHandles) {
                // A null package name asks for launcher activities of all packages in this
                // profile.
                List<LauncherActivityInfo> list = launcherApps.getActivityList(null, handle);
                if (list != null && list.size() > 0) {
                    for (LauncherActivityInfo info : list) {
                        LogUtil.d("getAllAppsForO:" + info.getName() + "," + info.getLabel());
                        if ("com.zhuoyi.security.service".equals(info.getComponentName().getPackageName())) {
                            continue;
                        }
                        if (info.getApplicationInfo().enabled) {
                            AppItem item = new AppItem();
                            item.setApkName(info.getLabel().toString());
                            item.setComponentName(info.getComponentName());
                            Drawable drawable = info.getApplicationInfo().loadIcon(pm);
                            drawable = pm.getUserBadgedIcon(drawable, handle);
                            item.setIcon(drawable);
                            item.setUserHandle(handle);
                            appItems.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the cache first, so a failing query leaves it empty. Contacts are read in localized
     * display-name order. Each one needs a second query for its phone numbers, so the cost grows
     * with the number of contacts.
     */
    private synchronized void loadAllContacts(Context context) {
        contactItems.clear();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            if (cursor != null && cursor.moveToFirst()) {
                LogUtils.debug("SearchFragment_S", "loadAllContacts count=" + cursor.getCount());
                do {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        LogUtils.debug("SearchFragment_S", "loadAllContacts [" + i + "]:" + cursor.getColumnName(i) + ":" + cursor.getString(i));
                    }
                    // The contact id is used both in the phone query below and in the lookup URI.
                    Long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String lookUpKey = cursor.getString(cursor.getColumnIndex("lookup"));
                    String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                    LogUtil.e("SearchFragment_S", "loadAllContacts has_phone_number:" + cursor.getString(cursor.getColumnIndex("has_phone_number")));
                    Uri photoUri = null;
                    try {
                        if (!TextUtils.isEmpty(photo)) {
                            photoUri = Uri.parse(photo);
                        }
                    } catch (Exception e) {
                        LogUtil.e("SearchFragment_S", "loadAllContacts err:" + e.toString());
                    }
                    // Every number of the contact is collected, but only the first one is stored
                    // on the item, as extra data.
                    List<String> phoneNumbers = new ArrayList<>();
                    //得到联系人的电话号码
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            "contact_id = " + contactId, null, null);
                    for (; phone.moveToNext(); ) {
                        //得到手机号码
                        String number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumbers.add(number);
                    }
                    phone.close();
                    SearchItem contact = new SearchItem();
                    contact.setType(3);
                    contact.setShowTitle(name);
                    if (photoUri != null) {
                        contact.setDrawableurl(photoUri.toString());
                    }
                    contact.setData_id(contactId + "");
                    if (phoneNumbers.size() > 0) {
                        contact.setExtraData(phoneNumbers.get(0));
                    }
                    contact.setData("content://com.android.contacts/contacts/lookup/" + lookUpKey + "/" + contactId);
                    // Contacts with an empty display name are dropped, even though their phone
                    // numbers were already queried.
                    if (!TextUtils.isEmpty(name)) {
                        contactItems.add(contact);
                    }
                } while (cursor.moveToNext());
                // The finally block checks isClosed, so this early close is not repeated.
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e("SearchFragment_S", "loadAllContacts err:" + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns at most one item per conversation: the newest message whose body contains the
     * keyword. The query caps the rows at ten, so for example ten matching rows spread over three
     * threads give three items.
     */
    private synchronized List<SearchItem> searchSms(Context context, String keyword) {
        List<SearchItem> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            String selection = Telephony.TextBasedSmsColumns.BODY + " like ?";
            // The limit is appended to the sort order, so the provider returns at most ten rows,
            // newest first.
            c = cr.query(Telephony.Sms.CONTENT_URI, null, selection, new String[]{"%" + keyword + "%"}, "date desc limit 10");
            LogUtils.debug("SearchFragment_S", "loadAllSms1 count=" + c.getCount());
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
            // Rows are newest first, so the first row seen for each thread id is kept, and older
            // matches in the same thread are skipped.
            Set<String> threadIds = new HashSet<>();
            while (c.moveToNext()) {
                String thread_id = c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.THREAD_ID));
                if (threadIds.contains(thread_id)) {
                    continue;
                }
                threadIds.add(thread_id);
                // 联系人姓名
                String person = c.getString(c.getColumnIndex(Telephony.TextBasedSmsColumns.PERSON));
                // 手机号码
                String address = c.getString(c.getColumnIndex(Telephony.TextBasedSmsColumns.ADDRESS));

                // 日期
                String date = c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.DATE));

                String content = c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.BODY));// 短信内容
                // 获取图片路径
                Uri photoUri = null;
                // The raw address is appended to the phone-filter URI to find a matching contact.
                // If no contact matches, the item gets no drawable URL.
                Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + address);
                Cursor photoCursor = null;
                try {
                    photoCursor = context.getContentResolver().query(uri, null,
                            null, null, null);
                    if (photoCursor != null && photoCursor.getCount() > 0) {
                        photoCursor.moveToFirst();
                        Long contactId = photoCursor.getLong(photoCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        Uri contactAbooksUri = ContactsContract.Contacts.CONTENT_URI;
                        // This is the contact's own content URI, built from Contacts.CONTENT_URI
                        // and the id, and it is what gets stored as the drawable URL.
                        photoUri = ContentUris.withAppendedId(contactAbooksUri, contactId);
                    }
                } catch (Exception err) {
                    LogUtil.e("SearchFragment_S", "loadAllSms1 get photo err:" + err.toString());
                } finally {
                    if (photoCursor != null && !photoCursor.isClosed()) {
                        photoCursor.close();
                    }
                }
                // The date column holds milliseconds and is formatted as yyyy/MM/dd in the default
                // time zone. A null or non-numeric date throws here; the outer catch then ends the
                // whole loop and returns the items gathered so far.
                String binDate = format2.format(new Date(Long.valueOf(date)));//毫秒级别的
                LogUtils.debug("SearchFragment_S", "loadAllSms1"
                        + " person=" + person
                        + ",address=" + address
                        + ",date2=" + binDate
                        + ",body=" + content
                        + ",thread_id = " + thread_id
                        + ",photo=" + photoUri);
                SearchItem sms = new SearchItem();
                sms.setType(2);
                // The title and the data are both the sender's address, not a contact name, and
                // the data id is the thread id.
                sms.setShowTitle(address);
                sms.setData(address);
                sms.setTime(binDate);
                sms.setSummeray(content);
                sms.setData_id(thread_id);
                if (photoUri != null) {
                    sms.setDrawableurl(photoUri.toString());
                }
                LogUtils.debug("SearchFragment_S", "loadAllSms1 smsItem=" + sms);
                list.add(sms);
            }
        } catch (Exception e) {
            LogUtil.e("SearchFragment_S", "loadAllSms1 err:" + e.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Opens the database only once, read-only, and only after WebsiteDbChecker reports it ready.
     * The path is DB_DIR followed by the file name, so DB_DIR must end with a separator. A failed
     * open leaves the field null for a later retry.
     */
    private synchronized void openWebsiteDb(Context context) {
        if (WebsiteDbChecker.isDbReady(context)) {
            if (websiteDb == null) {
                try {
                    websiteDb = SQLiteDatabase.openDatabase(WebsiteDbChecker.DB_DIR + "websites.db", null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("SearchFragment_S", "loadDBForWebsite err : " + e.toString());
                    websiteDb = null;
                }
            }
        }
    }

    /**
     * For each URI it queries with the sort "_id desc limit 10", which gives the ten matching rows
     * with the highest ids. An error on one row skips only that row. An error on the query itself
     * skips that URI, and the loop moves on to the next one.
     */
    private synchronized List<SearchItem> queryLocalFiles(Uri[] uris, ContentResolver resolver, String[] columns,
                                                          String selection, String[] selectionArgs) {
        List<SearchItem> list = new ArrayList<>();
        for (int i = 0; i < uris.length; i++) {
            Cursor cursor = null;
            try {
                long query_start_time = System.currentTimeMillis();
                cursor = resolver.query(uris[i], columns, selection, selectionArgs, "_id desc limit 10");
                LogUtils.info("SearchFragment_S", " queryLocalFile1 query count=" + cursor.getCount() + ", use time: " + (System.currentTimeMillis() - query_start_time));
                if (cursor != null) {
                    int columIndex = 0;
                    while (cursor.moveToNext()) {
                        try {
                            String s = "loadEveryTypeLocalFile columIndex(" + columIndex + "):";
                            LogUtils.debug("SearchFragment_S", " queryLocalFile1 query s=" + s);
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                            String media_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                            String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                            SearchItem item = new SearchItem();
                            item.setData_id(id + "");
                            item.setData(path);
                            item.setPath(path);
                            item.setTitle(name);
                            item.setFrom(0);
                            // The position is the row index within this URI's cursor, and it
                            // counts rows that are later dropped.
                            item.setPosition(cursor.getPosition());
                            item.setMedia_type(media_type);
                            item.setMimeType(mime_type);
                            item.setType(1);

                            // The icon comes from the stored singleton context, chosen by the
                            // exact MIME class that getMimeType returns.
                            item.setDrawable(getTypeIcon(getMimeType(mime_type), context));
                            // Rows without a path are dropped. The path is kept in full as data
                            // and path, while only the file name becomes the shown title.
                            if (!TextUtils.isEmpty(path)) {
                                // show only the file name
                                if (path.contains("/")) {
                                    // For example, "/storage/emulated/0/Download/report.pdf"
                                    // becomes "report.pdf". split drops trailing empty strings, so
                                    // "a/b/" gives "b".
                                    String[] spi = path.split("/");
                                    path = spi[spi.length - 1];
                                }
                                item.setShowTitle(path);
                                list.add(item);
                            }
                            s += "\n" + item.toString();
                            LogUtils.debug("SearchFragment_S", "queryLocalFile1 " + s);
                            columIndex++;
                        } catch (Exception err) {
                            LogUtils.debug("SearchFragment_S", "queryLocalFile1 err=" + err.toString());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.debug("tn_files", "loadEveryTypeLocalFile  forerr=" + e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Starts from a default icon and replaces it only for DOC, EXCEL, PDF, PPT, TXT and ZIP.
     * VIDEO, AUDIO and OTHERS keep the default.
     */
    public Drawable getTypeIcon(BaseSearchItem.MIME_TYPE type, Context context) {
        Drawable drawable = context.getResources().getDrawable(2131231077);
        LogUtils.debug("tn_files", "setSearchImageUrl type=" + type);
        if (type == BaseSearchItem.MIME_TYPE.DOC) {
            drawable = context.getResources().getDrawable(2131231075);
        } else if (type == BaseSearchItem.MIME_TYPE.EXCEL) {
            drawable = context.getResources().getDrawable(2131231076);
        } else if (type == BaseSearchItem.MIME_TYPE.PDF) {
            drawable = context.getResources().getDrawable(2131231078);
        } else if (type == BaseSearchItem.MIME_TYPE.PPT) {
            drawable = context.getResources().getDrawable(2131231079);
        } else if (type == BaseSearchItem.MIME_TYPE.TXT) {
            drawable = context.getResources().getDrawable(2131231080);
        } else if (type == BaseSearchItem.MIME_TYPE.ZIP) {
            drawable = context.getResources().getDrawable(2131231081);
        }
        return drawable;
    }

    /**
     * Checks the groups in a fixed order with exact, case-sensitive equality. For example,
     * "application/pdf" gives PDF, but "Application/PDF" or a null value gives OTHERS.
     */
    public BaseSearchItem.MIME_TYPE getMimeType(String mime) {
        if (Arrays.asList(VIDEO_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.VIDEO;
        }
        if (Arrays.asList(AUDIO_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.AUDIO;
        }

        if (Arrays.asList(DOC_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.DOC;
        }

        if (Arrays.asList(PDF_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.PDF;
        }

        if (Arrays.asList(PPT_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.PPT;
        }

        if (Arrays.asList(TXT_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.TXT;
        }

        if (Arrays.asList(EXCEL_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.EXCEL;
        }

        if (Arrays.asList(ZIP_MIME_TYPES).contains(mime)) {
            return BaseSearchItem.MIME_TYPE.ZIP;
        }
        return BaseSearchItem.MIME_TYPE.OTHERS;
    }

    /**
     * Returns false as soon as any character counts as Chinese under StringUtils.isChinese. An
     * empty string returns true.
     */
    private boolean isNonChineseText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (StringUtils.isChinese(chars[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A Chinese keyword uses a plain case-sensitive contains. Any other keyword is tried in three
     * steps: pinyin initials (short keywords only), full pinyin strings, and per-character pinyin.
     * The keyword is matched as literal text in every step, so no attempt fails to compile.
     * An empty keyword counts as non-Chinese, and the empty
     * pattern finds a match in any non-empty name.
     */
    private boolean matchesKeyword(String name, String keyword) {
        boolean resulb = false;
        if (TextUtils.isEmpty(name)) {
            return resulb;
        }
        if (isNonChineseText(keyword)) {
            // Only keywords shorter than six characters are compared with the comma-separated
            // pieces from getPinyinInitials. For example, if that returned "zs,zhs", the keyword
            // "ZS" would match the first piece, since case is ignored.
            if ((keyword.length() < 6)) {
                try {
                    // short keywords are also matched against the comma-separated short forms of the name
                    String names = null;
                    names = StringUtils.getPinyinInitials(name);
                    if (!TextUtils.isEmpty(names)) {
                        String[] nameArrayNoChinese = names.split(",");
                        if (nameArrayNoChinese != null && nameArrayNoChinese.length > 0) {
                            for (String n : nameArrayNoChinese) {
                                try {
                                    resulb = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(n).find();
                                } catch (PatternSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (resulb) {
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.debug("SearchFragment_S", "search --> " + keyword + " : " + e.toString());
                }
            }
            if (!resulb) {
                try {
                    // This step runs for keywords of any length, on the comma-separated pieces
                    // from getPinyin, and it returns as soon as one piece contains the keyword.
                    String names = StringUtils.getPinyin(name);
                    if (!TextUtils.isEmpty(names)) {
                        String[] nameArray = names.split(",");
                        for (String n : nameArray) {
                            try {
                                resulb = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(n).find();
                            } catch (PatternSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (resulb) {
                                break;
                            }
                        }
                        if (resulb) {
                            return resulb;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.debug("SearchFragment_S", "search --> " + keyword + " : " + e.toString());
                }
            }
            // Take a syllable list like [zhang, san]. The keyword "zha" matches at once, because
            // "zhang" starts with it. The keyword "zhangs" starts with "zhang", so it is searched
            // in "zhangsan" and found. The keyword "sanz" starts with "san", but "zhangsan" does
            // not contain it, so the result is false.
            if (!resulb) {
                // match against the pinyin of each character of the name
                PinyinConverter pinyinConverter = PinyinConverter.getInstance();
                pinyinConverter.parse(name);
                List<String> titlePinyin = pinyinConverter.getPinyinList(name);
                // Only the startsWith checks use the lowercased keyword; the pattern search
                // ignores case on its own.
                String referenceNew = keyword.toLowerCase();
                String newPi = concatList(titlePinyin);
                for (int i = 0; i < titlePinyin.size(); i++) {
                    String pingyin = titlePinyin.get(i);
                    if (pingyin.startsWith(referenceNew)) {
                        return true;
                    } else if (referenceNew.startsWith(pingyin)) {
                        try {
                            resulb = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(newPi).find();
                        } catch (PatternSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (resulb) {
                            return resulb;
                        }
                    }
                }
            }
        } else {
            // A keyword with even one Chinese character takes this branch, so a mixed keyword such
            // as "张s" gets no pinyin matching.
            resulb = name.contains(keyword);
        }
        return resulb;
    }

    /**
     * Joins the syllables with no separator; an empty list gives an empty string, which no
     * non-empty keyword can match.
     */
    private String concatList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
