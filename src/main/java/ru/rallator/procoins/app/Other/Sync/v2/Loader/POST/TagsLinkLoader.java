/*
 * Uploads the current login's tag-link rows whose data_up is still blank in one signed
 * "tags_link.insert" request and passes the returned arrDataUP to SQLiteClasses.UPDATE_DataUp for
 * tb_tags_link. The constructor starts the load, loadInBackground runs sync off the main thread,
 * and sync selects, signs and enqueues. The loader's result only tells whether a request went into
 * the queue.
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
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTagsLinkDataUp;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.TagsLink;
import ru.rallator.procoins.app.Other.SQLiteClasses;

public class TagsLinkLoader extends AsyncTaskLoader<Boolean> {
    private String login;
    private int buttonSync;
    /**
     * One value per instance, used as the first post argument and as the HMAC key.
     */
    private final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * forceLoad starts the upload as soon as the LoaderManager creates the loader.
     */
    TagsLinkLoader(@NonNull Context context, String login, int buttonSync) {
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
        //Получаем элементы, которые нужно выгрузить
        List<ItemTagsLink> items = new TagsLink().select(getContext(),
                new TagsLink.Field[]{TagsLink.Field.ALL},
                "login = ? and data_up = ''",
                new String[]{login});

        //Если таких строк нет, то выгружать нечего, покидаем метод
        if(items.size() == 0)
            return false;

        // The user id, SSID and SSPC are taken from the User singleton now; buttonSync is passed
        // on unchanged.
        ru.rallator.procoins.app.API.RESTapi.Item.TagsLink tagsLink = new ru.rallator.procoins.app.API.RESTapi.Item.TagsLink(User.getInstance(getContext()).getUser().getId(),
                "tags_link.insert",
                User.getInstance(getContext()).getSession().getSSID(),
                User.getInstance(getContext()).getSession().getSSPC(),
                items, buttonSync);

        //Первый запрос нужен только для вычисления длины тела, по которой считается подпись
        Call<ArrayTagsLinkDataUp> getCount = Api.getInstance().tagsLinkPost("", "" ,tagsLink);
        try {
            // Signs the decimal body length with KEY, e.g. a 2048-byte body signs "2048"; if the
            // length cannot be read, the IOException is swallowed and the first, unsigned call is
            // enqueued instead.
            getCount = Api.getInstance().tagsLinkPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(getCount.request().body().contentLength()), KEY),
                    tagsLink);
        }catch (IOException e){}
        getCount.enqueue(new Callback<ArrayTagsLinkDataUp>() {
            @Override
            public void onResponse(@NonNull final Call<ArrayTagsLinkDataUp> call,
                                   @NonNull final Response<ArrayTagsLinkDataUp> response) {

                Log.d("Server Error: TAGS", String.valueOf(response.code()));
                if(response.body() == null)
                    return;

                //Обработка ошибок, возвращенных сервером
                Log.d("Server Msg: TAGS", response.body().getError_msg());
                // Any of these codes returns before the local update, so the rows stay with a
                // blank data_up and are sent again next time; | here behaves like || apart from
                // evaluating every comparison.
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
                SQLiteClasses.UPDATE_DataUp(getContext(), "tb_tags_link", response.body().arrDataUP);
            }

            // Failures do nothing, leaving the rows pending.
            @Override
            public void onFailure(@NonNull Call<ArrayTagsLinkDataUp> call, @NonNull Throwable t) {
            }
        });

        // Returned straight after enqueue, before the server answers.
        return true;
    }
}
