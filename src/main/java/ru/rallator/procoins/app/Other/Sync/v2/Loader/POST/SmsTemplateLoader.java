/*
 * Uploads the current login's SMS template rows that still have a blank data_up to the server in
 * one signed request, then passes the server's arrDataUP reply to SQLiteClasses.UPDATE_DataUp for
 * tb_sms_template. The constructor starts loading at once, loadInBackground runs sync on the
 * loader's worker thread, and sync builds, signs and enqueues the request. The Boolean result only
 * says whether a request was queued, because the reply comes later through the Retrofit callback.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySmsTemplateDataUp;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class SmsTemplateLoader extends AsyncTaskLoader<Boolean> {
    private String login;
    private int buttonSync;
    /**
     * Computed once per loader instance; it is both the first argument of the signed post and the
     * HMAC key, so the call and its signature always share one value.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * forceLoad here means that creating the loader through a LoaderManager starts the upload with
     * no separate start call.
     */
    SmsTemplateLoader(@NonNull Context context, String login, int buttonSync) {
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
        Log.d("API REQUEST: SYNC", "RUN SmsTemplate");

        //Получаем элементы, которые нужно выгрузить
        List<ItemSmsTemplate> items = new SmsTemplate().select(getContext(),
                new SmsTemplate.Field[]{SmsTemplate.Field.ALL},
                "login = ? and data_up = ''",
                new String[]{login});

        //Если таких строк нет, то выгружать нечего, покидаем метод
        if(items.size() == 0)
            return false;

        // The user id, SSID and SSPC are read from the User singleton at this moment, and
        // buttonSync is passed into the request unchanged.
        ru.rallator.procoins.app.API.RESTapi.Item.SmsTemplate smsTemplate = new ru.rallator.procoins.app.API.RESTapi.Item.SmsTemplate(User.getInstance(getContext()).getUser().getId(),
                "sms_template.insert",
                User.getInstance(getContext()).getSession().getSSID(),
                User.getInstance(getContext()).getSession().getSSPC(),
                items, buttonSync);

        //Первый запрос нужен только для вычисления длины тела, по которой считается подпись
        Call<ArraySmsTemplateDataUp> getCount = Api.getInstance().smsTemplatePost("", "" ,smsTemplate);
        try {
            // The signature is HMAC_SHA256 over the decimal text of the body length, e.g. a
            // 1234-byte body is signed as "1234" with KEY; if reading the length throws
            // IOException, getCount still holds the unsigned first call and that one is enqueued.
            getCount = Api.getInstance().smsTemplatePost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(getCount.request().body().contentLength()), KEY),
                    smsTemplate);
        }catch (IOException e){}
        getCount.enqueue(new Callback<ArraySmsTemplateDataUp>() {
            @Override
            public void onResponse(@NonNull final Call<ArraySmsTemplateDataUp> call,
                                   @NonNull final Response<ArraySmsTemplateDataUp> response) {

                Log.d("Server Error: SMS_TEMPLATE", String.valueOf(response.code()));
                if(response.body() == null)
                    return;

                //Обработка ошибок, возвращенных сервером
                Log.d("Server Msg: SMS_TEMPLATE", response.body().getError_msg());
                // Any of these six codes ends the callback without touching local rows, so they
                // keep a blank data_up and are selected again on the next run; the
                // non-short-circuit | gives the same result as || here.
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
                SQLiteClasses.UPDATE_DataUp(getContext(), "tb_sms_template", response.body().arrDataUP);
            }

            // A network failure likewise leaves the rows pending for a later run.
            @Override
            public void onFailure(@NonNull Call<ArraySmsTemplateDataUp> call, @NonNull Throwable t) {
            }
        });

        // Reached as soon as the call is queued, before any reply, so onLoadFinished sees true
        // even when the server later rejects the upload.
        return true;
    }
}
