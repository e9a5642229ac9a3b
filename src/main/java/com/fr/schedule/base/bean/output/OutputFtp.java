/*
 * Output action that uploads to an FTP server, holding the host, port, user name, password and
 * target folder. Its entity, OutputFtpEntity, copies these fields and rebuilds an OutputFtp from
 * them.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputFtpEntity;
import com.fr.schedule.base.type.RunType;

/**
 * 上传到FTP的输出动作
 */
public class OutputFtp extends BaseOutputAction {
    public static final String ACTION_NAME = "ftp";

    private String host;
    /**
     * Stays 0 unless set, because nothing here applies a default port.
     */
    private int port;
    private String username;
    private String password;
    private String folder;

    /**
     * Sets the action name written to the base row. OutputSFtp's constructor runs after this one
     * and overwrites it.
     */
    public OutputFtp() {
        setActionName(ACTION_NAME);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    @Override
    public RunType runType() {
        return RunType.FTP;
    }

    @Override
    public OutputFtpEntity createOutputActionEntity() {
        return new OutputFtpEntity(this);
    }
}
