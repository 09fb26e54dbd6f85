/*
 * Binds a list that mixes summary rows and per-category rows to a RecyclerView. getItemViewType
 * picks a layout from each element's runtime class, onCreateViewHolder inflates it, and
 * onBindViewHolder hands the holder to configureViewHolder1 or configureViewHolder2. The back flag
 * hides the comparison views when it is 0. The type flag picks the group that a click writes into
 * HomeScreen's static fields before ActivityChartCategory starts. The list is held by reference
 * and changed in place by addItems and the animateTo filter methods; each change sends the
 * matching notify call so the RecyclerView can animate it.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Menu.Statistics.ActivityStatistics;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterItemInfoNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: SEPERATOR for ItemInfoSeperator elements and ITEM for ItemInfo elements.
     * Both are final fields set from constants, so they can serve as switch case labels.
     */
    private final int SEPERATOR = 0;
    private final int ITEM = 1;
    /**
     * This is the caller's list, not a copy, so addItems, addItem and the filter methods also
     * change the list the caller holds.
     */
    private List<item> arrayList;
    private Context context;
    /**
     * Fixed for the adapter's lifetime: back == 0 hides the second set of figures on every row,
     * and type 0 or 1 picks the click target group.
     */
    private int back;
    /**
     * With any type other than 0 or 1, the click listener matches no case and does nothing.
     */
    private int type;

    public AdapterItemInfoNew(Context mContext, List<item> mItems, int back, int type) {
        this.arrayList = mItems;
        this.context = mContext;
        this.back = back;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an ItemInfoSeperator gives 0, an ItemInfo gives 1, and any other implementation
        // of item gives -1.
        return arrayList.get(position) instanceof ItemInfoSeperator ? SEPERATOR : (arrayList.get(position) instanceof ItemInfo ? ITEM : -1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case SEPERATOR:
                View v1 = inflater.inflate(R.layout.item_listview_statistics_seperator, viewGroup, false);
                viewHolder = new ViewHolderSeperator(v1);
                break;
            case ITEM:
                View v2 = inflater.inflate(R.layout.item_listview_statistics, viewGroup, false);
                viewHolder = new ViewHolderItem(v2);

                // The listener is attached once per inflated view, but it reads the id from tv_id
                // at click time, so it uses the row currently bound to the view even after
                // recycling.
                v2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView tvId = (TextView) view.findViewById(R.id.tv_id);

                        Intent intent;
                        // The two cases differ only in the group string ("expense" or "purse").
                        // HomeScreen.getID and the intent extra carry the same id, and the date
                        // range is read from ActivityStatistics' static fields at the moment of
                        // the click.
                        switch (type) {
                            case 0:
                                HomeScreen.selectGroup = "expense";
                                HomeScreen.getID = tvId.getText().toString();

                                intent = new Intent(context, ActivityChartCategory.class);
                                intent.putExtra("SelectCategory", tvId.getText().toString());
                                intent.putExtra("from_date", ActivityStatistics.dateFrom);
                                intent.putExtra("to_date", ActivityStatistics.dateTo);
                                context.startActivity(intent);
                                break;
                            case 1:
                                HomeScreen.selectGroup = "purse";
                                HomeScreen.getID = tvId.getText().toString();

                                intent = new Intent(context, ActivityChartCategory.class);
                                intent.putExtra("SelectCategory", tvId.getText().toString());
                                intent.putExtra("from_date", ActivityStatistics.dateFrom);
                                intent.putExtra("to_date", ActivityStatistics.dateTo);
                                context.startActivity(intent);
                                break;
                        }
                    }
                });
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's own view type, which matches the holder class built in
        // onCreateViewHolder, so each cast below holds.
        switch (viewHolder.getItemViewType()) {
            case SEPERATOR:
                ViewHolderSeperator vhSeperator = (ViewHolderSeperator) viewHolder;
                configureViewHolder1(vhSeperator, position);
                break;
            case ITEM:
                ViewHolderItem vhItem = (ViewHolderItem) viewHolder;
                configureViewHolder2(vhItem, position);
                break;
        }
    }

    private void configureViewHolder1(ViewHolderSeperator vhSeperator, int position) {
        ItemInfoSeperator item = (ItemInfoSeperator) arrayList.get(position);
        if (item != null) {
            // Since back never changes, every separator holder is hidden the same way and none
            // needs to be made visible again after recycling.
            if (back == 0) {
                vhSeperator.getLlBack().setVisibility(View.GONE);
                vhSeperator.getLlProgressBack().setVisibility(View.GONE);
            }

            // Each amount is formatted to two decimals, then the user's currency symbol is
            // appended. The symbol string is parsed with Html.fromHtml so HTML markup in it shows
            // as text, not raw tags.
            vhSeperator.getPurse().setText(HomeScreen.DoubleToString(item.purse, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
            vhSeperator.getProfit().setText(HomeScreen.DoubleToString(item.profit, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
            vhSeperator.getLeft().setText(HomeScreen.DoubleToString(item.left, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
            vhSeperator.getPurseBack().setText(HomeScreen.DoubleToString(item.purseBack, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
            vhSeperator.getProfitBack().setText(HomeScreen.DoubleToString(item.profitBack, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
            vhSeperator.getLeftBack().setText(HomeScreen.DoubleToString(item.leftBack, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

                    /* Цвет левых денег */
            if (item.left < 0.0) {
                vhSeperator.getLeft().setTextColor(context.getResources().getColor(R.color.color_number_plus));
            } else {
                vhSeperator.getLeft().setTextColor(context.getResources().getColor(R.color.color_number_minus));
            }

                    /* Цвет левых денег (Back) */
            if (item.leftBack < 0.0) {
                vhSeperator.getLeftBack().setTextColor(context.getResources().getColor(R.color.color_number_back_plus));
            } else {
                vhSeperator.getLeftBack().setTextColor(context.getResources().getColor(R.color.color_number_back_minus));
            }

            // Worked example: with progress2 = 30 the profit label reads "30 %" with weight 70,
            // and the purse label reads "70 %" with weight 30. The same pattern follows for
            // progress.
            vhSeperator.getTvPercentProfitBack().setText(item.progress2 + " %");
            vhSeperator.getTvPercentPurseBack().setText(100 - item.progress2 + " %");
            vhSeperator.getTvPercentProfitBack().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100 - item.progress2));
            vhSeperator.getTvPercentPurseBack().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, item.progress2));

            vhSeperator.getPercentProfit().setText(item.progress + " %");
            vhSeperator.getPercentPurse().setText(100 - item.progress + " %");
            vhSeperator.getPercentProfit().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100 - item.progress));
            vhSeperator.getPercentPurse().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, item.progress));

				/* Progress animation */
            ObjectAnimator animation = ObjectAnimator.ofInt(vhSeperator.getProgress(), "progress", item.progress);
            animation.setDuration(800);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setStartDelay(500);
            animation.start();

            // Second bar, same timing, for the comparison percentage progress2.
            ObjectAnimator animation2 = ObjectAnimator.ofInt(vhSeperator.getProgress2(), "progress", item.progress2);
            animation2.setDuration(800);
            animation2.setInterpolator(new DecelerateInterpolator());
            animation2.setStartDelay(500);
            animation2.start();
        }
    }

    private void configureViewHolder2(ViewHolderItem vhItem, int position) {
        ItemInfo item = (ItemInfo) arrayList.get(position);
        if (item != null) {
            if (back == 0) {
                vhItem.getProgress2().setVisibility(View.GONE);
                vhItem.getPercentBack().setVisibility(View.GONE);
            }

            vhItem.getId().setText(item.id);
            vhItem.getName().setText(item.name);
            vhItem.getPercent().setText(item.percent + " %");

            // Eight radii give an x and y radius of 5 for each of the four corners. The
            // ClipDrawable shows only a left-anchored horizontal slice of the rounded shape, sized
            // by the level the ProgressBar derives from its progress.
            float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
            ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            pgDrawable.getPaint().setColor(item.bg);
            ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            vhItem.getProgress().setProgressDrawable(progress);

            // A separate drawable instance is built for the second bar so the two bars do not
            // share clip level state.
            ShapeDrawable pgBackDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            pgBackDrawable.getPaint().setColor(item.bg);
            ClipDrawable progressBack = new ClipDrawable(pgBackDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            vhItem.getProgress2().setProgressDrawable(progressBack);
            // Same colour as the main bar, drawn at 30% opacity to set the comparison bar apart.
            vhItem.getProgress2().setAlpha(0.3f);

            vhItem.getIcon().setImageResource(item.ivIcon);
            // Both gradient stops use item.bg, so the fill is solid. The 200 corner radius rounds
            // the icon background into a circle or pill at typical icon sizes.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{item.bg, item.bg});
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(200);
            vhItem.getIcon().setBackgroundDrawable(gd);

            vhItem.getPercentBack().setText(item.progress2 + " %");
            // Progress is set here at once, with no animation, after the new drawables are
            // installed.
            vhItem.getProgress().setProgress(item.progress);
            vhItem.getProgress2().setProgress(item.progress2);
        }
    }

    public void addItems(final List<item> model) {
        // The whole list rebinds via notifyDataSetChanged, so no insert animation plays.
        arrayList.addAll(model);
        notifyDataSetChanged();
    }

		/* START Работа с фильтрами */
		public void animateTo(List<item> models) {
		    // Order matters: removals shrink the list to the kept items, additions insert missing
		    // ones at their target index, and moves reorder what is left. Example: current
		    // [A,B,C], new [C,A,D]. Removing B gives [A,C]. Adding D at 2 gives [A,C,D]. The move
		    // pass puts A from 0 to 1, giving [C,A,D]. Matching uses the items' equals through
		    // contains and indexOf.
		    applyAndAnimateRemovals(models);
		    applyAndAnimateAdditions(models);
		    applyAndAnimateMovedItems(models);
		}
		private void applyAndAnimateRemovals(List<item> newModels) {
		    // Walks backward so that removing index i does not shift the indexes still to be
		    // visited.
		    for (int i = arrayList.size() - 1; i >= 0; i--) {
		        final item model = arrayList.get(i);
		        if (!newModels.contains(model)) {
		            removeItem(i);
		        }
		    }
		}
		
		private void applyAndAnimateAdditions(List<item> newModels) {
		    // Walks forward, inserting each missing model at its index in the new list, so earlier
		    // positions are already filled when a later one is inserted.
		    for (int i = 0, count = newModels.size(); i < count; i++) {
		        final item model = newModels.get(i);
		        if (!arrayList.contains(model)) {
		            addItem(i, model);
		        }
		    }
		}
		
		private void applyAndAnimateMovedItems(List<item> newModels) {
		    // From the end down, any model found at a different index is moved to its target.
		    // Models not present give fromPosition -1 and are skipped.
		    for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
		        final item model = newModels.get(toPosition);
		        final int fromPosition = arrayList.indexOf(model);
		        if (fromPosition >= 0 && fromPosition != toPosition) {
		            moveItem(fromPosition, toPosition);
		        }
		    }
		}
		
		/**
		 * Each helper pairs one list change with the matching notify call, so the RecyclerView
		 * animates exactly that change.
		 */
		private item removeItem(int position) {
			item model = arrayList.remove(position);
		    notifyItemRemoved(position);
		    return model;
		}
		
		public void addItem(int position, item model) {
		    // ArrayList.add throws IndexOutOfBoundsException when position is negative or greater
		    // than the list size.
		    arrayList.add(position, model);
		    notifyItemInserted(position);
		}
		
		private void moveItem(int fromPosition, int toPosition) {
			// toPosition counts from the list after removal, which is the same index
			// notifyItemMoved expects.
			item model = arrayList.remove(fromPosition);
		    arrayList.add(toPosition, model);
		    notifyItemMoved(fromPosition, toPosition);
		}
	/* END Работа с фильтрами */
}
