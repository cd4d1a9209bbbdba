package standin;

import com.af.plugins.JsonTools;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.json.JSONObject;

/**
 * 替身：银行的FTP服务器(Apache FtpServer)，把本机的一个目录提供给 bankDown.json 中的用户
 */
public class BankFtpServer {

    public static FtpServer start(String home) throws FtpException {
        JSONObject bank = JsonTools.readJsonFile("bankDown.json").getJSONObject("bank");
        new File(home).mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(bank.getString("host"));
        listener.setPort(bank.getInt("port"));
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(bank.getString("user"));
        user.setPassword(bank.getString("password"));
        user.setHomeDirectory(home);
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }
}
