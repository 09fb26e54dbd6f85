/*
 * Caches the views of one summary header for the adapter. Each money amount and percentage label
 * has a twin with a Back suffix, and the constructor looks up all of them once from the inflated
 * header layout.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends RecyclerView.ViewHolder {

    /**
     * Front labels: purse, profit, their averages, the remainder, and the two percentage labels
     * that split the front bar.
     */
    private TextView tvPurse, tvPurseAvg, tvProfit, tvProfitAvg, tvPercentProfit, tvPercentPurse, tvLeft;

    /**
     * Back twins of the labels above; the adapter hides them together when its back flag is false.
     */
    private TextView tvPurseBack, tvPurseAvgBack, tvProfitBack, tvProfitAvgBack, tvPercentProfitBack, tvPercentPurseBack, tvLeftBack;

    /**
     * These use the same ids as in the category row, resolved here within the header layout.
     */
    private ProgressBar progressBar ,progressBar2;

    /**
     * A plain View is enough, because the adapter only toggles its visibility.
     */
    private View llBack;

    /**
     * The adapter only toggles this container's visibility, together with the other Back views.
     */
    private FrameLayout llProgessBack;

    public ViewHolderSeperator(View convertView) {
        super(convertView);

        tvPurse = convertView.findViewById(R.id.tv_purse);
        tvPurseAvg = convertView.findViewById(R.id.tv_purse_avg);
        tvProfit = convertView.findViewById(R.id.tv_profit);
        tvProfitAvg = convertView.findViewById(R.id.tv_profit_avg);
        tvPercentProfit = convertView.findViewById(R.id.tv_percent_profit);
        tvPercentPurse = convertView.findViewById(R.id.tv_percent_purse);
        tvLeft = convertView.findViewById(R.id.tv_left);

        tvPurseBack = convertView.findViewById(R.id.tv_purse_back);
        tvPurseAvgBack = convertView.findViewById(R.id.tv_purse_avg_back);
        tvProfitBack = convertView.findViewById(R.id.tv_profit_back);
        tvProfitAvgBack = convertView.findViewById(R.id.tv_profit_avg_back);
        tvPercentProfitBack = convertView.findViewById(R.id.tv_percent_profit_back);
        tvPercentPurseBack = convertView.findViewById(R.id.tv_percent_purse_back);
        tvLeftBack = convertView.findViewById(R.id.tv_left_back);

        progressBar = convertView.findViewById(R.id.progressBar);
        progressBar2 = convertView.findViewById(R.id.progressBar2);

        llBack = convertView.findViewById(R.id.divider_back);
        llProgessBack = convertView.findViewById(R.id.fl_progress_back);
    }

    /**
     * Getters without public are package-private and still reachable by the adapter, which sits in
     * the same package.
     */
    TextView getTvPercentProfitBack() {
        return tvPercentProfitBack;
    }

    TextView getTvPercentPurseBack() {
        return tvPercentPurseBack;
    }

    TextView getPercentProfit(){
        return tvPercentProfit;
    }

    TextView getPercentPurse(){
        return tvPercentPurse;
    }

    TextView getProfitBack(){
        return tvProfitBack;
    }

    TextView getPurseBack(){
        return tvPurseBack;
    }

    public TextView getPurse() {
        return tvPurse;
    }

    public TextView getProfit() {
        return tvProfit;
    }

    public TextView getLeft() {
        return tvLeft;
    }

    TextView getLeftBack(){
        return tvLeftBack;
    }

    /**
     * On each header bind, progressBar receives item.progress and progressBar2 receives
     * item.progress2.
     */
    public ProgressBar getProgress() {
        return progressBar;
    }

    ProgressBar getProgress2(){
        return progressBar2;
    }

    View getLlBack(){
        return llBack;
    }

    FrameLayout getLlProgressBack(){
        return llProgessBack;
    }

    public TextView getPurseAvg() {
        return tvPurseAvg;
    }

    public TextView getProfitAvg() {
        return tvProfitAvg;
    }

    public TextView getPurseAvgBack() {
        return tvPurseAvgBack;
    }

    public TextView getProfitAvgBack() {
        return tvProfitAvgBack;
    }
}
