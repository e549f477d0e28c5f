/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.concurrent;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

public class AsyncCallable<T> implements Async<T>
{
	private final Callable<T> callable;

	public AsyncCallable(Callable<T> callable)
	{
		this.callable = callable;
	}

	@Override
	public void execute(OnResponse<T> onResponse, OnError onError)
	{
		Thread thread = new Thread(() -> {
			try
			{
				T result = callable.call();
				SwingUtilities.invokeLater(() -> {
					try
					{
						onResponse.call(result);
					}
					catch (Exception e)
					{
						onError.call(e);
					}
				});
			}
			catch (Exception e)
			{
				SwingUtilities.invokeLater(() -> onError.call(e));
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public T await() throws Exception
	{
		return callable.call();
	}
}
