/*
 * Uploads the current login's transaction rows that still have a blank data_up in one signed
 * "transaction.insert" request and passes the returned arrDataUP to SQLiteClasses.UPDATE_DataUp
 * for tb_transaction. The constructor starts the load, loadInBackground runs sync on the worker
 * thread, and sync selects the rows, measures the body of an unsent call, then builds and enqueues
 * a second, signed call. The result says only whether that call was queued.
 */
package ru.rallator.procoins.app.Other.Sync.v2.Loader.POST;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTransactionDataUp;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class TransactionLoader extends AsyncTaskLoader<Boolean> {
    private String login;
    private int buttonSync;
    /**
     * Created once per instance; used as the first argument of the signed post and as the HMAC
     * key.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * forceLoad begins the load as soon as the LoaderManager creates this loader.
     */
    TransactionLoader(@NonNull Context context, String login, int buttonSync) {
        super(context);
        this.login = login;
        this.buttonSync = buttonSync;
        forceLoad();
    }

    @Nullable
    @Override
    public Boolean loadInBackground() {
        return sync();
    }

    private boolean sync()
    {
        Log.d("API REQUEST: SYNC", "RUN Transaction");

        //Получаем элементы, которые нужно выгрузить
        List<ItemTransaction> items = new Transaction().select(getContext(),
                new Transaction.Field[]{Transaction.Field.ALL},
                "login = ? and data_up = ''",
                new String[]{login});

        //Если таких строк нет, то выгружать нечего, покидаем метод
        if(items.size() == 0)
            return false;

        // Session values are read from the User singleton here; buttonSync is forwarded unchanged.
        ru.rallator.procoins.app.API.RESTapi.Item.Transaction transaction = new ru.rallator.procoins.app.API.RESTapi.Item.Transaction(User.getInstance(getContext()).getUser().getId(),
                "transaction.insert",
                User.getInstance(getContext()).getSession().getSSID(),
                User.getInstance(getContext()).getSession().getSSPC(),
                items, buttonSync);

        //Первый запрос нужен только для вычисления длины тела, по которой считается подпись
        Call<ArrayTransactionDataUp> getCount = Api.getInstance().transactionPost("", "" ,transaction);
        // Starts at 0, so if reading the length throws IOException the signature is computed over
        // "0".
        long length = 0;
        try {
            length = getCount.request().body().contentLength();
        }catch (IOException e){}

        // Unlike the other upload loaders, a new signed call is always built and enqueued here,
        // and the measuring call is never sent; e.g. a 4096-byte body is signed as "4096" with
        // KEY.
        Api.getInstance().transactionPost(KEY,
                MyApplication.HMAC_SHA256(String.valueOf(length), KEY),
                transaction)
                .enqueue(new Callback<ArrayTransactionDataUp>() {
                    @Override
                    public void onResponse(@NonNull final Call<ArrayTransactionDataUp> call,
                                           @NonNull final Response<ArrayTransactionDataUp> response) {

                        Log.d("Server Error: TRANSACTION", String.valueOf(response.code()));
                        if(response.body() == null)
                            return;

                        //Обработка ошибок, возвращенных сервером
                        Log.d("Server Msg: TRANSACTION", response.body().getError_msg());
                        // Any of these codes returns before the local update, so the transactions
                        // keep a blank data_up and are sent again next time; | gives the same
                        // result as || here.
                        if(
                                (response.code() == 404) |
                                        (response.code() == 500) |
                                        (response.code() == 403) |
                                        (response.code() == 502) |
                                        (response.code() == 503) |
                                        (response.code() == 504)
                                )
                        {
                            return;
                        }

                        //Если ошибок не было, обновляем значения на ID сервера
                        SQLiteClasses.UPDATE_DataUp(getContext(), "tb_transaction", response.body().arrDataUP);
                    }

                    // Failures are ignored and the rows stay pending.
                    @Override
                    public void onFailure(@NonNull Call<ArrayTransactionDataUp> call, @NonNull Throwable t) {
                    }
                });

        // Returned once the call is queued, before the server responds.
        return true;
    }
}
