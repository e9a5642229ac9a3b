/*
 * Checks SFTP output settings with JSch: it connects with password authentication, opens an sftp
 * channel and changes into the configured folder.
 */
package com.fr.schedule.feature.output;

import com.fr.schedule.base.bean.output.OutputSFtp;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * SFTP输出的处理器
 */
public class SFtpHandler extends OutputActionHandler {
    /**
     * In milliseconds, used for both the session connect and the channel connect.
     */
    private static final int TIMEOUT = 10000;

    /**
     * 测试SFTP配置：连接、密码认证、打开sftp通道并进入目录，任一步失败时抛出非受检异常
     *
     * @param sFtp sFtp的相关信息
     */
    public void testSFtp(OutputSFtp sFtp) {
        Session session = null;
        try {
            session = new JSch().getSession(sFtp.getUsername(), sFtp.getHost(), sFtp.getPort());
            session.setPassword(sFtp.getPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(TIMEOUT);
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(TIMEOUT);
            channel.cd(sFtp.getFolder());
            channel.disconnect();
        } catch (JSchException | SftpException e) {
            throw new IllegalStateException("SFTP test failed: " + e.getMessage(), e);
        } finally {
            // Null only when getSession itself failed; otherwise the session is disconnected
            // whichever step failed.
            if (session != null) {
                session.disconnect();
            }
        }
    }
}
