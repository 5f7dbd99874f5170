/*
 * Supplies the link, text, icon and mini program details that a share dialog sends.
 */
package com.taldatix.app.widget.dialog

import android.graphics.Bitmap

interface ShareAction {

    val shareUrl: String?

    val shareMessage: String?

    val shareIcon: Bitmap?

    val miniappname:String?
    
    val path:String?

    val iconImageUrl:String?
}
