/*
 * Shows one shop product page: it fills the price label from ActivityShop.productPrice_1 and wires
 * the buy button. When the local-account flag is the string "true", a tap opens account creation
 * and marks "shop" as the caller. Otherwise it starts an in-app purchase of "full_in_app_month"
 * through ActivityShop's shared billing helper, with the user account id as payload and
 * ActivityShop's listener receiving the result. ActivityShop.mHelper and buyClasses must be set
 * before the button is tapped.
 */
package ru.rallator.procoins.app.Shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.rallator.procoins.app.Account.ActivityAccountCreate;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class FragmentOne extends Fragment {

    public static String dateNow = "";

    /**
     * Puts num under the key "num" in the fragment arguments, which the system keeps when it
     * re-creates the fragment.
     */
    public static FragmentOne newInstance(int num) {
        FragmentOne f = new FragmentOne();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_activity_one, container, false);
        Button btn_buy = (Button) view.findViewById(R.id.btn_buy);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_price.setText(ActivityShop.productPrice_1);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "true" leads to account creation; any other value goes on
                // to the purchase.
                if (ActivityWelcom.app.get_ACCOUNT_LOCAL().equals("true")) {
                    Intent intent_shop = new Intent(getContext(), ActivityAccountCreate.class);
                    // The caller is recorded twice: in ActivityShop's static field and as the
                    // "Activity" extra for the account screen.
                    ActivityShop.activity = "shop";
                    intent_shop.putExtra("Activity", "shop");
                    intent_shop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_shop);
                } else {
                    String payload = ActivityWelcom.app.get_USER_ACCOUNT_ID();

                    // Request code 10001 tags the purchase result; the cast holds because the
                    // support fragment's context is its host Activity.
                    ActivityShop.mHelper.launchPurchaseFlow(
                            (Activity) getContext(),
                            "full_in_app_month", 10001,
                            ActivityShop.buyClasses.mPurchaseFinishedListener,
                            payload);
                }
            }
        });
        return view;
    }
}
