/*
 * Uploads local records that have not yet been confirmed to the server, and inserts given item
 * lists into the local SQLite database. Each upload method selects one table's rows with an empty
 * data_up for an account. It wraps them with the current user id, session SSID and SSPC, an action
 * name and the app version, then posts them asynchronously through the Api singleton. Every post
 * is built twice: once with empty strings to measure the serialized body length, then with KEY and
 * an HMAC_SHA256 of that length. A reply that passes the status checks has its arrDataUP handed to
 * SQLiteClasses.UPDATE_DataUp for the matching tb_ table. The FunctionCreate*BD methods pass
 * non-empty lists to the SQLiteClasses insert helpers.
 */
package ru.rallator.procoins.app.Other.Sync.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayBudgetDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayCategroyDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayJobDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayPercentDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySmsParseDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySmsTemplateDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArraySubcategroyDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTemplateDataUp;
import ru.rallator.procoins.app.API.RESTapi.Array.ArrayTransactionDataUp;
import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Job;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.SQLiteClasses;

/**
 * All methods are static and share only KEY. The upload methods are package-private, so only code
 * in the Sync.v1 package can call them, while the insert helpers are public.
 */
public class FunctionServer {

    /**
     * Computed once, when the class is first initialized, by passing MyApplication.TimeStamp("")
     * through MyApplication.md5. It is then reused unchanged by every upload in the process, both
     * as the first argument of each signed Post call and as the HMAC_SHA256 key.
     */
    private static final String KEY = MyApplication.md5(MyApplication.TimeStamp(""));

    /**
     * Instance field that defaults to false. Every other member is static, so this flag can only
     * be read or set through a FunctionServer object.
     */
    public boolean getSubcategory = false;

    /**
     * Uploads the percent rows for login whose data_up is empty. Returns false, with no network
     * work, when there are none. Returns true as soon as the request is enqueued, so true means
     * the upload was started, not that the server accepted it.
     */
    static boolean GetPercentAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Percent");
        // The empty data_up value is what selects a row for upload. login is bound as a selection
        // argument rather than concatenated into the SQL text.
        List<ItemPercent> arrayList = new Percent().select(context, new Percent.Field[]{Percent.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        // getUser() and getSession() are dereferenced directly, so a user and a session must
        // already be set in the User singleton before any sync runs.
        ru.rallator.procoins.app.API.RESTapi.Item.Percent percent = new ru.rallator.procoins.app.API.RESTapi.Item.Percent(User.getInstance(context).getUser().getId(), "percent.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Built only so that request().body() exposes the serialized length. If contentLength()
        // throws IOException, the catch leaves this call with empty arguments in place, and it is
        // the one that gets enqueued.
        Call<ArrayPercentDataUp> call = Api.getInstance().percentPost("", "", percent);
        // Worked example: a 250-byte body gives the string "250", and its HMAC_SHA256 under KEY
        // becomes the second argument. The same percent object is serialized again for the call
        // that is sent.
        try {
            // the signature is an HMAC of the body length of an unsigned request
            call = Api.getInstance().percentPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), percent);
        } catch (IOException e) {
        }
        // Asynchronous: this method returns before any reply arrives, and the captured context is
        // used later inside the callback.
        call.enqueue(new Callback<ArrayPercentDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArrayPercentDataUp> call, @NonNull final Response<ArrayPercentDataUp> response) {
                // The status code is logged under this tag for every reply, including successful
                // ones.
                Log.d("Server Error: PERCENT", String.valueOf(response.code()));
                // A null body ends handling with no update, so this callback leaves the local
                // percent rows untouched.
                if (response.body() == null) return;
                Log.d("Server Msg: PERCENT", response.body().getError_msg());
                // Only 403, 404, 500, 502, 503 and 504 count as failures here. Any other code that
                // comes with a body, for example 400 or 401, falls through to the update.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // Passes the server's arrDataUP list to SQLiteClasses.UPDATE_DataUp, naming
                // tb_percent as the table to change.
                SQLiteClasses.UPDATE_DataUp(context, "tb_percent", response.body().arrDataUP);
            }

            // Transport or conversion failures are ignored: no log, no retry, and the local rows
            // stay as they were.
            @Override
            public void onFailure(@NonNull Call<ArrayPercentDataUp> call, @NonNull final Throwable t) {
            }
        });
        return true;
    }

    /**
     * Same flow as the percent upload, applied to template rows with the action template.insert.
     * Returns false only when no template row for login has an empty data_up.
     */
    static boolean GetTemplateAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Template");
        List<ItemTemplate> arrayList = new Template().select(context, new Template.Field[]{Template.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.Template template = new ru.rallator.procoins.app.API.RESTapi.Item.Template(User.getInstance(context).getUser().getId(), "template.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Measuring call with empty arguments. It stays the enqueued call if reading the body
        // length throws.
        Call<ArrayTemplateDataUp> call = Api.getInstance().templatePost("", "", template);
        try {
            // Rebuilt with KEY and the HMAC of the measured length, using the same template
            // object.
            call = Api.getInstance().templatePost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), template);
        } catch (IOException e) {
        }
        call.enqueue(new Callback<ArrayTemplateDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArrayTemplateDataUp> call, @NonNull Response<ArrayTemplateDataUp> response) {
                // Logs the status code for every reply, whether it is an error or not.
                Log.d("Server Error: TEMPLATE", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: TEMPLATE", response.body().getError_msg());
                // The same six failure codes as the other uploads; a body returned with any other
                // code leads to the update.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // The confirmation list is written against tb_template.
                SQLiteClasses.UPDATE_DataUp(context, "tb_template", response.body().arrDataUP);
            }

            // Failures are ignored, leaving the template rows unchanged.
            @Override
            public void onFailure(@NonNull Call<ArrayTemplateDataUp> call, @NonNull Throwable t) {
            }
        });
        return true;
    }

    /**
     * Uploads budget rows for login that have an empty data_up, using the action budget.insert. It
     * returns false when there is nothing to send and true once the request is queued.
     */
    static boolean GetBudgetAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Budget");
        List<ItemBudget> arrayList = new Budget().select(context, new Budget.Field[]{Budget.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.Budget budget = new ru.rallator.procoins.app.API.RESTapi.Item.Budget(User.getInstance(context).getUser().getId(), "budget.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Used only to read the body length; it is replaced by the signed call unless the read
        // throws.
        Call<ArrayBudgetDataUp> call = Api.getInstance().budgetPost("", "", budget);
        try {
            call = Api.getInstance().budgetPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), budget);
        } catch (IOException e) {
        }
        call.enqueue(new Callback<ArrayBudgetDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArrayBudgetDataUp> call, @NonNull final Response<ArrayBudgetDataUp> response) {
                Log.d("Server Error: BUDGET", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: BUDGET", response.body().getError_msg());
                // A reply whose code is 403, 404, 500, 502, 503 or 504 stops here; any other code
                // goes on to the budget update.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // arrDataUP from the reply is applied to tb_budget.
                SQLiteClasses.UPDATE_DataUp(context, "tb_budget", response.body().arrDataUP);
            }

            // Network or parsing failures are dropped without a log entry.
            @Override
            public void onFailure(@NonNull Call<ArrayBudgetDataUp> call, @NonNull final Throwable t) {
            }
        });
        return true;
    }

    /**
     * Uploads SMS template rows for login using the action sms_template.insert. The false, true
     * and callback rules match those of the percent upload.
     */
    static boolean GetSmsTemplateAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN SmsTemplate");
        List<ItemSmsTemplate> arrayList = new SmsTemplate().select(context, new SmsTemplate.Field[]{SmsTemplate.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.SmsTemplate smsTemplate = new ru.rallator.procoins.app.API.RESTapi.Item.SmsTemplate(User.getInstance(context).getUser().getId(), "sms_template.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Unsigned call whose only job is to expose the content length for the signature.
        Call<ArraySmsTemplateDataUp> call = Api.getInstance().smsTemplatePost("", "", smsTemplate);
        try {
            call = Api.getInstance().smsTemplatePost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), smsTemplate);
        } catch (IOException e) {
        }
        call.enqueue(new Callback<ArraySmsTemplateDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArraySmsTemplateDataUp> call, @NonNull Response<ArraySmsTemplateDataUp> response) {
                Log.d("Server Error: SMS_TEMPLATE", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: SMS_TEMPLATE", response.body().getError_msg());
                // Error detection relies solely on these six codes.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // Confirmed SMS template data goes to tb_sms_template.
                SQLiteClasses.UPDATE_DataUp(context, "tb_sms_template", response.body().arrDataUP);
            }

            // Failure is ignored, so these rows are left for a later run to select.
            @Override
            public void onFailure(@NonNull Call<ArraySmsTemplateDataUp> call, @NonNull Throwable t) {
            }
        });
        return true;
    }

    /**
     * Uploads SMS parse rows for login using the action sms_parse.insert, under the method name as
     * it stands.
     */
    static boolean GetSmsParseAllNoSunchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN SmsParse");
        List<ItemSmsParse> arrayList = new SmsParse().select(context, new SmsParse.Field[]{SmsParse.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.SmsParse smsParse = new ru.rallator.procoins.app.API.RESTapi.Item.SmsParse(User.getInstance(context).getUser().getId(), "sms_parse.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Measuring call; its body length, as a decimal string, is what gets signed.
        Call<ArraySmsParseDataUp> call = Api.getInstance().smsParsePost("", "", smsParse);
        try {
            call = Api.getInstance().smsParsePost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), smsParse);
        } catch (IOException e) {
        }
        call.enqueue(new Callback<ArraySmsParseDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArraySmsParseDataUp> call, @NonNull final Response<ArraySmsParseDataUp> response) {
                Log.d("Server Error: SMS_PARSE", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: SMS_PARSE", response.body().getError_msg());
                // The same six-code failure test as the other uploads.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // arrDataUP from the reply is written against tb_sms_parse.
                SQLiteClasses.UPDATE_DataUp(context, "tb_sms_parse", response.body().arrDataUP);
            }

            // No handling on failure: no log and no retry.
            @Override
            public void onFailure(@NonNull Call<ArraySmsParseDataUp> call, @NonNull final Throwable t) {
            }
        });
        return true;
    }

    /**
     * Unlike the other uploads, job rows are selected by the email column. The caller must
     * therefore pass the account email, not the login, or no rows will match.
     */
    static boolean GetJobAllNoSynchronization(final Context context, String email, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Job");
        // The query binds email where the other uploads bind login.
        List<ItemJob> arrayList = new Job().select(context, new Job.Field[]{Job.Field.ALL}, "email = ? and data_up = ''", new String[]{email});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.Job job = new ru.rallator.procoins.app.API.RESTapi.Item.Job(User.getInstance(context).getUser().getId(), "job.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Measuring call for job.insert, replaced by the signed call unless the length read
        // throws.
        Call<ArrayJobDataUp> call = Api.getInstance().jobPost("", "", job);
        try {
            call = Api.getInstance().jobPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), job);
        } catch (IOException e) {
        }
        call.enqueue(new Callback<ArrayJobDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArrayJobDataUp> call, @NonNull Response<ArrayJobDataUp> response) {
                Log.d("Server Error: JOB", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: JOB", response.body().getError_msg());
                // The status codes that block the job update.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // The job confirmation list is applied to tb_job.
                SQLiteClasses.UPDATE_DataUp(context, "tb_job", response.body().arrDataUP);
            }

            // Job upload failures are ignored.
            @Override
            public void onFailure(@NonNull Call<ArrayJobDataUp> call, @NonNull Throwable t) {
            }
        });
        return true;
    }

    /**
     * Uploads category rows for login using the action category.insert. The signing step here is
     * written differently from most of the other uploads.
     */
    static boolean GetCategoryAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Category");
        List<ItemCategory> arrayList = new Category().select(context, new Category.Field[]{Category.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.Category category = new ru.rallator.procoins.app.API.RESTapi.Item.Category(User.getInstance(context).getUser().getId(), "category.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        Call<ArrayCategroyDataUp> call = Api.getInstance().categoryPost("", "", category);
        // Defaults to 0, so the signed call below is always built. If reading the length throws,
        // the signature is the HMAC_SHA256 of the string "0" under KEY.
        long contentLength = 0;
        try {
            contentLength = call.request().body().contentLength();
        } catch (IOException e) {
        }
        // Built outside the try block, so this signed call replaces the measuring call in every
        // case.
        call = Api.getInstance().categoryPost(KEY,
                MyApplication.HMAC_SHA256(String.valueOf(contentLength), KEY), category);
        call.enqueue(new Callback<ArrayCategroyDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArrayCategroyDataUp> call, @NonNull Response<ArrayCategroyDataUp> response) {
                Log.d("Server Error: CATEGORY", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server msg: CATEGORY", response.body().getError_msg());
                // The same six failure codes as the other uploads.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // Reads the list through getArrDataUP() where the other callbacks read the
                // arrDataUP field, and applies it to tb_category.
                SQLiteClasses.UPDATE_DataUp(context, "tb_category", response.body().getArrDataUP());
            }

            // Category upload failures are ignored.
            @Override
            public void onFailure(@NonNull Call<ArrayCategroyDataUp> call, @NonNull Throwable t) {
            }
        });
        return true;
    }

    /**
     * Uploads subcategory rows for login using the action subcategory.insert. It follows the
     * percent pattern, including falling back to the measuring call if the length read throws.
     */
    static boolean GetSubcategoryAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Subcategory");
        List<ItemSubcategory> arrayList = new Subcategory().select(context, new Subcategory.Field[]{Subcategory.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.Subcategory subcategory = new ru.rallator.procoins.app.API.RESTapi.Item.Subcategory(User.getInstance(context).getUser().getId(), "subcategory.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Measuring call for the subcategory payload.
        Call<ArraySubcategroyDataUp> call = Api.getInstance().subcategoryPost("", "", subcategory);
        try {
            call = Api.getInstance().subcategoryPost(KEY,
                    MyApplication.HMAC_SHA256(String.valueOf(call.request().body().contentLength()), KEY), subcategory);
        } catch (IOException e) {
        }
        call.enqueue(new Callback<ArraySubcategroyDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArraySubcategroyDataUp> call, @NonNull final Response<ArraySubcategroyDataUp> response) {
                Log.d("Server Error: SUBCATEGORY", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: SUBCATEGORY", response.body().getError_msg());
                // Reply codes that block the subcategory update.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // Confirmed subcategory data is written against tb_subcategory.
                SQLiteClasses.UPDATE_DataUp(context, "tb_subcategory", response.body().arrDataUP);
            }

            // Failures are dropped without a log entry.
            @Override
            public void onFailure(@NonNull Call<ArraySubcategroyDataUp> call, @NonNull final Throwable t) {
            }
        });
        return true;
    }

    /**
     * Uploads transaction rows for login using the action transaction.insert. Like the category
     * upload, it always signs, using a length of 0 if measuring fails.
     */
    static boolean GetTransactionAllNoSynchronization(final Context context, String login, int versionApp) {
        Log.d("API REQUEST: SYNC", "RUN Transaction");
        List<ItemTransaction> arrayList = new Transaction().select(context, new Transaction.Field[]{Transaction.Field.ALL}, "login = ? and data_up = ''", new String[]{login});
        if (arrayList.size() == 0) return false;
        ru.rallator.procoins.app.API.RESTapi.Item.Transaction transaction = new ru.rallator.procoins.app.API.RESTapi.Item.Transaction(User.getInstance(context).getUser().getId(), "transaction.insert",
                User.getInstance(context).getSession().getSSID(),
                User.getInstance(context).getSession().getSSPC(), arrayList, versionApp);
        // Kept only for its request body length; this call object is never enqueued.
        Call<ArrayTransactionDataUp> call = Api.getInstance().transactionPost("", "", transaction);

        // Stays 0 if contentLength() throws, which makes the signed value the HMAC of "0".
        long contentLength = 0;
        try {
            contentLength = call.request().body().contentLength();
        } catch (IOException e) {
        }
        // Held in a separate variable, so the enqueued request is always the signed one.
        Call<ArrayTransactionDataUp> request = Api.getInstance().transactionPost(KEY,
                MyApplication.HMAC_SHA256(String.valueOf(contentLength), KEY), transaction);
        request.enqueue(new Callback<ArrayTransactionDataUp>() {
            @Override
            public void onResponse(@NonNull Call<ArrayTransactionDataUp> call, @NonNull Response<ArrayTransactionDataUp> response) {
                Log.d("Server Error: TRANSACTION", String.valueOf(response.code()));
                if (response.body() == null) return;
                Log.d("Server Msg: TRANSACTION", response.body().getError_msg());
                // The same six failure codes decide whether tb_transaction is updated.
                boolean error = response.code() == 404;
                error |= response.code() == 500;
                error |= response.code() == 403;
                error |= response.code() == 502;
                error |= response.code() == 503;
                error |= response.code() == 504;
                if (error) return;
                // Transaction confirmations from arrDataUP are applied to tb_transaction.
                SQLiteClasses.UPDATE_DataUp(context, "tb_transaction", response.body().arrDataUP);
            }

            // Transport failures are ignored, and the transaction rows stay as they were.
            @Override
            public void onFailure(@NonNull Call<ArrayTransactionDataUp> call, @NonNull Throwable t) {
            }
        });
        return true;
    }

    /**
     * Null and empty lists are both skipped, so InsertCategoryAllBD only ever receives a non-empty
     * list. isSearch_a is passed through unchanged.
     */
    public static void FunctionCreateCategoryBD(Context context, List<ItemCategory> arrCategory, boolean isSearch_a) {
        if (arrCategory == null)
            return;
        if (arrCategory.size() > 0)
            SQLiteClasses.InsertCategoryAllBD(context, arrCategory, isSearch_a);
    }

    /**
     * Skips null or empty lists; otherwise inserts every subcategory through SQLiteClasses.
     */
    public static void FunctionCreateSubcategoryBD(Context context, List<ItemSubcategory> arrSubcategory) {
        if (arrSubcategory == null)
            return;
        if (arrSubcategory.size() > 0)
            SQLiteClasses.InsertSubcategoryAllBD(context, arrSubcategory);
    }

    /**
     * Skips null or empty lists before bulk-inserting the transactions.
     */
    public static void FunctionCreateTransactionBD(Context context, List<ItemTransaction> arrTransaction) {
        if (arrTransaction == null)
            return;
        if (arrTransaction.size() > 0)
            SQLiteClasses.InsertTransactionAllBD(context, arrTransaction);
    }

    /**
     * Skips null or empty lists; otherwise the percent items go to InsertPercentAllBD.
     */
    public static void FunctionCreatePercentBD(Context context, List<ItemPercent> arrPercent) {
        if (arrPercent == null)
            return;
        if (arrPercent.size() > 0)
            SQLiteClasses.InsertPercentAllBD(context, arrPercent);
    }

    /**
     * Only a non-null, non-empty template list reaches the insert helper.
     */
    public static void FunctionCreateTemplateBD(Context context, List<ItemTemplate> arrTemplate) {
        if (arrTemplate == null)
            return;
        if (arrTemplate.size() > 0)
            SQLiteClasses.InsertTemplateAllBD(context, arrTemplate);
    }

    /**
     * Only a non-null, non-empty budget list is inserted.
     */
    public static void FunctionCreateBudgetBD(Context context, List<ItemBudget> arrBudget) {
        if (arrBudget == null)
            return;
        if (arrBudget.size() > 0)
            SQLiteClasses.InsertBudgetAllBD(context, arrBudget);
    }

    /**
     * Tags have no upload method in this class, only this local insert, which still skips null or
     * empty lists.
     */
    public static void FunctionCreateTagsBD(Context context, List<ItemTags> arrTags) {
        if (arrTags == null)
            return;
        if (arrTags.size() > 0)
            SQLiteClasses.InsertTagsAllBD(context, arrTags);
    }

    /**
     * Tag links are likewise insert-only here, guarded against null and empty lists.
     */
    public static void FunctionCreateTagsLinkBD(Context context, List<ItemTagsLink> arrTagsLink) {
        if (arrTagsLink == null)
            return;
        if (arrTagsLink.size() > 0)
            SQLiteClasses.InsertTagsLinkAllBD(context, arrTagsLink);
    }

    /**
     * Only a non-empty SMS template list reaches InsertSMSTemplateAllBD.
     */
    public static void FunctionCreateSmsTemplateBD(Context context, List<ItemSmsTemplate> arrSmsTemplate) {
        if (arrSmsTemplate == null)
            return;
        if (arrSmsTemplate.size() > 0)
            SQLiteClasses.InsertSMSTemplateAllBD(context, arrSmsTemplate);
    }

    /**
     * Only a non-empty job list reaches InsertJobAllBD.
     */
    public static void FunctionCreateJobBD(Context context, List<ItemJob> arrJob) {
        if (arrJob == null)
            return;
        if (arrJob.size() > 0)
            SQLiteClasses.InsertJobAllBD(context, arrJob);
    }

    /**
     * Only a non-null, non-empty SMS parse list reaches InsertSMSParseAllBD.
     */
    public static void FunctionCreateSmsParseBD(Context context, List<ItemSmsParse> arrSmsParse) {
        if (arrSmsParse == null)
            return;
        if (arrSmsParse.size() > 0)
            SQLiteClasses.InsertSMSParseAllBD(context, arrSmsParse);
    }
}
