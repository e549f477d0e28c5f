package zaldetra.schedule;

import java.util.Timer;

import zaldetra.utils.Log;

public class TaskScheduler  {

    /** El planificador. */
    final Timer timer;

    public TaskScheduler() {
        this.timer = new Timer("PDF Label CUT LD_TaskScheduler", true);
    }

    public void start() {
        Log.d("TaskScheduler.start");
        // license service, the task runs every 5 minutes
        timer.schedule(new LicenseTask(), 0, 5 * 60 * 1000);
        // advertising service, the task runs every 5 minutes
        timer.schedule(new AdvertisingTask(), 0, 5 * 60 * 1000);
    }

    public void cancel() {
        Log.d("TaskScheduler.cancel");
        timer.cancel();
    }

}
