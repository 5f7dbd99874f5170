/*
 * Stand-in for the IM library's message render types (the IM library is not served here); this IM
 * carries text only.
 */
package com.mogujie.tt.ui.widget.message;

public enum RenderType {
    MESSAGE_TYPE_MINE_TETX, MESSAGE_TYPE_OTHER_TEXT
}
