/*
 * Base item tagged with a WaitDoneItemType; it is open so that subclasses such as WSWaitDoneItem
 * can add payloads.
 */
package com.taldatix.app.bean

open class WaitDoneItem(var type: WaitDoneItemType)
