/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.concurrent;

public interface Async<T>
{
	/** Runs the task; both callbacks run on the Swing event thread. */
	void execute(OnResponse<T> onResponse, OnError onError);

	T await() throws Exception;
}
