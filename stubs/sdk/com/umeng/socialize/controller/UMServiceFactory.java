// Stands in for UMServiceFactory of the Umeng social SDK (not served by any registry).
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
