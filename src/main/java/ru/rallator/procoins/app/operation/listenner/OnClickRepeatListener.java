/*
 * Callback that receives the selected Repeat value object.
 */
package ru.rallator.procoins.app.operation.listenner;

import ru.rallator.procoins.app.operation.model.pager.Repeat;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnClickRepeatListener {

    void onSelectedRepeat(Repeat values);

}
