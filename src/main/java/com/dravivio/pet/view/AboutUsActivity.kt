package com.dravivio.pet.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravivio.module.base.apis.router.ActivityRouter
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.module.base.util.AppUtil
import com.dravivio.module.base.widget.RecyclerViewItemDecoration
import com.dravivio.pet.R
import com.dravivio.pet.databinding.AboutBinding

class AboutUsActivity : BaseVmActivity<AboutBinding,BaseViewModel>() {
    private var backBtn: ImageButton? = null
    private var titleText: TextView? = null
    private var listView: RecyclerView? = null

    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        // init must run first: setListener dereferences backBtn with !!, and only init assigns it,
        // so the other order would throw a NullPointerException.
        init()
        setListener()
    }

    private fun init() {
        backBtn = findViewById(R.id.toolbar_left_ib)
        titleText = findViewById(R.id.tv_topbar_title)
        titleText!!.text = "关于我们"
        findViewById<View>(R.id.toolbar_right_ib).visibility = View.GONE

        listView = findViewById(R.id.about_list)
        listView?.layoutManager = LinearLayoutManager(this)
        listView?.setHasFixedSize(true)
        listView?.isNestedScrollingEnabled = false
        listView?.addItemDecoration(RecyclerViewItemDecoration(this,0,R.color.line_dd,1))

        val versionName = findViewById<TextView>(R.id.tv_version_name)
        val str = resources.getString(R.string.version_name)
        // When the version name is null or empty, the TextView keeps whatever text the layout
        // gives it; otherwise the name fills the format placeholder of R.string.version_name.
        if (!TextUtils.isEmpty(AppUtil.getAppVersionName(this))) {
            versionName.text = String.format(str, AppUtil.getAppVersionName(this))
        }
        initVersionUpdateInfo()

        val adapter = DataAdapter(this, getDataSource2(false))
        listView!!.adapter = adapter
    }

    private fun setListener() {
        backBtn!!.setOnClickListener{
            finish()
        }

        val aboutCopyRight = findViewById<TextView>(R.id.about_copy_right)
        aboutCopyRight.setOnClickListener {
            Toast.makeText(this,SmHttpClient.getChannel(this),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Row order is significant: ViewOnClickListener maps index 0 to getUserUrl and index 1 to
     * getPrivacyUrl, so inserting or reordering rows here changes which page each row opens.
     */
    fun getDataSource2(isOlder: Boolean): List<Map<String, Any>> {
        val list: MutableList<Map<String, Any>> = java.util.ArrayList()
        var map: MutableMap<String, Any>
        map = ArrayMap()
        map["item"] = getString(R.string.user_tip)
        map["badge"] = 0
        list.add(map)
        map = ArrayMap()
        map["item"] = getString(R.string.user_privacy_tip)
        map["badge"] = 0
        list.add(map)
        return list
    }

    private fun initVersionUpdateInfo() {
    }

    /**
     * A nested, not inner, class, so it takes the Context it needs for navigation through its
     * constructor.
     */
    class DataAdapter(val context: Context, val data: List<Map<String, Any>>) :
        RecyclerView.Adapter<DataAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.simple_list_item_1, parent, false
            )
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val map = data[position]
            if (holder.textTv != null) {
                // Every row must hold a non-null String under "item"; a missing key or another
                // type makes this cast throw.
                holder.textTv.text = map["item"] as String
            }
            // A fresh listener is attached on every bind, capturing the position at bind time, so
            // a recycled view always carries the listener for the row it currently shows.
            holder.itemView.setOnClickListener(ViewOnClickListener(context, position))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            /**
             * findViewById returns null when the inflated layout has no such id, which is why the
             * field is nullable and checked before binding.
             */
            val textTv: TextView? = view.findViewById(R.id.item_title)
            // 小红点
            val iv: ImageView? = view.findViewById(R.id.badge)
        }

        inner class ViewOnClickListener(val context: Context, val position: Int) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Positions other than 0 and 1 fall through and the click does nothing.
                when (position) {
                    0 -> ActivityRouter.startWebViewActivity(context,"使用协议", ActivityRouter.getUserUrl(context))
                    1 -> ActivityRouter.startWebViewActivity(context,"隐私声明", ActivityRouter.getPrivacyUrl(context))
                }

            }

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.about
    }
}
