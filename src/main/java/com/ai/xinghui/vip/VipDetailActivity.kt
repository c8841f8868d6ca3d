/*
 * Shows the signed-in user's membership status, or sends non-members to the purchase screen.
 * onCreate binds the layout and the back button, leaves with a toast when there is no login, and
 * otherwise requests UserInfo. A numeric vipLevel above 1 fills the status card, and anything else
 * opens VipPurchaseActivity and closes this screen.
 */
package com.ai.xinghui.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ai.xinghui.databinding.ActivityVipDetailBinding
import com.ai.xinghui.util.SessionManager

class VipDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVipDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener {
            finish()
        }

        // The check runs after the back button is wired but before any request, so a logged-out
        // user never triggers fetchUserInfo.
        if (!SessionManager.isLoggedIn()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        fetchUserInfo()
    }

    private fun fetchUserInfo() {
        val userId = SessionManager.userId ?: ""
        UserInfoService.fetchUserInfo(
            this,
            userId,
            onSuccess = { userInfo ->
                runOnUiThread {
                    // Empty or non-numeric levels parse to 0. For example, "3" gives 3 and shows
                    // the card, while "1" or "" redirects.
                    val vipLevel = userInfo.vipLevel.toIntOrNull() ?: 0
                    if (vipLevel > 1) {
                        binding.cardVipStatus.visibility = View.VISIBLE
                        binding.quanyi.visibility = View.VISIBLE
                        binding.llPurchaseOptions.visibility = View.GONE
                        // Matching uses the raw string, so an unlisted level above 1, such as "4",
                        // shows the card labelled 会员.
                        val vipType = when (userInfo.vipLevel) {
                            "2" -> "周会员"
                            "3" -> "月会员"
                            "5" -> "季会员"
                            else -> "会员"
                        }
                        binding.tvVipType.text = vipType
                        binding.tvDailyLimit.text = "每天${userInfo.totalNum}次"
                        // Shows remaining over total, so surplusNum 3 and totalNum 10 give "3/10".
                        binding.tvRemainingCount.text = "${userInfo.surplusNum}/${userInfo.totalNum}"
                        binding.tvExpireDate.text = userInfo.vipExpire
                    } else {
                        binding.cardVipStatus.visibility = View.GONE
                        binding.quanyi.visibility = View.GONE
                        binding.llPurchaseOptions.visibility = View.GONE
                        val intent = Intent(this,VipPurchaseActivity::class.java)
                        intent.putExtra("from", "vip_detail")
                        startActivity(intent)
                        finish()
                    }
                }
            },
            onError = { error ->
                runOnUiThread {
                    // The error text from UserInfoService is dropped, so the user sees only a
                    // generic toast and the screen stays open.
                    Toast.makeText(this, "获取会员信息失败", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}
