package com.ixroto.base.extra

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ixroto.base.http.BaseResponse
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** The map as a JSON request body. */
fun Map<String, Any?>.json(): RequestBody =
    Gson().toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())

/**
 * Runs [call] in the view model's scope and hands its data to [onData]; a failed code, a network
 * error or a bad body goes to [onError] (code, message). [onFinally] runs after either.
 */
fun <T> ViewModel.httpRequest(
    call: suspend () -> BaseResponse<T>,
    onData: (T) -> Unit,
    onError: (code: String, msg: String) -> Unit = { _, _ -> },
    onFinally: () -> Unit = {}
) {
    viewModelScope.launch {
        try {
            val response = call()
            if (response.code == "0") {
                @Suppress("UNCHECKED_CAST")
                onData(response.data as T)
            } else {
                onError(response.code, response.msg)
            }
        } catch (e: Exception) {
            onError("-1", e.message ?: e.javaClass.simpleName)
        } finally {
            onFinally()
        }
    }
}
