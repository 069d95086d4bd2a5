/*
 * Prefixes alert text with the module tag and the current environment, then sends it to the
 * configured warning phones through DingdingSender on a background thread without waiting for the
 * result.
 */
package com.galnovia.account.service.msg;

import com.galnovia.account.Env;
import com.galnovia.account.config.MsgConfig;
import com.galnovia.credinex.ding.DingdingSender;

import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgService {

    @Autowired
    private MsgConfig msgConfig;

    private static String MODULE = "credinex ";

    public void sendWarningMsg(String content) {
        // Warnings are dropped in the local environment, while info messages below are sent in
        // every environment.
        if (!Env.isLocal()) {
            String finalContent = MODULE + Env.getEnvironment() + " env \n" + content;
            CompletableFuture.runAsync(() -> DingdingSender.sendWarning(finalContent,msgConfig.getWarningPhones()));
        }
    }

    public void sendInfoMsg(String content) {
        String finalContent = MODULE + Env.getEnvironment() + " env \n" + content;
        CompletableFuture.runAsync(() -> DingdingSender.sendInfo(finalContent,msgConfig.getWarningPhones()));

    }
}
