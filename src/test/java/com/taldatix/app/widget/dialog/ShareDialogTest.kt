/*
 * Tests ShareDialog's grid of share targets on Robolectric by opening the dialog for one ShareItem
 * and tapping a grid position. Positions 0 and 1 go to WeChat chat and timeline, and their
 * requests are read back from Apps.sentToWeChat(). Positions 2 and 3 go to QZone and QQ through
 * ShareSDK platforms, and their shares are read from ShareSDK.getShared(). Which client apps exist
 * is set with Apps.install, and every tap is expected to close the dialog.
 */
package com.taldatix.app.widget.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.GridView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import com.taldatix.app.Apps
import com.taldatix.app.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {

    /**
     * The same link is expected as WeChat's webpageUrl, as QZone's titleUrl, and after the title
     * in QQ's text.
     */
    private val url = "https://m.example/live/3"

    /** Opens the dialog for a page and taps the share target at [position]. */
    private fun share(activity: Activity, position: Int, icon: Bitmap? = null) {
        // The second argument, the title, reappears ahead of the link in the QQ share text checked
        // below.
        val item = ShareDialog.ShareItem(url, "直播间 3", icon, "https://cdn.example/img/live.png")
        item.miniappname = "gh_0123456789ab"
        item.path = "pages/live?id=3"
        val dialog = ShareDialog(activity).shareInfoItem(item)
        dialog.show()
        val grid = dialog.findViewById<GridView>(R.id.share_grid_id)!!
        grid.performItemClick(grid, position, 0)
        // Each tap closes the dialog, including taps whose client app is missing.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun sharesToWeChatAndQqAndCancels() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        share(activity, 0)
        // "未安装微信" means WeChat is not installed. Position 0 only toasts while no WeChat package
        // exists.
        assertEquals("未安装微信", Apps.toast())
        // The count is taken before the QQ tap with QQ missing. An equal count afterwards shows
        // that nothing was recorded for QQ.
        val before = ShareSDK.getShared().size
        share(activity, 3)
        assertEquals("未安装QQ", Apps.toast())
        assertEquals(before, ShareSDK.getShared().size)

        Apps.install("com.tencent.mm")
        // The QQ and QZone platforms both check for com.tencent.mobileqq, so this one install
        // serves positions 2 and 3.
        Apps.install("com.tencent.mobileqq")
        // the mini-program card goes to a chat; a WeChat that does not report mini-program support
        // (none is installed here) gets the page link, as the WeChat SDK sends it
        for ((position, scene) in listOf(0 to SendMessageToWX.Req.WXSceneSession, 1 to SendMessageToWX.Req.WXSceneTimeline)) {
            share(activity, position)
            val req = Apps.sentToWeChat()!!
            assertEquals(scene, req.scene)
            assertEquals(url, (req.message.mediaObject as WXWebpageObject).webpageUrl)
        }
        share(activity, 2)
        // Each recorded share is an array of {platform name, ShareParams}, and last() gives the
        // most recent one.
        val qzone = ShareSDK.getShared().last()
        assertEquals("QZone", qzone[0])
        assertEquals(url, (qzone[1] as Platform.ShareParams).titleUrl)
        share(activity, 3)
        val qq = ShareSDK.getShared().last()
        assertEquals("QQ", qq[0])
        // QQ's text is the title, a newline, and then the page link.
        assertEquals("直播间 3\n$url", (qq[1] as Platform.ShareParams).text)

        // A dialog with no ShareItem is opened here only to check that its cancel button closes
        // it.
        val dialog = ShareDialog(activity)
        dialog.show()
        dialog.findViewById<View>(R.id.cancel_btn_id)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    /** A large photo as the icon still goes to WeChat, with the smallest thumbnail JPEG can make. */
    @Test
    fun aLargePhotoIconStillSharesToWeChat() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Apps.install("com.tencent.mm")
        val random = Random(3)
        // Seed 3 makes the noise repeatable. OR-ing with -0x1000000 sets every pixel's alpha byte
        // to fully opaque. Random pixels compress badly, and scaling 250 to 1000 without filtering
        // turns each pixel into a 4×4 block, giving a large, hard-to-shrink icon.
        val tiles = Bitmap.createBitmap(IntArray(250 * 250) { random.nextInt() or -0x1000000 }, 250, 250, Bitmap.Config.ARGB_8888)
        share(activity, 1, Bitmap.createScaledBitmap(tiles, 1000, 1000, false))
        assertTrue(Apps.sentToWeChat()!!.message.thumbData.isNotEmpty())
    }
}
