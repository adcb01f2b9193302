package rse.ge.util;

/**
 * hasThread() is defined as runState() != UNINITIALIZED, so any other state, even STOPPED, counts
 * as started.
 */
public interface
RSERunnable
    extends Runnable
{
    // CUSTOM STATES
    public static final int	UNINITIALIZED = -1;
    /**
     * None of these states uses the values 1 or 2.
     */
    public static final int	INITIALIZED = 0;
    public static final int	STOPPING = 3;
    public static final int	STOPPED = 4;
    public static final int	STARTING = 5;
    public static final int	STARTED = 6;
    /**
     * RUNNING is an alias of STARTED, so runState() cannot report them apart, and a switch cannot
     * hold both as case labels.
     */
    public static final int	RUNNING = STARTED;

    /**
     * When a class implements the Runnable interface, it supports its own
     * work method. The work method is now formalized as the workLoop()
     * method.
     */
    int workLoop();
    
    /**
     *  Return the Thread priority
     */
    int getPriority();
    
    /**
     * Returns true If this thread has been started, which is the same as
     * runState() returns != UNITIALIZED
     */
    boolean hasThread();

    /**
     *  Ensure that the threaded task is running and allow it to
     *  do work.
     */
    int resume(int ltm);
    
    /**
     *  Returns UNITIALIZED if the thread has not been started
     */
    int runState();

    /**
     *  Sets the number of ms the thread will idle
     * @param millis
     */
    long setIdleTime(long millis);

    /**
     *  Sets the Thread priority, used if hasThread is true
     *  Return the original priority
     * @param p
     */
    int setPriority(int p);
    
    /**
     *  Sets the Supervising manager.
     * @param supervisor
     */
    int setSupervisor(RSEThreadMgr supervisor);

    /*
     *  Sets this objects use of Threads.
     */
    void setThread(boolean has);

    /**
     *  Ensure that the threaded task
     *  is running and allow it to
     *  do work.
     * @param ltm
     */
    int start(int ltm);

    /**
     *  Tell the threaded task to stop.
     * @param ltm
     */
    int stop(int ltm);
    
    /**
     *  Tell the threaded task to Suspend() the
     *  class that is being managed
     *  within the threaded task. The task
     *  will remain suspended until resume
     *  is called.
     * @param ltm
     */
    int suspend(int ltm);
    
    /**
     *  Destroys this object and cleans up
     *  associated data.
     */
    int destroy();
}
