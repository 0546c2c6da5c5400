/*
 * Adapts an Updater to Runnable; each run calls its update once.
 */
package com.talrilia.xtaglib.update;

class UpdateTask implements Runnable {

    final Updater target;

    UpdateTask(Updater updater) {
        target = updater;
    }

    @Override
    public void run() {
        target.update();
    }

}
