/*
 * Lists withdrawals page by page in a pull-to-refresh list and opens the detail screen for a
 * tapped row. loadHistory is the only loader. It fetches one page, appends it to items or replaces
 * items on a refresh, pushes the list to the adapter, and updates currentPage and the no-more-data
 * flag. preworkAfterInit starts the first load, builds the adapter over the same items list, and
 * wires up refresh, load more and item clicks.
 */
package com.sollevio.gowithme.driver.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.adapter.WithDrawHistoryAdapter
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.ListBean
import com.sollevio.gowithme.driver.bean.response.OrderHistoryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.events.CompositeListener
import device.Navigator
import network.RetrofitManager
import com.scwang.smartrefresh.layout.api.RefreshLayout

class WithDrawHistoryActivity : BaseActivity() , OnItemClickListener{
    /**
     * Backing list shared with the adapter. onItemClick indexes it by row position, so it must
     * stay in the order shown.
     */
    var items: MutableList<ListBean> = ArrayList<ListBean>()
    var adapter:WithDrawHistoryAdapter?=null
    /**
     * Next page to request on load more. It starts at 1 and only a successful reply moves it.
     */
    var currentPage=1
    override fun getLayoutResId(): Int {
       return R.layout.act_withdrawhistory
    }

    /**
     * isRefresh marks a pull-to-refresh, which clears the list and resets paging once the reply
     * arrives. Without it the page is appended.
     */
    private fun loadHistory(isRefresh: Boolean = false, page:Int=1) {
        RetrofitManager().getService()?.getWithdrawPage(page)
            ?.enqueue(object : RealCallback<OrderHistoryBean>() {
                override fun onError(error: String, code: Int) {
                    // Only a refresh stops the refresh indicator. The error text is shown as a
                    // long toast either way.
                    if (isRefresh) findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    Toast.makeText(this@WithDrawHistoryActivity, error, Toast.LENGTH_LONG).show()
                }
                override fun onSuccess(bean: OrderHistoryBean?, empty: Boolean) {
                    // A reply without a list is reported as an error. A refresh starts again from
                    // page 1 and replaces the list once the reply has arrived.
                    val list = bean?.list ?: return onError("数据加载失败", -1)
                    if (isRefresh) {
                        items.clear()
                        currentPage = 1
                    }
                    items.addAll(list)
                    adapter?.replaceData(items)
                    if(isRefresh) findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    // The page advances only while pages is non-zero and currentPage is below it.
                    // The flag passed to setNoMoreData is true on the last page and false otherwise.
                    if(bean?.pages!=0&&currentPage<bean?.pages!!){
                        currentPage+=1
                        findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(false)
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                    }
                }
            })
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.iv_back)
        findViewById<ImageView>(R.id.iv_head).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_head).text="提现记录"
    }

    override fun preworkAfterInit() {
            // adapter is still null at this call, and the reply reaches it only through the
            // null-safe call in onSuccess.
            loadHistory(false,1)
            adapter = WithDrawHistoryAdapter(
                    items,
                    this
            )
        this.findViewById<RecyclerView>(R.id.recycleview).adapter=this.adapter
        this.findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshLoadMoreListener(object :CompositeListener {
            // Load more asks for currentPage, which already points past the last page loaded.
            override fun onItem(refreshLayout: RefreshLayout) {
                loadHistory(false,currentPage)
            }

            override fun onAction(refreshLayout: RefreshLayout) {
                // A refresh requests page 1 through the default argument.
                loadHistory(true)
            }
        })
        adapter!!.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // isHistory set to true makes the detail screen show its back arrow instead of its confirm
        // text.
        Navigator().startActivityWithExtras(this,WithDrawDetailActivity::class.java, hashMapOf("withdrawNo" to items[position].withdrawNo,"isHistory" to true))
    }
}
