/*
 * Checked exception that pairs a message with a title and a stopService flag; the flag defaults to
 * false unless passed, and the wrapping constructors reuse the wrapped exception's message and
 * keep it as the cause.
 */
package zaldetra.services;

public class ThreadError extends Exception
{
    public final String title;
    public final boolean stopService;
    
    public ThreadError(String title, String message, boolean stopService)
    {
        super(message);
        
        this.title = title;
        this.stopService = stopService;
    }
    
    public ThreadError(String title, String message)
    {
        this(title, message, false);
    }
    
    public ThreadError(Exception exception, boolean stopService)
    {
        super(exception.getMessage(), exception);

        // getCanonicalName returns null for anonymous or local classes, which leaves the title
        // null.
        title = exception.getClass().getCanonicalName();
        this.stopService = stopService;
    }
    
    public ThreadError(Exception exception)
    {
        this(exception, false);
    }
    
    public ThreadError(String message)
    {
        this(new Exception(message));
    }
    
    /**
     * Returns an existing ThreadError unchanged instead of wrapping it a second time.
     */
    public static ThreadError of(Exception e)
    {
        if (e instanceof ThreadError)
            return (ThreadError) e;
        return new ThreadError(e);
    }
}
