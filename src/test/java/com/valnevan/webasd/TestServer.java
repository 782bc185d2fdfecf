package com.valnevan.webasd;

import java.io.FileInputStream;
import java.util.Properties;

import com.valnevan.webasd.authentication.DalreTiaAuthorization;

import replacementserver.ReplacementServer;

/** Test helper: the replacement server on a free port, and the applet parameters that point at it. */
class TestServer {

    static Properties load(String fileName) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(fileName);
        properties.load(in);
        in.close();
        return properties;
    }

    /** With an install location, demo's login is remembered there. */
    static Properties start(String install) throws Exception {
        Properties settings = load("stubs/server.properties");
        settings.setProperty("port", "0");
        ReplacementServer server = new ReplacementServer(settings);
        server.start();
        Properties parameters = load("stubs/applet.properties");
        parameters.setProperty("CodeBase", "http://127.0.0.1:" + server.getPort() + ReplacementServer.CODE_BASE_PATH);
        if (install != null) {
            parameters.setProperty("InstallLocation", install);
            DalreTiaAuthorization login = new DalreTiaAuthorization(false, new java.net.URL(parameters.getProperty("CodeBase")), "servlet/", install, false);
            login.setUserName("demo");
            login.setPassword("Demo-pass-2024", true);
            login.setProducts(new String[] {"webasd"});
            login.saveProperties();
        }
        return parameters;
    }
}
