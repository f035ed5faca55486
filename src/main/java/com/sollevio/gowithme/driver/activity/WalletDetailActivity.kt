/*
 * Lists the driver's transactions page by page, with pull-to-refresh and load-more. The loader
 * appends each returned page to the shared transactions list and hands that list to the adapter.
 * It then uses the server's page count either to advance pageNum or to tell the refresh layout
 * that no more data can load. A refresh requests page 1 but clears the list only when that
 * response arrives, so the old rows stay visible in the meantime.
 */
package com.sollevio.gowithme.driver.activity

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.events.CompositeListener
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.adapter.WalletDetailAdapter
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.TransactionsBean
import com.sollevio.gowithme.driver.bean.response.TransactionsListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import network.RetrofitManager
import com.scwang.smartrefresh.layout.api.RefreshLayout

class WalletDetailActivity : com.sollevio.gowithme.driver.base.BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.wallet_detail
    /**
     * Backing list owned by this activity; the adapter is created over it, and replaceData
     * receives it after every page.
     */
    val transactions = ArrayList<TransactionsListBean>()
    var adapter: WalletDetailAdapter? = null
    /**
     * Next page to request on load-more; a pull-to-refresh sets it back to 1.
     */
    var pageNum = 1
    /**
     * The pageNum parameter shadows the field of the same name, so the callback reaches the field
     * through this@WalletDetailActivity.
     */
    private fun loadTransactions(refresh: Boolean = false, pageNum: Int = 1) {
        RetrofitManager().getService()?.getTransactions(pageNum)?.enqueue(object : RealCallback<TransactionsBean>() {
            override fun onSuccess(bean: TransactionsBean?, empty: Boolean) {
                // A response without a list is reported as an error. A refresh starts again from
                // page 1 and replaces the list once its page has arrived; a load-more appends.
                val list = bean?.list ?: return onError("数据加载失败", -1)
                if (refresh) {
                    transactions.clear()
                    this@WalletDetailActivity.pageNum = 1
                }
                transactions.addAll(list)
                adapter?.replaceData(transactions)
                if (refresh) {
                    findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                }
                // The page counter advances only when pages is nonzero and above the local counter;
                // otherwise the false/true flag passed to setNoMoreData changes.
                if (bean?.pages != 0 && this@WalletDetailActivity.pageNum < bean?.pages!!) {
                    findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(false)
                    this@WalletDetailActivity.pageNum++
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smart).setNoMoreData(true)
                }
            }
            // Handles transport errors and responses without a list. It ends the refresh animation
            // only on the refresh path and leaves pageNum unchanged, so the next load-more asks
            // for the same page.
            override fun onError(error: String, code: Int) {
                if (refresh) findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                Toast.makeText(this@WalletDetailActivity, error, Toast.LENGTH_LONG).show()
            }
        })
    }
    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_head).text = "账单"
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_back)
    }
    /**
     * The first load is enqueued before the adapter is assigned; its callback reaches the adapter
     * through adapter?., so a null adapter is skipped rather than dereferenced.
     */
    override fun preworkAfterInit() {
        loadTransactions()
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }
        adapter = WalletDetailAdapter(transactions, this)
        findViewById<RecyclerView>(R.id.recycleview).adapter = adapter
        // onAction is wired to the refresh path and onItem to load-more; load-more passes the
        // field pageNum, which holds the next page to fetch.
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshLoadMoreListener(object : CompositeListener {
            override fun onAction(refreshLayout: RefreshLayout) {
                loadTransactions(true)
            }

            override fun onItem(refreshLayout: RefreshLayout) {
                loadTransactions(false, pageNum)
            }
        })
    }
}
