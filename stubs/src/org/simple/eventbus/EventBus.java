/*
 * Stand-in for the AndroidEventBus library (org.simple.eventbus), which no package registry
 * serves. Written for this project from its callers: register scans @Subscriber(tag) methods,
 * post(event, tag) calls them on the main thread, unregister removes the object.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers posted events to the @Subscriber methods of registered objects whose tag equals the
 * post's tag and whose parameter type accepts the event. Delivery runs on the main thread: at
 * once when post is called there, else through the main looper.
 */
public class EventBus {

	private static final String TAG = "EventBus";
	private static final EventBus DEFAULT = new EventBus();

	/** One subscriber method of one registered object. */
	private static class Subscription {
		final Object target;
		final Method method;
		final String tag;
		final Class<?> type;

		Subscription(Object target, Method method, String tag) {
			this.target = target;
			this.method = method;
			this.tag = tag;
			this.type = method.getParameterTypes()[0];
		}
	}

	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	private Handler mainHandler;

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** Adds every @Subscriber method with one parameter of subscriber and its superclasses. */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				if (s.target == subscriber) {
					return;
				}
			}
			for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				String name = c.getName();
				if (name.startsWith("android.") || name.startsWith("java.")) {
					break;
				}
				for (Method m : c.getDeclaredMethods()) {
					Subscriber annotation = m.getAnnotation(Subscriber.class);
					if (annotation != null && m.getParameterTypes().length == 1) {
						m.setAccessible(true);
						subscriptions.add(new Subscription(subscriber, m, annotation.tag()));
					}
				}
			}
		}
	}

	public void unregister(Object subscriber) {
		synchronized (subscriptions) {
			for (int i = subscriptions.size() - 1; i >= 0; i--) {
				if (subscriptions.get(i).target == subscriber) {
					subscriptions.remove(i);
				}
			}
		}
	}

	/** Calls the subscriber methods of tag that accept event. */
	public void post(final Object event, final String tag) {
		// Every event is delivered on the main thread here, whichever thread posts it. The
		// AndroidEventBus library instead lets each @Subscriber choose its thread mode: the main
		// thread by default, the posting thread, or a background thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event, tag);
		} else {
			synchronized (this) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(event, tag);
				}
			});
		}
	}

	private void deliver(Object event, String tag) {
		List<Subscription> matching = new ArrayList<Subscription>();
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				if (s.tag.equals(tag) && (event == null || accepts(s.type, event.getClass()))) {
					matching.add(s);
				}
			}
		}
		for (Subscription s : matching) {
			try {
				s.method.invoke(s.target, event);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "cannot call " + s.method, e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}

	private static boolean accepts(Class<?> parameter, Class<?> eventClass) {
		return parameter.isAssignableFrom(eventClass);
	}
}
