/*
 * Downloads bank reconciliation files over FTP for one date or for each date in a range, served as
 * POST /downAmount/downFile. For each date, FTPUtil.queryFile resolves the file name and
 * FTPUtil.downLoad fetches it. The reply is {"code":"0000"} on success and {} after a failure.
 */
package com.telvalia.rs;

import com.af.plugins.JsonTools;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import util.DateUtil;
import util.FTPUtil;

/**
 * 下载对账文件接口(开始与结束时间相同时，下载当天对账文件，不同时，批量下载这之间的对账文件)
 *
 */
@Component
@Path("/downAmount")
public class DownAmountFiles {

    public static void main(String[] args) {
        String ss = "{\"startDate\":\"20201212\",\"endDate\":\"20201215\"}";
        String ret = downFile(ss);
        System.out.println(ret);
    }
    static Logger LOGGER = Logger.getLogger(DownAmountFiles.class);
    @Autowired
    LogicService logicService;
    /**
     * Both objects are read from bankDown.json once, when the class is first initialised.
     */
    static JSONObject path = JsonTools.readJsonFile("bankDown.json").getJSONObject("path");
    static JSONObject bank = JsonTools.readJsonFile("bankDown.json").getJSONObject("bank");

    @POST
    @Path("/downFile")
    public static String downFile(String json){
        LOGGER.info("开始下载对账文件！");
        JSONObject ob = new JSONObject(json);
        JSONObject ret = new JSONObject();
        // String.valueOf accepts the dates as JSON numbers or strings, so 20201212 and "20201212"
        // give the same text. A missing key throws here, outside the try, and reaches the caller.
        String startDate = String.valueOf(ob.get("startDate"));
        String endDate = String.valueOf(ob.get("endDate"));
        String fileName = "";
        try {
            if ( startDate.equals(endDate)) {
                LOGGER.info("下载当天对账文件！");

                fileName = FTPUtil.queryFile(startDate);
                FTPUtil.downLoad(fileName);
                LOGGER.info("文件成功下载到本地！");
                ret.put("code","0000");
            } else {
                LOGGER.info("开始批量下载对账文件！");
                JSONArray arr = DateUtil.betweenDate(startDate,endDate);
                String fileNames = "";
                for (int i = 0; i < arr.length(); i++) {
                    // Files fetched before a failing date stay downloaded, because the catch only
                    // drops the code. An empty date list from betweenDate also leaves the reply
                    // without a code.
                    fileNames = FTPUtil.queryFile(String.valueOf(arr.get(i)));
                    FTPUtil.downLoad(fileNames);
                    ret.put("code","0000");
                }
            }
        } catch (Exception e) {
            LOGGER.error("文件下载失败！",e);
            ret.remove("code");
        }
        return ret.toString();
    }
}
