package ru.rallator.procoins.app.API;

import com.google.gson.GsonBuilder;

import java.util.Date;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.rallator.procoins.app.API.RESTapi.API;
import ru.rallator.procoins.app.API.RESTapi.Gson.Gson;

/**
 * The Retrofit service of the app's server, built on AppConfig's address; it is built again when
 * that address changes.
 */
public class Api {

    private static API api;
    private static String baseUrl;

    public static synchronized API getInstance() {
        String url = AppConfig.server();
        if (api == null || !url.equals(baseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(Date.class, new Gson.DateSerializer())
                            .registerTypeAdapter(Date.class, new Gson.DateDeserializer())
                            .create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(API.class);
            baseUrl = url;
        }
        return api;
    }
}
