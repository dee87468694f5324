/* Stand-in for the vendor daemon SDK's config: the pair of processes that keep each other alive. */
package com.cs.bd.daemon;

public class DaemonConfig {

    /** One process of the pair: its name and the class names of its service and receiver. */
    public static class ProcessConfig {
        public ProcessConfig(String processName, String serviceName, String receiverName) {
        }
    }

    public DaemonConfig(ProcessConfig persistentConfig, ProcessConfig daemonAssistantConfig) {
    }

    public void setDebug(boolean debug) {
    }
}
