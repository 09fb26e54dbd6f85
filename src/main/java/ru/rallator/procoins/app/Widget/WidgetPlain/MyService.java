package ru.rallator.procoins.app.Widget.WidgetPlain;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that supplies the widget's grid with its views.
 */
public class MyService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The intent carries the widget id set in MyProvider.setList.
		return (new MyFactory(getApplicationContext(), intent));
	}

}
