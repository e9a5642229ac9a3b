/*
 * Type-specific row for an FTP action that also snapshots the connection settings, from which
 * createBean rebuilds an OutputFtp.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputFtp;

/**
 * FTP输出动作的按类型行
 */
public class OutputFtpEntity extends BaseOutputActionEntity {
    private final String host;
    private final int port;
    private final String username;
    private final String password;
    private final String folder;

    public OutputFtpEntity(OutputFtp ftp) {
        super(ftp);
        host = ftp.getHost();
        port = ftp.getPort();
        username = ftp.getUsername();
        password = ftp.getPassword();
        folder = ftp.getFolder();
    }

    @Override
    public OutputFtp createBean() {
        return fillFtpBean(new OutputFtp());
    }

    /**
     * Generic so that OutputSFtpEntity can reuse it. The id is the only base field restored, so
     * outputId and resultURL stay null on the rebuilt bean.
     */
    protected <T extends OutputFtp> T fillFtpBean(T ftp) {
        ftp.setId(getId());
        ftp.setHost(host);
        ftp.setPort(port);
        ftp.setUsername(username);
        ftp.setPassword(password);
        ftp.setFolder(folder);
        return ftp;
    }
}
