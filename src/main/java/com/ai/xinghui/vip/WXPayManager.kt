/*
 * Wraps the WeChat Open SDK to launch a payment and report its outcome. getInstance returns one
 * process-wide instance. init must run before startPay, because reading the lateinit wxApi earlier
 * throws. startPay stores the listener, rejects a missing or outdated WeChat, and sends a PayReq
 * built from WXPayParams. The result arrives later through onResp, which makes one listener call
 * and then drops the listener.
 */
package com.ai.xinghui.vip

import android.content.Context

import com.ai.xinghui.util.LogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付管理器
 * 使用微信开放SDK实现支付功能
 */
class WXPayManager private constructor() : IWXAPIEventHandler {

    companion object {
        /**
         * Volatile, together with the second null check inside synchronized, means concurrent
         * first calls create only one instance.
         */
        @Volatile
        private var instance: WXPayManager? = null

        fun getInstance(): WXPayManager =
            instance ?: synchronized(this) {
                instance ?: WXPayManager().also { instance = it }
            }
    }

    lateinit var wxApi: IWXAPI
        private set

    /**
     * Only one pending listener is held, so starting a second payment before the first responds
     * replaces it.
     */
    private var payResultListener: PayResultListener? = null

    /**
     * 初始化微信API
     */
    fun init(context: Context, appId: String) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true)
        wxApi.registerApp(appId)
    }

    /**
     * 发起微信支付
     * @param payParams 支付参数
     * @param listener 支付结果回调
     */
    fun startPay(payParams: WXPayParams, listener: PayResultListener) {
        payResultListener = listener

        // 检查微信是否安装
        if (!wxApi.isWXAppInstalled) {
            listener.onPayFailure("未安装微信客户端")
            return
        }

        // 检查微信版本是否支持支付
        if (wxApi.wxAppSupportAPI < 620823808) {
            listener.onPayFailure("微信版本过低，不支持支付")
            return
        }

        // 构建支付请求
        val req = PayReq().apply {
            appId = payParams.appId
            partnerId = payParams.partnerId
            prepayId = payParams.prepayId
            this.packageValue = payParams.packageValue
            nonceStr = payParams.nonceStr
            timeStamp = payParams.timeStamp
            sign = payParams.sign
        }
        // 发送支付请求
        val sendReq = wxApi.sendReq(req)
        LogUtils.d("微信支付",sendReq.toString())
        // A true result only means WeChat accepted the request. The payment outcome arrives later
        // in onResp, so no success is reported here.
        if (!sendReq) {
            listener.onPayFailure("支付请求发送失败")
        }
    }

    /**
     * 处理微信支付回调
     */
    override fun onResp(resp: BaseResp) {
        // Responses of other types are ignored and leave the pending listener in place.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    payResultListener?.onPaySuccess()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    payResultListener?.onPayCancel()
                }
                else -> {
                    // Codes without a specific message include the number, so errCode -1 gives
                    // "支付失败，错误码: -1".
                    val errorMessage = when (resp.errCode) {
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> "支付授权失败"
                        BaseResp.ErrCode.ERR_UNSUPPORT -> "不支持该支付方式"
                        else -> "支付失败，错误码: ${resp.errCode}"
                    }
                    payResultListener?.onPayFailure(errorMessage)
                }
            }
            // Clearing the listener turns a repeated or late pay response into a no-op instead of
            // calling a finished caller again.
            payResultListener = null
        }
    }

    override fun onReq(req: BaseReq) {
        // 微信发送请求到应用时会回调此方法
    }

    /**
     * 微信支付结果监听器
     */
    interface PayResultListener {
        fun onPaySuccess()
        fun onPayFailure(errorMsg: String)
        fun onPayCancel()
    }
}
