/*
 * Holds the certificate content and its expiry as returned by CERTIFICATE; both are read-only
 * strings.
 */
package com.cybefen.channel.utils;

/**
 * MSA 证书, 来自 CERTIFICATE 接口
 */
public class CertificateBase {

    private String cert_content;
    private String expired_at;

    public String getCert_content() {
        return cert_content;
    }

    public String getExpired_at() {
        return expired_at;
    }
}
