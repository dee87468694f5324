/* Stand-in for the vendor daemon SDK's config: the pair of processes that keep each other alive. */
package com.cs.bd.daemon;

public class DaemonConfig {

    /** One process of the pair: its name and the class names of its service and receiver. */
    public static class ProcessConfig {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public ProcessConfig(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public final ProcessConfig persistentConfig;
    public final ProcessConfig daemonAssistantConfig;
    private boolean debug;

    public DaemonConfig(ProcessConfig persistentConfig, ProcessConfig daemonAssistantConfig) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
