package com.ixroto.base.extra

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ixroto.base.data.sp.SharedPreferencesUtil

/**
 * The signed-in user. Signing in is not part of this program: the uid is the one the app saved.
 */
data class UserInfo(val uid: String)

val userInfo: UserInfo
    get() = UserInfo(SharedPreferencesUtil.getString("uid") ?: "0")

/** The picture at [path], decoded. */
fun getBitmapByPath(context: Context, path: String): Bitmap = BitmapFactory.decodeFile(path)
