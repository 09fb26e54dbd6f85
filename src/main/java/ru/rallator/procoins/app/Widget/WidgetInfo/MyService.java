/*
 * Hands every grid adapter request to a new MyFactory, built with the application context and the
 * adapter intent.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyFactory(getApplicationContext(), intent);
    }
}
