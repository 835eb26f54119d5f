// Stand-in for the Appstore client's command task: the members that its pipeline (here the
// Kiwi stand-in) calls on a task.
package com.amazon.android.framework.task.command;

import java.util.Map;

public abstract class AbstractCommandTask {
    public abstract String getCommandName();

    public abstract String getCommandVersion();

    public abstract Map<String, Object> getCommandData();

    /** A task that answers false is skipped by the pipeline. */
    public abstract boolean isExecutionNeeded();

    /** The billing service ran the command; result is the data of its answer. */
    public abstract void onCommandSuccess(Map<String, Object> result);

    public abstract void onCommandFailure(String reason);
}
