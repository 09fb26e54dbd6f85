/*
 * Keeps an in-memory cache of the current user's tags (rows with status 1 for the user's id), with
 * an id-to-name map and an id-to-color map. Colors come from a shuffled pool built from two
 * resource arrays. The constructor and refresh both load the tags, build the pool and then join
 * them. addTag, editTag and removeTag update the list and both maps together. paint turns tag ids
 * into rounded, colored TextView chips and hands each one to a ViewConfirm.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.Tables.Tags;
import ru.rallator.procoins.app.R;

public class TagsManager {
	/**
	 * The shared instance keeps whichever Context it was first built with; later getInstance
	 * arguments are ignored.
	 */
	@SuppressLint("StaticFieldLeak")
	private static TagsManager instance;

	private Context context;

	private Map<String, String> tagsNameMap = new HashMap<>();
	private Map<String, Integer> tagsColorMap = new HashMap<>();
	private List<ItemTags> itemTags = new ArrayList<>();
	/**
	 * Color pool that tags draw from at random with replacement, so several tags can share a
	 * color.
	 */
	private List<Integer> colors;

	public TagsManager(Context context) {
		this.context = context;
		itemTags.addAll(generateTagItems());
		colors = generateColors();
		joinTagsColorAndName();
	}

	private void joinTagsColorAndName() {
		for (ItemTags tags : itemTags) {
			// Math.random() is in [0, 1), so the cast gives an index from 0 to size-1; for
			// example, with 20 colors, 0.97 gives 19.
			tagsColorMap.put(tags.getID(), colors.get((int) (Math.random() * colors.size())));
			tagsNameMap.put(tags.getID(), tags.getNAME());
		}
	}

	private List<Integer> generateColors() {
		List<Integer> list = new ArrayList<>();
		int[] color_flat = context.getResources().getIntArray(R.array.color_category);
		int[] color_material = context.getResources().getIntArray(R.array.color_category_flat_new);
		for (int i : color_flat) list.add(i);
		for (int i : color_material) list.add(i);
		long seed = System.nanoTime();
		// Seeding with nanoTime gives a different pool order on each build.
		Collections.shuffle(list, new Random(seed));
		return list;
	}

	private List<ItemTags> generateTagItems() {
		// Selects all fields for active rows belonging to the current user's id, so User must
		// already hold a user.
		return new Tags().select(context,
				new Tags.Field[]{Tags.Field.ALL},
				"status = 1 and login = ?",
				new String[]{User.getInstance(context).getUser().getId()});
	}

	/**
	 * clear also empties the color pool, so generateColors must run before joinTagsColorAndName
	 * picks from it.
	 */
	public void refresh() {
		clear();
		this.itemTags.addAll(generateTagItems());
		this.colors = generateColors();
		joinTagsColorAndName();
	}

	/**
	 * addTag picks from the color pool, so refresh must run before tags are added after a clear.
	 */
	public void clear() {
		tagsNameMap.clear();
		tagsColorMap.clear();
		this.itemTags.clear();
		this.colors.clear();
	}

	public void addTag(ItemTags tags) {
		tagsNameMap.put(tags.getID(), tags.getNAME());
		// nextInt((size - 1) + 1) is nextInt(size), which gives 0 to size-1.
		tagsColorMap.put(tags.getID(), colors.get(new Random().nextInt((colors.size() - 1) + 1)));
		itemTags.add(tags);
	}

	public void editTag(String id, String name) {
		ItemTags tags = null;
		// If ids repeat, the last match wins.
		for (int i = 0; i < itemTags.size(); i++) {
			if (itemTags.get(i).getID().equals(id)) {
				tags = itemTags.get(i);
			}
		}
		if (tags == null) return;
		tags.setNAME(name);
		tagsNameMap.put(tags.getID(), tags.getNAME());

		// Also renames every other list entry with the same id. The color is kept.
		for (int i = 0; i < itemTags.size(); i++) {
			if (itemTags.get(i).getID().equals(tags.getID())) {
				itemTags.get(i).setNAME(tags.getNAME());
			}
		}
	}

	public void removeTag(String id) {
		ItemTags tags = null;
		for (int i = 0; i < itemTags.size(); i++) {
			if (itemTags.get(i).getID().equals(id)) {
				tags = itemTags.get(i);
			}
		}
		// Unknown ids are ignored.
		if (tags == null) return;

		tagsNameMap.remove(tags.getID());
		tagsColorMap.remove(tags.getID());
		itemTags.remove(tags);
	}

	/**
	 * Ids with no cached name give null at that position.
	 */
	public String[] getTagsName(String[] id) {
		String[] str = new String[id.length];
		for (int i = 0; i < id.length; i++) {
			str[i] = tagsNameMap.get(id[i]);
		}
		return str;
	}

	/**
	 * Makes one chip per id. Text size is in pixels and padding is in raw pixels (left, top,
	 * right, bottom) from SizeTag. The view tag holds the id. An unknown id gets null text and
	 * color 0.
	 */
	public void paint(final Context context, final ViewConfirm confirm, final String[] id, final SizeTag size) {
		for (String aId : id) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			TextView tv = new TextView(context);
			tv.setText(getTagName(aId));
			tv.setTag(aId);
			tv.setSingleLine();
			tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.getTextSize(context));
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setPadding(size.getPadding()[0], size.getPadding()[1], size.getPadding()[2], size.getPadding()[3]);
			// Measuring with unspecified specs sizes the view before it is added.
			tv.measure(0, 0);
			customizeViewTag(tv::setBackgroundDrawable, getTagsColorMap(aId));

			confirm.addView(tv, lp);
		}
	}

	/**
	 * A radius of 200 makes a pill shape. Color 0 gives a transparent fill, so a 1px white outline
	 * (-1 is opaque white) keeps the chip visible.
	 */
	private void customizeViewTag(ViewPaint viewPaint, int colorCode) {
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorCode, colorCode});
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(200);
		if (colorCode == 0) {
			gradientDrawable.setStroke(1, -1);
		}
		viewPaint.paint(gradientDrawable);
	}

	public String getTagName(String id) {
		return tagsNameMap.get(id);
	}

	/**
	 * Missing ids give 0, which customizeViewTag draws as an outline only.
	 */
	public Integer getTagsColorMap(String id) {
		return tagsColorMap.get(id) == null ? 0 : tagsColorMap.get(id);
	}

	/**
	 * Returns the live list, so changes made by callers alter the cache.
	 */
	public List<ItemTags> getItemTags() {
		return itemTags;
	}

	public static synchronized TagsManager getInstance(Context context) {
		if (instance == null) instance = new TagsManager(context);
		return instance;
	}

	/**
	 * Receives each chip with its layout params; for example, a ViewGroup's addView fits.
	 */
	public interface ViewConfirm {
		void addView(View v, ViewGroup.LayoutParams lp);
	}

	interface ViewPaint {
		void paint(Drawable background);
	}

	/**
	 * Each size supplies a text dimension resource and a padding array.
	 */
	public enum SizeTag {
		SMALL {
			@Override
			float getTextSize(Context c) {
				return c.getResources().getDimension(R.dimen.dimens_8sp);
			}

			@Override
			int[] getPadding() {
				return new int[]{19, 8, 19, 10};
			}
		},
		NORMAL {
			@Override
			float getTextSize(Context c) {
				return c.getResources().getDimension(R.dimen.dimens_10sp);
			}

			@Override
			int[] getPadding() {
				return new int[]{24, 11, 24, 14};
			}
		},
		BIG {
			@Override
			float getTextSize(Context c) {
				return c.getResources().getDimension(R.dimen.dimens_12sp);
			}

			@Override
			int[] getPadding() {
				return new int[]{28, 14, 28, 13};
			}
		},;

		abstract float getTextSize(Context context);
		abstract int[] getPadding();
	}
}
