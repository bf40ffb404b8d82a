/*
 * A dialog lists the installed map apps and starts navigation in the one the user picks.
 * setArguments reads the destination and start point from the bundle, filling in the user's
 * current location for any missing start value. The adapter is created in afterLayout, while
 * getViewHeight, reached through settingHeight, fills that adapter with the installed apps and
 * sizes the dialog to fit them. A tapped row passes its chooseType to navigation, which calls the
 * matching MapUtil method with both points and then dismisses.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.torlemex.common.utils.MapUtil
import com.torlemex.common.utils.location.UserCurrentLaLongHelp

class ChooseMapDialogFragment : BaseDialogFragment() {
    override fun settingHeight(): Int {
        // getViewHeight calls mAdapter.setNewInstance, so initRecyclerView must have run first. If
        // the height were requested before afterLayout, reading the lateinit mAdapter would throw.
        return getViewHeight().toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_map
    }

    private var mDestinationLongitude=0.0
    private var mDestinationLatitude=0.0
    private var mDestinationName=""

    private var mStartDestinationLongitude=0.0
    private var mStartDestinationLatitude=0.0
    private var mStartDestinationName=""

    /**
     * Missing destination keys read as 0.0 and "". Missing start keys take UserCurrentLaLongHelp's
     * longitude, latitude and address. With null args, every field keeps its initial 0.0 or "".
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args!=null){
            mDestinationLongitude= args.getDouble(MapConfig.parameter_destination_longitude)
            mDestinationLatitude= args.getDouble(MapConfig.parameter_destination_latitude)
            mDestinationName= args.getString(MapConfig.parameter_destination_name,"")

            mStartDestinationLongitude= args.getDouble(MapConfig.parameter_start_destination_longitude, UserCurrentLaLongHelp.longitude)
            mStartDestinationLatitude= args.getDouble(MapConfig.parameter_start_destination_latitude, UserCurrentLaLongHelp.latitude)
            mStartDestinationName= args.getString(MapConfig.parameter_start_destination_name,UserCurrentLaLongHelp.address)
        }
    }

    override fun afterLayout(view: View) {
        initRecyclerView(view)
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_choose_map_cancel).setOnClickListener {
            dismiss()
        }
    }

    private lateinit var mAdapter:RvAdapter

    private fun initRecyclerView(view: View){
        this.mAdapter = RvAdapter()

        val rvDialogChooseMap =
            view.findViewById<RecyclerView>(R.id.rv_dialog_choose_map)
        rvDialogChooseMap.adapter=mAdapter

        // Each row's chooseType maps to a MapConfig constant, and navigation switches on that
        // value.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            navigation(item.chooseType)
        }
    }

    /**
     * The height is the fixed chrome plus one dp_50 row per installed app. For instance, if the
     * dp_ resources hold the values their names show, 10+44+20+20+20 = 114dp, and two installed
     * apps add 100dp for 214dp in all.
     */
    private fun getViewHeight():Float{
        val marginTop = resources.getDimension(R.dimen.dp_10)
        val tvTitle = resources.getDimension(R.dimen.dp_44)
        val map = resources.getDimension(R.dimen.dp_20)
        val cancel = resources.getDimension(R.dimen.dp_20)
        val cancelBottomMargin = resources.getDimension(R.dimen.dp_20)

        val h = marginTop+tvTitle+map+cancel+cancelBottomMargin

        val data = mutableListOf<Bean>()
        if (MapUtil.isGdMapInstalled()){
            data.add(Bean(1,"高德地图"))
        }
        if (MapUtil.isBaiduMapInstalled()){
            data.add(Bean(2,"百度地图"))
        }
        if (MapUtil.isTencentMapInstalled()){
            data.add(Bean(3,"腾讯地图"))
        }
        // With no map app installed, a toast is shown and dismiss is called. The code still goes
        // on to set an empty list and return the height of the fixed chrome only.
        if (data.isEmpty()){
            showToast("您手机未安装地图App，无法使用该功能")
            dismiss()
        }
        mAdapter.setNewInstance(data)

        val itemH = (data.size)*(resources.getDimension(R.dimen.dp_50))

        return h+itemH
    }

    private fun navigation(type:Int){
        LogUtils.e("startLat=$mStartDestinationLatitude "+
                "startLon=$mStartDestinationLongitude "+
                "startAddress=$mStartDestinationName "+
                "endLat=$mDestinationLatitude "+
                "endLon=$mDestinationLongitude "+
                "endAddress=$mDestinationName "
        )
        // A type that matches none of the three constants opens nothing, but the dialog is still
        // dismissed.
        when (type){
            MapConfig.choose_map_amap->{
                MapUtil.openGaoDeNavi(context, mStartDestinationLatitude, mStartDestinationLongitude, mStartDestinationName, mDestinationLatitude, mDestinationLongitude,mDestinationName)
            }
            MapConfig.choose_map_baidu_map->{
                MapUtil.openBaiDuNavi(context, mStartDestinationLatitude, mStartDestinationLongitude, mStartDestinationName, mDestinationLatitude, mDestinationLongitude,mDestinationName)
            }
            MapConfig.choose_map_tencent_map->{
                MapUtil.openTencentMap(context, mStartDestinationLatitude, mStartDestinationLongitude, mStartDestinationName, mDestinationLatitude, mDestinationLongitude,mDestinationName)
            }
        }
        dismiss()
    }

    private class RvAdapter: BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.list_item_choose_map) {
        override fun convert(holder: BaseViewHolder, item: Bean) {
            // The divider is hidden on the first row, so lines appear only between rows.
            holder.setVisible(R.id.line_list_item_choose_map,holder.layoutPosition!=0)
            holder.setText(R.id.tv_list_item_choose_map,item.label)
        }
    }

    private data class Bean(val chooseType:Int,val label:String)


    /**
     * These are the bundle keys callers must use when passing coordinates and names. The
     * choose_map values are the same 1, 2 and 3 that getViewHeight gives each Bean.
     */
    object MapConfig{
        const val choose_map_amap=1//高德地图
        const val choose_map_baidu_map=2//百度地图
        const val choose_map_tencent_map=3//腾讯地图

        const val parameter_destination_longitude="parameter_destination_longitude"
        const val parameter_destination_latitude="parameter_destination_latitude"
        const val parameter_destination_name="parameter_destination_name"

        const val parameter_start_destination_longitude="parameter_start_destination_longitude"
        const val parameter_start_destination_latitude="parameter_start_destination_latitude"
        const val parameter_start_destination_name="parameter_start_destination_name"
    }

}
