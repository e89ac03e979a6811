/*
 * Shows, in a three-column grid, the sub categories passed in through the intent extras whose
 * parentId matches the "serviceId" extra, and opens UserAvailableActivity for a tapped item.
 * onCreate copies the serialized list and the id into fields and attaches the adapter. filterList
 * then runs on every onPostResume, rebuilding finalList from subCategoryList and handing it to the
 * adapter.
 */
package com.synelix.getafix.ui.act.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.synelix.getafix.R
import com.synelix.getafix.adapter.SubCategoryAdapter
import com.synelix.getafix.pojo.SubCategoryListResponse
import com.synelix.getafix.pojo.UserService
import com.synelix.getafix.ui.act.BaseActivity

import kotlinx.android.synthetic.main.activity_sub_category.*

class SubCategoryAct : BaseActivity() {

    private lateinit var mActivity: Activity
    // Unfiltered list copied from the "subCategoryList" extra; it stays empty when the intent
    // carries no extras.
    private var subCategoryList = ArrayList<SubCategoryListResponse>()
    private var finalList = ArrayList<SubCategoryListResponse>()
    private var service = UserService()
    private var parentId = ""

    private val subCategoryAdapter by lazy {
        SubCategoryAdapter(object : SubCategoryAdapter.OnItemClick {
            override fun onClick(bean: SubCategoryListResponse, position: Int) {
                val intent = Intent(mActivity, UserAvailableActivity::class.java)
                // The tapped item's own id is sent on under "serviceId", the same key this screen
                // reads for its parent.
                intent.putExtra("serviceId", bean.id)
                startActivity(intent)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_category)
        setToolbar(R.string.sub_category)
        mActivity = this

        val extras = intent.extras

        if (extras != null) {
            subCategoryList.addAll(extras.getSerializable("subCategoryList") as ArrayList<SubCategoryListResponse>)
        }

        parentId = intent.getStringExtra("serviceId")

        service.parentId = intent.getStringExtra("serviceId")
        service.userId = pref.userId

        rvSubCategory.layoutManager = GridLayoutManager(mActivity, 3)
        rvSubCategory.adapter = subCategoryAdapter
    }

    override fun onPostResume() {
        super.onPostResume()
        filterList()
    }

    // Keeps only the sub categories that belong to the selected service
    private fun filterList() {
        // Cleared first so that repeated resumes don't pile up copies. For example, items with
        // parentId "5", "7" and "5", filtered for "5", give two entries on every pass.
        finalList.clear()
        for (i in 0 until subCategoryList.size) {
            if (parentId == subCategoryList[i].parentId) {
                finalList.add(subCategoryList[i])
            }
        }
        subCategoryAdapter?.addList(finalList)
        subCategoryAdapter?.notifyDataSetChanged()
    }
}
