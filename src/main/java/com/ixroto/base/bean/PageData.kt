package com.ixroto.base.bean

/** One page of a list and the list's total. */
data class PageData<T>(val total: Int, val list: List<T>)
