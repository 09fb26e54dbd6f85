/*
 * Contract for a parent row that supplies its list of child items and says whether it starts
 * expanded.
 */
package ru.rallator.procoins.app.Components.ExpandableRecyclerView.Model;

import java.util.List;

public interface ParentListItem {

    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
