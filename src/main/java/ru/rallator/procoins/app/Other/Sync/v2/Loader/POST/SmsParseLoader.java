/*
 * Uploads this login's SMS parse rows whose data_up is empty as one "sms_parse.insert" request
 * from a background loader. The constructor starts the load; sync reads the SmsParse table, wraps
 * the rows with the user id and session values, signs the request with an HMAC of its body length,
 * and enqueues it. The Boolean result only shows whether a request was queued; the callback later
 * passes arrDataUP to SQLiteClasses.UPDATE_DataUp for tb_sms_parse.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySmsParseDataUp;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class SmsParseLoader extends AsyncTaskLoader<Boolean> {

    private String login;
    private int buttonSync;

    /**
     * Set once at construction, so the sent key and the HMAC key are the same for this loader.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    SmsParseLoader(@NonNull Context context, String login, int buttonSync)
    {
        super(context);
        this.login = login;
        this.buttonSync = buttonSync;
        // Starts the background work immediately after the fields are set.
        forceLoad();
    }

    @Nullable
    @Override
    public Boolean loadInBackground()
    {
        return sync();
    }

    private boolean sync()
    {
        Log.d("API REQUEST: SYNC", "RUN SmsParse");

        // Selects only rows for this login whose data_up equals ''.
        List<ItemSmsParse> list = new SmsParse().select(getContext(), new SmsParse.Field[]{SmsParse.Field.ALL}, "login = ? and data_up = ''", new String[]{login});

        // With nothing to send, sync returns false without building a request.
        if(list.size() != 0)
        {
            ru.rallator.procoins.app.API.RESTapi.Item.SmsParse smsParse = new ru.rallator.procoins.app.API.RESTapi.Item.SmsParse(User.getInstance(getContext()).getUser().getId()
                    , "sms_parse.insert", User.getInstance(getContext()).getSession().getSSID(), User.getInstance(getContext()).getSession().getSSPC(), list, buttonSync);

            // Запрос без подписи, нужен для вычисления длины тела
            Call<ArraySmsParseDataUp> call = Api.getInstance().smsParsePost("", "", smsParse);

            // Подписанный запрос: HMAC от длины тела
            try
            {
                // The unsigned call is only built to get the body size; 1024 bytes gives
                // HMAC_SHA256("1024", KEY). If contentLength throws, call still refers to the
                // unsigned request, and that request is sent.
                long length = call.request().body().contentLength();
                call = Api.getInstance().smsParsePost(KEY, MyApplication.HMAC_SHA256(String.valueOf(length), KEY), smsParse);
            } catch (IOException ignored) {}

            // enqueue returns at once; the response arrives after sync has finished.
            call.enqueue(new Callback<ArraySmsParseDataUp>() {
                @Override
                public void onResponse(@NonNull Call<ArraySmsParseDataUp> call, @NonNull Response<ArraySmsParseDataUp> response) {

                    Log.d("Server Error: SMS_PARSE", String.valueOf(response.code()));

                    if (response.body() != null) {

                        Log.d("Server Msg: SMS_PARSE", response.body().getError_msg());

                        boolean serverIsOFF;

                        // Every code check runs; a 403, 404, 500, 502, 503 or 504 response skips
                        // the local update.
                        serverIsOFF = (response.code() == 404) | (response.code() == 500)
                                | (response.code() == 403) | (response.code() == 502)
                                | (response.code() == 503) | (response.code() == 504);

                        if (!serverIsOFF) {

                            SQLiteClasses.UPDATE_DataUp(getContext(), "tb_sms_parse", response.body().arrDataUP);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ArraySmsParseDataUp> call, @NonNull Throwable t) {

                }
            });

            // Means the upload was queued, not that it succeeded.
            return true;
        }
        return false;
    }
}
