package com.milavel.wanzhongfilm.ui.user.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Opens [clazz] with this string as the extra "param", the key the detail screens read.
 */
fun String.startActivityKt(context: Context, clazz: Class<out Activity>) {
    context.startActivity(Intent(context, clazz).putExtra("param", this))
}

/**
 * Observes with a Kotlin lambda, bound to [owner]'s lifecycle.
 */
fun <T> LiveData<T>.observeKt(owner: LifecycleOwner, block: (T) -> Unit) {
    observe(owner, Observer { block(it) })
}
