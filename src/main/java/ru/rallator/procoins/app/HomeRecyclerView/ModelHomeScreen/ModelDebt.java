/*
 * Binds debt cells on the home screen grid. Each bind first runs the base Model step that may
 * record guide coordinates, then sets texts and an oval gradient icon background by item type,
 * with Buy also showing an animated full ring. Null cells are blanked and return early; the rest
 * get an icon image, cents, a currency symbol, an enabled state, and touch and drag listeners
 * carrying the page, the position and the item.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.List;

import ru.rallator.procoins.app.Classes.ColorClass;
import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.Components.CircularProgressDrawable;
import ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen.DragListener.DragDebt;
import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;

public class ModelDebt extends Model
{
    private Context    context;
    private List<Item> items;
    /**
     * Page index handed to TouchListener and DragDebt; the base class keeps its own copy for the
     * guide check.
     */
    private final int page;

    // конструктор, который заполняет массив данных
    public ModelDebt(Context context, List<Item> items, int page)
    {
        super(context, items, page);
        this.context = context;
        this.items = items;
        this.page = page;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull final ViewHolderItem holder, final int position)
    {
        // The base step returns at once unless the guide is showing on page 0, and even then it
        // only registers a layout listener, so binding continues below in every case.
        super.onBindViewHolder(holder, position);
        // заполняем необходимые данные
        Item dataItem = getItems().get(position);
        CircularProgressDrawable progressDrawable;
        // создаем новый цвет на основе основного, меняя альфа канал
        ColorClass cc = new ColorClass(dataItem.getBg(), 0.12d);

        GradientDrawable drawable = null;
        // Cents are computed before the switch from the value times 100, e.g. 12.34 becomes 1234;
        // Null cells return before using them.
        String centValue = Voids.getCentValue(context, dataItem.getValue() * 100, dataItem.getCurrency());

        // по умолчанию, скрываем
        holder.getProgress().setVisibility(View.GONE);
        // Reset on each bind because a recycled holder may carry the INVISIBLE icon of an earlier
        // Null cell or the progress ring of an earlier Buy cell.
        holder.getIcon().setVisibility(View.VISIBLE);

        // изменяем форму кошелей в зависимости от типа элемента
        switch (dataItem.getTypeItem())
        {
            case Item:
                // The builder from the base class is shared across binds, so both double and
                // currency are set before every build.
                holder.getValue().setText(getDoubleValue().
                        setDouble(dataItem
                                .getValue()).
                        setCurrency(dataItem.
                                getCurrency()).
                        build().
                        getValueStringShort());

                holder.getName().setText(dataItem.getName());
                // Enabled items get a gradient toward a lighter shade of their color; disabled
                // ones get a flat fill.
                drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]
                        {
                                dataItem.getBg(), dataItem.isEnable() ? cc.getConvertColorLighter() : dataItem.getBg()
                        });
                break;

            case Add:
                // Add shows its name in the value field with an empty name line, and gets a flat
                // fill.
                holder.getValue().setText(dataItem.getName());
                holder.getName().setText("");
                drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]
                        {
                                dataItem.getBg(), dataItem.getBg()
                        });
                break;

            case Buy:
                holder.getValue().setText(dataItem.getName());
                holder.getName().setText("");
                // Ring width comes from dimens_2dp and progress is set to 100; the animation is
                // started again on each bind of a Buy cell.
                progressDrawable = new CircularProgressDrawable.Builder().
                        setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.dimens_2dp)).
                        setOutlineColor(ContextCompat.getColor(context, R.color.icon_profit_color)).
                        setProgress(100).create();
                holder.getProgress().
                        setVisibility(View.VISIBLE);
                holder.getProgress().
                        setImageDrawable(progressDrawable);
                Voids.prepareStyleShopAnimation(context, progressDrawable, 100).start();
                drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]
                        {
                                dataItem.getBg(), dataItem.getBg()
                        });
                break;

            case Null:
                holder.getValue().setText("");
                holder.getName().setText("");
                holder.getCent().setText("");
                holder.getBudget().setVisibility(View.GONE);
                holder.getSeparator().setVisibility(View.GONE);
                holder.getCurrency().setText("");
                holder.getIcon().setVisibility(View.INVISIBLE);
                // The early return is needed: drawable is still null for this case and is used
                // right below.
                return;
        }

        // устанавливаем измененный кошелек
        drawable.setShape(GradientDrawable.OVAL);
        holder.getIcon().setBackgroundDrawable(drawable);
        // устанавливаем иконку (картинку) для кошелька
        holder.getIcon().setImageResource(context.getResources().getIdentifier(dataItem.getIcon(), "drawable", context.getPackageName()));

        // устанавливаем значение центов
        holder.getCent().setText(centValue.equals("0") ? "" : centValue);
        // скрываем бюджет и разделитель
        holder.getBudget().setVisibility(View.GONE);
        holder.getSeparator().setVisibility(View.GONE);
        // устанавливаем символ вилюты после значения кошелька
        holder.getCurrency().setText(CurrencyManager.getInstance().getSymbol(dataItem.getCurrency()));

        // включаем возможность нажатия по кошельку, если элемент активен
        holder.getContent().setEnabled(dataItem.isEnable());

        // обрабатываем нажатие на кошелек
        holder.getContent().setOnTouchListener(new TouchListener
                (
                        context, holder.getIcon(), page, position,
                        Constants.categoryType.DEBT, dataItem
                ));

        // обрабатываем перетаскивание кошелька
        holder.getContent().setOnDragListener(new DragDebt(context, holder.getIcon(), page, position, dataItem));
    }

    @Override
    public int getItemCount()
    {
        // Counts every entry in the base list, Null placeholders included.
        return getItems().size();
    }
}
