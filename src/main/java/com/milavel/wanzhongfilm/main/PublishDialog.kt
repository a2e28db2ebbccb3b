/*
 * Shows a bottom sheet of publish choices: init wires each button to this dialog, and onClick
 * launches the matching publish screen and then closes the sheet. The equipment and space buttons
 * open the same activity and differ only in the "param" extra they pass.
 */
package com.milavel.wanzhongfilm.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.milavel.base.view.BottomDialog
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.dynamic.activity.PublishDynamicActivity
import com.milavel.wanzhongfilm.ui.equipment.activity.PublishEquipmentActivity
import com.milavel.wanzhongfilm.ui.teambuild.activity.PublishTeamBuildActivity
import com.milavel.wanzhongfilm.ui.video.activity.PublishVideoActivity

class PublishDialog(context: Context, isTranslucentStatus: Boolean) :
    BottomDialog(context, isTranslucentStatus), View.OnClickListener {
    init {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with a null parent, so no container supplies layout params for
        // its root; the dialog receives the view through setContentView below.
        val contentView = inflater.inflate(R.layout.dialog_publish, null)
        contentView.findViewById<TextView>(R.id.bt_dynamic).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.bt_teambuild).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.bt_equipment).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.bt_space).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.bt_video).setOnClickListener(this)
        contentView.findViewById<ImageView>(R.id.bt_close).setOnClickListener(this)
        setContentView(contentView)
    }

    /**
     * The close button has no branch here, so a tap on it only reaches the dismiss call; every
     * other listed id starts an activity first.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_dynamic ->
                context.startActivity(Intent(context, PublishDynamicActivity::class.java))
            R.id.bt_teambuild ->
                context.startActivity(Intent(context, PublishTeamBuildActivity::class.java))
            R.id.bt_equipment ->
                context.startActivity(Intent(context, PublishEquipmentActivity::class.java).putExtra("param", "|0"))
            R.id.bt_space ->
                context.startActivity(Intent(context, PublishEquipmentActivity::class.java).putExtra("param", "|1"))
            R.id.bt_video ->
                context.startActivity(Intent(context, PublishVideoActivity::class.java))
        }
        // This runs for every click, so the sheet closes whether or not an activity was started.
        dismiss()
    }
}
