/*
 * Builds the Spring context, then serves DownAmountFiles through Jersey on the JDK HTTP server.
 * Neither the context nor the server is kept in a variable, so nothing here closes or stops them.
 */
package com.telvalia;

import com.telvalia.rs.DownAmountFiles;

import java.net.URI;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 启动：Spring上下文扫描 com.telvalia(含定时器)，并在 http://localhost:8080/rs/ 发布 DownAmountFiles
 */
public class Main {

    public static void main(String[] args) {
        new AnnotationConfigApplicationContext("com.telvalia");
        JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:8080/rs/"), new ResourceConfig(DownAmountFiles.class));
    }
}
