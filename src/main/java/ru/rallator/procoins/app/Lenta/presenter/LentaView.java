/*
 * Receives the grouped operation list once a load finishes.
 */
package ru.rallator.procoins.app.Lenta.presenter;

import java.util.List;

import ru.rallator.procoins.app.Lenta.AdapterList.ItemSeperator;

public interface LentaView {

  void setList(List<ItemSeperator> items);

}
