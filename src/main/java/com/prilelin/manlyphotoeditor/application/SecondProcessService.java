package com.prilelin.manlyphotoeditor.application;

/**
 * The keep-alive daemon's service in ":process2" (see CameraApp.createDaemonConfig).
 */
public class SecondProcessService extends PersistentProcessService {
}
