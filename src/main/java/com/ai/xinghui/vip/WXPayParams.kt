package com.ai.xinghui.vip

/**
 * 微信支付参数数据类
 *
 * 用于封装微信支付所需的各个参数
 *
 * @param appId 应用ID
 * @param partnerId 商户号
 * @param prepayId 预支付ID
 * @param packageValue 扩展字段
 * @param nonceStr 随机字符串
 * @param timeStamp 时间戳
 * @param sign 签名
 */
data class WXPayParams(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String
)
