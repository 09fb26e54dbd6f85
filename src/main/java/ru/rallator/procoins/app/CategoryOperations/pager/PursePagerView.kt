/*
 * Builds one pager page for a category that has a balance. It inflates a layout, shows the name,
 * an optional subtype label and three amounts formatted in the category currency, then tints the
 * card and round icon from the category color. Unlike the profit page, this code depends on no
 * budget or settings and hides none of the amount views. Clicks on the edit icon go to the
 * supplied listener.
 */
package ru.`rallator`.procoins.app.CategoryOperations.pager

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.`rallator`.procoins.app.CategoryOperations.listener.OnCickEditListener
import ru.`rallator`.procoins.app.Classes.ColorClass
import ru.`rallator`.procoins.app.Items.ItemCategory
import ru.`rallator`.procoins.app.Items.PurseSubtypeArray
import ru.`rallator`.procoins.app.R
import ru.`rallator`.procoins.app.Units.DoubleValue

class PursePagerView(private val item: ItemCategory, private val balance: Double, private val profit: Double, private val expense: Double) {

    fun getView(context: Context, onClickEdit: OnCickEditListener): View {

        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_category_list_pager_purse, null)

        val tvName = view.findViewById(R.id.tv_name) as TextView
        val tvSubtype = view.findViewById(R.id.tv_subtype) as TextView
        val tvValue = view.findViewById(R.id.tv_value) as TextView
        val tvPurse = view.findViewById(R.id.tv_purse) as TextView
        val tvProfit = view.findViewById(R.id.tv_profit) as TextView

        val content = view.findViewById(R.id.content) as ConstraintLayout
        val icon = view.findViewById(R.id.icon) as ImageView
        val edit = view.findViewById(R.id.edit) as ImageView

        // A null or empty SUBTYPE hides the label. Otherwise PurseSubtypeArray turns the stored
        // subtype into a display name.
        if (TextUtils.isEmpty(item.SUBTYPE))
            tvSubtype.visibility = View.GONE
        else
            tvSubtype.text = PurseSubtypeArray.getName(context, item.SUBTYPE)


        tvName.text = item.NAME
        tvProfit.text = DoubleValue.newBuilder(context, profit)
                .setCurrency(item.CURRENCY)
                .build()
                .getValueStringSeparator(true)
        // The expense figure goes into tv_purse and profit into tv_profit, so each view id names a
        // different value from the one it shows.
        tvPurse.text = DoubleValue.newBuilder(context, expense)
                .setCurrency(item.CURRENCY)
                .build()
                .getValueStringSeparator(true)
        tvValue.text = DoubleValue.newBuilder(context, balance)
                .setCurrency(item.CURRENCY)
                .build()
                .getValueStringSeparator(true)


        // This uses the same color scheme as the profit page: on the card the category color fades
        // into the 0.17 shade, and the 0.05 shade fills the icon background.
        val color = ColorClass(item.COLOR, 0.17)
        val colorLow = ColorClass(item.COLOR, 0.05)

        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.COLOR, color.convertColorLighter))
        gd.shape = GradientDrawable.RECTANGLE
        gd.alpha = 240
        content.setBackgroundDrawable(gd)

        icon.setImageResource(context.resources.getIdentifier(item.ICON, "drawable", "ru.rallator.procoins.app"))

        val gd2 = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorLow.convertColorLighter, colorLow.convertColorLighter))
        gd2.shape = GradientDrawable.RECTANGLE
        // The large radius turns the icon background into a circle once it reaches half the icon's
        // side.
        gd2.cornerRadius = 200f
        icon.setBackgroundDrawable(gd2)

        edit.setOnClickListener { onClickEdit.onClickEdit() }

        return view
    }
}
