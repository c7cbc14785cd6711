/*
 * Sets the toolbar title and wires one OrderAdapter into the order list through the
 * RecyclerViewAdapterFactory builder. It then asks the server for the stored user's orders and
 * hands them to that adapter. The adapter is a field created with the screen, so the callback
 * always has it to fill.
 */
package com.dravivio.pet.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.pet.R
import com.dravivio.pet.databinding.ActivityMyOrderListBinding
import com.dravivio.pet.entity.RechargeJson
import com.fhs.rvlib.MultilItemAdapter
import com.fhs.rvlib.RecyclerViewAdapterFactory
import com.fhs.rvlib.RvComboAdapter

/**
 * The signed-in user's orders from the server, a row each: title, price and paid state.
 */
class MyOrderListActivity : BaseVmActivity<ActivityMyOrderListBinding, BaseViewModel>() {
    private val orderAdapter = OrderAdapter()

    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        mISmToolbar.setToolBarTitle("我的订单")
        RecyclerViewAdapterFactory.Builder(this)
            .setLayoutManager(LinearLayoutManager(this))
            .setOnCreateAdaptersListener { temp -> temp.add(orderAdapter) }
            .attachToRecyclerView(mBinding.orderRv)
            .build()
        // Without a signed-in user no request is made and the list stays empty.
        val uid = UserDataManager.getInstance().userSystem?.uid ?: return
        // A failed call or a reply without data gives an empty list.
        SmHttpClient.getOrders(uid) { orderAdapter.setDataList(it?.data ?: emptyList()) }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_order_list

    class OrderAdapter : MultilItemAdapter<RechargeJson>() {
        override fun onBindViewHolder(myViewHolder: RvComboAdapter.ViewHolder, i: Int) {
            // Each row binds title, priceStr and tip. priceStr is shown as sent (e.g. 19.9) and is
            // not derived from price.
            myViewHolder.setText(R.id.title, data[i].title)
                .setText(R.id.money, data[i].priceStr)
                .setText(R.id.tip, data[i].tip)
        }

        override fun getItemLayoutIds(i: Int): Int = R.layout.item_recharge_vip
    }
}
