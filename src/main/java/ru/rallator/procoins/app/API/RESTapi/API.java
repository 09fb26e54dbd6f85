/*
 * Declares the Retrofit service for the app's backend. Every method posts its argument as the JSON
 * body to one shared relative path, so the server can tell calls apart only by body and headers.
 * The first eleven calls return RxJava 2 Observables: each request runs only when subscribed, and
 * the Retrofit instance needs an RxJava 2 call adapter. The other eleven return Retrofit Calls,
 * send a KEY and an HMAC header, and decode into the Array response classes. Each of those classes
 * reads its list from a key named after the entity sent.
 */
package ru.rallator.procoins.app.API.RESTapi;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import ru.rallator.procoins.app.API.JSON.JSON_BUY;
import ru.rallator.procoins.app.API.JSON.JSON_DEFAULT;
import ru.rallator.procoins.app.API.JSON.JSON_KEY64;
import ru.rallator.procoins.app.API.JSON.JSON_LOGIN;
import ru.rallator.procoins.app.API.JSON.JSON_REG;
import ru.rallator.procoins.app.API.JSON.JSON_SYNCHRONIZATION;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayBudgetDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayCategroyDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayJobDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayPercentDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySmsParseDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySmsTemplateDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySubcategroyDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTagsDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTagsLinkDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTemplateDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTransactionDataUp;
import ru.rallator.procoins.app.API.RESTapi.Item.Authorization;
import ru.rallator.procoins.app.API.RESTapi.Item.Budget;
import ru.rallator.procoins.app.API.RESTapi.Item.BuySend;
import ru.rallator.procoins.app.API.RESTapi.Item.Category;
import ru.rallator.procoins.app.API.RESTapi.Item.Device;
import ru.rallator.procoins.app.API.RESTapi.Item.Job;
import ru.rallator.procoins.app.API.RESTapi.Item.Key;
import ru.rallator.procoins.app.API.RESTapi.Item.Login;
import ru.rallator.procoins.app.API.RESTapi.Item.Payssion;
import ru.rallator.procoins.app.API.RESTapi.Item.Percent;
import ru.rallator.procoins.app.API.RESTapi.Item.Referrals;
import ru.rallator.procoins.app.API.RESTapi.Item.Registration;
import ru.rallator.procoins.app.API.RESTapi.Item.SmsParse;
import ru.rallator.procoins.app.API.RESTapi.Item.SmsTemplate;
import ru.rallator.procoins.app.API.RESTapi.Item.Subcategory;
import ru.rallator.procoins.app.API.RESTapi.Item.Sync;
import ru.rallator.procoins.app.API.RESTapi.Item.SyncReset;
import ru.rallator.procoins.app.API.RESTapi.Item.Tags;
import ru.rallator.procoins.app.API.RESTapi.Item.TagsLink;
import ru.rallator.procoins.app.API.RESTapi.Item.Template;
import ru.rallator.procoins.app.API.RESTapi.Item.Transaction;
import ru.rallator.procoins.app.API.RESTapi.Item.UserInfo;

public interface API {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's own path instead of
     * the host root. Every method below repeats this exact string.
     */
    @POST("api/android/api.php")
    Observable<JSON_DEFAULT> Device(@Body Device device);

    @POST("api/android/api.php")
    Observable<JSON_REG> Registration(@Body Registration registration);

    /**
     * Authorization and Login both decode into JSON_LOGIN. Only the body type differs between the
     * two requests, so callers can handle both replies with the same code.
     */
    @POST("api/android/api.php")
    Observable<JSON_LOGIN> Authorization(@Body Authorization authorization);

    @POST("api/android/api.php")
    Observable<JSON_LOGIN> Login(@Body Login login);

    /**
     * Buy decodes into JSON_BUY, while buyPayssion below returns the generic JSON_DEFAULT. Callers
     * of the two purchase calls therefore read different response types.
     */
    @POST("api/android/api.php")
    Observable<JSON_BUY> Buy(@Body BuySend buy);

    @POST("api/android/api.php")
    Observable<JSON_DEFAULT> buyPayssion(@Body Payssion payssion);

    @POST("api/android/api.php")
    Observable<JSON_SYNCHRONIZATION> Sync(@Body Sync synchronization);

    /**
     * Sync_reset shares the endpoint with Sync above but gets only the generic JSON_DEFAULT back,
     * not the JSON_SYNCHRONIZATION payload.
     */
    @POST("api/android/api.php")
    Observable<JSON_DEFAULT> Sync_reset(@Body SyncReset reset);

    @POST("api/android/api.php")
    Observable<JSON_KEY64> Key64(@Body Key key);

    @POST("api/android/api.php")
    Observable<JSON_DEFAULT> UpdateUserInfo(@Body UserInfo userInfo);

    @POST("api/android/api.php")
    Observable<JSON_DEFAULT> referralsPost(@Body Referrals referrals);

    /**
     * Each call from here on returns a Retrofit Call, which can run once only: call execute() or
     * enqueue(), and clone() it to send the same request again. userKey and hmac are written as
     * given into the KEY and HMAC headers, so computing the HMAC is up to the caller.
     */
    @POST("api/android/api.php")
    Call<ArrayBudgetDataUp> budgetPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Budget budget);

    /**
     * Unlike the other Array replies, ArrayCategroyDataUp keeps its list private, so callers read
     * it through getArrDataUP().
     */
    @POST("api/android/api.php")
    Call<ArrayCategroyDataUp> categoryPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Category category);

    @POST("api/android/api.php")
    Call<ArraySubcategroyDataUp> subcategoryPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Subcategory subcategory);

    @POST("api/android/api.php")
    Call<ArrayJobDataUp> jobPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Job job);

    @POST("api/android/api.php")
    Call<ArrayPercentDataUp> percentPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Percent percent);

    @POST("api/android/api.php")
    Call<ArrayTagsDataUp> tagsPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Tags tags);

    @POST("api/android/api.php")
    Call<ArrayTagsLinkDataUp> tagsLinkPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body TagsLink tagsLink);

    @POST("api/android/api.php")
    Call<ArrayTemplateDataUp> templatePost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Template template);

    @POST("api/android/api.php")
    Call<ArrayTransactionDataUp> transactionPost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body Transaction transaction);

    @POST("api/android/api.php")
    Call<ArraySmsParseDataUp> smsParsePost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body SmsParse smsParse);

    @POST("api/android/api.php")
    Call<ArraySmsTemplateDataUp> smsTemplatePost(
            @Header("KEY") String userKey,
            @Header("HMAC") String hmac,
            @Body SmsTemplate smsTemplate);
}
