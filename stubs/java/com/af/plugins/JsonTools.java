package com.af.plugins;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 替身：平台插件库 com.af.plugins 的 JsonTools，只含这里调用的成员
 */
public class JsonTools {

    //读取类路径下的JSON文件
    public static JSONObject readJsonFile(String name) {
        return new JSONObject(new JSONTokener(new InputStreamReader(
            JsonTools.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8)));
    }
}
