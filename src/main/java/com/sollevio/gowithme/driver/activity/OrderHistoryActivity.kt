/*
 * Shows the driver's order history as a paged list with pull-to-refresh and load-more. loadOrders
 * requests one page and, on success, appends it to the shared mOrderList, hands that list to the
 * adapter and moves the page field forward. A refresh clears the list and resets the counter
 * before appending. preworkAfterInit enqueues the first load before creating the adapter, and the
 * refresh layout's listener triggers every later load.
 */
package com.sollevio.gowithme.driver.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.adapter.OrderHistoryAdapter
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.ListBean
import com.sollevio.gowithme.driver.bean.response.OrderHistoryBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import network.RetrofitManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.events.CompositeListener

class OrderHistoryActivity : BaseActivity() {

    /**
     * Holds the next page to request; after each successful load it is either incremented or left
     * at the last page.
     */
    var page = 1
    var mOrderList = mutableListOf<ListBean>()
    var adapter: OrderHistoryAdapter? = null

    /**
     * flag true marks a refresh. The page parameter shadows the field, so getOrders receives the
     * argument while the callback updates the field through this@OrderHistoryActivity.
     */
    private fun loadOrders(flag: Boolean, page: Int) {
        RetrofitManager().getService()?.getOrders(page)?.enqueue(object : RealCallback<OrderHistoryBean>(){
            override fun onSuccess(bean: OrderHistoryBean?, empty: Boolean){
                // A response without a list is reported as an error. A refresh starts again from
                // page 1 and replaces the list once its page has arrived.
                val list = bean?.list ?: return onError("数据加载失败", -1)
                if (flag) {
                    mOrderList.clear()
                    this@OrderHistoryActivity.page = 1
                }
                mOrderList.addAll(list)
                adapter?.replaceData(mOrderList)
                if(flag){
                    findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                }

                // pages == 0 means no results and is treated as the last page. Otherwise the page
                // counter is compared with the number of pages, which must be non-null or this throws.
                val isLastPage = if(bean.pages != 0){
                    this@OrderHistoryActivity.page >= bean.pages!!
                }else{
                    true
                }

                if(!isLastPage){
                    findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(false)
                    // Example with pages = 3: the first load leaves page at 2, and loading page 2
                    // moves it to 3. Loading page 3 then finds 3 >= 3 and turns further loading
                    // off.
                    this@OrderHistoryActivity.page += 1
                }else{
                    findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                }
            }

            override fun onError(error: String, code: Int) {
                // A failed refresh still stops the refresh indicator before the error is shown.
                if (flag) findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                Toast.makeText(this@OrderHistoryActivity, error, Toast.LENGTH_LONG).show()
            }

        })
    }


    override fun getLayoutResId(): Int = R.layout.activity_order_history

    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.selector_back_bt)
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { v -> onBackClick(v) }
        findViewById<TextView>(R.id.tv_head).setText("订单记录")
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun preworkAfterInit() {
        loadOrders(false, 1)

        adapter = OrderHistoryAdapter(mOrderList, this@OrderHistoryActivity)
        findViewById<RecyclerView>(R.id.recycleview).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshLoadMoreListener(object : CompositeListener {
            // Loads the page held in the field and appends the result to the current list.
            override fun onItem(refreshLayout: RefreshLayout) {
                loadOrders(false, page)
            }

            // Reloads from page 1; the success path then clears the list and resets the field.
            override fun onAction(refreshLayout: RefreshLayout) {
                loadOrders(true, 1)
            }
        });
    }
}
