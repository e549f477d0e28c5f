/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.concurrent;

public interface OnError
{
	void call(Exception e);
}
