/*
 * Widget collection service for the "to" list: it reads the widget type, category and subcategory
 * flag from the intent and builds a MyFactoryTo in category or subcategory mode.
 */
package ru.rallator.procoins.app.Widget.WidgetTransaction;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyServiceTo extends RemoteViewsService {

    /**
     * Kept as fields, so an intent without an extra reuses the value set by an earlier call on
     * this service instance; both start empty.
     */
    private String type="";
    private String category="";

    public MyServiceTo() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        if(intent.getStringExtra("widget_type")!=null) {
            // "purse" maps to expense categories; "transfer" and any other non-null type map to
            // purse types.
            if (intent.getStringExtra("widget_type").equals("purse")) {
                type = "'expense'";
            } else if (intent.getStringExtra("widget_type").equals("transfer")) {
                type = "'purse','purse_done'";
            } else{
                type = "'purse','purse_done'";
            }
        }

        if(intent.getStringExtra("widget_category")!=null){
            category=intent.getStringExtra("widget_category");
        }

        // Without this extra the factory runs in category mode.
        boolean subcategory = intent.getBooleanExtra("widget_subcategory", false);


        return new MyFactoryTo(getApplicationContext(),type,subcategory,category);
    }
}
