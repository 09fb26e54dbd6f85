/*
 * Callback that receives the selected Percent value object.
 */
package ru.rallator.procoins.app.operation.listenner;

import ru.rallator.procoins.app.operation.model.pager.Percent;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnClickPercentListener {

    void onSelectedPercent(Percent values);
}
