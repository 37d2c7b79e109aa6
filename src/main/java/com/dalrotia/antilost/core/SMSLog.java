/*
 * Mutable record of one phone entry whose fields start empty, never null.
 */
package com.dalrotia.antilost.core;

public class SMSLog {

    public SMSLog() {
    }

    public String userId = "";
    public String userName = "";
    public String phone = "";
    public String realPhone = "";
}
