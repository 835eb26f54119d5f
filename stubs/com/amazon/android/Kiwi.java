// Stand-in for the Appstore client's command pipeline and billing service. No billing service is
// reached from here: it answers unpaid, so every command fails unless a test has set an answer for
// that command's name.
package com.amazon.android;

import com.amazon.android.framework.task.command.AbstractCommandTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Kiwi {
    private static final Map<String, Map<String, Object>> answers = new HashMap<>();
    private static final List<AbstractCommandTask> sent = new ArrayList<>();

    private Kiwi() {
    }

    /** Runs the task's command at once and reports its outcome to the task. */
    public static void addCommandToCommandTaskPipeline(AbstractCommandTask task) {
        if (!task.isExecutionNeeded()) {
            return;
        }
        sent.add(task);
        Map<String, Object> answer = answers.get(task.getCommandName());
        if (answer == null) {
            task.onCommandFailure("No billing service: " + task.getCommandName() + " was not answered");
        } else {
            task.onCommandSuccess(answer);
        }
    }

    /** For tests only: the answer that the billing service gives to every command of this name. */
    public static void setAnswer(String commandName, Map<String, Object> resultData) {
        answers.put(commandName, resultData);
    }

    /** For tests only: the commands sent so far, in order. */
    public static List<AbstractCommandTask> getSentCommands() {
        return sent;
    }

    /** For tests only: forgets every answer and every sent command. */
    public static void reset() {
        answers.clear();
        sent.clear();
    }
}
