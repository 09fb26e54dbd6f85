/*
 * Widget collection service whose factory is always a MyFactoryCalc built on the application
 * context; the intent is not read.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyServiceCalc extends RemoteViewsService {
    public MyServiceCalc() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyFactoryCalc(getApplicationContext());
    }
}
