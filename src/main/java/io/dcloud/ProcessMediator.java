package io.dcloud;

/**
 * Tells whether the app runs its features in more than one process; then WeChat's results are
 * also broadcast locally so that the other processes get them.
 */
public class ProcessMediator {

    /** False unless the app sets it. */
    public static boolean isMultiProcess = false;
}
