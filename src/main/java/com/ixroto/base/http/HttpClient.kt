/*
 * Declares the cloud API as Retrofit suspend calls and builds one shared client for it. Every
 * endpoint takes a prebuilt JSON RequestBody and answers with a BaseResponse, whose code the
 * caller checks before it reads data. The Gson converter turns each reply into the typed data. The
 * client is created lazily on the first use of api and reads its base address from resources then,
 * so App must be available by that time.
 */
package com.ixroto.base.http

import com.iot.iot360.res.R
import com.ixroto.base.app.App
import com.ixroto.base.bean.DeviceOrders
import com.ixroto.base.bean.MessageDetail
import com.ixroto.base.bean.PageData
import com.ixroto.base.bean.Tags
import com.ixroto.base.data.entity.DeviceInfo
import com.ixroto.news.bean.MsgSign
import com.ixroto.news.bean.WarnDev
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** Every answer of the cloud: code "0" is success. */
data class BaseResponse<T>(val code: String, val msg: String, val data: T?)

/** The app's cloud API; each request is a JSON body. */
interface ApiService {
    @POST("message/warnDevs")
    suspend fun getWarnDevs(@Body body: RequestBody): BaseResponse<PageData<WarnDev>>

    @POST("message/list")
    suspend fun getWarnMsgs(@Body body: RequestBody): BaseResponse<PageData<MessageDetail>>

    @POST("message/days")
    suspend fun getMsgDays(@Body body: RequestBody): BaseResponse<List<MsgSign>>

    @POST("message/delete")
    suspend fun delMessage(@Body body: RequestBody): BaseResponse<Any>

    @POST("message/withTags")
    suspend fun getMsgWithTags(@Body body: RequestBody): BaseResponse<List<MessageDetail>>

    @POST("message/count")
    suspend fun getMessageCount(@Body body: RequestBody): BaseResponse<Int>

    @POST("device/list")
    suspend fun getAllDevices(@Body body: RequestBody): BaseResponse<List<DeviceInfo>>

    @POST("device/tags")
    suspend fun getTagByDid(@Body body: RequestBody): BaseResponse<Tags>

    @POST("order/list")
    suspend fun queryDeviceOrder(@Body body: RequestBody): BaseResponse<DeviceOrders>
}

object HttpClient {
    /** The cloud's address is the setting base_url. */
    val api: ApiService by lazy {
        // Retrofit rejects a base address that does not end in a slash, so base_url must end with
        // one. The relative paths above are resolved against it.
        Retrofit.Builder()
            .baseUrl(App.getApp().getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
