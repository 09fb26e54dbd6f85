/*
 * Uploads this login's category rows whose data_up is empty as one "category.insert" request in
 * the background. The constructor starts loading at once, and loadInBackground calls sync. sync
 * reads the Category table, builds the request with the user id and session values, measures the
 * body of an unsigned copy, and enqueues a call signed with an HMAC of that length. The Boolean
 * result only reports whether anything was queued; the callback later passes getArrDataUP() to
 * SQLiteClasses.UPDATE_DataUp for tb_category.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayCategroyDataUp;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class CategoryLoader extends AsyncTaskLoader<Boolean> {

    private String login;
    private int buttonSync;

    /**
     * One key per loader instance, used both as the value sent with the request and as the HMAC
     * key.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    public CategoryLoader(@NonNull Context context, String login, int buttonSync)
    {
        super(context);
        this.login = login;
        this.buttonSync = buttonSync;
        // Begins the background load as soon as the loader exists.
        forceLoad();
    }

    @Nullable
    @Override
    public Boolean loadInBackground() {
        return sync();
    }

    private boolean sync()
    {
        Log.d("API REQUEST: SYNC", "RUN Category");

        List<ItemCategory> list = new Category().select(getContext(), new Category.Field[]{Category.Field.ALL}
                , "login = ? and data_up = ''", new String[]{login});

        // An empty result sends nothing and makes sync return false.
        if(list.size() != 0) {
            ru.rallator.procoins.app.API.RESTapi.Item.Category ctg = new ru.rallator.procoins.app.API.RESTapi.Item.Category(User.getInstance(getContext()).getUser().getId(), "category.insert",
                    User.getInstance(getContext()).getSession().getSSID(), User.getInstance(getContext()).getSession().getSSPC(), list, buttonSync);

            // Запрос без подписи, нужен для вычисления длины тела
            Call<ArrayCategroyDataUp> call = Api.getInstance().categoryPost("", "", ctg);

            // Defaults to 0, so if contentLength throws, the signed request still goes out with
            // HMAC_SHA256("0", KEY) as its signature.
            long length = 0;
            try
            {
                // request() creates the HTTP request without executing it; a 300-byte body gives
                // length 300 and a signature over "300".
                length = call.request().body().contentLength();
            } catch (IOException ignored) {}

            // Подписанный запрос: HMAC от длины тела
            Api.getInstance().categoryPost(KEY, MyApplication.HMAC_SHA256(String.valueOf(length), KEY), ctg)
                    .enqueue(new Callback<ArrayCategroyDataUp>() {
                        @Override
                        public void onResponse(@NonNull Call<ArrayCategroyDataUp> call, @NonNull Response<ArrayCategroyDataUp> response) {

                            Log.d("Server Error: CATEGORY", String.valueOf(response.code()));

                            if (response.body() != null) {

                                Log.d("Server msg: CATEGORY", response.body().getError_msg());

                                boolean serverIsOFF;

                                // Every comparison is evaluated; the result is true when the code
                                // is 403, 404, 500, 502, 503 or 504, and only those codes skip the
                                // local update.
                                serverIsOFF = (response.code() == 404) | (response.code() == 500)
                                        | (response.code() == 403) | (response.code() == 502)
                                        | (response.code() == 503) | (response.code() == 504);

                                if (!serverIsOFF) SQLiteClasses.UPDATE_DataUp(getContext(), "tb_category", response.body().getArrDataUP());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ArrayCategroyDataUp> call, @NonNull Throwable t) {

                        }
                    });
            // Returned right after enqueue, before the server has answered.
            return true;
        }
        return false;
    }
}
