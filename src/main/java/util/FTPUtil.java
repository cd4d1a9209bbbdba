/*
 * Fetches reconciliation files from a bank FTP server using settings read once, at class load,
 * from bankDown.json. The bank object supplies host, port, credentials and folder, and path.local
 * supplies the download folder. queryFile and downLoad each open their own session through connect
 * and disconnect it in a finally block. A caller therefore first finds a name by date and then
 * downloads it in a second login.
 */
package util;

import com.af.plugins.JsonTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;

/**
 * 银行FTP对账文件工具，配置取自 bankDown.json
 */
public class FTPUtil {

    /**
     * These are static initialisers, so a missing "path" or "bank" object makes org.json throw and
     * the class fails to initialise on first use.
     */
    static JSONObject config = JsonTools.readJsonFile("bankDown.json");
    static JSONObject path = config.getJSONObject("path");
    static JSONObject bank = config.getJSONObject("bank");

    //连接并登录银行FTP，进入对账文件目录
    private static FTPClient connect() throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect(bank.getString("host"), bank.getInt("port"));
        if (!ftp.login(bank.getString("user"), bank.getString("password"))) {
            // Disconnecting before the throw keeps a failed login from leaving the control socket
            // open.
            ftp.disconnect();
            throw new IOException("银行FTP登录失败");
        }
        // In passive mode the client opens the data connections, and binary mode copies the file
        // bytes unchanged.
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        ftp.changeWorkingDirectory(bank.getString("dir"));
        return ftp;
    }

    //查找文件名含有该日期(yyyyMMdd)的对账文件
    public static String queryFile(String date) throws IOException {
        FTPClient ftp = connect();
        try {
            for (String name : ftp.listNames()) {
                // This is a substring match, so the first listed name containing the date wins;
                // for example, 20201212 matches duizhang_20201212.txt.
                if (name.contains(date)) {
                    return name;
                }
            }
        } finally {
            ftp.disconnect();
        }
        // This line is reached only when the listing holds no matching name.
        throw new IOException("银行没有" + date + "的对账文件");
    }

    //下载对账文件到本地目录
    public static void downLoad(String fileName) throws IOException {
        File dir = new File(path.getString("local"));
        // mkdirs creates any missing parent folders and does nothing if they already exist.
        dir.mkdirs();
        FTPClient ftp = connect();
        // The output file is created before the transfer starts, and the stream is closed before
        // the finally block disconnects.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            if (!ftp.retrieveFile(fileName, out)) {
                throw new IOException("对账文件下载失败: " + fileName);
            }
        } finally {
            ftp.disconnect();
        }
    }
}
