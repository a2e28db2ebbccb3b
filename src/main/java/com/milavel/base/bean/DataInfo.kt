/*
 * Serializable class with no fields or methods of its own.
 */
package com.milavel.base.bean

import java.io.Serializable

class DataInfo : Serializable
