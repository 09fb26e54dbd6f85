package ru.rallator.procoins.app.API.JSON;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.Celebration;
import ru.rallator.procoins.app.API.RESTapi.Item.Key64;

/**
 * Server answer to key64.get: the store key, the discounts by rate and the referral counts.
 */
public class JSON_KEY64 extends JSON_DEFAULT {
    @SerializedName("key")
    public List<Key64> key;
    @SerializedName("celebration")
    public List<Celebration> celebration;
    @SerializedName("referrals")
    public Referrals referrals;

    public static class Referrals {
        @SerializedName("interval_ref")
        public int interval_ref;
        @SerializedName("count_pay_ref")
        public int count_pay_ref;
        @SerializedName("all_sent_ref")
        public int all_sent_ref;
        @SerializedName("approve_ref")
        public int approve_ref;
    }
}
