/*
 * View contract that receives a list of photo strings to display.
 */
package ru.rallator.procoins.app.operation.gallery.presenter;

import java.util.List;

/**
 * @package ru.rallator.procoins.app.operation.gallery.presenter
 */
public interface PhotoView {

    void setAdapter(List<String> photos);
}
