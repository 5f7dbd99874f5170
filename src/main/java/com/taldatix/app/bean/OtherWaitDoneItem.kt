/*
 * Passes its type up to WaitDoneItem and adds mutable title, desc, hint.
 */
package com.taldatix.app.bean

class OtherWaitDoneItem(type: WaitDoneItemType, var title: String, var desc: String, var hint: String)
    : WaitDoneItem(type)
