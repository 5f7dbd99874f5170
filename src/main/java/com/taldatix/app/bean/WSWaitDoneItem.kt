/*
 * A WaitDoneItem of a given type that also carries a WaitDoneFlowBean payload.
 */
package com.taldatix.app.bean

class WSWaitDoneItem(type: WaitDoneItemType, var info: WaitDoneFlowBean) : WaitDoneItem(type)
