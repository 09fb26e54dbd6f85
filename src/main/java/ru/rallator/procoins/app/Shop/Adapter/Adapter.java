/*
 * Feeds the shop screen's RecyclerView with two kinds of rows: priced purchase offers and one
 * promotional card with a page slider and an invite button. getItemViewType maps ItemBuy to 0 and
 * ItemCelebration to 1, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder sends each holder to its configure method. Tapping a purchase row at adapter
 * position 1, 2 or 3 runs buyMonth, buyYear or buyAll. Each of these sends a local-only account to
 * account creation, or picks a product id from the discount map in ActivityShop and starts that
 * class's purchase helper, showing an error dialog if the launch throws NullPointerException. The
 * bound rows share one reusable number-formatting builder, and purchases read static state owned
 * by ActivityShop.
 */
package ru.rallator.procoins.app.Shop.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Account.ActivityAccountCreate;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.Shop.Adapter.Pager.AdapterPager;
import ru.rallator.procoins.app.Shop.Invite.ActivityInvite;
import ru.rallator.procoins.app.Units.DoubleValue;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<item> mData;

    /**
     * Referral figures are only forwarded to the invite screen as extras and checked once to hide
     * the invite button.
     */
    private int interval_ref, count_pay_ref, referrals_all, referrals_count;

    @Override
    public int getItemViewType(int position) {
        // The type is chosen by instanceof, not by item.isType(). Any other item type yields -1,
        // which onCreateViewHolder has no case for, so its holder stays null.
        if(mData.get(position) instanceof ItemBuy){
            return 0;
        } else if(mData.get(position) instanceof ItemCelebration){
            return 1;
        }
        return -1;
    }

    public Adapter(Context context, List<item> mDataArg, int interval_ref, int count_pay_ref, int referrals_all, int referrals_count) {
        this.context=context;
        // The caller's list reference is kept as is, so later changes to it appear only after the
        // matching notify call.
        mData = mDataArg;
        this.interval_ref=interval_ref;
        this.count_pay_ref=count_pay_ref;
        this.referrals_all=referrals_all;
        this.referrals_count=referrals_count;

        // One builder is created here and reused for every price. Each bind sets the amount and
        // currency again before build(), so nothing carries over between rows.
        doubleValue=DoubleValue.newBuilder(context, 0.0);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View itemBuy = inflater.inflate(R.layout.item_buy, parent, false);
                holder = new ViewHolderItemBuy(itemBuy);
                break;
            case 1:
                View itemCelebration = inflater.inflate(R.layout.item_celebration, parent, false);
                holder = new ViewHolderItemCelebration(itemCelebration);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderItemBuy holderBuy = (ViewHolderItemBuy) holder;
                configureViewHolderBuy(holderBuy, position);
                break;
            case 1:
                ViewHolderItemCelebration holderCelebration = (ViewHolderItemCelebration) holder;
                configureViewHolderCelebration(holderCelebration, position);
                break;
        }
    }

    /**
     * Shared builder, mutated on each bind; it must only be used from the thread that binds rows.
     */
    private DoubleValue.Builder doubleValue;
    private void configureViewHolderBuy(final ViewHolderItemBuy holder, final int position) {
        final ItemBuy itemBuy = (ItemBuy) mData.get(position);
        if (itemBuy != null) {

            holder.getName().setText(itemBuy.getName());
            holder.getCurrency().setText(itemBuy.getCurrency());

            // The exact double comparison decides the layout. For value 5.0 and discount 5.0 only
            // one price shows; for value 3.0 and discount 5.0 the main field shows 3.0 and the
            // second field shows 5.0 struck through.
            if(itemBuy.getValue()==itemBuy.getDiscount()){
                holder.getValue().setText(doubleValue.setDouble(itemBuy.getDiscount()).setCurrency(itemBuy.getCurrency()).build().getValueStringSeparator(false));
                // Holders are recycled, so the second price field must be hidden explicitly here
                // or a previous row's price would stay visible.
                holder.getDiscount().setVisibility(View.GONE);
            } else {
                holder.getValue().setText(doubleValue.setDouble(itemBuy.getValue()).setCurrency(itemBuy.getCurrency()).build().getValueStringSeparator(false));
                holder.getDiscount().setVisibility(View.VISIBLE);
                holder.getDiscount().setText(doubleValue.setDouble(itemBuy.getDiscount()).setCurrency(itemBuy.getCurrency()).build().getValueStringSeparator(true));
                // ORs the strike-through flag into the existing paint flags so other text flags
                // are kept.
                holder.getDiscount().setPaintFlags(holder.getDiscount().getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The image is stored as a drawable name and resolved at bind time against the app
            // package; a name with no matching drawable resolves to id 0.
            holder.getImage().setImageResource(context.getResources().getIdentifier(itemBuy.getImage(), "drawable", "ru.rallator.procoins.app"));
            // The action depends on the position captured when the row was bound, not on the
            // item's content. Positions other than 1, 2 and 3, including 0, do nothing when
            // tapped.
            holder.getView().setOnClickListener(view -> {
                switch (position){
                    case 1:
                        buyMonth();
                        break;
                    case 2:
                        buyYear();
                        break;
                    case 3:
                        buyAll();
                        break;
                }
            });
        }
    }

    private void configureViewHolderCelebration(final ViewHolderItemCelebration holder, final int position) {
        final ItemCelebration itemBuy = (ItemCelebration) mData.get(position);
        if (itemBuy != null) {

            // Two identical green color stops give a solid fill. The eight radii are x/y pairs for
            // the four corners, so every corner is rounded by 15 pixels.
            GradientDrawable buttonCircle = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {context.getResources().getColor(R.color.green),context.getResources().getColor(R.color.green)});
            buttonCircle.setShape(GradientDrawable.RECTANGLE);
            float radius = 15;
            buttonCircle.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius});
            holder.getButtonFree().setBackgroundDrawable(buttonCircle);

            // Page list for the slider: the first page gets four strings and the second gets one
            // message.
            List<String[]> listPager = new ArrayList<>();

            String[] action1 = new String[]{context.getResources().getString(R.string.shop_page1), context.getResources().getString(R.string.shop_page2), context.getResources().getString(R.string.shop_page3), context.getResources().getString(R.string.shop_12)};
            listPager.add(action1);

            String[] action2 = new String[]{context.getResources().getString(R.string.activity_shop_message)};
            listPager.add(action2);

            AdapterPager adapterPager = new AdapterPager(listPager);
            holder.getPager().setAdapter(adapterPager);
            // The off-screen limit equals the page count (2), so neither page is torn down while
            // swiping.
            holder.getPager().setOffscreenPageLimit(listPager.size());
            holder.getIndicator().attachToPager(holder.getPager());

            // Since -1 has every bit set, the OR equals -1 whenever either count is -1. For
            // example, -1 | 5 is -1 and hides the button, while 0 | 5 is 5 and leaves it as it
            // was.
            if((referrals_all|referrals_count)==-1) holder.getButtonFree().setVisibility(View.GONE);

            // Opens the invite screen and passes all four referral values under keys matching the
            // field names.
            holder.getButtonFree().setOnClickListener(v -> {
                Intent intent = new Intent(context, ActivityInvite.class);
                intent.putExtra("referrals_all", referrals_all);
                intent.putExtra("referrals_count", referrals_count);
                intent.putExtra("interval_ref", interval_ref);
                intent.putExtra("count_pay_ref", count_pay_ref);
                context.startActivity(intent);
            });

        }
    }

    /**
     * Accounts with LOCAL status are sent to account creation, tagged with "Activity" = "shop",
     * instead of buying. The NEW_TASK flag lets the start work even when the context is not an
     * Activity.
     */
    private void buyMonth() {
        if(User.getInstance(context).isStatus()== Account.Status.LOCAL){
            Intent intent = new Intent(context, ActivityAccountCreate.class);
            intent.putExtra("Activity", "shop");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            String account_id = User.getInstance(context).getUser().getId();
            String item;
            // An empty discount map means the base product id is used. Otherwise "month" must be
            // present, since its Integer is unboxed into int. Only 10, 20, 30, 40 or 50 select a
            // suffixed id: 20 gives full_in_app_month_20, and 15 falls back to full_in_app_month.
            if(ActivityShop.discount.size()!=0){
                int siz=ActivityShop.discount.get("month");
                if(siz!=0){
                    if(siz==10) item="full_in_app_month_10";
                    else if(siz==20) item="full_in_app_month_20";
                    else if(siz==30) item="full_in_app_month_30";
                    else if(siz==40) item="full_in_app_month_40";
                    else if(siz==50) item="full_in_app_month_50";
                    else item="full_in_app_month";
                } else item="full_in_app_month";
            } else item="full_in_app_month";
            try {
                // Context must be an Activity for this cast. Request code 10001 and the shared
                // purchase listener from ActivityShop are passed, with the account id as the last
                // argument. A NullPointerException anywhere in this call, for example an
                // uninitialised helper, leads to the error dialog below.
                ActivityShop.mHelper.launchPurchaseFlow((Activity) context, item, 10001, ActivityShop.buyClasses.mPurchaseFinishedListener, account_id);
            } catch (NullPointerException ex){
                Dialog dialog = new Dialog(context, R.style.StyledDialog);
                dialog.setContentView(R.layout.dialog_buy_error);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full-width dialog with content
                // height.
                dialog.getWindow().setLayout(-1, -2);

                Button free = (Button) dialog.findViewById(R.id.btn_good);
                Button lost = (Button) dialog.findViewById(R.id.btn_lost);

                // The positive button opens the pricing page in a browser, and both buttons close
                // the dialog.
                free.setOnClickListener(v -> {
                    Voids.openBrowser(context, "http://www.app-site.example/ru/price.php");
                    dialog.dismiss();
                });

                lost.setOnClickListener(v -> dialog.dismiss());

                dialog.setTitle("");
                dialog.show();

                // Copies the activity's system UI visibility flags onto the dialog window, so the
                // dialog shows the system bars the same way as the screen behind it.
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }

    /**
     * Same flow as buyMonth, but it reads the "year" discount key and builds full_in_app_year ids.
     */
    private void buyYear() {
        if(User.getInstance(context).isStatus()== Account.Status.LOCAL){
            Intent intent = new Intent(context, ActivityAccountCreate.class);
            intent.putExtra("Activity", "shop");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            String account_id = User.getInstance(context).getUser().getId();
            String item;
            if(ActivityShop.discount.size()!=0){
                int siz=ActivityShop.discount.get("year");
                if(siz!=0){
                    if(siz==10) item="full_in_app_year_10";
                    else if(siz==20) item="full_in_app_year_20";
                    else if(siz==30) item="full_in_app_year_30";
                    else if(siz==40) item="full_in_app_year_40";
                    else if(siz==50) item="full_in_app_year_50";
                    else item="full_in_app_year";
                } else item="full_in_app_year";
            } else item="full_in_app_year";
            try {
                ActivityShop.mHelper.launchPurchaseFlow((Activity) context, item, 10001, ActivityShop.buyClasses.mPurchaseFinishedListener, account_id);
            } catch (NullPointerException ex){
                Dialog dialog = new Dialog(context, R.style.StyledDialog);
                dialog.setContentView(R.layout.dialog_buy_error);
                dialog.getWindow().setLayout(-1, -2);

                Button free = (Button) dialog.findViewById(R.id.btn_good);
                Button lost = (Button) dialog.findViewById(R.id.btn_lost);

                free.setOnClickListener(v -> {
                    Voids.openBrowser(context, "http://www.app-site.example/ru/price.php");
                    dialog.dismiss();
                });

                lost.setOnClickListener(v -> dialog.dismiss());

                dialog.setTitle("");
                dialog.show();

                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }

    /**
     * Same flow as buyMonth, but it reads the "unlim" discount key and builds full_in_app_forever
     * ids. Here the flag is set before the extra, which makes no difference.
     */
    private void buyAll() {
        if(User.getInstance(context).isStatus()== Account.Status.LOCAL){
            Intent intent = new Intent(context, ActivityAccountCreate.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Activity", "shop");
            context.startActivity(intent);
        } else {
            String account_id = User.getInstance(context).getUser().getId();
            String item;
            if(ActivityShop.discount.size()!=0){
                int siz=ActivityShop.discount.get("unlim");
                if(siz!=0){
                    if(siz==10) item="full_in_app_forever_10";
                    else if(siz==20) item="full_in_app_forever_20";
                    else if(siz==30) item="full_in_app_forever_30";
                    else if(siz==40) item="full_in_app_forever_40";
                    else if(siz==50) item="full_in_app_forever_50";
                    else item="full_in_app_forever";
                } else item="full_in_app_forever";
            } else item="full_in_app_forever";
            try {
                ActivityShop.mHelper.launchPurchaseFlow((Activity) context, item, 10001, ActivityShop.buyClasses.mPurchaseFinishedListener, account_id);
            } catch (NullPointerException ex){
                Dialog dialog = new Dialog(context, R.style.StyledDialog);
                dialog.setContentView(R.layout.dialog_buy_error);
                dialog.getWindow().setLayout(-1, -2);

                Button free = (Button) dialog.findViewById(R.id.btn_good);
                Button lost = (Button) dialog.findViewById(R.id.btn_lost);

                free.setOnClickListener(v -> {
                    Voids.openBrowser(context, "http://www.app-site.example/ru/price.php");
                    dialog.dismiss();
                });

                lost.setOnClickListener(v -> dialog.dismiss());

                dialog.setTitle("");
                dialog.show();

                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry; the row's type comes from the entry's class.
        return mData.size();
    }

}
