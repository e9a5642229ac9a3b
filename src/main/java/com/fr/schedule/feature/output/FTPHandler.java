/*
 * Checks FTP output settings with an Apache Commons Net client, failing with the server's reply
 * text at the first step that does not succeed.
 */
package com.fr.schedule.feature.output;

import com.fr.schedule.base.bean.output.OutputFtp;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

/**
 * FTP输出的处理器
 */
public class FTPHandler extends OutputActionHandler {

    /**
     * 测试FTP配置：连接、登录并进入目录，任一步失败时抛出带服务器回复的异常
     *
     * @param ftp FTP的相关信息
     * @throws Exception 连接、登录或进入目录失败
     */
    public void testFtp(OutputFtp ftp) throws Exception {
        FTPClient client = new FTPClient();
        try {
            client.connect(ftp.getHost(), ftp.getPort());
            // connect can return while the server answers with a code outside 2xx, so the reply is
            // checked before logging in.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException("FTP server refused connection: " + client.getReplyString());
            }
            if (!client.login(ftp.getUsername(), ftp.getPassword())) {
                throw new IOException("FTP login failed: " + client.getReplyString());
            }
            if (!client.changeWorkingDirectory(ftp.getFolder())) {
                throw new IOException("FTP folder not found: " + client.getReplyString());
            }
            client.logout();
        } finally {
            // Disconnects whether or not a step threw, but only if the connection was opened.
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }
}
