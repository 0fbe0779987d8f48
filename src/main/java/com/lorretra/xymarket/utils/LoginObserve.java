/*
 * Static registry of login listeners: callers register or unregister them, and notifyObservers
 * calls onLogin on each one in registration order.
 */
package com.lorretra.xymarket.utils;

import com.lorretra.xymarket.callbacks.LoginObserver;

import java.util.ArrayList;
import java.util.List;

public class LoginObserve {
	/**
	 * Duplicates are allowed, so a listener registered twice is notified twice.
	 */
	private static List<LoginObserver> list = new ArrayList<LoginObserver>();

	public static void notifyObservers() {
		if (list.size() == 0) {
			return;
		}

		for (LoginObserver ob : list) {
			ob.onLogin();
		}
	}

	public static void registerObserver(LoginObserver ob) {
		list.add(ob);
	}

	public static void unRegisterObserver(LoginObserver ob) {
		list.remove(ob);
	}
}
