package com.milavel.wanzhongfilm.ui.equipment.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * A province of assets/area.json: id, name `n` and its cities `s`. The picker shows the name.
 */
data class JsonBean(val id: String, val n: String, val s: List<CityBean>) : IPickerViewData {

    override fun getPickerViewText(): String = n

    /** A city: id and name `n`. */
    data class CityBean(val id: String, val n: String) {
        /** A district of a city; area.json lists none. */
        data class DistrictBean(val id: String, val n: String)
    }
}
