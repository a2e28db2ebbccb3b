/*
 * Declares an empty class with no properties or behavior.
 */
package com.milavel.wanzhongfilm.ui.equipment.bean

class Space
