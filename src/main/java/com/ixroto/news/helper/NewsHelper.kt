package com.ixroto.news.helper

import com.ixroto.news.bean.WarnDev
import com.ixroto.news.bean.WarnDevInfo

fun WarnDev.convertWarnDevInfo() = WarnDevInfo(did, devName, warnTime)
