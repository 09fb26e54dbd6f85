/*
 * Callbacks that receive a string array of selected tags and a Bottom.State value for the tags
 * control.
 */
package ru.rallator.procoins.app.operation.listenner;

import ru.rallator.procoins.app.operation.model.pager.Bottom;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnClickTagsListener {

    void onSelectedTags(String[] values);

    void setState(Bottom.State state);
}
