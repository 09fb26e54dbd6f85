/*
 * Caches the views of one legend row. They are looked up once in the constructor so binding can
 * reach them through getters without searching the layout again. The setters replace only the held
 * reference, not what the layout shows.
 */
package ru.rallator.procoins.app.Charts.ItemLegend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemLegend extends RecyclerView.ViewHolder {

	private TextView tv_name;
	private TextView tv_value_now;
	private TextView tv_value_full;
	private ProgressBar tv_progress;
	private ImageView ivIcon;
	/**
	 * Not looked up in the constructor, so it stays null until setIconFromcategory is called.
	 */
	private ImageView ivIconFromcategory;
	private FrameLayout item;

	/**
	 * Marks a selected row. The adapter paints its background with the item's color and toggles
	 * its visibility.
	 */
	private ImageView ivIndicator;

	public ViewHolderItemLegend(View view) {

		super(view);

		this.tv_name = view.findViewById(R.id.tv_name);
		this.tv_value_now = view.findViewById(R.id.tv_value_now);
		this.tv_value_full = view.findViewById(R.id.tv_value_full);
		this.tv_progress = view.findViewById(R.id.progressBar);
		this.ivIcon = view.findViewById(R.id.iv_icon);
		this.ivIndicator = view.findViewById(R.id.iv_select);
		this.item = view.findViewById(R.id.item);
	}

	public TextView getTitle()
	{
		return tv_name;
	}

	public void setTitle(TextView title)
	{
		this.tv_name = title;
	}

	public TextView getValueNow()
	{
		return tv_value_now;
	}

	public void setValueNow(TextView value_now)
	{
		this.tv_value_now = value_now;
	}

	public TextView getValueFull()
	{
		return tv_value_full;
	}

	public void setValueFull(TextView value_full)
	{
		this.tv_value_full = value_full;
	}

	public ProgressBar getProgress()
	{
		return tv_progress;
	}

	public void setProgress(ProgressBar progress)
	{
		this.tv_progress = progress;
	}

	public ImageView getIcon()
	{
		return ivIcon;
	}

	public void setIcon(ImageView icon)
	{
		this.ivIcon = icon;
	}

	public ImageView getIndicator(){
		return this.ivIndicator;
	}

	public ImageView getIconFromcategory() {
		return ivIconFromcategory;
	}

	public void setIconFromcategory(ImageView ivIconFromcategory) {
		this.ivIconFromcategory = ivIconFromcategory;
	}

	public FrameLayout getItem() {
		return item;
	}

}
