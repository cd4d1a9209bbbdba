package com.telvalia.rs;

import com.telvalia.logic.LogicServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 替身：平台的 LogicService；平台在事务中执行logic，替身直接执行
 */
@Component
public class LogicService {

    @Autowired
    private LogicServer logicServer;

    public Object xtSave(String logic, String params) throws Exception {
        return logicServer.run(logic, params);
    }
}
