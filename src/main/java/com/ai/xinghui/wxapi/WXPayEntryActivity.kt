/*
 * Receives WeChat OpenSDK callbacks: each incoming intent, whether the activity is created or
 * reused, goes to WXPayManager's wxApi.handleIntent, which calls onReq or onResp. Responses are
 * passed to WXPayManager.onResp, and the activity then finishes.
 */
package com.ai.xinghui.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ai.xinghui.vip.WXPayManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付结果回调Activity
 *
 * 这是微信支付必须的固定类名，用于接收微信支付结果回调
 *
 * 注意：包名必须是 {包名}.wxapi
 * 类名必须是 WXPayEntryActivity
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 处理微信返回的Intent
        WXPayManager.getInstance().wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the newest callback when the
        // activity is reused instead of recreated.
        setIntent(intent)

        WXPayManager.getInstance().wxApi.handleIntent(intent, this)
    }

    /**
     * 接收微信请求
     */
    override fun onReq(req: BaseReq) {
        // 不需要处理请求
    }

    /**
     * 接收微信响应（支付结果）
     */
    override fun onResp(resp: BaseResp) {
        // 通知WXPayManager处理结果
        WXPayManager.getInstance().onResp(resp)

        // 关闭当前Activity
        finish()
    }

}
