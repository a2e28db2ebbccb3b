/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.milavel.wanzhongfilm.ui.original.bean

class LiteratureSale
