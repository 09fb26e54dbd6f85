package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Modules.Guide.Guide;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

/**
 * Base grid adapter for home-screen pages. Besides binding, it records where each icon lands on
 * screen so the guide can point at it.
 */
public abstract class Model extends RecyclerView.Adapter<ViewHolderItem> {
    private List<Item> items;
    /**
     * Keyed by adapter position. Each value is {x, y, halfWidth, halfHeight} in window
     * coordinates.
     */
    private Map<Integer, int[]> coordinate;
    private Context context;
    private int page;
    private final int colorFill;
    private final DoubleValue.Builder doubleValue;

    @SuppressLint("UseSparseArrays")
    Model(Context context, List<Item> items, int page) {
        this.context = context;
        this.items = items;
        this.page = page;
        this.coordinate = new HashMap<>();
        colorFill = ContextCompat.getColor(context, R.color.budget_full);
        doubleValue = DoubleValue.newBuilder(context, 0.00d);
    }

    /**
     * Добавить элемент {@link Item} в список и перестроить список
     *
     * @param index    индекс списка
     * @param itemData элемент {@link Item}
     */
    public void addItem(int index, Item itemData) {
        // Inserts into the list given to the constructor, which is shared with its owner, then
        // animates only the new cell.
        items.add(index, itemData);
        notifyItemInserted(index);
    }

    /**
     * Получить текущий массив данных
     *
     * @return массив
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Установить текущий массив данных
     *
     * @param items массив данных {@link Item}
     */
    public void setItems(List<Item> items) {
        // Does not notify. The caller must refresh the adapter.
        this.items = items;
    }

    public DoubleValue.Builder getDoubleValue() {
        return doubleValue;
    }

    int getColorFill() {
        return colorFill;
    }

    /**
     * Получение координат в определенной странице по позиции
     *
     * @param position позиция адаптера
     * @return массив с координатами пукта меню
     */
    public int[] getCoordinate(int position) {
        // Null until the cell at this position has been laid out while the guide was showing on
        // page 0.
        return coordinate.get(position);
    }

    @NonNull
    @Override
    public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // используемый лейаут
        View v = LayoutInflater.from(context).inflate(R.layout.item, parent, false);

        // создаём ViewHolder
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderItem holder, @SuppressLint("RecyclerView") final int position) {
        // Если класс Guide не проинициализирован - выходим
        if (Guide.getInstance() == null) return;
        // если подсказка не отображается - выходим
        if (!Guide.getInstance().isShowGuide()) return;
        // Если текущая страница не главная - выходим
        if (page != 0) return;

        // The position is read after layout, because before it the icon has not been placed yet.
        holder.getIcon().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so each bind records the
                // position once. removeOnGlobalLayoutListener exists only from Jelly Bean on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.getIcon().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    holder.getIcon().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int[] location = new int[2];
                holder.getIcon().getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                // Example: an icon at (100, 300) measuring 80 by 60 is stored as {100, 300, 40,
                // 30}, which gives the offset to its centre.
                coordinate.put(position, new int[]{x, y,
                        holder.getIcon().getMeasuredWidth() / 2,
                        holder.getIcon().getMeasuredHeight() / 2});

                // Проверяем, если позиция равна единице, то это кошелек или расход (в зависимости от дочернего класса).
                // Мы это делаем для того что бы позвать класс гид (приложение) и передать координаты
                // для того что бы определить положение подсказки на экране
                if (position == 1) {
                    // для кошелей передаем их координаты для отображения гида
                    if (Model.this instanceof ModelPurse)
                        Guide.getInstance().
                                setCoordinatePurse(coordinate.get(position));

                        // для расходов передаем их положение на экране для отображения гида
                    else if (Model.this instanceof ModelExpense)
                        Guide.getInstance().
                                setCoordinateExpense(coordinate.get(position));
                }
            }
        });
    }

    @Override
    public abstract int getItemCount();
}
