/*
 * A full-screen bottom dialog lets the user pick a city from a sectioned list with a side letter
 * index and a search box, while a one-shot AMap location fix shows the located city. onViewCreated
 * runs initData, which builds the list with a hot-city placeholder at index 0, and then initViews,
 * which starts location and wires the RecyclerView, its decorations, the adapter and the
 * listeners. Each search edit refills that same list in place from UserInfoStore.cityList and
 * passes it to the section decoration and the adapter. A picked city is saved to
 * UserInfoStore.userSelectCity and forwarded to the OnPickListener, and location results also go
 * out on Bus under "getcity".
 */
package com.jalnero.assistant.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CityListAdapter
import com.jalnero.assistant.adapter.InnerListener
import com.jalnero.assistant.adapter.decoration.DividerItemDecoration
import com.jalnero.assistant.adapter.decoration.SectionItemDecoration
import com.jalnero.assistant.common.bus.Bus
import com.jalnero.assistant.model.bean.City
import com.jalnero.assistant.model.bean.HotCity
import com.jalnero.assistant.model.bean.LocationBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.base.OnPickListener
import com.jalnero.assistant.ui.widget.SideIndexBar
import com.jalnero.assistant.util.DisplayUtil
import kotlinx.android.synthetic.main.cp_dialog_city_picker.*

import java.util.ArrayList

/**
 * The dialog itself listens to the search box (TextWatcher), to the side index bar, and to row and
 * locate callbacks from the adapter (InnerListener).
 */
class CityPickerDialogFragment() : DialogFragment(), TextWatcher,
    SideIndexBar.OnIndexTouchedChangedListener, InnerListener {
    /**
     * Both are created in initLocation, which initViews calls, so onDestroyView depends on the
     * view setup having run first.
     */
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationClientOption: AMapLocationClientOption
    private var mRecyclerView: RecyclerView? = null
    private var allCity: TextView? = null
    private var img_back: ImageView? = null
    private var mIndexBar: SideIndexBar? = null
    private var mOverlayTextView: TextView? = null
    private var mSearchBox: EditText? = null
    private var mEmptyView: View? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: CityListAdapter? = null
    private var mOnPickListener: OnPickListener? = null

    /**
     * Filled by measure() in onStart with screen pixels and used there to size the dialog window.
     */
    private var height = 0
    private var width = 0

    //定位
    private var isEnd = true//定位成功后是否停止定位
    private var locateState = 0//定位状态
    /**
     * After initData and each search, this refers to the same list object as mAllCities.
     */
    private var mResults: List<City.DataBean>? = null
    /**
     * One list object is kept for the dialog's lifetime: search clears and refills it in place,
     * and the adapter and section decoration were given this same reference in initViews.
     */
    private var mAllCities: MutableList<City.DataBean>? = null//所有城市列表
    private var mHotCities: List<HotCity> = ArrayList()//热门城市列表
    private var enableAnim = false    //动画开关
    @StyleRes
    private var mAnimStyle = R.style.DefaultCityPickerAnimation//动画
    private var mContentView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the no-title style and theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CityPickerStyle)

    }
    //参数设置
    fun setCityList(data: MutableList<City.DataBean>?) {
        // A null or empty list is ignored and the previous list is kept. The copy keeps the later
        // index-0 insert and the search clearing off the caller's list.
        if (data != null && !data.isEmpty()) {
            mAllCities = data.toMutableList()
        }
    }

    @SuppressLint("ResourceType")
    fun setAnimationStyle(@StyleRes resId: Int) {
        // A resId of 0 or below keeps the current style, e.g. setAnimationStyle(0) leaves
        // DefaultCityPickerAnimation.
        mAnimStyle = if (resId <= 0) mAnimStyle else resId
    }
    fun setHotCities(data: List<HotCity>) {
        // An empty list is ignored, keeping the previous hot cities.
        if (!data.isEmpty()) {
            mHotCities = data
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so initViews can look up the child views.
        mContentView = inflater.inflate(R.layout.cp_dialog_city_picker, container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must come first: it fills mAllCities when null, and initViews hands that list
        // to the adapter and section decoration.
        initData()//初始化数据
        initViews()

    }

    @SuppressLint("WrongConstant")
    private fun initViews() {
        //调用高德定位服务前先进行隐私授权
        MapsInitializer.updatePrivacyShow(context, true, true)
        MapsInitializer.updatePrivacyAgree(context, true)
        initLocation()
        mRecyclerView = mContentView!!.findViewById(R.id.cp_city_recyclerview)
        allCity=mContentView!!.findViewById(R.id.allCity)
        img_back=mContentView!!.findViewById(R.id.img_back)
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.setHasFixedSize(true)
        //如果add两个，那么按照先后顺序，依次渲染。
        mRecyclerView!!.addItemDecoration(SectionItemDecoration(activity!!, mAllCities), 0)
        // The section decoration must stay at index 0, because afterTextChanged reads
        // getItemDecorationAt(0) and casts it to SectionItemDecoration.
        mRecyclerView!!.addItemDecoration(DividerItemDecoration(activity!!), 1)
        // The adapter receives the same mAllCities reference that search later refills.
        mAdapter = CityListAdapter(activity, mAllCities, mHotCities, locateState)
        mAdapter!!.setInnerListener(this)
        mAdapter!!.setLayoutManager(mLayoutManager)
        mRecyclerView!!.adapter = mAdapter

        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })

        mEmptyView = mContentView!!.findViewById(R.id.cp_empty_view)
        mOverlayTextView = mContentView!!.findViewById(R.id.cp_overlay)
        mIndexBar = mContentView!!.findViewById(R.id.cp_side_index_bar)
        // Gives the index bar the navigation bar height so it can allow for it.
        mIndexBar!!.setNavigationBarHeight(DisplayUtil.getNavigationBarHeight(activity!!))
        mIndexBar!!.setOverlayTextView(mOverlayTextView!!)
            .setOnIndexChangedListener(this)

        mSearchBox = mContentView!!.findViewById(R.id.cp_search_box)
        mSearchBox!!.addTextChangedListener(this)
        img_back!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }

        })
        allCity!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Posts "normalcity" on Bus and closes the dialog without calling the pick
                // listener.
                Bus.post("normalcity", "normalcity")
                dismiss()
            }

        })
        // Shows the last selected city at once. The location callback may rewrite this view when a
        // fix arrives.
        tv_currentcity.setText(UserInfoStore.userSelectCity)
    }


    private fun initLocation(){
        mLocationClient = AMapLocationClient(activity)
        mLocationClientOption = AMapLocationClientOption()
        //定位只定位一次。
        mLocationClientOption.isOnceLocation = true
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationClientOption.interval=2000
        mLocationClient.setLocationListener(locationListener)
        // Results arrive asynchronously in locationListener.
        mLocationClient.startLocation()//启动定位

    }

    override fun onDestroyView() {
        // Releases the location client together with the view.
        mLocationClient.onDestroy()
        super.onDestroyView()
    }
    /**
     * An errorCode of 0 is treated as success. The located city is stored in UserInfoStore, shown,
     * and posted on Bus.
     */
    private val locationListener = AMapLocationListener { aMapLocation ->
        //定位成功回调信息，设置相关消息
        if (aMapLocation != null && aMapLocation.errorCode == 0) {

            //设置当前城市名并获取这个城市对应的区
            UserInfoStore.userLocation=
                LocationBean(aMapLocation.city,aMapLocation.cityCode,aMapLocation.longitude,aMapLocation.latitude)
            UserInfoStore.userCity=aMapLocation.city
            tv_locationCity.text=aMapLocation.city
            // A city the user picked earlier takes priority, and the located city is shown only
            // when none is stored.
            if (TextUtils.isEmpty(UserInfoStore.userSelectCity)){
                tv_currentcity.setText(aMapLocation.city)
            }else{
                tv_currentcity.setText(UserInfoStore.userSelectCity)
            }
            //接受定位成功之后的所在城市
            Bus.post("getcity", aMapLocation.city)
            //接收完定位后关闭定位
            if (isEnd && mLocationClient.isStarted) {
                // Stops the client after the first success.
                mLocationClient.stopLocation()
            }
        } else {
            //定位失败
            Log.d("Interceptor  ", aMapLocation.getErrorInfo())
        }
    }

    private fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so animation stays off unless
            // newInstance(true) was used.
            enableAnim = bundle.getBoolean(CP_ENABLE_ANIM)

        }
        // Falls back to a copy of UserInfoStore.cityList when setCityList was not called, such as
        // after the fragment is recreated.
        if (mAllCities == null) {
            mAllCities = UserInfoStore.cityList?.toMutableList() ?: ArrayList()
        }
        // Index 0 gets a placeholder entry so the adapter and section decoration can show the
        // hot-city block as the first row.
        mAllCities!!.add(0, HotCity("热门城市", "未知", false, "热门城市", ""))
        // Both fields now point to one list whose first element is the hot-city placeholder.
        mResults = mAllCities
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (null != dialog) {
            val window = dialog!!.window
            // A full-size, transparent-background window is set first. measure() then gives the
            // final size below.
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Returning false leaves the back key to default handling. The listener's onCancel fires
        // only on the key release.
        dialog!!.setOnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                if (mOnPickListener != null) {
                    mOnPickListener!!.onCancel()
                }
            }
            false
        }
        measure()
        val window = dialog.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

            // 设置显示的效果
            window.setGravity(Gravity.BOTTOM)
            // The window is anchored at the bottom and sized to the real screen height minus the
            // status bar, e.g. 2400 px minus an 80 px status bar gives 2320 px.
            window.setLayout(width, height - DisplayUtil.getStatusBarHeight(activity))
            if (enableAnim)
                // Runs only when the animation flag from the arguments is set.
                window.setWindowAnimations(mAnimStyle)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Every edit rebuilds the list from UserInfoStore.cityList, which must be non-null here.
     */
    override fun afterTextChanged(s: Editable) {
        val keyword = s.toString()
        // Clearing the box restores the placeholder plus the full city list and hides the empty
        // view.
        if (TextUtils.isEmpty(keyword)) {
            mEmptyView!!.visibility = View.GONE
            mAllCities!!.clear()
            mAllCities!!.add(0, HotCity("热门城市", "未知", false, "热门城市", ""))
            mAllCities!!.addAll(UserInfoStore.cityList!!)
            mResults = mAllCities

            val itemDecoration = mRecyclerView!!.getItemDecorationAt(0) as SectionItemDecoration
            // The decoration must get the new data so section headers match the rebuilt rows.
            itemDecoration.setData(mResults)
            mAdapter!!.updateData(mResults)
        } else {
            mAllCities!!.clear()
            for (city in UserInfoStore.cityList!!) {
                // This is a plain substring match on the city text, e.g. "zhou" keeps "Hangzhou"
                // and drops "Beijing". Search results carry no hot-city placeholder.
                if (city.text!!.contains(keyword)) {
                    mAllCities!!.add(city)
                }
            }
            mResults = mAllCities
            val itemDecoration = mRecyclerView!!.getItemDecorationAt(0) as SectionItemDecoration
            itemDecoration.setData(mResults)
            // When nothing matches, the empty view is shown and updateData is not called.
            if (mResults == null || mResults!!.isEmpty()) {
                mEmptyView!!.visibility = View.VISIBLE
            } else {
                mEmptyView!!.visibility = View.GONE
                mAdapter!!.updateData(mResults)
            }

        }
        // Each edit jumps back to the first row.
        mRecyclerView!!.scrollToPosition(0)
    }

    /**
     * 获取屏幕宽高
     */
    private fun measure() {
        // getRealMetrics includes the areas under the system bars. The fallback reads the resource
        // metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val displayMetrics = DisplayMetrics()
            //获取真实的宽和高
            activity!!.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            height = displayMetrics.heightPixels
            width = displayMetrics.widthPixels
        } else {
            //获取宽和高
            val dm = resources.displayMetrics
            height = dm.heightPixels
            width = dm.widthPixels
        }
    }

    override fun onIndexChanged(index: String, position: Int) {
        // Only the index label is used: the adapter finds and scrolls to the matching section, and
        // position is ignored.
        mAdapter!!.scrollToSection(index)
    }

    override fun locate() {//定位回调
        TODO("not implemented")
    }

    /**
     * Closes the dialog first. The selection is saved and reported only when a pick listener is
     * set, and then data must be non-null.
     */
    override fun dismiss(position: Int, data: City.DataBean?) {//点击事件接口实现
        dismiss()
        if (mOnPickListener != null) {
            UserInfoStore.userSelectCity=data!!.text!!
            mOnPickListener?.onPick(position, data)
        }
    }

    fun setOnPickListener(listener: OnPickListener) {
        mOnPickListener = listener
    }

    companion object {

        private const val CP_ENABLE_ANIM = "cp_enable_anim"


        /**
         * Only the animation flag goes into the arguments, so it survives recreation. Lists passed
         * through the setters do not, and initData then falls back to UserInfoStore.
         */
        fun newInstance(enable: Boolean): CityPickerDialogFragment {
            val fragment = CityPickerDialogFragment()
            val args = Bundle()
            args.putBoolean(CP_ENABLE_ANIM, enable)
            fragment.arguments = args
            return fragment
        }
    }
}
