package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputFtp;

/**
 * FTP输出动作的按类型行
 */
public class OutputFtpEntity extends BaseOutputActionEntity {
    private String host;
    private int port;
    private String username;
    private String password;
    private String folder;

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
    public OutputFtp createBean() {
        return fillFtpBean(new OutputFtp());
    }

    protected <T extends OutputFtp> T fillFtpBean(T ftp) {
        fillBaseBean(ftp);
        ftp.setHost(host);
        ftp.setPort(port);
        ftp.setUsername(username);
        ftp.setPassword(password);
        ftp.setFolder(folder);
        return ftp;
    }
}
