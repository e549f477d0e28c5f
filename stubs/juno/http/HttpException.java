/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.http;

/** A non-2xx answer: its message is the body of the answer. */
public class HttpException extends Exception
{
	public final int code;

	public HttpException(int code, String body)
	{
		super(body);
		this.code = code;
	}
}
