/*
 * Uploads the current login's tag rows that still have a blank data_up in one signed "tags.insert"
 * request and passes the returned arrDataUP to SQLiteClasses.UPDATE_DataUp for tb_tags. Creation
 * starts the load, loadInBackground calls sync on the worker thread, and sync selects the rows,
 * builds the request from the User session, signs it and enqueues it. The Boolean result only
 * reports whether a request was queued.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTagsDataUp;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Tags;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class TagsLoader extends AsyncTaskLoader<Boolean> {
    private String login;
    private int buttonSync;
    /**
     * Created once per loader and used both as the first post argument and as the key for the
     * signature.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * forceLoad makes the load begin as soon as the LoaderManager creates this loader.
     */
    TagsLoader(@NonNull Context context, String login, int buttonSync) {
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
        List<ItemTags> items = new Tags().select(getContext(),
                new Tags.Field[]{Tags.Field.ALL},
                "login = ? and data_up = ''",
                new String[]{login});

        //Если таких строк нет, то выгружать нечего, покидаем метод
        if(items.size() == 0)
            return false;

        // Session fields are read from the User singleton at this point; buttonSync is forwarded
        // as given.
        ru.rallator.procoins.app.API.RESTapi.Item.Tags tags = new ru.rallator.procoins.app.API.RESTapi.Item.Tags(User.getInstance(getContext()).getUser().getId(),
                "tags.insert",
                User.getInstance(getContext()).getSession().getSSID(),
                User.getInstance(getContext()).getSession().getSSPC(),
                items, buttonSync
        );

        //Первый запрос нужен только для вычисления длины тела, по которой считается подпись
        Call<ArrayTagsDataUp> getCount = Api.getInstance().tagsPost("", "" ,tags);
        try {
            // The signature covers only the body length as decimal text, e.g. 512 bytes gives
            // "512"; on IOException the unsigned first call remains in getCount and is enqueued.
            getCount = Api.getInstance().tagsPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(getCount.request().body().contentLength()), KEY),
                    tags);
        }catch (IOException e){}
        getCount.enqueue(new Callback<ArrayTagsDataUp>() {
            @Override
            public void onResponse(@NonNull final Call<ArrayTagsDataUp> call,
                                   @NonNull final Response<ArrayTagsDataUp> response) {

                Log.d("Server Error: TAGS", String.valueOf(response.code()));
                if(response.body() == null)
                    return;

                //Обработка ошибок, возвращенных сервером
                Log.d("Server Msg: TAGS", response.body().getError_msg());
                // These codes leave local rows untouched, so they are picked up again on the next
                // run; | gives the same result as || here.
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
                SQLiteClasses.UPDATE_DataUp(getContext(), "tb_tags", response.body().arrDataUP);
            }

            // Network failures leave the rows pending as well.
            @Override
            public void onFailure(@NonNull Call<ArrayTagsDataUp> call, @NonNull Throwable t) {
            }
        });

        // Comes back as soon as the call is queued, so a later server rejection does not change
        // this result.
        return true;
    }
}
