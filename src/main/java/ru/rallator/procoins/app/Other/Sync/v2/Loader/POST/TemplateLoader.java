/*
 * Uploads the current login's template rows that still have a blank data_up in one signed
 * "template.insert" request and hands the returned arrDataUP to SQLiteClasses.UPDATE_DataUp for
 * tb_template. The constructor starts the load, loadInBackground runs sync on a worker thread, and
 * sync reads the rows, builds and signs the request, then enqueues it. The result says only
 * whether a request was queued, not whether the upload succeeded.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTemplateDataUp;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class TemplateLoader extends AsyncTaskLoader<Boolean> {
    private String login;
    private int buttonSync;
    /**
     * Fixed per instance; serves as the first post argument and as the HMAC key for the length
     * signature.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * forceLoad starts the upload as soon as the loader is created.
     */
    TemplateLoader(@NonNull Context context, String login, int buttonSync) {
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
        Log.d("API REQUEST: SYNC", "RUN Template");

        //Получаем элементы, которые нужно выгрузить
        List<ItemTemplate> items = new Template().select(getContext(),
                new Template.Field[]{Template.Field.ALL},
                "login = ? and data_up = ''",
                new String[]{login});

        //Если таких строк нет, то выгружать нечего, покидаем метод
        if(items.size() == 0)
            return false;

        // The user id, SSID and SSPC come from the User singleton when this line runs; buttonSync
        // is sent unchanged.
        ru.rallator.procoins.app.API.RESTapi.Item.Template template = new ru.rallator.procoins.app.API.RESTapi.Item.Template(User.getInstance(getContext()).getUser().getId(),
                "template.insert",
                User.getInstance(getContext()).getSession().getSSID(),
                User.getInstance(getContext()).getSession().getSSPC(),
                items, buttonSync
        );

        //Первый запрос нужен только для вычисления длины тела, по которой считается подпись
        Call<ArrayTemplateDataUp> getCount = Api.getInstance().templatePost("", "" ,template);
        try {
            // Signs the decimal body length with KEY, e.g. 300 bytes signs "300"; if contentLength
            // throws IOException, getCount keeps the unsigned first call and that is what gets
            // enqueued.
            getCount = Api.getInstance().templatePost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(getCount.request().body().contentLength()), KEY),
                    template);
        }catch (IOException e){}
        getCount.enqueue(new Callback<ArrayTemplateDataUp>() {
            @Override
            public void onResponse(@NonNull final Call<ArrayTemplateDataUp> call,
                                   @NonNull final Response<ArrayTemplateDataUp> response) {

                Log.d("Server Error: TEMPLATE", String.valueOf(response.code()));
                if(response.body() == null)
                    return;

                //Обработка ошибок, возвращенных сервером
                Log.d("Server Msg: TEMPLATE", response.body().getError_msg());
                // These codes end the callback with no local update, so the templates keep a blank
                // data_up and are uploaded again later; | behaves like || here.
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
                SQLiteClasses.UPDATE_DataUp(getContext(), "tb_template", response.body().arrDataUP);
            }

            // A failed call also leaves the rows pending.
            @Override
            public void onFailure(@NonNull Call<ArrayTemplateDataUp> call, @NonNull Throwable t) {
            }
        });

        // Returned right after enqueue, before any reply arrives.
        return true;
    }
}
