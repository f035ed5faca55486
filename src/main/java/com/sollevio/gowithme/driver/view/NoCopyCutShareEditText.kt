/*
 * Stops text from leaving the field in two ways. The selection action mode is never created, and
 * the copy, cut and share menu ids are refused, while every other id goes to the default handling.
 */
package com.sollevio.gowithme.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText whose text can't be copied, cut or shared: no long-press selection menu and no
 * copy/cut/share context items.
 */
class NoCopyCutShareEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        isLongClickable = false
        customSelectionActionModeCallback = object : ActionMode.Callback {
            // Returning false cancels the action mode, so no selection toolbar appears.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean =
        when (id) {
            // Returning false reports the item as unhandled, and nothing is done.
            android.R.id.copy, android.R.id.cut, android.R.id.shareText -> false
            else -> super.onTextContextMenuItem(id)
        }
}
