package com.fr.schedule.feature.output;

import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.feature.ScheduleActivator;
import com.fr.schedule.feature.service.v10.ScheduleTaskService;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * FTP and SFTP output settings tried against real servers on localhost.
 */
class OutputActionHandlerTest {
    private static final ScheduleActivator ACTIVATOR = new ScheduleActivator();
    @TempDir
    static Path root;
    private static FtpServer ftpServer;
    private static SshServer sshServer;
    private static int ftpPort;

    @BeforeAll
    static void start() throws Exception {
        ACTIVATOR.start();
        // Only /out is created under the root, so /missing is certain to be absent for the
        // negative cases.
        Files.createDirectories(root.resolve("out"));
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port zero lets the OS pick a free port; the real port is read back after start.
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("tom");
        user.setPassword("secret");
        user.setHomeDirectory(root.toString());
        // Write permission is the only authority granted to the FTP account.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        // The user manager is created with no properties file configured, and the single account
        // is saved into it.
        serverFactory.setUserManager(userManagerFactory.createUserManager());
        serverFactory.getUserManager().save(user);
        ftpServer = serverFactory.createServer();
        ftpServer.start();
        // The bound port is known only after start, so it is read from the default listener
        // through the implementation class.
        ftpPort = ((org.apache.ftpserver.impl.DefaultFtpServer) ftpServer).getListener("default").getPort();

        sshServer = SshServer.setUpDefaultServer();
        sshServer.setHost("127.0.0.1");
        sshServer.setPort(0);
        // The host key is generated and kept inside the temporary directory.
        sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolve("host.ser")));
        sshServer.setPasswordAuthenticator((username, password, session) -> "tom".equals(username) && "secret".equals(password));
        sshServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Maps the SFTP root to the same temporary directory, so /out resolves to the folder
        // created above.
        sshServer.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshServer.start();
    }

    @AfterAll
    static void stop() throws Exception {
        ftpServer.stop();
        sshServer.stop(true);
        ACTIVATOR.stop();
    }

    @Test
    void ftpSettingsPassOnlyWhenLoginAndFolderAreRight() throws Exception {
        ScheduleTaskService service = ScheduleTaskService.getInstance();
        service.testFtp(settings(new OutputFtp(), ftpPort, "secret", "/out"));
        Exception badLogin = assertThrows(Exception.class, () -> service.testFtp(settings(new OutputFtp(), ftpPort, "wrong", "/out")));
        // FTP reply 530 means the login was rejected, and 550 below means the requested folder is
        // unavailable.
        assertTrue(badLogin.getMessage().contains("530"), badLogin.getMessage());
        Exception noFolder = assertThrows(Exception.class, () -> service.testFtp(settings(new OutputFtp(), ftpPort, "secret", "/missing")));
        assertTrue(noFolder.getMessage().contains("550"), noFolder.getMessage());
    }

    @Test
    void sftpSettingsPassOnlyWhenLoginAndFolderAreRight() {
        ScheduleTaskService service = ScheduleTaskService.getInstance();
        int port = sshServer.getPort();
        service.testSFtp(settings(new OutputSFtp(), port, "secret", "/out"));
        // SFTP failures are only checked to be runtime exceptions; their messages are not
        // inspected.
        assertThrows(RuntimeException.class, () -> service.testSFtp(settings(new OutputSFtp(), port, "wrong", "/out")));
        assertThrows(RuntimeException.class, () -> service.testSFtp(settings(new OutputSFtp(), port, "secret", "/missing")));
    }

    /**
     * Generic so it returns the subtype it was given, letting one helper fill both FTP and SFTP
     * settings.
     */
    private static <T extends OutputFtp> T settings(T output, int port, String password, String folder) {
        output.setHost("127.0.0.1");
        output.setPort(port);
        output.setUsername("tom");
        output.setPassword(password);
        output.setFolder(folder);
        return output;
    }
}
