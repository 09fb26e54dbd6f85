/*
 * Caches the four column TextViews of a balance-table row, found once in the constructor. It
 * exposes the row's root view through getView so the adapter can color its background. The setters
 * replace only the held reference.
 */
package ru.rallator.procoins.app.Charts.ItemLegendBalance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemLegend extends RecyclerView.ViewHolder {

	private TextView date;
	private TextView purse;
	private TextView profit;
	private TextView balance;

	public ViewHolderItemLegend(View view) {

		super(view);

		this.date = view.findViewById(R.id.tv_date);
		this.purse = view.findViewById(R.id.tv_purse);
		this.profit = view.findViewById(R.id.tv_profit);
		this.balance = view.findViewById(R.id.tv_balance);

	}

	public TextView getDate()
	{
		return date;
	}

	public void setDate(TextView title)
	{
		this.date = title;
	}

	public TextView getPurse()
	{
		return purse;
	}

	public void setPurse(TextView value_now)
	{
		this.purse = value_now;
	}

	public TextView getProfit()
	{
		return profit;
	}

	public void setProfit(TextView value_full)
	{
		this.profit = value_full;
	}

	public TextView getBalance()
	{
		return balance;
	}

	public void setBalance(TextView balance)
	{
		this.balance = balance;
	}

	/**
	 * Returns the holder's itemView, the root view passed to the constructor.
	 */
	public View getView(){
		return itemView;
	}

}
