/*
 * Common contract for a titled page of targets that can be parcelled.
 */
package ru.rallator.procoins.app.TargetNew.model;

import android.os.Parcelable;

import java.util.List;

public interface TargetPager extends Parcelable{
    String getTitle();
    List<ItemTarget> getItems();
}
