/*
 * Keeps a paged list of warning devices for a screen and publishes its state through LiveData:
 * tips, loading, edit mode and the latest page. refresh and loadMore fetch a page through
 * httpRequest, convert it, sort it newest first and add it to mAllData, while mData receives only
 * that page. Deleting sends the selected dids joined by commas, and edit mode is switched off once
 * the request completes or when no did remains. Removing devices locally with clearDevById can set
 * a flag, so that the next loadMore reloads page one instead of paging on.
 */
package com.ixroto.news.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixroto.base.extra.httpRequest
import com.ixroto.base.extra.json
import com.ixroto.base.http.HttpClient
import com.ixroto.news.bean.TipMsg
import com.ixroto.news.bean.WarnDevInfo
import com.ixroto.news.helper.convertWarnDevInfo
import kotlinx.coroutines.launch

class WarnDevViewModel : ViewModel() {

    val mTip: MutableLiveData<TipMsg> by lazy {
        MutableLiveData()
    }

    val isLoading : MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val isEdit : MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val mData : MutableLiveData<List<WarnDevInfo>> by lazy { MutableLiveData() }

    private var page = 1

    private var count = 10

    private val mAllData = mutableListOf<WarnDevInfo>()

    private var isEditState = false

    private var isClearAll = false

    private var mTotal = 0

    fun editState(edit : Boolean){
        isEditState = edit
    }

    /**
     * Reports whether the current page is the first one, which is also true while the first page
     * is being fetched; loadMore raises page before it fetches.
     */
    fun isRefreshPage() = page == 1

    fun refresh(){
        page = 1
        getWarnDevList()
    }

    fun loadMore(){
        if (!isLoadMore()){
            return
        }

        // page is advanced before the request and rolled back when it fails, so the next call
        // asks for that page again.
        page ++

        getWarnDevList()
    }

    /**
     * This method has a side effect: after clearDevById has emptied the list, it clears the flag,
     * starts a refresh and returns false. Otherwise, with 25 in total, it returns true at 20
     * loaded and false at 25 loaded or when the total is 0.
     */
    fun isLoadMore() : Boolean{
        if (isEditState){
            return false
        }

        if (isClearAll){
            isClearAll = false
            refresh()
            return false
        }
        return !mAllData.isNullOrEmpty() && mTotal != 0 && mAllData.size < mTotal
    }

    fun clearDevById(did: String){
        mAllData.removeIf {
            it.did == did
        }
        // The flag is set only when the last held item is removed, and it is cleared again
        // whenever an item remains.
        isClearAll = mAllData.isEmpty()
    }

    fun isClearWarnDev(action : (isAllClear : Boolean) -> Unit){
        action(mAllData.isEmpty())
    }

    private fun getWarnDevList(){
        isLoading.value = true

        val map = mapOf("page" to page.toString(),"count" to count.toString())
        httpRequest({
            HttpClient.api.getWarnDevs(map.json())
        },{ data ->
            val tmpList = arrayListOf<WarnDevInfo>()
            // The server's total is kept for the size check in isLoadMore.
            mTotal = data.total
            for (warnDev in data.list) {
                tmpList.add(warnDev.convertWarnDevInfo())
            }
            sortWarnMsg(tmpList)
            // Page one replaces what was loaded before, and later pages are appended.
            if (page == 1) { // 刷新，清空集合数据
                mAllData.clear()
            }

            mAllData.addAll(tmpList)
            // Observers get only the new page, not the accumulated list.
            refreshWarnDevData(tmpList)
        },{ code , error ->
            if (page > 1) page --
            mTip.value = TipMsg(code,error)
        },{
            isLoading.value = false
        })
    }

    fun delWarnDev(data: List<WarnDevInfo>,action : () -> Unit = {}){
        isLoading.value = true
        // Blank dids are dropped, so ["a", "", "b"] becomes "a,b".
        val dids = data.map { it.did }.filter { it.isNotEmpty() }
        val dom = dids.joinToString(",")
        if (dom.isEmpty()){
            isLoading.value = false
            editMode(false)
            return
        }
        delWarnMessage(dom,{
            action()
            // An empty TipMsg is posted on success.
            this.mTip.value = TipMsg("")
        },{ code , error ->
            this.mTip.value = TipMsg(code,error)
        },{
            isLoading.value = false
            editMode(false)
        })
    }

    fun delWarnMessage(didList: String,result: () -> Unit,error: (code: String, error: String) -> Unit,complete: () -> Unit) {
        val map = mapOf("dids" to didList)
        httpRequest({
            HttpClient.api.delMessage(map.json())
        },{
            result()
        },{ code , msg ->
            error(code, msg)
        },{
            complete()
        })
    }

    fun editMode(open : Boolean){
        // Toggling edit mode in either direction also clears every selection.
        mAllData.forEach { it.isEdit = open
        it.select = false
        }
        isEdit.value = open
    }

    private fun refreshWarnDevData(warnDevs : List<WarnDevInfo>){
        viewModelScope.launch {
            mData.value = warnDevs
        }
    }


    // Newest warning first
    private  fun sortWarnMsg(list : MutableList<WarnDevInfo>){
        if (list.size > 1){
            list.sortBy {
                it.warnTime.toLong()
            }
        }
        // sortBy puts the oldest warnTime first, and reversing the list then puts the newest
        // first.
        list.reverse()
    }
}
