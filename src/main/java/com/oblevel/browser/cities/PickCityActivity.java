/*
 * Shows a city picker: repository cities with a located-city entry and a hot-cities entry in
 * front, a side letter index, a search box and live location. loadCities must run before
 * initViews, since the adapter and index decoration are built from cityList, hotCities and
 * locationState. Typing swaps in repository search results, an empty box restores the full list,
 * and the side bar scrolls the adapter to a letter. A location fix updates the located entry in
 * the adapter. Picking a city saves its name and code in the config preferences and returns them
 * as extras with RESULT_OK.
 */
package com.oblevel.browser.cities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.R;
import com.oblevel.browser.Search_BaseActivity;
import com.oblevel.browser.cities.view.SideIndexBar;
import com.oblevel.browser.view.Search_Common_Title_Bar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityEntry;
import unnamed.CityIndexDecoration;
import unnamed.CityItem;
import unnamed.CityListAdapter;
import unnamed.CityLocator;
import unnamed.CityPickListener;
import unnamed.CityRepository;
import unnamed.DividerDecoration;
import unnamed.LocatedCity;
import unnamed.NavigationBarUtils;
import com.oblevel.browser.AppInstance;
import com.oblevel.sdk.news.utils.StatusBarUtil;

public class PickCityActivity extends Search_BaseActivity implements TextWatcher,
        View.OnClickListener, SideIndexBar.OnLetterChangedListener, CityPickListener, CityLocator.LocationListener {

    private CityListAdapter cityAdapter;
    private EditText searchEditText;
    private TextView cancelView;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Full repository list with the located entry at index 0 and the hot-city entry at index 1;
     * the adapter and index decoration start with this same list object.
     */
    private List<CityItem> cityList;
    /**
     * Points at cityList while the search box is empty, otherwise at the latest search result,
     * which may be null or empty.
     */
    private List<CityItem> filteredList;
    private TextView sideIndexHint;
    private SideIndexBar sideIndexBar;
    private CityRepository cityFinder;
    /**
     * Only assigned in loadCities, so it is null when onCreate calls that method, and the locating
     * placeholder is always used there.
     */
    private LocatedCity locatedCity;
    private CityLocator cityLocator;
    private LinearLayoutManager layoutManager;
    private List<CityEntry> hotCities;
    /**
     * Handed to the adapter once, at construction; later location updates go through
     * setLocatedCity.
     */
    private int locationState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city_ui_new);
        View viewById = findViewById(R.id.title_bar_layout);
        // Pads the title bar by the status bar height so its contents start below the status bar.
        viewById.setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(this), 0, 0);
        // 初始化定位
        cityLocator = CityLocator.getInstance();
        cityLocator.init(this);
        loadCities();
        initViews();
        // The listener is attached only after initViews has created cityAdapter, which onLocated
        // uses.
        cityLocator.setLocationListener(this);
        cityLocator.startLocate();
        Search_Common_Title_Bar search_Common_Title_Bar = (Search_Common_Title_Bar) findViewById(R.id.search_common_title_bar);
        search_Common_Title_Bar.setCommonTitleBarClick(new Search_Common_Title_Bar.TitleBarClickListener() {
            @Override
            public void onFirstIconClick() {
                hideKeyboard();
                finish();
            }

            @Override
            public void onSecondIconClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared locator instance set up by init in onCreate.
        cityLocator.release();
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it is only called while the input method is
        // active for the search box.
        if (manager.isActive(searchEditText)) {
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadCities() {
        // Nine fixed hot cities, built only when the list is null or empty and later handed to the
        // adapter alongside the city list.
        if (hotCities == null || hotCities.isEmpty()) {
            hotCities = new ArrayList<>();
            hotCities.add(new CityEntry("北京", "北京", "01010101"));
            hotCities.add(new CityEntry("上海", "上海", "01012601"));
            hotCities.add(new CityEntry("广州", "广东", "01010704"));
            hotCities.add(new CityEntry("深圳", "广东", "01010715"));
            hotCities.add(new CityEntry("天津", "天津", "01012901"));
            hotCities.add(new CityEntry("杭州", "浙江", "01013401"));
            hotCities.add(new CityEntry("南京", "江苏", "01011704"));
            hotCities.add(new CityEntry("成都", "四川", "01012703"));
            hotCities.add(new CityEntry("武汉", "湖北", "01011410"));
        }
        // 123: still locating, 132: location known
        if (locatedCity == null) {
            locatedCity = new LocatedCity(getString(R.string.city_locating), "未知", "0");
            locationState = 123;
        } else {
            locationState = 132;
        }
        cityFinder = new CityRepository(getApplicationContext());
        cityList = cityFinder.getAllCities();
        // Inserting at 0 and then at 1 puts the located entry first and the hot-city entry second,
        // shifting the repository cities down by two; for example, 300 repository cities become
        // 302 items.
        cityList.add(0, locatedCity);
        CityItem cityEntry = new CityEntry("热门城市", "未知", "0");
        cityList.add(1, cityEntry);
        // Shares the same list object rather than a copy.
        filteredList = cityList;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The index decoration is placed at index 0, and afterTextChanged fetches it back by that
        // index.
        recyclerView.addItemDecoration(new CityIndexDecoration(this, cityList), 0);
        recyclerView.addItemDecoration(new DividerDecoration(this), 1);
        // locationState is read only here; later changes to the located city go to the adapter
        // directly.
        cityAdapter = new CityListAdapter(this, cityList, hotCities, locationState);
        cityAdapter.setShowHeader(true);
        cityAdapter.setOnCityClickListener(this);
        cityAdapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cityAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The adapter resumes loading only once scrolling has come to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cityAdapter.resumeLoading();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        emptyView = findViewById(R.id.empty_view);
        sideIndexHint = (TextView) findViewById(R.id.index_hint_text);
        sideIndexBar = ((SideIndexBar) findViewById(R.id.side_index_bar));
        sideIndexBar.setNavigationBarHeight(NavigationBarUtils.getHeight(this));
        sideIndexBar.setHintView(sideIndexHint);
        sideIndexBar.setOnLetterChangedListener(this);
        searchEditText = (EditText) findViewById(R.id.search_edit);
        searchEditText.addTextChangedListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        clearButton = (ImageView) findViewById(R.id.clear);
        cancelView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // An empty box restores the full list, header entries included, and hides the empty view.
        if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            filteredList = cityList;
            CityIndexDecoration decoration = (CityIndexDecoration) recyclerView.getItemDecorationAt(0);
            decoration.setCities(filteredList);
            cityAdapter.updateData(filteredList);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // The decoration always gets the search result, but the adapter is updated only when
            // the result is non-empty, so a search with no match keeps the previous rows under the
            // empty view.
            filteredList = cityFinder.search(keyword);
            CityIndexDecoration decoration = (CityIndexDecoration) recyclerView.getItemDecorationAt(0);
            decoration.setCities(filteredList);
            if (filteredList == null || filteredList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                cityAdapter.updateData(filteredList);
            }
        }
        // Every text change jumps back to the top of whichever list is now shown.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                hideKeyboard();
                finish();
                break;
            case R.id.clear:
                // Clearing the text fires afterTextChanged, which restores the full list.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onCitySelected(int position, CityItem cityItem) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("cityname", cityItem.getName());
        bundle.putString("citycode", cityItem.getCode());
        data.putExtras(bundle);
        // The city is stored under pre_weather_city_name and pre_weather_city_code as well as
        // returned as the cityname and citycode extras; each key is committed by its own apply
        // call.
        AppInstance.getConfigSharedPreferences().edit().putString("pre_weather_city_name", cityItem.getName()).apply();
        AppInstance.getConfigSharedPreferences().edit().putString("pre_weather_city_code", cityItem.getCode()).apply();
        setResult(Activity.RESULT_OK, data);
        hideKeyboard();
        finish();
    }

    @Override
    public void onLetterChanged(String letter, int position) {
        cityAdapter.scrollToLetter(letter);
    }

    @Override
    public void onLocated(String city, String province, String cityCode) {
        // An empty or null city name is ignored, leaving the locating placeholder as it was.
        if (!TextUtils.isEmpty(city)) {
            // Cuts the name at the first 市, so 杭州市 becomes 杭州 before the lookup.
            int indexOfCity = city.indexOf("市");
            if (city.contains("市")) {
                city = city.substring(0, indexOfCity);
            }
            // The code passed in by the locator is replaced by a repository lookup on the trimmed
            // name.
            cityCode = CityRepository.findCode(this, city);
            updateLocatedCity(new LocatedCity(city, province, cityCode), 132);
        }
    }

    @Override
    public void onLocateFailed() {
    }

    /**
     * Only forwards to the adapter; locatedCity and cityList in this activity keep their earlier
     * values.
     */
    public void updateLocatedCity(LocatedCity locatedCity, int state) {
        cityAdapter.setLocatedCity(locatedCity, state);
    }
}
