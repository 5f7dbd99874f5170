/*
 * Shows a bottom-anchored dialog with an optional title, a list of text menus and a cancel
 * control, and reports which menu was tapped. Callers chain setTitle and
 * setMenusWithMenuSelectedListener before the dialog is first shown, because onCreate reads both
 * fields once to fill the title view and build the adapter. A tap dismisses the dialog, then
 * passes the tapped index and the dialog to the listener; cancel only dismisses.
 */
package com.taldatix.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.MultiItemTypeAdapter
import com.taldatix.app.base.adapter.ViewHolder

class SelectionDialogFragment(context: Context) : Dialog(context, R.style.info_dialog), MultiItemTypeAdapter.OnItemClickListener {

    interface OnMenuSelectedListener {
        fun onMenuSelected(index: Int, dialogInterface: DialogInterface?)
    }

    private var menus: List<String> = mutableListOf()
    private var listener: OnMenuSelectedListener? = null

    private var title: String? = null

    fun setTitle(title:String?):SelectionDialogFragment{
        this.title = title
        return this
    }

    /**
     * The adapter takes this list when onCreate runs, so a call after the first show changes the
     * field but not the rows already displayed.
     */
    fun setMenusWithMenuSelectedListener(menus: List<String>, listener: OnMenuSelectedListener?): SelectionDialogFragment {
        this.menus = menus
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_selection_dialog_layout)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
        }
        init()
    }

    private fun init(){
        mRvList = findViewById(R.id.menu_list_id)
        initAdapter()
        mRvList.adapter = adapter
        adapter?.setOnItemClickListener(this)
        mRvList.isNestedScrollingEnabled = false
        mRvList.layoutManager = LinearLayoutManager(context)
        titleView = findViewById(R.id.title_view_id)
        titleView.text = title
        // Cancel dismisses without calling the listener, so the listener hears only about real
        // selections.
        findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
    }
    private var adapter: CommonAdapter<String>? = null

    private lateinit var titleView:TextView

    private lateinit var mRvList: RecyclerView

    private fun initAdapter() {
        adapter = object : CommonAdapter<String>(context, R.layout.selection_item_layout, menus) {
            override fun convert(holder: ViewHolder, t: String, lastT: String?, position: Int) {
                holder.getTextView(R.id.title_text_id).text = getItem(position)
                val convertView = holder.convertView
                // the last item uses a different background
                if (position != itemCount - 1) {
                    convertView.setBackgroundResource(R.drawable.selection_item_bg)
                } else {
                    // With a single menu, position 0 is also itemCount - 1, so that row gets this
                    // end background.
                    convertView.setBackgroundResource(R.drawable.selection_end_item_bg)
                }
            }
        }
    }

    override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
        // The index is the row position, which is also the index into the menus list; with a null
        // listener a tap just closes the dialog.
        dismiss()
        listener?.onMenuSelected(position, this)
    }

    override fun onItemLongClick(view: View, holder: ViewHolder, position: Int): Boolean {
        return false
    }
}
