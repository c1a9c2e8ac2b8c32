/*
 * Shows a paged list of event messages for one selected device, filtered by day and by message
 * tags, along with a device picker, a month calendar, a delete mode and banners about cloud
 * storage orders. onData subscribes to the view model's LiveData. The first device list that
 * arrives selects a device and starts the tag, order and message requests. Each user action first
 * changes the shared state (currentDeviceInfo, page, nowSelectDay, selectTagList), then clears the
 * adapter and calls getMessageList. Results come back through messageListLiveData, whose observer
 * appends them and chooses which banner to show. A device has to be selected before getMessageList
 * runs, because that method reads its did.
 */
package com.ixroto.news.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.eventbus.Subscribe
import com.google.gson.JsonArray
import com.iot.iot360.news.databinding.NewsNewFragmentBinding
import com.iot.iot360.res.R
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.atStartOfMonth
import com.ixroto.base.BaseFragment
import com.ixroto.base.adapter.NewsAdapter
import com.ixroto.base.adapter.TagsAdapter
import com.ixroto.base.bean.MessageDetail
import com.ixroto.base.bean.Tag
import com.ixroto.base.bean.Tags
import com.ixroto.base.data.entity.DeviceInfo
import com.ixroto.base.data.sp.device.DeviceInfoSp
import com.ixroto.base.event.Event
import com.ixroto.base.extra.postAction
import com.ixroto.base.extra.safeToInt
import com.ixroto.base.extra.toJson
import com.ixroto.base.extra.toYYYYMMDD
import com.ixroto.base.utils.Screen
import com.ixroto.base.view.FlowLayoutManager
import com.ixroto.base.view.LoadMoreRecycler
import com.ixroto.base.view.QnMonthCalender
import com.ixroto.base.view.RefreshLayout
import com.ixroto.base.view.popup.PopupCalendar
import com.ixroto.base.view.popup.PopupDevice
import com.ixroto.news.viewmodel.NewsViewMode
import ppcs.sdk.debug.LogUtils
import java.time.LocalDate
import java.util.Locale
import java.util.Random
import kotlin.math.abs

@SuppressLint("NotifyDataSetChanged")
class NewsNewFragment : BaseFragment<NewsNewFragmentBinding>() {

    /**
     * Scoped to this fragment by ViewModelProvider(this) and created on first access, so every
     * observer and request below shares one instance.
     */
    private val viewMode by lazy {
        ViewModelProvider(this)[NewsViewMode::class.java]
    }

    private var qnMonthCalender: QnMonthCalender? = null
    private val newsAdapter by lazy {
        NewsAdapter()
    }

    private val tagsAdapter by lazy {
        TagsAdapter()
    }

    /**
     * Set from the first device in the list or from the device dialog; getMessageList,
     * getMessageMonthFlag and onResume read its did.
     */
    var currentDeviceInfo: DeviceInfo? = null

    // 分页从1开始
    var page = 1

    // 消息选择日期，默认是当前日期
    private var nowSelectDay = getNowTime()

    /**
     * Stays null until the first tag selection; while it is null, getMessageList sends an empty
     * type array.
     */
    private var selectTagList: MutableList<Tag>? = null

    /**
     * Holds the adapter's current selection. The delete event hands it to the view model, and the
     * delete observer then removes the same list from the adapter.
     */
    private var willDeleteMessageList: MutableList<MessageDetail>? = null

    /**
     * Has exactly four entries, matching the % 4 in randomWelcomeText; it is lazy because
     * getString needs an attached context.
     */
    private val welcomeTexts by lazy {
        arrayListOf("Hi~",
            getString(R.string.welcome_back),
            getString(R.string.today_update_state),
            getString(R.string.check_today_light))
    }

    /**
     * Inflates the binding from the fragment's own layoutInflater, with no parent view.
     */
    override fun getViewBind(): NewsNewFragmentBinding {
        return NewsNewFragmentBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun onData(savedInstanceState: Bundle?) {
        // Every emission of the device list selects its first device again and restarts the tag,
        // order and message loads; an empty list switches to the no-device layout.
        viewMode.allDeviceListLiveData.observe(this) { list ->
            if (list.size > 0) {
                binding.tvSelectDevice.text = list[0].devName
                currentDeviceInfo = list[0]
                viewMode.getTagByDid(currentDeviceInfo!!.did)
                queryDeviceSuitInfo()
                getMessageList()

                showFirstAiAlarmAdDialog()
            } else {
                noDeviceUi()
            }
        }
        // 获取所有设备接口
        viewMode.getNowAllDeviceList()

        // Appends the page only while a device is selected, then ends the load-more and refresh
        // states. itemCount is checked after addData, so an empty later page takes the else branch
        // if earlier pages already filled the list.
        viewMode.messageListLiveData.observe(this) { message ->
            currentDeviceInfo?.let {
                newsAdapter.addData(message.data, it)
            }
            binding.rvMessageList.setLoadMore(false)
            binding.rlRefreshLayout.setCanRefreshable(true)
            binding.rlRefreshLayout.stopRefreshing()
            if (message.data.isNullOrEmpty() && newsAdapter.itemCount == 0) {
                dealAiAlarmHook(false)
                dealBottomCloudOrderHook(false)
                // An order list that is empty but not null also takes this branch;
                // dealCloudOrderData does nothing for size 0, so the banners stay as the two calls
                // above left them.
                if (viewMode.deviceOrderLiveData.value != null) {
                    dealCloudOrderData()
                } else {
                    dealCloudAd(true)
                }

            } else {
                dealCloudAd(false)
                dealCloudOrderHook(false)
                if (viewMode.deviceOrderLiveData.value != null) {
                    dealCloudOrderData()
                } else {
                    dealAiAlarmHook(true)
                }
            }
        }

        viewMode.messageCountLiveData.observe(this) {
            // Locale.US keeps the count in ASCII digits, whatever the device locale.
            binding.tvEventCount.text = String.format(Locale.US, getString(R.string.how_count_event), it)
        }

        viewMode.deviceTagListLiveData.observe(this) { tags ->

            dealMessageTag(tags)
        }

        // After a successful delete, the stored selection is removed locally instead of reloading,
        // and action 12 is posted, which is the same action sent when the selection becomes empty.
        viewMode.deleteMessageLiveData.observe(this) {
            willDeleteMessageList?.let { list ->
                newsAdapter.deleteMessageList(list)
                postAction(12)
            }
        }

        // A new order result recomputes the banners from the current adapter count.
        viewMode.deviceOrderLiveData.observe(this) { list ->
            dealCloudOrderData()
        }

        // 设备云存储状态
        getDeviceCloudStateData()
    }

    override fun onViewBind() {
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Starts with today, matching the initial nowSelectDay.
        binding.tvDate.text = toYYYYMMDD(LocalDate.now())
        // 设备选择
        binding.tvSelectDevice.setOnClickListener {
            showSelectDevDialog()
        }

        // 消息列表
        binding.rvMessageList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMessageList.adapter = newsAdapter
        binding.rvMessageList.setOnLoadMoreListener(object : LoadMoreRecycler.OnLoadMoreListener {
            override fun onLoadMore() {
                // Another page is requested only while the server total exceeds the loaded count;
                // with a total of 25 and 20 rows loaded, page goes from 1 to 2. Edit mode blocks
                // paging so the selection does not shift.
                if (viewMode.messageCountLiveData.value!! > newsAdapter.itemCount) {
                    if (newsAdapter.isEdit) {
                        binding.rvMessageList.setLoadMore(false)
                        return
                    }
                    page++
                    getMessageList()
                    binding.rvMessageList.setLoadMore(true)
                } else {
                    binding.rvMessageList.setLoadMore(false)
                }
            }

        })

        // Routes taps on message rows and ad rows; adType 3 is handled separately from the other
        // ad types.
        newsAdapter.setOnItemClick(object : NewsAdapter.OnItemClick {
            override fun onItemClick(messageDetail: MessageDetail) {
                if (messageDetail.videoUrl.isNotEmpty()) {
                } else if (messageDetail.imgPath.isNotEmpty()) {
                }
            }

            override fun clickAd(adType: Int) {
                if (adType == 3) {
                    currentDeviceInfo?.let {

                    }
                } else {
                    currentDeviceInfo?.let {

                    }
                }
            }

        })

        newsAdapter.setEditStateListener(object : NewsAdapter.EditStateListener {
            // Posts action 12 when the selection becomes empty and action 11 otherwise, then keeps
            // the list for a later delete.
            override fun onSelect(selectList: MutableList<MessageDetail>) {
                if (selectList.isEmpty()) {
                    postAction(12)
                } else {
                    postAction(11)
                }
                willDeleteMessageList = selectList
            }
        })

        binding.rlRefreshLayout.setRefreshListener(object : RefreshLayout.IRefreshListener {
            override fun onRefresh() {
                // A pull to refresh during edit mode is ended at once, which keeps the selected
                // rows in place.
                if (newsAdapter.isEdit) {
                    binding.rlRefreshLayout.stopRefreshing()
                } else {
                    // Resets to the first page; the adapter is cleared after the request is
                    // issued.
                    page = 1
                    getMessageList()
                    newsAdapter.clear()
                }
            }
        })

        // 消息标签
        binding.rvTagList.adapter = tagsAdapter
        binding.rvTagList.layoutManager = FlowLayoutManager()

        // 消息tag被选择的回调
        tagsAdapter.setOnSelectTagsListener(object : TagsAdapter.OnSelectTagsListener {
            override fun onSelectTags(tagList: MutableList<Tag>) {
                var aiBtnShow = false
                // The AI check runs only when the adapter's openStatus is 0 and a tag with tagType
                // 2 is selected. In that case only dealAiAlarmAd runs, and the list is not
                // reloaded.
                if (tagsAdapter.openStatus == 0) {
                    val aiTag = tagList.filter {
                        it.tagType == 2
                    }
                    aiBtnShow = aiTag.isNotEmpty()
                }
                // 自定义
                val customizeTag = tagList.filter {
                    // The customize tag is recognised by its localized display name, not by a type
                    // field.
                    it.tagShowName == getString(R.string.customize)
                }
                val showCustom = customizeTag.isNotEmpty()
                if (aiBtnShow) {
                    dealAiAlarmAd(true, showCustom)
                } else {
                    if (showCustom) {
                        // Marks that settings was opened, so onResume reloads the tags once on
                        // return.
                        jumpPause = true
                        ARouter.getInstance().build("/setting/DeviceSettingActivity")
                            .withParcelable("deviceInfo", currentDeviceInfo)
                            .withInt("fromType", 2)
                            .navigation()
                    } else {
                        // 处理广告
                        dealAiAlarmAd(false, false)
                        // Saves the chosen tags, then reloads from page 1 with them as the filter.
                        selectTagList = tagList
                        page = 1
                        newsAdapter.clear()
                        getMessageList()
                    }
                }

            }
        })

        // 显示日历
        binding.tvDate.setOnClickListener {
            showCalendar()
        }

        // 帮助
        binding.ivQianXun.setOnClickListener {

        }

        // 搜索消息
        binding.tvSearch.setOnClickListener {
            currentDeviceInfo?.let {

            }
        }

        // 编辑消息
        binding.ivEdit.setOnClickListener {
            messageEditStateUI(true)
        }
    }

    /**
     * Switches between the browse and edit layouts. The cancel and select-all listeners are set
     * again on each call, and action 0 is posted on entering edit mode, 1 on leaving it.
     */
    private fun messageEditStateUI(isEdit: Boolean) {
        // 消息搜索入口UI处理
        binding.llSearchLayout.visibility = if (isEdit) View.GONE else View.VISIBLE
        binding.ivEdit.visibility = if (isEdit) View.GONE else View.VISIBLE
        // 能看到选择设备项目的按钮，说明一定有设备
        binding.llSelectDeviceLayout.visibility = if (isEdit) View.GONE else View.VISIBLE
        binding.rvTagList.visibility = if (isEdit) View.GONE else View.VISIBLE
        // 消息编辑UI处理
        binding.tvCancel.visibility = if (isEdit) View.VISIBLE else View.GONE
        binding.tvAllSelect.visibility = if (isEdit) View.VISIBLE else View.GONE

        newsAdapter.setIsEditState(isEdit)
        binding.tvCancel.setOnClickListener {
            messageEditStateUI(false)
        }
        binding.tvAllSelect.setOnClickListener {
            newsAdapter.allSelect()
        }
        if (isEdit) {
            postAction(0)
        } else {
            postAction(1)
        }
    }

    private fun getMessageMonthFlag(currentDay: String) {
        // Asks which days of the month have messages; when the answer arrives, the open popup
        // redraws its day markers.
        viewMode.getMessageMonthFlag(currentDeviceInfo!!.did, currentDay) { calendarPopup?.notifyCalendarChanged() }
    }

    // 备选成月历
    private var calendarPopup: PopupCalendar? = null
    private var calendarMonth: CalendarMonth? = null

    private fun showCalendar() {
        // A new popup is created on each open, so the listeners below belong to that instance
        // only.
        calendarPopup = PopupCalendar(requireContext())
        // nowSelectDay is in ISO form, year-month-day, so splitting on "-" gives the year, month
        // and day in that order.
        val date = LocalDate.of(nowSelectDay.split("-")[0].safeToInt(),
            nowSelectDay.split("-")[1].safeToInt(),
            nowSelectDay.split("-")[2].safeToInt()
        )
        calendarPopup?.setSelectDay(date)
        calendarPopup?.setBlurBackgroundEnable(false)?.setBackground(0)
        calendarPopup?.setOnMonthChangeListener(object : PopupCalendar.OnMonthChangeListener {
            override fun onMonthChange(month: CalendarMonth) {
                calendarMonth = month
                // atStartOfMonth gives the first day of the shown month, and its ISO string is the
                // key sent for that month.
                getMessageMonthFlag(month.yearMonth.atStartOfMonth().toString())
            }

            override fun isPoint(day: LocalDate): Boolean {
                // The calendar asks the view model, day by day, whether to draw a marker; the
                // month flag request fills that data.
                return viewMode.isPoint(day)
            }

        })
        calendarPopup?.setOnDaySelectListener(object : PopupCalendar.OnDaySelectListener {
            override fun onDaySelect(day: LocalDate) {
                // Future days are refused with an error; any other day goes through the same
                // page-1 reset as a tag change, and the popup closes.
                if (day > LocalDate.now()) {
                    showErrorMsg(getString(R.string.selected_date_greater_then_today))
                } else {
                    nowSelectDay = day.toString()
                    page = 1
                    newsAdapter.clear()
                    getMessageList()
                    calendarPopup?.dismiss()
                    binding.tvDate.text = toYYYYMMDD(day)
                }
            }

        })
        // Anchored to the date label with bottom gravity and a -100 offset on the y axis.
        calendarPopup?.setPopupGravity(Gravity.BOTTOM)?.setOffsetY(-100)?.showPopupWindow(binding.tvDate)
    }

    private fun dealMessageTag(tags: Tags) {
        // 标签列表显示，第一个item 固定为全部 tag
        val allMsgTag = Tag(1, "", "", 1, 1, 1, getString(R.string.all_msg), "", 1, false, "", "", "", true)
        val tagList = mutableListOf<Tag>()
        tagList.add(allMsgTag)
        tagList.addAll(tags.list)
        // The open status is read from DeviceInfoSp by the view model's deviceInfo did, not by
        // currentDeviceInfo.
        tagsAdapter.setOpenStatus(DeviceInfoSp.getDeviceIsSupportAiAlarm(viewMode.deviceInfo!!.did).toInt(), false)
        tagsAdapter.addData(tagList)
    }

    private fun changeTagListUi(change: Boolean) {
        val params = binding.rvTagList.layoutParams as LinearLayout.LayoutParams
        // 85 dp for the expanded tag area, 48 dp otherwise. The cast requires the list's parent to
        // be a LinearLayout.
        params.height = Screen.dip2px(requireContext(), if (change) 85f else 48f)
        binding.rvTagList.layoutParams = params
    }

    @SuppressLint("SetTextI18n")
    fun getMessageList() {
        // The loading indicator is hidden by the callback passed to getMsgWithTags.
        showLoading()
        val types = JsonArray()
        selectTagList?.let {
            for (tag in it) {
                // Each selected tag adds its etype to the request's type array.
                types.add(tag.etype)
            }
            viewMode.getMsgWithTags(currentDeviceInfo!!.did, nowSelectDay, types, page, {
                hideLoading()
            })
        } ?: run {
            // Sends the same request with an empty type array when no tags have been chosen.
            viewMode.getMsgWithTags(currentDeviceInfo!!.did, nowSelectDay, types, page, {
                hideLoading()
            })
        }
        // 查询所选日期的消息数量
        viewMode.getMessageCount(currentDeviceInfo!!.did, nowSelectDay)
    }

    private fun noDeviceUi() {
        binding.llSearchLayout.visibility = View.GONE
        // Only the bind-device panel stays visible; its button opens the BLE add-device screen.
        binding.llNoDeviceLayout.visibility = View.VISIBLE
        binding.llMessageLayout.visibility = View.GONE
        binding.btnNowBind.setOnClickListener {
            ARouter.getInstance().build("/add/BleAddDeviceActivity").navigation()
        }
    }

    private fun getNowTime(): String{
        val today = LocalDate.now()
        // LocalDate.toString gives the ISO year-month-day form that showCalendar parses.
        return today.toString()
    }

    private fun showSelectDevDialog() {
        val menuList = mutableListOf<PopupDevice.Menu>()
        val dialog = PopupDevice(requireActivity())
        dialog.setOnItemListener(object : PopupDevice.OnItemListener {
            // Picking a device moves the check mark to it, then resets paging and reloads its
            // orders, messages and tags, as the device list observer does.
            override fun onItem(index: Int, menu: PopupDevice.Menu) {
                val did = dialog.adapter.menuList[index].dev.did
                currentDeviceInfo = dialog.adapter.menuList[index].dev
                binding.tvSelectDevice.text = currentDeviceInfo?.devName

                // map is used only for its side effect of updating each menu's selection flag.
                dialog.adapter.menuList.map { item ->
                    item.setSelect(item.dev.did == did)
                }
                dialog.adapter.notifyDataSetChanged()
                newsAdapter.clear()
                page = 1
                queryDeviceSuitInfo()
                getMessageList()
                // 获取当前设备标签
                viewMode.getTagByDid(currentDeviceInfo!!.did)
                currentDeviceInfo?.let {

                }

                showFirstAiAlarmAdDialog()
                dialog.dismiss()
            }

        })
        dialog.setBlurBackgroundEnable(false).setBackground(0)
        // Menus are built from the last loaded device list, and the current device is
        // pre-selected.
        viewMode.allDeviceListLiveData.value?.forEach { device ->
            val menu = PopupDevice.Menu(device)
            menu.setSelect(device.did == currentDeviceInfo?.did)
            menuList.add(menu)
        }
        dialog.setMenuData(menuList)
        dialog.showEmptyDev(false, false, false)
        dialog.setPopupGravity(Gravity.BOTTOM).showPopupWindow(binding.tvDate)
    }

    private fun randomWelcomeText(){
        // Chooses one of the four welcome texts and hides it again after 6000 ms.
        val randomInt = (abs(Random().nextInt()) % 4)
        binding.tvWelcomePop.text = welcomeTexts[randomInt]
        binding.tvWelcomePop.visibility = View.VISIBLE
        binding.tvWelcomePop.postDelayed({
            binding.tvWelcomePop.visibility = View.GONE
        }, 6000)
    }

    // 隐藏广告UI
    private fun dealCloudAd(isShow: Boolean) {
        // 隐藏安老位广告，和右滑购买安老按钮
        binding.llGoToAiAlarmLayout.visibility = View.GONE
        // 隐藏智能预警广告
        binding.iAiAlarmLayout.root.visibility = View.GONE
        // 隐藏云存订单提示广告
        binding.iCloudOrderAdLayout.root.visibility = View.GONE
        // 隐藏底部云存订单提示广告
        binding.iBottomCloudOrderAdLayout.root.visibility = View.GONE
        // 无消息事件 UI
        binding.llNoMsg.visibility = View.GONE
    }

    //  处理安老广告
    private fun dealAiAlarmAd(isShow: Boolean, isUser: Boolean) {
        // 隐藏安老购买提示
        binding.llGoToAiAlarmLayout.visibility = View.GONE
    }

    //  处理是否展示广告
    private fun dealAiAlarmHook(isShow: Boolean) {
        // false hides the AI hook; true leaves its visibility unchanged and only sets the click
        // listeners again.
        if (!isShow) {
            // 隐藏安老按钮
            binding.llGoToAiAlarmLayout.visibility = View.GONE
        }
        // 购买按钮点击
        binding.tvGoBuyAiAlarm.setOnClickListener {
            currentDeviceInfo?.let {

            }
        }
        // 关闭安老购买 提示
        binding.ivGoToAiAlarmClose.setOnClickListener {
            // Closing hides the hook until something sets it visible again.
            binding.llGoToAiAlarmLayout.visibility = View.GONE
            currentDeviceInfo?.let {

            }

        }
    }

    /**
     * Set just before navigating to device settings; onResume clears it and reloads the tags once.
     */
    private var jumpPause = false
    override fun onResume() {
        super.onResume()
        // A new welcome text is shown on every resume, not only on the first one.
        randomWelcomeText()
        if (jumpPause) {
            jumpPause = false
            viewMode.getTagByDid(currentDeviceInfo!!.did)
        }
    }

    override fun isRegisterEvent(): Boolean {
        return true
    }

    @Subscribe
    fun onNewsDelete(event: Event.NewsAction) {
        // Only action 3 starts a delete, and only when a selection has been stored; the result
        // comes back through deleteMessageLiveData.
        if (event.action == 3) willDeleteMessageList?.let { viewMode.deleteMessage(it) }
    }

    fun queryDeviceSuitInfo() {
        currentDeviceInfo?.let {
            // Clears the current order list in place before the new query; for a cstoSuitState
            // other than "0", "2" or "3", no query runs and the list stays empty.
            viewMode.deviceOrderLiveData.value?.clear()
            if (it.cstoSuitState == "2" || it.cstoSuitState == "3") {
                // States "2" and "3" both query with "2", and state "0" queries with "0".
                viewMode.queryDeviceOrder(it, "2")
            } else if (it.cstoSuitState == "0") {
                viewMode.queryDeviceOrder(it, "0")
            }
        }
    }

    private fun dealCloudOrderData() {
        viewMode.deviceOrderLiveData.value?.let {
            if (it.size > 0) {
                // Only the first order is used to build the banner text.
                val currentDeviceOrderInfo = it[0]
                var topString = ""
                var bottomString = ""
                when (currentDeviceOrderInfo.orderState) {
                    "0", "1" -> {
                        // 如果是待支付的情况，不用处理展示，隐藏就行了
                        if (newsAdapter.itemCount == 0) {
                            dealCloudAd(true)
                        } else {
                            dealAiAlarmHook(true)
                        }
                        return
                    }

                    "-1" -> {
                        topString = getString(R.string.you_have_one_cloud_pay)
                        bottomString = getString(R.string.cloud_payment_order_hint)
                    }

                    else -> {
                        // For any other order state, the text depends on the device's
                        // cstoSuitState: "2" and "3" each have their own wording, and other states
                        // leave topString empty.
                        if (currentDeviceInfo?.cstoSuitState == "2") {
                            topString = getString(R.string.you_have_one_cloud_continue_pay)
                            bottomString = getString(R.string.you_have_one_cloud_continue_pay2)
                        } else if (currentDeviceInfo?.cstoSuitState == "3") {
                            topString = getString(R.string.you_have_one_cloud_pay2)
                            bottomString = getString(R.string.you_have_one_cloud_continue_pay3)
                        }
                    }
                }
                // An empty topString means no banner applies, so the same fallback as states "0"
                // and "1" is used.
                if (topString.isEmpty()) {
                    if (newsAdapter.itemCount == 0) {
                        dealCloudAd(true)
                    } else {
                        dealAiAlarmHook(true)
                    }
                    return
                }
                binding.iCloudOrderAdLayout.tvOrderMsg.text = topString
                binding.iBottomCloudOrderAdLayout.tvOrderHint.text = bottomString
                // With an empty list, the full order card replaces the list; otherwise a bottom
                // banner sits under the messages. For example, with cstoSuitState "3" and 10 rows
                // loaded, the bottom banner shows the pay2 texts.
                if (newsAdapter.itemCount == 0) {
                    dealCloudOrderHook(true)
                } else {
                    dealBottomCloudOrderHook(true)
                }
            }
        }
    }

    // 如果购买了套餐，套餐未生效，显示套餐待支付提示（alert提示）
    private fun dealCloudOrderHook(isShow: Boolean) {
        // 隐藏购买安老套装提示
        binding.iAiAlarmLayout.root.visibility = View.GONE
        binding.iCloudAdLayout.root.visibility = View.GONE
        binding.llGoToAiAlarmLayout.visibility = View.GONE
        // 隐藏无事件消息提示
        binding.llNoMsg.visibility = View.GONE
        //  显示套餐提示
        binding.iCloudOrderAdLayout.root.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.iBottomCloudOrderAdLayout.root.visibility = View.GONE
        // While the order card is shown, the refresh list and the message header are hidden; false
        // restores both.
        binding.rlRefreshLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.llMessageHeadLayout.visibility = if (!isShow) View.VISIBLE else View.GONE

        //  购买套餐
        binding.iCloudOrderAdLayout.btnBuy.setOnClickListener {
            // The order list is read when the button is clicked, so it reflects the latest query.
            viewMode.deviceOrderLiveData.value?.apply {
                if (this.isNotEmpty()) {
                    toJson(this[0])
                }
            }
        }
    }

    // 底部套餐待支付提示
    private fun dealBottomCloudOrderHook(isShow: Boolean) {
        // 隐藏安老购买提示
        binding.iAiAlarmLayout.root.visibility = View.GONE
        binding.iCloudAdLayout.root.visibility = View.GONE
        // 隐藏安老购买提示
        binding.llGoToAiAlarmLayout.visibility = View.GONE
        // Unlike the full card, the bottom banner leaves the message list and header visible.
        binding.iBottomCloudOrderAdLayout.root.visibility = if (isShow) View.VISIBLE else View.GONE

        binding.iBottomCloudOrderAdLayout.btnBuy.setOnClickListener {
            viewMode.deviceOrderLiveData.value?.apply {
                if (this.isNotEmpty()) {
                    toJson(this[0])
                }
            }
        }
        // 隐藏底部套餐提示
        binding.iBottomCloudOrderAdLayout.ivOrdearClose.setOnClickListener {
            // Hides the banner only until dealBottomCloudOrderHook(true) runs again.
            binding.iBottomCloudOrderAdLayout.root.visibility = View.GONE
        }
    }

    // 云存储状态刷新
    @Subscribe
    fun onCloudPayResult(cloudStorageRefresh: Event.CloudStorageRefresh) {
        LogUtils.e(">>>onCloudPayResult 111 >>${toJson(cloudStorageRefresh)}>>")
        currentDeviceInfo?.apply {
            // Acts only on an event for the device currently shown; events for other devices are
            // ignored.
            if (this.did == cloudStorageRefresh.did) {
                // 刷新使用试用的设备的云存储状态
                this.cstoSuitState = "0"
                // 隐藏云存储相关提示
                updateHideCloudHook()
            }
        }
    }

    // 隐藏套餐广告
    private fun updateHideCloudHook() {
        // Hides only the three cloud banners, leaving the AI hook and the no-message view as they
        // are.
        binding.apply {
            iCloudAdLayout.root.visibility = View.GONE
            iCloudOrderAdLayout.root.visibility = View.GONE
            iBottomCloudOrderAdLayout.root.visibility = View.GONE
        }
    }

    private fun showFreeAlarmVideoEndDialog() {

    }

    private fun showMsgFunctionHintDialog(currentType: Int) {

    }

    // 设备云存储状态
    private fun getDeviceCloudStateData() {
        // Registered once from onData. Each state result sets the device's free-cloud
        // first-request flag, on the 4G key or the Wi-Fi key according to iS4g, and sets the
        // free-cloud state only when cloudType is 3.
        viewMode.deviceCloudStateData.observe(this) {
            currentDeviceInfo?.let { device ->
                if (device.iS4g) {
                    DeviceInfoSp.set4GDeviceFreeCloudFirstReq(device.did, true)
                } else {
                    DeviceInfoSp.setWifiDeviceFreeCloudFirstReq(device.did, true)
                }
                if (it.cloudType == 3) {
                    DeviceInfoSp.setDeviceFreeCloudState(device.did, true)
                }
            }
        }
    }

    fun showFirstAiAlarmAdDialog() {
    }
}
