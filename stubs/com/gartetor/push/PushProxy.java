// Stand-in: the push service client of the larger app. It only keeps the clients that registered.
package com.gartetor.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushProxy {

	private static PushProxy instance;
	private Set<Context> clients = new LinkedHashSet<Context>();

	public static synchronized PushProxy getInstance() {
		if (instance == null) {
			instance = new PushProxy();
		}
		return instance;
	}

	public void addClient(Context context) {
		clients.add(context);
	}

}
