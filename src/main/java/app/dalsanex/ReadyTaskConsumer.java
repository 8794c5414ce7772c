/*
 * Receives the loaded task list and registers each still-active task with the manager again, which
 * starts a timer for it.
 */
package app.dalsanex;

import java.util.List;

import io.reactivex.functions.Consumer;

public class ReadyTaskConsumer implements Consumer {
    public ReadyTaskConsumer(DalsaNexManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Object extraData) throws Exception {
        // The cast relies on TaskLoader emitting a List of AdAppInstallTask; expired tasks are
        // skipped here as well.
        List <AdAppInstallTask> allTasks = (List <AdAppInstallTask>) extraData;
        {
            for (AdAppInstallTask task : allTasks) {
                if (task.isActive()) {
                    manager.addTask(task.getOrderId(),
                        task.getPkgName(), task.getMaxAge(), task.getFreq());
                }
            }
        }
    }

    public final DalsaNexManager manager;
}
