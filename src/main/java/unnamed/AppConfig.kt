/*
 * Holds fixed version and channel values and reads the device OAID through the oaid library, using
 * TaskPollingManager.application as the context. getOaid returns the identifier, or an empty
 * string when the device lacks support, the lookup yields nothing, or an exception is raised.
 * getOaidAsync first tries the same synchronous lookup. It falls back to the library's
 * callback-based DeviceID.getOAID only when that result is null or empty.
 */
package unnamed

import com.ai.xinghui.util.LogUtils
import com.ai.xinghui.util.TaskPollingManager
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter

object AppConfig {
  private const val DEFAULT_CHANNEL = "official"
    val versionName = "8.0"

    val versionCode = 8


    /**
     * 获取完整版本名称
     * 格式：v版本名(版本号)，例如 "v8.0(8)"
     */
    fun getFullVersion(): String {
        return "v$versionName($versionCode)"
    }

    /**
     * 渠道在编译后不能修改，写死就好啦
     */
    val channel: String = "114852417"
    /**
     * Callers get an empty string rather than null on every failure path, so an empty result means
     * no OAID was obtained.
     */
    fun getOaid() : String{
        try {
            // 检查设备支持
            if (DeviceID.supportedOAID(TaskPollingManager.application)) {
                val oaid = DeviceIdentifier.getOAID(TaskPollingManager.application)
                if (!oaid.isNullOrEmpty()) {
                    LogUtils.e("AppConfig", "通过同步方式获取OAID成功: $oaid")
                    return  oaid
                }

                LogUtils.e("AppConfig", "同步获取OAID失败，将返回空字符串")
            } else {
                LogUtils.e("AppConfig", "设备不支持OAID")
            }
        } catch (e : Exception) {
            LogUtils.e("AppConfig", "获取OAID异常", e)
        }
        return ""
    }

     /**
     * 获取OAID（异步）
     * @param callback 完成后的回调
     */
    fun getOaidAsync(callback: (String) -> Unit) {
        try {
            // 检查设备支持
            if (DeviceID.supportedOAID(TaskPollingManager.application)) {
                val oaid = DeviceIdentifier.getOAID(TaskPollingManager.application)
                if (!oaid.isNullOrEmpty()) {
                    LogUtils.e("AppConfig", "通过同步方式获取OAID成功: $oaid")
                    callback(oaid)
                    return
                }
                // 同步方式获取失败，尝试异步方式
                LogUtils.e("AppConfig", "同步获取OAID失败，尝试异步获取")
                // This call returns at once and the result reaches callback through IGetter, so
                // the callback may run after getOaidAsync has returned.
                DeviceID.getOAID(TaskPollingManager.application, object : IGetter {
                    override fun onOAIDGetComplete(result: String?) {
                        LogUtils.e("AppConfig", "异步获取OAID成功: $result")
                        // A null result is reported as an empty string, the same value the other
                        // failure paths pass.
                        callback(result ?: "")
                    }

                    override fun onOAIDGetError(error: Exception?) {
                        LogUtils.e("AppConfig", "异步获取OAID失败", error)
                        callback("")
                    }
                })
            } else {
                LogUtils.e("AppConfig", "设备不支持OAID")
                callback("")
            }
        } catch (e: Exception) {
            LogUtils.e("AppConfig", "获取OAID异常", e)
            callback("")
        }
    }
}
