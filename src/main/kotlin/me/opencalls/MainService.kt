package me.opencalls

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import android.provider.CallLog
import me.opencalls.call.Call
import me.opencalls.log.Logger
import me.opencalls.providers.CallsHistoryContentObserver
import me.opencalls.providers.NetworkChangeReceiver
import me.opencalls.utils.CallUtils
import me.opencalls.utils.DbHelper

/**
 * Runs while the app does: watches the call log and the network.
 */
class MainService : Service() {
    private var callsHistoryObserver: CallsHistoryContentObserver? = null
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    override fun onCreate() {
        super.onCreate()
        logger.d("onCreate")
        callsHistoryObserver = CallsHistoryContentObserver(this)
        networkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(callsHistoryObserver!!)
        unregisterReceiver(networkChangeReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private val logger = Logger.get()

        /**
         * Stores each call log entry not stored yet as a completed call, then sends what is completed.
         */
        @Synchronized
        fun callsHistoryChanged(context: Context) {
            context.contentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val historyId = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls._ID))
                    if (DbHelper.isCallExistByPhoneHistoryId(context, historyId)) {
                        continue
                    }
                    val call = Call.createFormPhoneHistory(cursor)
                    if (!call.isNameExist) {
                        call.name = CallUtils.getContactDisplayNameByNumber(context, call.number)
                    }
                    call.setStateCompleted()
                    call.save(context)
                }
            }
            ApiService.sendLastCalls(context)
        }
    }
}
