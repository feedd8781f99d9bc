/*
 * Shows a city picker screen: a list of cities read from an XML resource, a side letter bar that
 * jumps the list to a section, and a first row that shows the device's location state or a located
 * city. onCreate builds the toolbar, data and views, then either asks for location permission
 * through a dialog or starts observing the shared locationInfo LiveData. Row 0 of beanList doubles
 * as the location row; observer callbacks, permission results and clicks all rewrite or read it.
 * Picking a city stores it under "select_city", marks the city state as SUCCESS and closes the
 * screen, and onDestroy settles whatever location state is left.
 */
package com.oblevel.sdk.news.ui.city

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.log.SdkLogger
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.ui.city.view.SideBar
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.setStatusBarFollowNightMode
import com.oblevel.browser.utils.Preference
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.view.CommonDialog
import com.oblevel.sdk.news.view.OnCloseListener
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ChooseCityActivity : AppCompatActivity() {

    private lateinit var mToolbar: Toolbar
    private lateinit var mTitleTextView: TextView
    private lateinit var mCityRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var mSideBar: SideBar
    private lateinit var mCenterTextView: TextView
    /**
     * Filled once by initData and handed to CityAdapter; index 0 is later overwritten in place as
     * the location row.
     */
    private val beanList = mutableListOf<CityBean>()
    private lateinit var mAdapter: CityAdapter
    private var mPermissionDialog: CommonDialog? = null
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private var MY_PERMISSION_LOCATION = 1000

    /**
     * Last status seen by the locationInfo observer; a click on row 0 reads it to avoid starting a
     * second locate while one is running.
     */
    var mLocationStatus: LocationStatus? = LocationStatus.INIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_sdk_activity_choosecity)
        // setToolbar runs first because it sets mTitleTextView, which setCurrentCityTitle writes
        // to.
        setToolbar()
        // beanList is filled before initView passes it to CityAdapter.
        initData()//各类数据的初始化
        initView()//各类View的初始化
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            //是否需要申请权限
            showPermissionDialog()//吊起提示框
        } else {
            observeLocation() // 开始获取定位
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the dialog if one was shown, so it does not outlive the activity.
        mPermissionDialog?.cancel()
        val locationResult = SdkAppInstance.appViewModel.locationInfo.value
        // Reads the LiveData's current value once, not through an observer; null status matches
        // neither branch.
        when (locationResult?.locationStatus) {
            //定位成功
            LocationStatus.ACTIVITY_SUCCESS -> {
                var locationCity by Preference("location_city", "")
                var selectCity by Preference("select_city", "")//选择的城市
                // A successful locate becomes the chosen city only when the user has not already
                // chosen one.
                if (selectCity.isBlank()) {
                    selectCity = locationCity
                }
                CityPreferencesUtil.setCity(LocationStatus.SUCCESS)
            }
            LocationStatus.POSITIONING -> {
                // A locate still running when the screen closes is recorded as FAILED.
                CityPreferencesUtil.setCity(LocationStatus.FAILED)
            }
            else -> {
            }
        }
    }

    private fun getLocationInfo() {
        // Passes true to requestLocation each time; observeLocation and the row 0 retry both go
        // through here.
        CityPreferencesUtil.requestLocation(true)
    }

    private fun initData() {
        var xml: XmlResourceParser? = null
        try {
            xml = this.resources.getXml(R.xml.oblevel_city)
            // Each "city" tag sets the id that every following "item" inherits until the next
            // "city"; items before any "city" get an empty id.
            var id = ""
            var eventType = xml.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tag = xml.name
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (tag) {
                            "city" -> {
                                // A missing attribute gives null, and toString turns it into the
                                // text "null" rather than throwing.
                                id = xml.getAttributeValue(null, "id").toString()
                            }
                            "item" -> {
                                val name = xml.getAttributeValue(null, "name").toString()
                                val cityBean = CityBean(name, id)
                                beanList.add(cityBean)
                            }
                        }
                    }
                }
                eventType = xml.next()
            }
        } catch (e: XmlPullParserException) {
            SdkLogger.logInfoWithThrowable("XmlPullParserException", e)
        } catch (e: IOException) {
            SdkLogger.logInfoWithThrowable("IOException", e)
        } catch (e: Throwable) {
            // 其他异常忽略
        } finally {
            xml?.close()
        }
    }

    //各类View的初始化
    private fun initView() {
        mSideBar = findViewById(R.id.side_bar)!! // 右侧字母栏
        mAdapter = CityAdapter(this, beanList)
        mCenterTextView = findViewById(R.id.tv_center)!! // 中心的字母
        mCityRecyclerView = findViewById(R.id.city_recycler_view)!!
        mCityRecyclerView.addItemDecoration(StickHeaderDecoration(this))  // 设置表头
        mCityRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        mCityRecyclerView.adapter = mAdapter // 设置适配器
        mAdapter.setOnItemClickListener(rvItemClickListener)  // item的点击事件
        mSideBar.setOnTouchingLetterChangedListener(sideBarChangedListener) // 字母栏滑动监听
    }

    // 滑动监听
    private val sideBarChangedListener = object : SideBar.OnTouchingLetterChangedListener {
        override fun onTouchingLetterChanged(s: String) {
            // -1 means the adapter has no section for that letter, so the bar does not respond.
            val position = mAdapter.getPositionForSection(s)
            if (position != -1) {
                // Hands the center TextView to the side bar on each letter change.
                mSideBar.setTextView(mCenterTextView)
                moveToPosition(position)
            }
        }
    }

    //item 的点击事件
    private val rvItemClickListener = object : CityAdapter.OnItemClickListener {
        override fun onItemClick(v: View, bean: CityBean, position: Int) {
            var selectCity by Preference("select_city", "")//选择的城市
            val clickCity = bean.text
            // Row 0 is the location row: while it shows the locating or failure text, a tap
            // retries location instead of selecting, but once it holds a city name it falls
            // through and is selected like any other row.
            if (position == 0) {
                if (clickCity == "定位中…" || clickCity == "未获取到当前位置，点击再次获取") {
                    if (ContextCompat.checkSelfPermission(
                            this@ChooseCityActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        showPermissionDialog()
                    } else {
                        //定位已有权限，开始定位
                        if (mLocationStatus == LocationStatus.POSITIONING) {
                            Toast.makeText(
                                this@ChooseCityActivity,
                                R.string.oblevel_location_start,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Marks the state as POSITIONING before the request is made.
                            CityPreferencesUtil.setCity(LocationStatus.POSITIONING)
                            getLocationInfo()
                        }
                    }
                    // Returns without saving or finishing, so the screen stays open while
                    // locating.
                    return
                }
            } else if (CityPreferencesUtil.getCurrentCity() == clickCity) {
                //点击的城市与当前城市相同则不处理
                return
            }
            // Writes through the "select_city" Preference delegate, then updates the title and
            // state before closing.
            selectCity = clickCity
            setCurrentCityTitle(clickCity)
            CityPreferencesUtil.setCity(LocationStatus.SUCCESS)
            finish()
        }
    }

    /**
     * 移动RecycleView 跳转到指定的item
     * @param n
     */
    private fun moveToPosition(n: Int) {
        if (n != -1) {
            // The second call, with offset 0, puts the target item at the top of the list, not
            // just somewhere on screen.
            mCityRecyclerView.scrollToPosition(n)
            val mLayoutManager = mCityRecyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
            mLayoutManager.scrollToPositionWithOffset(n, 0)
        }
    }

    private fun observeLocation() {
        getLocationInfo()
        // Bound to this activity's lifecycle; every call of observeLocation registers another
        // observer on the same LiveData.
        SdkAppInstance.appViewModel.locationInfo.observe(this, Observer { locationResult ->
            mLocationStatus = locationResult?.locationStatus
            when (mLocationStatus) {
                LocationStatus.POSITIONING -> {
                    updateCityAdapter(getString(R.string.oblevel_location_start))
                }
                LocationStatus.ACTIVITY_SUCCESS -> {
                    // A success with a null city leaves row 0 and the title unchanged.
                    locationResult?.city?.also { city ->
                        updateCity(city)
                    }
                    return@Observer
                }
                LocationStatus.FAILED -> {
                    // Same text that onItemClick checks on row 0, so a failed locate can be
                    // retried by tapping it.
                    updateCityAdapter("未获取到当前位置，点击再次获取")
                }
                else -> {
                }
            }
        })
    }

    private fun setCurrentCityTitle(cityName: String) {
        // Fills cityName into the format placeholder of the title resource.
        val title = getString(R.string.oblevel_choosecity_title).format(cityName)
        setTitle(title)
    }

    private fun setTitle(title: String) {
        mTitleTextView.text = title
    }

    //设置标题栏
    private fun setToolbar() {
        mToolbar = findViewById(R.id.toolbar)!!
        mTitleTextView = findViewById(R.id.toolbar_title)!!
        setCurrentCityTitle(CityPreferencesUtil.getCurrentCity())
        setSupportActionBar(mToolbar)
        // Hides the action bar's own title; the toolbar_title TextView shows it instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        this.setStatusBarFollowNightMode()
    }

    /**
     * 更新当前定位信息
     * @param cityName 定位信息
     */
    private fun updateCity(cityName: String) {
        // The title comes from CityPreferencesUtil, not from cityName, so the title and row 0 can
        // show different cities.
        setCurrentCityTitle(CityPreferencesUtil.getCurrentCity())
        updateCityAdapter(cityName)
    }

    /**
     * 更新首项显示
     * @param itemText 首项信息
     */
    private fun updateCityAdapter(itemText: String) {
        // With an empty list, such as after a parse failure, location updates are dropped.
        if (beanList.isNotEmpty()) {
            val item = beanList[0]
            item.text = itemText
            beanList[0] = item
            // Only row 0 is rebound; the rest of the list is left as is.
            mAdapter.notifyItemChanged(0)
        }
    }

    /**
     * 定位权限申请的提示框
     */
    fun showPermissionDialog() {
        val dialog =
            CommonDialog(this, R.style.OblevelDialogTheme)
        dialog.setTitle(this.getString(R.string.oblevel_permission_title))
        dialog.setText(this.getString(R.string.oblevel_permission_location))
        dialog.setNegativeButton(getString(R.string.oblevel_permission_cancel))
        dialog.setPositiveButton(getString(R.string.oblevel_permission_ok))
        // Both buttons close the dialog; only confirm goes on to the system permission request.
        dialog.setListener(object : OnCloseListener {
            override fun onClick(dialog: Dialog, confirm: Boolean, name: String) {
                dialog.cancel()
                if (confirm) {
                    requestPermission()
                }
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        // Not cancelable by back or outside touch, so the user must pick a button.
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTextGravity(Gravity.START)
        // Kept so onDestroy can cancel it; a later call replaces the reference.
        mPermissionDialog = dialog
    }

    /**
     * 程序需要权限 启动
     */
    fun requestPermission() {
        //申请权限
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            MY_PERMISSION_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSION_LOCATION) {
            //location permission
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Puts the failure text on row 0 so a tap shows the permission dialog again.
                updateCityAdapter("未获取到当前位置，点击再次获取")
                Toast.makeText(
                    this@ChooseCityActivity,
                    getString(R.string.oblevel_permission_location2),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                observeLocation()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
