package standin;

/**
 * 启动全部替身：银行FTP服务器(目录取系统属性 bank.dir)与电子发票服务器
 */
public class StandIns {

    public static void main(String[] args) throws Exception {
        BankFtpServer.start(System.getProperty("bank.dir", "target/bank-ftp"));
        EticketServer.start();
        System.out.println("替身已启动");
    }
}
