/*
 * Uploads the current login's subcategory rows whose data_up is still blank in one signed request
 * and passes the returned arrDataUP to SQLiteClasses.UPDATE_DataUp for tb_subcategory. Creating
 * the loader starts it, loadInBackground calls sync on the worker thread, and sync reads the rows,
 * builds a "subcategory.insert" item from the User session, signs it and enqueues it. A result of
 * false means there was nothing to send, and true means only that the call was queued.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySubcategroyDataUp;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class SubcategoryLoader extends AsyncTaskLoader<Boolean> {
    private String login;
    private int buttonSync;
    /**
     * Made once per instance and used both as the first post argument and as the HMAC key, so both
     * requests built in sync share it.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * forceLoad starts loadInBackground as soon as the LoaderManager creates this loader.
     */
    SubcategoryLoader(@NonNull Context context, String login, int buttonSync) {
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
        Log.d("API REQUEST: SYNC", "RUN Subcategory");

        //Получаем элементы, которые нужно выгрузить
        List<ItemSubcategory> items = new Subcategory().select(getContext(),
                new Subcategory.Field[]{Subcategory.Field.ALL},
                "login = ? and data_up = ''",
                new String[]{login});

        //Если таких строк нет, то выгружать нечего, покидаем метод
        if(items.size() == 0)
            return false;

        // Session values come from the User singleton at this point; buttonSync travels into the
        // request as given.
        ru.rallator.procoins.app.API.RESTapi.Item.Subcategory subcategory = new ru.rallator.procoins.app.API.RESTapi.Item.Subcategory(User.getInstance(getContext()).getUser().getId(),
                "subcategory.insert",
                User.getInstance(getContext()).getSession().getSSID(),
                User.getInstance(getContext()).getSession().getSSPC(),
                items, buttonSync
        );

        //Первый запрос нужен только для вычисления длины тела, по которой считается подпись
        Call<ArraySubcategroyDataUp> getCount = Api.getInstance().subcategoryPost("", "" ,subcategory);
        try {
            // The body length is turned into a decimal string and signed with KEY, e.g. 850 bytes
            // signs "850"; on IOException the unsigned first call is left in getCount and is the
            // one sent.
            getCount = Api.getInstance().subcategoryPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(getCount.request().body().contentLength()), KEY),
                    subcategory);
        }catch (IOException e){}
        getCount.enqueue(new Callback<ArraySubcategroyDataUp>() {
            @Override
            public void onResponse(@NonNull final Call<ArraySubcategroyDataUp> call,
                                   @NonNull final Response<ArraySubcategroyDataUp> response) {

                Log.d("Server Error: SUBCATEGORY", String.valueOf(response.code()));
                if(response.body() == null)
                    return;

                //Обработка ошибок, возвращенных сервером
                Log.d("Server Msg: SUBCATEGORY", response.body().getError_msg());
                // These six codes stop the callback before any local update, so the rows keep a
                // blank data_up and are uploaded again next time; | evaluates every comparison but
                // yields the same result as ||.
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
                SQLiteClasses.UPDATE_DataUp(getContext(), "tb_subcategory", response.body().arrDataUP);
            }

            // Failures are ignored, which leaves the rows pending for the next sync.
            @Override
            public void onFailure(@NonNull Call<ArraySubcategroyDataUp> call, @NonNull Throwable t) {
            }
        });

        // Returned right after enqueue, so the caller learns only that a request was queued, not
        // how the server answered.
        return true;
    }
}
