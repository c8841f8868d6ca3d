/*
 * Opens each listed activity under Robolectric and fails if it is finishing right after opening. A
 * screen that needs extras gets its own intent.
 */
package com.ai.xinghui

import android.content.Intent
import com.ai.xinghui.ui.agreement.AgreementActivity
import com.ai.xinghui.ui.detail.ModelDetailActivity
import com.ai.xinghui.ui.detail.TrialVipDetailActivity
import com.ai.xinghui.ui.detail.WorkDetailActivity
import com.ai.xinghui.ui.making.FakeMakingActivity
import com.ai.xinghui.ui.making.MakingActivity
import com.ai.xinghui.ui.making.UnlockEffectActivity
import com.ai.xinghui.ui.upload.UploadFailedActivity
import com.ai.xinghui.vip.VipDetailActivity
import com.ai.xinghui.vip.VipPurchaseActivity
import com.ai.xinghui.wxapi.WXPayEntryActivity
import org.junit.Assert.assertFalse
import org.junit.Test

/** Every screen of the manifest opens through its real intent, with all its resources. */
class ScreensTest : AppTestBase() {
    /**
     * The default intent carries no extras, so trialVipDetail passes an image_url under the test
     * server's img path.
     */
    private fun opens(cls: Class<out android.app.Activity>, intent: Intent = Intent(app, cls)) =
        assertFalse(open(cls, intent).get().isFinishing)

    @Test fun main() = opens(MainActivity::class.java)
    @Test fun modelDetail() = opens(ModelDetailActivity::class.java)
    @Test fun trialVipDetail() = opens(TrialVipDetailActivity::class.java,
        Intent(app, TrialVipDetailActivity::class.java).putExtra("image_url", "${server.baseUrl()}/img/x.png"))
    @Test fun workDetail() = opens(WorkDetailActivity::class.java)
    @Test fun fakeMaking() = opens(FakeMakingActivity::class.java)
    @Test fun making() = opens(MakingActivity::class.java)
    @Test fun unlockEffect() = opens(UnlockEffectActivity::class.java)
    @Test fun uploadFailed() = opens(UploadFailedActivity::class.java)
    @Test fun agreement() = opens(AgreementActivity::class.java)
    /**
     * VipDetailActivity finishes at once for a logged-out user and forwards a non-member to
     * purchase (see VipTest), so a login and level 3 come first.
     */
    @Test fun vipDetail() { agreeAndLogin(); setLevel(3); opens(VipDetailActivity::class.java) }
    @Test fun vipPurchase() = opens(VipPurchaseActivity::class.java)

    /**
     * Makes no isFinishing check: it opens the purchase screen and then the pay entry screen with
     * a plain intent, and requires only that both open.
     */
    @Test
    fun wxPayEntryAfterPurchaseScreen() {
        open(VipPurchaseActivity::class.java)
        open(WXPayEntryActivity::class.java)
    }
}
