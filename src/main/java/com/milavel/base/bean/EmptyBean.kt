package com.milavel.base.bean

import java.io.Serializable

/** 无数据的成功返回 */
class EmptyBean : Serializable
