/*
 * Loads undistributed SMS transactions off the main thread and passes the list, its converted
 * total and the empty state to the view. The currency is read from Settings once, when the
 * presenter is built. It is given to the repository for conversion and to the view alongside the
 * sum. Call onDestroy to dispose the pending load so no result reaches the view afterwards.
 */
package ru.`rallator`.procoins.app.Sms.SmsTransaction.presenter

import android.content.Context
import android.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.`rallator`.procoins.app.Items.Settings.Settings
import ru.`rallator`.procoins.app.Sms.SmsTransaction.repository.UndistributedRepository

class UndistributedPresenter(context: Context, view: UndistributedView) {
    val view: UndistributedView = view
    private val repository : UndistributedRepository
    val context: Context = context
    private var disposable: Disposable? = null
    private val currency: String = Settings.getInstance(context).currency

    init {
        repository = UndistributedRepository(context, currency)
    }

    fun onDestroy() {
        if (disposable != null) disposable!!.dispose()
    }

    fun generateListUndistributed() {
        // The query runs on the io scheduler and results arrive on the main thread. On error the
        // list and sum are not touched and only the empty label is shown.
        disposable = Single.fromCallable { repository.generateListUndistributed() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    view.setList(pair.first)
                    view.setSumValue(pair.second,currency)
                    view.visibleEmptyLabel(pair.first.isEmpty())
                }, { e ->
                    Log.e(this@UndistributedPresenter.toString(), e.message, e)
                    view.visibleEmptyLabel(true)
                })
    }
}
