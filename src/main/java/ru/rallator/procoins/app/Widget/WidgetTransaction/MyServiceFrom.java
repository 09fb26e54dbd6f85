/*
 * Widget collection service for the "from" list: it turns the widget type extra into a quoted SQL
 * type list and builds a MyFactoryFrom with the position to mark.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyServiceFrom extends RemoteViewsService {

    public MyServiceFrom() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        String type="'profit'";
        // "purse" and "transfer" both list purse types; any other type lists profit categories. A
        // missing "pos" extra marks row 0.
        if(intent.getStringExtra("widget_type").equals("purse")||
                intent.getStringExtra("widget_type").equals("transfer")){
            type="'purse','purse_done'";
        }
        return new MyFactoryFrom(getApplicationContext(),intent.getIntExtra("pos",0),type);
    }
}
