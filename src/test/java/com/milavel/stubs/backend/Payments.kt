package com.milavel.stubs.backend

/**
 * The payment notify of the backend stand-in, among the tests alone: moves an unpaid order to paid ("1").
 * False when no unpaid order has that order number.
 */
fun Backend.notifyPaid(orderNum: String): Boolean = synchronized(this) {
    val order = table("orders").firstOrNull { orderNum == Backend.s(it, "orderNum") && "0" == Backend.s(it, "state") }
    order?.let { Accounts.moveOrder(this, it, "1", "支付成功") }
    order != null
}
