package me.opencalls

import android.content.Context
import me.opencalls.log.Logger
import me.opencalls.utils.CallUtils
import me.opencalls.utils.Preferences
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends the completed calls to the calls server.
 */
class ApiService {
    companion object {
        private val logger = Logger.get()

        /** One thread, so one run at a time; a run asked for meanwhile waits its turn. */
        private val executor = Executors.newSingleThreadExecutor()

        fun sendLastCalls(context: Context) {
            val appContext = context.applicationContext
            executor.execute { sendCompletedCalls(appContext) }
        }

        private fun sendCompletedCalls(context: Context) {
            val url = Preferences(context).serverUrl + "calls"
            do {
                val calls = CallUtils.getCompletedCallsForRequest(context)
                if (calls.isEmpty()) {
                    return
                }
                CallUtils.setCallsSendingState(calls)
                CallUtils.saveCallsIfStateChanged(context, calls)
                val sent = post(url, CallUtils.toJSON(calls))
                if (sent) {
                    CallUtils.setCallsSendedState(calls)
                } else {
                    CallUtils.setCallsPrevSate(calls)
                }
                CallUtils.saveCallsIfStateChanged(context, calls)
            } while (sent)
        }

        /** True on a 2xx answer. */
        private fun post(url: String, json: String): Boolean {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
                    val code = connection.responseCode
                    logger.d("POST $url: $code")
                    return code in 200..299
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                logger.e(e, "POST $url failed")
                return false
            }
        }
    }
}
