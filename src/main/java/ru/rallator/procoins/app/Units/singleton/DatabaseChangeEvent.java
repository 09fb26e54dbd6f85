/*
 * Process-wide registry that forwards a MainEvent to listeners kept under string tags. Subscribing
 * again with the same tag replaces the earlier listener.
 */
package ru.rallator.procoins.app.Units.singleton;

import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class DatabaseChangeEvent {
	private static DatabaseChangeEvent instance = null;

	private Map<String, DatabaseChangeListener> listSubscribe = new HashMap<>();

	public static synchronized DatabaseChangeEvent getInstance() {
		if (instance == null) instance = new DatabaseChangeEvent();
		return instance;
	}

	public void subscribe(String tag, DatabaseChangeListener e) {
		listSubscribe.put(tag, e);
	}

	public void unsubscribe(String tag) {
		listSubscribe.remove(tag);
	}

	/**
	 * Every registered listener gets the event, in HashMap order, which is unspecified.
	 */
	public void onChange(MainEvent event) {
		for (String c : listSubscribe.keySet()) {
			DatabaseChangeListener ch = listSubscribe.get(c);
			if (ch != null) ch.change(event);
		}
	}

	public interface DatabaseChangeListener {
		void change(MainEvent event);
	}
}
