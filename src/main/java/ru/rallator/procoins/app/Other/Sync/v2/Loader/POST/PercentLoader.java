/*
 * Uploads this login's percent rows whose data_up is empty as one "percent.insert" request in the
 * background. The constructor starts the load, and sync reads the Percent table, builds the
 * request with the user id and session values, measures an unsigned copy's body, and enqueues a
 * call signed with an HMAC of that length. The Boolean result only means a request was queued; the
 * later callback passes arrDataUP to SQLiteClasses.UPDATE_DataUp for tb_percent.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayPercentDataUp;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class PercentLoader extends AsyncTaskLoader<Boolean> {

    private String login;
    private int buttonSync;

    /**
     * Created once per loader, so one instance always signs with, and sends, the same key.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    PercentLoader(@NonNull Context context,  String login, int buttonSync)
    {
        super(context);
        this.login = login;
        this.buttonSync = buttonSync;
        // The load begins as soon as the loader is constructed.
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
        Log.d("API REQUEST: SYNC", "RUN Percent");

        List<ItemPercent> list = new Percent().select(getContext(), new Percent.Field[]{Percent.Field.ALL},
                "login = ? and data_up = ''", new String[]{login});

        // An empty selection skips the network call and returns false.
        if(list.size() != 0)
        {
            ru.rallator.procoins.app.API.RESTapi.Item.Percent percent = new ru.rallator.procoins.app.API.RESTapi.Item.Percent(User.getInstance(getContext()).getUser().getId(), "percent.insert",
                    User.getInstance(getContext()).getSession().getSSID(), User.getInstance(getContext()).getSession().getSSPC(), list, buttonSync);

            // Запрос без подписи, нужен для вычисления длины тела
            Call<ArrayPercentDataUp> call = Api.getInstance().percentPost("", "", percent);

            // Подписанный запрос: HMAC от длины тела
            try
            {
                // request() builds the request without sending it so its body length can be read;
                // 128 bytes gives a signature over "128". On IOException, the unsigned call stays
                // in place and is the one enqueued.
                long length = call.request().body().contentLength();
                call = Api.getInstance().percentPost(KEY, MyApplication.HMAC_SHA256(String.valueOf(length), KEY), percent);
            } catch (IOException ignored) {}

            // Asynchronous: the response is handled after sync has returned true.
            call.enqueue(new Callback<ArrayPercentDataUp>() {
                @Override
                public void onResponse(@NonNull Call<ArrayPercentDataUp> call, @NonNull Response<ArrayPercentDataUp> response) {

                    Log.d("Server Error: PERCENT", String.valueOf(response.code()));

                    if (response.body() != null) {

                        Log.d("Server Msg: PERCENT", response.body().getError_msg());

                        boolean serverIsOFF;

                        // The | operator evaluates each comparison; the flag is set for any of the
                        // six listed codes, and only then is the database not updated.
                        serverIsOFF = (response.code() == 404) | (response.code() == 500)
                                | (response.code() == 403) | (response.code() == 502)
                                | (response.code() == 503) | (response.code() == 504);

                        if (!serverIsOFF) {

                            SQLiteClasses.UPDATE_DataUp(getContext(), "tb_percent", response.body().arrDataUP);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ArrayPercentDataUp> call, @NonNull Throwable t) {

                }
            });

            // True once the request is queued, whatever the server later answers.
            return true;
        }
        return false;
    }
}
