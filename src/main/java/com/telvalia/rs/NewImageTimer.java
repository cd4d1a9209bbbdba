/*
 * Every two hours, if the NewImage flag in timerConfig.json is true, draws a meter-reading bill
 * image for each manual reading plan that has a signature file but no image path yet. It then
 * passes the file name and plan id to the backtohandplan logic. Each query row becomes a text
 * table that NewImage draws together with the signature image at f_downloadpath. The result is
 * written under E:\readmeter with a random UUID name.
 */
package com.telvalia.rs;

import com.telvalia.plugin.NewImage;
import com.telvalia.sql.SqlServer;

import file.ReadFile;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 定时器
 */
@Component
@EnableScheduling
@Lazy(false)
public class NewImageTimer {

    @Autowired
    private SqlServer sqlServer;
    @Autowired
    private LogicService logicService;

    static Logger log =Logger.getLogger(LogicService.class);

    /**
     * 定时每两个小时执行一次
     */
    @Scheduled(cron="0 0 0/2 * * ?")
    @Transactional(readOnly = true)
    public void doJob () throws Exception{
        ReadFile readFile= new ReadFile();
        // The config is read again on every run, so the flag can be switched without a restart. A
        // missing NewImage key makes conf.get throw, and a value that is not a Boolean fails the
        // cast, so the run stops before querying.
        JSONObject  conf = readFile.Read(readFile.GetResourceURL( "/applicationConfig/timerConfig.json"));
        log.debug("获取到的执行配置为---》"+conf.get("NewImage"));
        if ((Boolean) conf.get("NewImage")){
            System.out.println("定时器执行+++++");

            //查询尚未生成抄表单图片的手抄计划及其签名文件下载路径
            JSONArray query = sqlServer.query("SELECT\n" +
                "\tthp.id,\n" +
                "\tf_user_name,\n" +
                "\tf_userinfo_code,\n" +
                "\tf_hand_date,\n" +
                "\tf_price,\n" +
                "\tf_oughtfee,\n" +
                "\tf_last_tablebase,\n" +
                "\tf_oughtamount,\n" +
                "\tf_tablebase,\n" +
                "\ttf.f_downloadpath,\n" +
                "\tf_inputtor,\n" +
                "\t[dbo].[f_num_chn] ( f_oughtfee ) AS bigmoney \n" +
                "FROM\n" +
                "\tt_handplan thp\n" +
                "\tLEFT JOIN t_detailprice tsp ON thp.f_stairprice_id = tsp.f_stairprice_id\n" +
                "\tLEFT JOIN t_files tf ON thp.f_sign_path= tf.f_filename \n" +
                "WHERE\n" +
                "\tf_price_name = '1' \n" +
                "\tAND f_hand_path IS  NULL \n" +
                "\tAND f_filename IS NOT NULL");

            // The query returns only plans whose f_hand_path is still null and whose f_sign_path
            // matches a t_files row, with bigmoney filled in by the database function f_num_chn.
            query.forEach(item->{
                JSONObject row=(JSONObject) item;
                // getBigDecimal throws for a null amount. Only the save call below is guarded, so
                // such an exception leaves the forEach and skips every later row in this run.
                String f_price = row.getBigDecimal("f_price").toString();
                String f_oughtfee = row.getBigDecimal("f_oughtfee").toString();
                String f_last_tablebase = row.getBigDecimal("f_last_tablebase").toString();
                String f_oughtamount = row.getBigDecimal("f_oughtamount").toString();
                String f_tablebase = row.getBigDecimal("f_tablebase").toString();
                String f_downloadpath = row.getString("f_downloadpath");
                String bigmoney = row.getString("bigmoney");
                String f_user_name = row.getString("f_user_name");
                String f_userinfo_code = row.getString("f_userinfo_code");
                String f_hand_date = row.getString("f_hand_date");
                String f_inputtor = row.getString("f_inputtor");
                int handplanid = row.getInt("id");


                NewImage imageGenerator= new NewImage();

                // The rows have five, five, two, three, one and one cells; NewImage receives them
                // as this jagged array, with the last two rows holding the payment notice text.
                String[][] table={
                        {"上次气表底数","本次气表底数","本月用气量","单价（元/立方）","应交金额"},
                        {f_last_tablebase, f_tablebase, f_oughtamount, f_price, f_oughtfee},
                        {"气费金额（大写）",bigmoney},
                        {"抄表人",f_inputtor,"用户签名"},
                        {"请于本月28日前到营业厅缴费,逾期未缴费的，将采取停气措施，本月底前仍未交费"},
                        {"的，每天将按欠费金额的千分之五收取滞纳金"},
                };

                //文件名随机UUID
                String uuid = UUID.randomUUID().toString();
                String user="用户姓名:"+f_user_name+"     用户编号:"+f_userinfo_code+"     抄表日期:"+f_hand_date;

                // The image file is written before the save. A failed save is only printed, so the
                // file stays on disk and the loop moves on to the next plan.
                imageGenerator.myGraphicsGeneration(table,"E:\\readmeter\\"+uuid+".jpg",f_downloadpath,user);

                JSONObject savedata=new JSONObject();

                // f_hand_path gets only the file name, while imgpath carries the full local path
                // of the same image.
                savedata.put("f_hand_path",uuid+".jpg");
                savedata.put("handplanid",handplanid);
                savedata.put("imgpath","E:\\readmeter\\"+uuid+".jpg");

                try {
                    logicService.xtSave("backtohandplan", "{data:"+savedata.toString()+"}");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });



        }
    }

}
