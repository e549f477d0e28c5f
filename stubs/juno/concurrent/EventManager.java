/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.concurrent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class EventManager
{
	private static final Map<String, EventManager> INSTANCES = new HashMap<>();

	private final Map<String, List<EventListener>> listeners = new HashMap<>();

	public static synchronized EventManager get(String name)
	{
		return INSTANCES.computeIfAbsent(name, k -> new EventManager());
	}

	public synchronized void on(String event, EventListener listener)
	{
		listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(listener);
	}

	/** Calls the listeners of the event on the Swing event thread. */
	public void send(String event, Object value)
	{
		List<EventListener> list;
		synchronized (this)
		{
			list = new ArrayList<>(listeners.getOrDefault(event, new ArrayList<>()));
		}
		Event e = new Event(event, value);
		for (EventListener listener : list)
		{
			SwingUtilities.invokeLater(() -> listener.onEvent(e));
		}
	}

	public interface EventListener
	{
		void onEvent(Event e);
	}

	public static class Event
	{
		public final String name;
		private final Object value;

		public Event(String name, Object value)
		{
			this.name = name;
			this.value = value;
		}

		@SuppressWarnings("unchecked")
		public <V> V getValue()
		{
			return (V) value;
		}
	}
}
